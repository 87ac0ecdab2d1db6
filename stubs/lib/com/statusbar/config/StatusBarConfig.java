// Stand-in for an unidentified status bar settings library (see the class comment).
package com.statusbar.config;

/**
 * Stand-in for a status bar settings library that could not be identified and is not served: it
 * keeps the two choices the home screen makes, for whatever reads them.
 */
public class StatusBarConfig {
    private static boolean lightStatusBar;
    private static boolean fullScreen;

    public static void setLightStatusBar(boolean light) {
        lightStatusBar = light;
    }

    public static void setFullScreen(boolean full) {
        fullScreen = full;
    }
}
