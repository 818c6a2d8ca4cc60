/*
 * Serializes a value to JSON bytes with fastjson and wraps them in an OkHttp request body marked
 * as UTF-8 JSON; convert just delegates to toRequestBody.
 */
package com.solvefen.reader.network.converter;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T,RequestBody> {
    /**
     * Parsed once and shared by all instances.
     */
    private final static MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public JsonRequestBodyConverter() {

        super();
    }

    @Override
    public RequestBody convert(T value) {
        return toRequestBody(value);
    }

    public RequestBody toRequestBody(T value) {
        return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }
}
