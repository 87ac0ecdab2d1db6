package com.elsaria.xiaochengbao.data.cache;

import b.ab;

import d.d_2;
import d.l;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * clone yields another SmartCall, so copies keep this interface.
 */
public interface SmartCall<T> {
    ab buildRequest();

    void cancel();

    SmartCall<T> clone();

    void enqueue(d_2<T> callback);

    l<T> execute() throws IOException;

    Type responseType();

}
