/*
 * Logs the user out 2000 ms after a request, through a Handler. Each scheduleLogout replaces any
 * pending request, so calls at t=0 and t=1500 ms give a single logout at t=3500 ms.
 */
package com.elsaria.xiaochengbao.app;

import android.os.Handler;
import android.os.Message;

import com.elsaria.xiaochengbao.ui.ActivityNavigator;

/**
 * Clears the saved user and opens the login page after a short delay.
 */
public class LogoutScheduler {
    private static final int WHAT_LOGOUT = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppConfig.getInstance().clearUser();
            ActivityNavigator.openLoginPage(App.getAppContext());
        }

    };
    private static LogoutScheduler instance = new LogoutScheduler();

    public static LogoutScheduler getInstance() {
        return instance;
    }

    private LogoutScheduler() {

    }

    public void scheduleLogout() {
        handler.removeMessages(WHAT_LOGOUT);
        handler.sendEmptyMessageDelayed(WHAT_LOGOUT, 2000);
    }
}
