package com.elsaria.xiaochengbao.app;

/**
 * App-wide constants, plus values filled in when the app starts.
 */
public class AppConstants {
    public static final int REQUEST_CODE_PRIMARY = 0x8011;
    public static final int REQUEST_CODE_SECONDARY = 0x8012;
    public static final int REQUEST_CODE_TERTIARY = 0x8013;

    /**
     * Replaced at start-up by the UMENG_CHANNEL manifest meta-data, becoming null if that key is
     * absent.
     */
    public static String channel = "default_channel";

    /**
     * Replaced at start-up by the DEBUG meta-data, becoming false if that key is absent.
     */
    public static boolean debugEnabled = true;
    public static String adminName = "admin";
    public static String deviceId;

    public static final String META_DEBUG_KEY = "DEBUG";
    public static final String META_CHANNEL_KEY = "UMENG_CHANNEL";

    public static String ROOT_DIR_NAME = "GET.CMS";
    /**
     * Built once at class load; changing ROOT_DIR_NAME later does not change these paths.
     */
    public static String tempDir = AppConstants.ROOT_DIR_NAME + "/temp";
    public static String imageDir = AppConstants.ROOT_DIR_NAME + "/images";
    public static String configDir = AppConstants.ROOT_DIR_NAME + "/config";
    public static String downloadDir = AppConstants.ROOT_DIR_NAME + "/download";
    public static String logDir = AppConstants.ROOT_DIR_NAME + "/log";


    /**
     * Set during App start-up; null or 0 before it.
     */
    public static String screenSize;

    public static int screenHeight;

    public static int screenWidth;

    public static final String ABOUT_US_URL = "https://www.company.example/castle.app/m/aboutUs";

    /**
     * The setting, a system property read at start-up, that points the API, the ad server and
     * WeChat's web API at one other server, for example "http://127.0.0.1:8080".
     */
    public static final String SERVER_SETTING = "xiaochengbao.server";

    /** The set server, or the written address when nothing is set. */
    public static String server(String written) {
        return System.getProperty(SERVER_SETTING, written);
    }

    public static final String TOPIC_DETAIL_PATH = "www/template_topic_detail.html";
}
