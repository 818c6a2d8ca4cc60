/*
 * Lazily builds one Retrofit instance for the whole process, aimed at HttpClientFactory.baseUrl.
 * It uses the OkHttp client from createHttpClient, the RxJava call adapter and the JSON converter.
 */
package com.solvefen.reader.network;

import android.text.TextUtils;

import com.solvefen.reader.network.converter.JsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ApiClient {
    private Retrofit retrofit;
    private volatile static ApiClient instance;

    private ApiClient() {
        // If baseUrl is null or empty, no Retrofit is built, and getRetrofit then returns null for
        // the life of the singleton.
        if (!TextUtils.isEmpty(HttpClientFactory.baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .client(HttpClientFactory.createHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(JsonConverterFactory.create())
                    .baseUrl(HttpClientFactory.baseUrl)
                    .build();
        }

    }

    public static ApiClient getInstance() {
        // Double-checked locking: because the field is volatile, threads that skip the lock still
        // see a fully built instance.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
