/*
 * Turns RxJava subscriber callbacks for ad-service responses into two callbacks. onNext sends a
 * body whose success flag is true to onSuccess and anything else to onError(int, String), while a
 * stream failure becomes onError with code -101 and the network-error string. Both paths call
 * onCompleted in a finally block, so it runs even when a callback throws.
 */
package com.elsaria.xiaochengbao.data.api;

import android.util.Log;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.App;

import rx.Subscriber;

public abstract class AdSubscriber<T extends AdApi.CommonResult> extends Subscriber<T> {
    private static final String TAG = AdSubscriber.class.getSimpleName();

    public AdSubscriber() {
    }

    public abstract void onError(int errorCode, String errorMsg);

    public abstract void onSuccess(T result);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        try {
            onError(-101, App.getAppContext().getString(R.string.tip_error_network));
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            onCompleted();
        }
    }

    @Override
    public void onNext(T response) {
        try {
            System.out.println(response);
            if (response != null) {
                if (response.success) {
                    Log.d(TAG, ">>>success");
                    onSuccess(response);
                } else {
                    Log.e(TAG, ">>>error:" + response.code + "," + response.msg);
                    onError(response.code, response.msg);
                }
            } else {
                // A null body is reported as code 2001 with that code's string resource.
                onError(2001, App.getAppContext().getString(R.string.error_2001));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            onCompleted();
        }
    }
}
