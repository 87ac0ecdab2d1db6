/*
 * Declares a byte-level cache that is looked up by OkHttp request and filled from a Retrofit
 * response and its raw body.
 */
package com.elsaria.xiaochengbao.data.cache;

import okhttp3.Request;

import retrofit2.Response;

public interface CachingSystem {
    <T> byte[] getFromCache(Request request);

    <T> void addInCache(Response<T> response, byte[] rawBody);
}
