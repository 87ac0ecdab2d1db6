/*
 * Turns RxJava callbacks for main-API responses into onSuccess and onError(int, String). onNext
 * accepts only resultCode 200, a null body becomes code 2001, and a stream failure becomes -101
 * with the network-error string. It mirrors AdSubscriber but reads resultCode instead of a success
 * flag, and calls onCompleted in finally on every path.
 */
package com.elsaria.xiaochengbao.data.api;

import android.util.Log;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.App;
import com.elsaria.xiaochengbao.data.ErrorCode;

import rx.Subscriber;

public abstract class GetSubscriber<T extends Api.CommonResult> extends Subscriber<T> {
    private static final String TAG = GetSubscriber.class.getSimpleName();

    public GetSubscriber() {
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
            if (response != null) {
                if (response.resultCode == 200) {
                    Log.d(TAG, ">>>success");
                    onSuccess(response);
                } else {
                    // The message comes from ErrorCode.getError for this code, so the server's
                    // resultMsg is never shown; a resultCode of 401, for example, reaches onError
                    // as 401 with that lookup's text.
                    String msg = ErrorCode.getError(App.getAppContext(), response.resultCode);
                    Log.e(TAG, ">>>error:" + response.resultCode + "," + msg);
                    onError(response.resultCode, msg);
                }
            } else {
                onError(2001, App.getAppContext().getString(R.string.error_2001));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            onCompleted();
        }
    }


}
