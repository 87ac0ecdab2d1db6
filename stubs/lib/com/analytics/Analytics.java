// Stand-in for an unidentified analytics library (see the class comment).
package com.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an analytics library that could not be identified and is not served: the app
 * reports each screen's pause and resume to it. This stand-in only logs them.
 */
public class Analytics {
    public static void onPause(Context context) {
        Log.d("Analytics", "pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.d("Analytics", "resume " + context.getClass().getSimpleName());
    }
}
