/*
 * Reads the installed version name and code once through init, and compares them with the latest
 * version the server reports. One instance is built when the class loads and is shared through
 * getInstance, so every caller sees the same two fields. init should run before checkUpdate,
 * because until it does versionCode is 0 and any server entry with a positive code counts as
 * newer. checkUpdate sends the request on an IO thread and handles the reply on the main thread,
 * where it shows either a toast or a download dialog.
 */
package com.elsaria.xiaochengbao.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Version;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The installed version, read from the package at start-up, and the check against the server's
 * latest one.
 */
public class AppVersion {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static AppVersion instance = new AppVersion();

    private String versionName = "";
    /**
     * Stays 0 until init succeeds; checkUpdate compares the server's code against it.
     */
    private int versionCode;

    public static AppVersion getInstance() {
        return instance;
    }

    private AppVersion() {
    }

    public void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the fields keep their earlier values and the error is only printed, so no
            // caller is told.
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Asks the server for the latest version: a newer one offers its download in a dialog,
     * otherwise a toast says this one is the latest.
     */
    public void checkUpdate(final Context context) {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // which is where the toast and the dialog below must be shown.
        IO.getInstance().execute(Api.class)
                .getLatestVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.VersionResult>() {
                    @Override
                    public void onSuccess(Api.VersionResult result) {
                        final Version version = result.entity;
                        // A missing entity, or a code no higher than the installed one, ends in
                        // the toast. With versionCode 12, a server code of 12 shows the toast and
                        // 13 shows the dialog.
                        if (version == null || version.getVersionCode() <= versionCode) {
                            ActivityNavigator.showToastResource(context, R.string.tip_latest_version);
                            return;
                        }
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.title_new_version, version.getVersionName()))
                                .setMessage(version.getDescription())
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The URL is read from the captured final version when the
                                        // button is tapped, not when the dialog is built.
                                        ActivityNavigator.openExternalUrl(context, version.getUrl());
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ActivityNavigator.showToast(context, errorMsg);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
