/*
 * A stateless static helper that an activity calls to tint its own window's status bar.
 */
package com.elsaria.xiaochengbao.app;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarHelper {
    /**
     * Colours the status bar where the system allows it (Android 5.0 and later).
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so the flag is added first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
