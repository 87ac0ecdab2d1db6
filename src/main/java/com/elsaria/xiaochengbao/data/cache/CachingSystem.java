package com.elsaria.xiaochengbao.data.cache;

import b.ab;

import d.l;

/**
 * getFromCache returns stored bytes for a request; addInCache stores them.
 */
public interface CachingSystem {
    <T> byte[] getFromCache(ab request);

    <T> void addInCache(l<T> response, byte[] rawBody);
}
