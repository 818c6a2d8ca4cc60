/*
 * Lazily builds one Retrofit instance for the whole process, aimed at ApiConfig's secondary base
 * URL. It uses the same OkHttp client setup, RxJava call adapter and JSON converter as ApiClient.
 */
package com.solvefen.reader.network;

import android.text.TextUtils;

import com.solvefen.reader.compress.ApiConfig;
import com.solvefen.reader.network.converter.JsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class SecondaryApiClient {
    private Retrofit retrofit;
    private volatile static SecondaryApiClient instance;

    private SecondaryApiClient() {
        // The check is on the primary HttpClientFactory.baseUrl. When that is null or empty,
        // retrofit stays null and getRetrofit returns null, whatever the secondary URL is.
        if (!TextUtils.isEmpty(HttpClientFactory.baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .client(HttpClientFactory.createHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(JsonConverterFactory.create())
                    .baseUrl(ApiConfig.getSecondaryBaseUrl())
                    .build();
        }

    }

    public static SecondaryApiClient getInstance() {
        // Double-checked locking: because the field is volatile, threads that skip the lock still
        // see a fully built instance.
        if (instance == null) {
            synchronized (SecondaryApiClient.class) {
                if (instance == null) {
                    instance = new SecondaryApiClient();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
