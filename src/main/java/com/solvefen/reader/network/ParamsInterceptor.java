/*
 * OkHttp interceptor that adds a process-wide string of extra query parameters, set through
 * setExtraParams, to the URL of each outgoing request. While that string is null or empty,
 * requests pass through unchanged.
 */
package com.solvefen.reader.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    private static String extraParams;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!TextUtils.isEmpty(extraParams)) {
            // The string is parsed again on every request, so a new value from setExtraParams
            // applies from the next call on.
            Map<String, String> map = parseParams(extraParams);
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Values are added as already encoded, so they must be URL-encoded beforehand.
                // Existing parameters with the same name are kept, and HashMap iteration makes the
                // order of the added ones unspecified.
                urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
            }
            HttpUrl url = urlBuilder.build();

            return chain.proceed(request.newBuilder()
                    .method(request.method(), request.body())
                    .url(url)
                    .build());
        }
        return chain.proceed(request);
    }

    public static void setExtraParams(String params) {
        extraParams = params;
    }

    public static String getExtraParams() {
        return extraParams;
    }


    public static Map<String, String> parseParams(String params) {
        Map<String, String> map = new HashMap<>(0);
        if (TextUtils.isEmpty(params)) {
            return map;
        }

        // For example, "a=1&b=2&c&d=x=y" yields {a=1, b=2}: pieces that do not split into exactly
        // two parts are dropped, and a repeated key keeps its last value.
        String[] strings = params.split("&");
        for (int i = 0; i < strings.length; ++i) {
            String[] s = strings[i].split("=");
            if (s.length == 2) {
                map.put(s[0], s[1]);
            }
        }
        return map;
    }

}
