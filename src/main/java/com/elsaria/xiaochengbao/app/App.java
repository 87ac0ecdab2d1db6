/*
 * Starts the application process by storing itself as the static app context, then setting up
 * crash reporting, preferences, device and screen values, the image pipeline and the IO layer, in
 * that order. initSdkConfig copies manifest meta-data, the device id and the screen size into
 * static fields of AppConstants, where other code reads them later.
 */
package com.elsaria.xiaochengbao.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;
import com.elsaria.xiaochengbao.data.IO;

public class App extends Application {

    public static Context getAppContext() {
        return appContext;
    }

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other step so that code run by the later initializers can already call
        // getAppContext.
        appContext=this;
        // 这里实现SDK初始化，appId替换成你的在Bugly平台申请的appId
        // 调试时，将第三个参数改为true

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // AppConfig has to be initialized before any of its getters run, because its preferences
        // are only opened in init.
        AppConfig.getInstance().init(this);
        initSdkConfig();
        // ***** 自定义App init

        Fresco.initialize(this);
        IO.getInstance().init(this);
        // ***** 请放在上方
    }

    private static final String TAG = App.class.getSimpleName();

    private void initSdkConfig() {
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getBoolean yields false when the DEBUG key is absent from the manifest
            // meta-data.
            AppConstants.debugEnabled = app.metaData.getBoolean(AppConstants.META_DEBUG_KEY);
            AppConstants.channel = app.metaData.getString(AppConstants.META_CHANNEL_KEY);

            AppConstants.deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.i(TAG, "deviceId:" + AppConstants.deviceId);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            Log.i(TAG, "screenWidth:" + displayMetrics.widthPixels + "-screenHeigh:" + displayMetrics.heightPixels);
            // For a 1080 by 1920 display this stores "1080*1920".
            AppConstants.screenSize= displayMetrics.widthPixels+"*"+displayMetrics.heightPixels;
            AppConstants.screenHeight=displayMetrics.heightPixels;
            AppConstants.screenWidth=displayMetrics.widthPixels;
            LikeManager.getInstance().setContext(this);
            AppVersion.getInstance().init(this);
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            strategy.setAppChannel(AppConstants.channel);
            strategy.setAppReportDelay(20000);
        } catch (PackageManager.NameNotFoundException nnfe) {
            // If the package lookup fails, every step after it in the try block is skipped,
            // including setting the LikeManager context and the AppVersion setup.
            nnfe.printStackTrace();
        }
    }

    /**
     * Frees cached memory when the system runs low.
     */
    @Override
    public void onLowMemory() {
        BitmapAjaxCallback.clearCache();
        super.onLowMemory();
    }


}
