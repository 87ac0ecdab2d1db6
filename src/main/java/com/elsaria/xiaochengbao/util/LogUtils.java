/*
 * Wraps android.util.Log so that each level writes only while AppConstants.debugEnabled is true.
 */
package com.elsaria.xiaochengbao.util;

import android.util.Log;

import com.elsaria.xiaochengbao.app.AppConstants;

public class LogUtils {
    public static void info(String TAG, String s) {
        if (AppConstants.debugEnabled) {
            // Prefixing with an empty string turns a null message into the text null instead of
            // passing null to Log.
            Log.i(TAG, "" + s);
        }
    }

    public static void debug(String TAG, String s) {
        if (AppConstants.debugEnabled) {
            Log.d(TAG, "" + s);
        }
    }

    public static void error(String TAG, String s) {
        if (AppConstants.debugEnabled) {
            Log.e(TAG, "" + s);
        }
    }

    public static void verbose(String TAG, String s) {
        if (AppConstants.debugEnabled) {
            Log.v(TAG, "" + s);
        }
    }

    public static void warn(String TAG, String s) {
        if (AppConstants.debugEnabled) {
            Log.w(TAG, "" + s);
        }
    }

    /**
     * api请求/响应日志
     * @param TAG
     * @param url
     * @param reponse
     */
    public static void logApiResponse(String TAG, String url, String reponse){
        // The separator logs at verbose level while the url and result log at info, so a logcat
        // filter at info or above hides only the separator.
        LogUtils.verbose(TAG, "-------------------------------");
        LogUtils.info(TAG, "url:" + url);
        LogUtils.info(TAG, "result:" + reponse);
    }
}
