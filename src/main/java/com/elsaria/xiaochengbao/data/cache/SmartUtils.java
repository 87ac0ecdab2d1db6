/*
 * Converts objects to raw bytes and back using the converter factories registered on a Retrofit
 * instance. Serialization borrows a factory's request-body converter and deserialization its
 * response-body converter. In each direction the first factory that handles the given type and
 * annotations wins, so bytes can be read back when callers pass the same type and annotations.
 */
package com.elsaria.xiaochengbao.data.cache;

import android.util.Log;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class SmartUtils {

    /**
     * Tries each non-null entry of retrofit.converterFactories() in order. The first one with a
     * non-null converter that writes without an IOException supplies the bytes. Returns null when
     * none succeeds.
     */
    public static <T> byte[] responseToBytes(Retrofit retrofit, T response,
                                             Type originType, Annotation[] originAnnotations) {
        for (Converter.Factory converterFactory : retrofit.converterFactories()) {
            if (converterFactory == null) continue;
            // Request-body converters act as serializers here; the annotations go in as parameter
            // annotations and the method-annotations argument is null.
            Converter<Object, RequestBody> streamConverter = (Converter<Object, RequestBody>) converterFactory
                    .requestBodyConverter(originType, originAnnotations, null, retrofit);
            if (streamConverter == null) continue;
            Buffer source = new Buffer();
            try {
                RequestBody streamBody = streamConverter.convert(response);
                streamBody.writeTo(source);
            } catch (IOException e) {
                // try the next converter factory
                continue;
            }
            return source.readByteArray();
        }
        return null;
    }

    /**
     * Uses the same first-success search as responseToBytes, but with response-body converters. An
     * IOException or NullPointerException from one factory is logged and the next factory is
     * tried.
     */
    public static <T> T bytesToResponse(Retrofit retrofit, Type originType,
                                        Annotation[] originAnnotations, byte[] content) {
        for (Converter.Factory converterFactory : retrofit.converterFactories()) {
            if (converterFactory == null) continue;
            Converter<ResponseBody, ?> streamConverter = (Converter<ResponseBody, ?>) converterFactory
                    .responseBodyConverter(originType, originAnnotations, retrofit);
            if (streamConverter == null) continue;
            try {
                // The body is wrapped with a null media type, so contentType() on it returns null.
                ResponseBody streamBody = ResponseBody.create(null, content);
                return (T) streamConverter.convert(streamBody);
            } catch (IOException | NullPointerException e) {
                Log.e("SmartCall", "", e);
            }
        }
        // Reached when no factory yields a value, including when none are registered.
        return null;
    }
}
