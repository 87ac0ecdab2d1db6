/*
 * Stores objects as Gson JSON strings in one SharedPreferences file. put and remove share a single
 * editor that is created on first use, so a chain of calls ends in one apply, after which the next
 * put starts a fresh editor.
 */
package com.elsaria.xiaochengbao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept as JSON text in a SharedPreferences file. put and remove are staged until apply.
 */
public class PrefsStore {
    private static final Gson GSON = new Gson();
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsStore open(Context context, String name, int mode) {
        return new PrefsStore(context.getSharedPreferences(name, mode));
    }

    /** Null when nothing is kept under key. */
    public <T> T get(String key, Class<T> type) {
        // Reads the saved values, so a put that has not been applied yet is not seen here.
        String json = prefs.getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    public PrefsStore put(String key, Object value) {
        edit().putString(key, GSON.toJson(value));
        return this;
    }

    public PrefsStore remove(String key) {
        edit().remove(key);
        return this;
    }

    public void apply() {
        if (editor != null) {
            // apply writes to disk in the background. When nothing is staged, this call does
            // nothing.
            editor.apply();
            editor = null;
        }
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
