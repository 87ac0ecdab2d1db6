/*
 * Declares a call shaped like Retrofit's Call, with sync execute, async enqueue, cancel and clone,
 * plus access to its built request and its response type.
 */
package com.elsaria.xiaochengbao.data.cache;

import okhttp3.Request;

import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public interface SmartCall<T> {
    Request buildRequest();

    void cancel();

    SmartCall<T> clone();

    void enqueue(Callback<T> callback);

    Response<T> execute() throws IOException;

    Type responseType();

}
