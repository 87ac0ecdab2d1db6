// Stand-in for an unidentified analytics library (see the class comment).
package com.d.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an analytics library that could not be identified and is not served: the app
 * reports each screen's pause (a) and resume (b) to it. This stand-in only logs them.
 */
public class c_2 {
    public static void a(Context context) {
        Log.d("Analytics", "pause " + context.getClass().getSimpleName());
    }

    public static void b(Context context) {
        Log.d("Analytics", "resume " + context.getClass().getSimpleName());
    }
}
