/*
 * Reads the primary base URL from ApiConfig once, when the class loads. It builds OkHttp clients
 * with fixed timeouts and the ParamsInterceptor, and turns errors into user-facing messages.
 */
package com.solvefen.reader.network;

import com.solvefen.reader.compress.ApiConfig;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    public static String baseUrl;

    static {
        baseUrl = ApiConfig.getBaseUrl();
    }

    /**
     * Every call returns a new client, so ApiClient and SecondaryApiClient each hold a separate
     * one.
     */
    static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);

        builder.addInterceptor(new ParamsInterceptor());
        return builder.build();
    }

    public static String getErrorMessage(Throwable e) {
        if (e instanceof DangError) {
            return ((DangError) e).getmReason();
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            // Connection and host-lookup failures get a fixed prompt asking the user to check the
            // network; any other throwable falls back to getMessage, which may be null.
            return "连接失败，请检查您的网络";
        }
        return e.getMessage();
    }

}
