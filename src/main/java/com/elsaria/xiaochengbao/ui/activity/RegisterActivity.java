/*
 * Registers a new account by phone number in two steps. First the user requests a verification
 * code, which disables the code button and starts a once-per-second countdown. Then the user
 * submits nickname, phone, code and password. Both actions are wired in onCreate through the
 * AQuery helper, which must exist before either click handler runs. Each local input check that
 * fails only shows a toast. A valid form sends the encoded password to Api.register on an IO
 * thread, and the result is handled on the main thread. A successful reply is saved as the current
 * user, announced with a LoginEvent, and closes the screen.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.event.LoginEvent;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.NumberFormatter;
import com.elsaria.xiaochengbao.util.PasswordEncoder;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.User;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = RegisterActivity
            .class.getSimpleName();

    AQuery viewHelper;
    /**
     * Remaining wait in milliseconds for the verify-code button. It is reset to 60000 on each
     * successful code request and lowered by 1000 per tick, so it stays a whole number of seconds.
     */
    long countdownMillis = 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolbar();
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R
                        .color.toolbar)
        );
        // Must run after setContentView, because it creates viewHelper against the inflated layout
        // and every other method reads its views through viewHelper.
        bindClickListeners();
    }

    private void initToolbar() {
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.register);
    }

    void bindClickListeners() {
        viewHelper = new AQuery(this);
        viewHelper.id(R.id.btn_get_verify_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        viewHelper.id(R.id.btn_register_commit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });
    }

    /**
     * An empty phone field, or one rejected by NumberFormatter.isValidPhone, only shows a toast;
     * no request is sent.
     */
    private void requestVerifyCode() {
        // The phone is read from the same uname field that submitRegister later checks and sends
        // as the account number.
        Editable u = viewHelper.id(R.id.et_register_uname).getEditable();
        if (TextUtils.isEmpty(u)) {
            ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_empty_phone);
        } else if (!NumberFormatter.isValidPhone(u.toString())) {
            ActivityNavigator.showToastResource(getApplicationContext(),
                    R.string.tip_invalid_phone);
        } else {
            // The code button is disabled in onStart, so taps cannot start a second request while
            // one is in flight. Only this request calls setRequestNewCookie(true) before execute;
            // the register call does not.
            IO.getInstance()
                    .setRequestNewCookie(true)
                    .execute(Api.class)
                    .getVerifyCode(u.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber<Api.CommonResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            viewHelper.id(R.id.btn_get_verify_code).enabled(false);
                        }

                        @Override
                        public void onError(int errCode, String error) {
                            // Re-enabling on error lets the user retry at once, without waiting
                            // for any countdown.
                            viewHelper.id(R.id.btn_get_verify_code).enabled(true);
                            ActivityNavigator.showToast(getApplicationContext(), "获取验证码失败：" + error);
                        }

                        @Override
                        public void onSuccess(Api.CommonResult data) {
                            ActivityNavigator.showToast(getApplicationContext(), getString(R.string
                                    .tip_verify_sent));
                            viewHelper.id(R.id.btn_get_verify_code).enabled(false);
                            // Resetting here makes each successful request start a full 60-second
                            // wait, whatever value an earlier countdown left behind.
                            countdownMillis = 60 * 1000;
                            tickCountdown();
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
        }
    }

    /**
     * Each call lowers the count by one second and schedules the next call a second later, which
     * writes the new value into the label. Starting from 60000, the label shows 59 after one
     * second and 0 after sixty. The call after that finds 0, restores the original text and
     * re-enables the button.
     */
    private void tickCountdown() {
        if (countdownMillis <= 0) {
            viewHelper.id(R.id.btn_get_verify_code).text(R.string.get_verify_code).enabled(true);
        } else {
            countdownMillis -= 1000;
            AQUtility.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the chain once the activity is finishing, so no further label updates
                    // or reschedules happen.
                    if (isFinishing()) return;
                    viewHelper.id(R.id.btn_get_verify_code).text(
                            (CharSequence)String.format(Locale.CHINA, getString(R.string.wait_second), countdownMillis / 1000));
                    tickCountdown();
                }
            }, 1000);
        }
    }

    private void submitRegister() {
        final Editable nick = viewHelper.id(R.id.et_register_nickname).getEditable();
        final Editable u = viewHelper.id(R.id.et_register_uname).getEditable();
        final Editable verifyCode = viewHelper.id(R.id.et_register_verify_code).getEditable();
        final Editable pwd = viewHelper.id(R.id.et_register_pwd).getEditable();
        final Editable pwdmksure = viewHelper.id(R.id.et_register_pwd_mksure).getEditable();

        // Checks run in a fixed order and stop at the first failure: empty fields from nickname to
        // confirmation, then phone format, then whether the two passwords match, then password
        // rules. Only one toast is shown per tap.
        if (TextUtils.isEmpty(nick)) {
            ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_empty_nickname);
        } else if (TextUtils.isEmpty(u)) {
            ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_empty_phone);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_empty_verifycode);
        } else if (TextUtils.isEmpty(pwd)) {
            ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_empty_pwd);
        } else if (TextUtils.isEmpty(pwdmksure)) {
            ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_empty_pwdmksure);
        } else if (!NumberFormatter.isValidPhone(u.toString())) {
            ActivityNavigator.showToastResource(getApplicationContext(),
                    R.string.tip_invalid_phone);
        } else if (!pwd.toString().equals(pwdmksure.toString())) {
            ActivityNavigator.showToastResource(getApplicationContext(),
                    R.string.tip_pwd_diff);
        } else if (!NumberFormatter.isValidPassword(pwd.toString())) {
            ActivityNavigator.showToastResource(getApplicationContext(),
                    R.string.tip_invalid_pwd);
        } else {
            // 密码加密
            final String encryptedPassword = PasswordEncoder.encode(pwd.toString());
            // The password is encoded once, and that same encoded value is both sent to the server
            // and later stored on the returned user.
            IO.getInstance().execute(Api.class)
                    .register(u.toString(), encryptedPassword,
                            verifyCode.toString(), nick.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber<Api.CommonResult>() {

                        @Override
                        public void onSuccess(Api.CommonResult data) {
                            // The reply is cast to Api.LoginResult because its entity field
                            // carries the registered User.
                            handleResult((Api.LoginResult)data);
                        }

                        @Override
                        public void onError(int errCode, String error) {
                            loadingDialog.dismiss();
                            String msg = "注册失败:" + error;
                            // Error code 1005 replaces the message with a fixed text. Every other
                            // code shows the server's error after the prefix.
                            if (errCode == 1005) {
                                msg = "注册失败：验证码错误";
                            }
                            ActivityNavigator.showToast(getApplicationContext(), msg);
                        }

                        public void handleResult(Api.LoginResult result) {
                            final User u = result.entity;
                            ActivityNavigator.showToastResource(getApplicationContext(),
                                    R.string.tip_register_success);
                            loadingDialog.dismiss();
                            // The saved user keeps the encoded password, not the text typed into
                            // the field.
                            u.setPassword(encryptedPassword);
                            // Passing null means completeRegistration leaves the user's openid as
                            // returned.
                            completeRegistration(u, null);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

    /**
     * Copies the openid from a non-null second user into u, then persists and publishes u.
     */
    private void completeRegistration(User u, User oauthUser) {
        if (oauthUser != null) {
            u.setOpenid(oauthUser.getOpenid());
        }
        // The user is saved before the LoginEvent is posted, and the screen finishes after
        // both.
        AppConfig.getInstance().saveUser(u);
        EventBus.getDefault().post(new LoginEvent(u));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
