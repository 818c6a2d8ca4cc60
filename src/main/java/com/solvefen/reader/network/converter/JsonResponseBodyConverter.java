/*
 * Reads a Retrofit response body fully as UTF-8 text, then parses it with fastjson into the Type
 * supplied by the factory; convert delegates to fromResponseBody.
 */
package com.solvefen.reader.network.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override

    public T convert(ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }

    public T fromResponseBody(ResponseBody value) throws IOException {
        BufferedSource bufferedSource = Okio.buffer(value.source());
        String json;
        // Closing in finally releases the body's underlying connection even if reading throws;
        // parsing happens only after the source is closed.
        try {
            json = bufferedSource.readUtf8();
        } finally {
            bufferedSource.close();
        }

        return JSON.parseObject(json, type);

    }

}
