/*
 * Maps numeric error codes to string resources looked up by name, and reports request failures
 * with one fixed toast.
 */
package com.elsaria.xiaochengbao.data;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.elsaria.xiaochengbao.ui.ActivityNavigator;

public class ErrorCode {

    public static final int ERROR_UNKNOWN = 2000;

    public static String getError(Context context, int errorCode) {
        // getIdentifier returns 0 when no error_<code> string exists, e.g. error_2000, so
        // getString then throws and the fallback text is used.
        int resId = context.getResources().getIdentifier("error_" + errorCode, "string",
                context.getPackageName());
        String error;
        try {
            error = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            Log.e("ErrorCode", "未定义错误码："+errorCode);
            error = "未定义错误";
        }
        return error;
    }

    /**
     * The throwable is not inspected, so every failure shows the same toast.
     */
    public static void handle(Context context, Throwable e) {
        ActivityNavigator.showToast(context, "网络出错");
    }

}
