/*
 * Reads text from app assets or any InputStream, decoding it as UTF-8 into one String.
 */
package com.elsaria.xiaochengbao.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class AssetUtils {
    private static final String CHARSET_NAME = "utf-8";

    /**
     * Returns null, after printing the stack trace, when the asset cannot be opened or read;
     * callers must check for it.
     */
    public static String readAsset(Context context, String assetName) {
        String decoded = null;
        try {
            InputStream stream = context.getResources().getAssets().open(assetName);
            decoded = readStream(stream);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    public static String readStream(InputStream inputStream) throws IOException {
        Writer writer = new StringWriter();
        char[] buffer = new char[2048];
        try {
            // Characters are copied in 2048-char chunks into a StringWriter until read returns -1
            // at end of stream.
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET_NAME));

            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

        } finally {
            // The caller's stream is closed here even when reading throws, so callers must not
            // reuse it afterwards.
            inputStream.close();
        }

        return writer.toString();
    }
}
