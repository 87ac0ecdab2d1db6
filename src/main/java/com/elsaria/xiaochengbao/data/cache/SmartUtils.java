package com.elsaria.xiaochengbao.data.cache;

import android.util.Log;

import b.ac;
import b.ae;

import c.c_2;

import d.e_2;
import d.m;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class SmartUtils {

    /**
     * Tries each non-null entry of retrofit.d() in order. The first one with a non-null converter
     * that writes without an IOException supplies the bytes. Returns null when none succeeds.
     */
    public static <T> byte[] responseToBytes(m retrofit, T response,
                                             Type originType, Annotation[] originAnnotations) {
        for (e_2.a_2 converterFactory : retrofit.d()) {
            if (converterFactory == null) continue;
            e_2<Object, ac> streamConverter = (e_2<Object, ac>) converterFactory
                    .a(originType, originAnnotations, null, retrofit);
            if (streamConverter == null) continue;
            // A new target is made for each attempt, so output from a failed converter is never
            // returned.
            c_2 source = new c_2();
            try {
                ac streamBody = streamConverter.a(response);
                streamBody.a(source);
            } catch (IOException e) {
                // try the next converter factory
                continue;
            }
            return source.x();
        }
        return null;
    }

    /**
     * This mirrors responseToBytes. An IOException or NullPointerException is logged and the next
     * entry is tried. Returns null if all fail.
     */
    public static <T> T bytesToResponse(m retrofit, Type originType,
                                        Annotation[] originAnnotations, byte[] content) {
        for (e_2.a_2 converterFactory : retrofit.d()) {
            if (converterFactory == null) continue;
            e_2<ae, ?> streamConverter = (e_2<ae, ?>) converterFactory
                    .a(originType, originAnnotations, retrofit);
            if (streamConverter == null) continue;
            try {
                ae streamBody = ae.a(null, content);
                return (T) streamConverter.a(streamBody);
            } catch (IOException | NullPointerException e) {
                Log.e("SmartCall", "", e);
            }
        }
        return null;
    }
}
