/*
 * Logs a user in with phone and password or through WeChatShare, and links to the registration and
 * password-reset screens. A phone login checks the inputs, sends the encoded password, stores the
 * returned user with that encoded password in AppConfig and posts a LoginEvent. The activity is
 * registered on the EventBus from onCreate to onDestroy, so any LoginEvent posted in that time
 * closes it, including its own. Activity results are passed on to WeChatShare.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.event.LoginEvent;
import com.elsaria.xiaochengbao.image.share.WeChatShare;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.NumberFormatter;
import com.elsaria.xiaochengbao.util.PasswordEncoder;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Public static flag; it becomes true in onResume and false only in onDestroy, so it stays
     * true while the activity is paused or stopped.
     */
    public static boolean isInForeground=false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.btn_login_wx)
    Button btnLoginWx;
    @BindView(R.id.btn_register)
    TextView btnRegister;
    @BindView(R.id.btn_forget)
    TextView btnForget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setupToolbar();
        bindListeners();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground=true;
    }

    private void setupToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_login);
    }

    void bindListeners(){
        // Fills in the phone field with the phone number that the last successful login saved.
        if(AppConfig.getInstance().getPhone()!=null){
            etPhone.setText(AppConfig.getInstance().getPhone());
        }
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPhone();
            }
        });
        btnLoginWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare.getInstance().login(LoginActivity.this);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openRegister(v.getContext());
            }
        });
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openForgetPassword(v.getContext());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeChatShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void loginWithPhone(){
        final Editable phoneEd=etPhone.getEditableText();
        final Editable pwdEd=etPwd.getEditableText();
        // Empty phone, empty password and an invalid phone are checked in that order; only the
        // phone format is checked here, not the password rules.
        if(TextUtils.isEmpty(phoneEd)){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_phone);
        }else if(TextUtils.isEmpty(pwdEd)){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_pwd);
        }else if(!NumberFormatter.isValidPhone(phoneEd.toString())){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_invalid_phone);
        }else {
            // Encoded once and used twice: it is sent to the server and then stored on the
            // returned user.
            final String encryptedPassword=PasswordEncoder.encode(pwdEd.toString());
            IO.getInstance()
                    .execute(Api.class)
                    .login(phoneEd.toString(),encryptedPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber(){

                        @Override
                        public void onStart() {
                            super.onStart();
                            loadingDialog.show();
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // Only the server message is shown here; the loading dialog is
                            // dismissed in onCompleted and in the result handler.
                            ActivityNavigator.showToast(getApplicationContext(),message);
                        }

                        @Override
                        public void onCompleted() {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            handleLoginResult((Api.LoginResult) result);
                        }

                        public void handleLoginResult(Api.LoginResult result) {
                            loadingDialog.dismiss();
                            // A result with no user entity closes the dialog but neither saves a
                            // user nor finishes the screen.
                            if(result.entity!=null){
                                result.entity.setPassword(encryptedPassword);
                                onLoginSuccess(result.entity);
                            }
                        }
                    });
        }
    }

    /**
     * Saves the phone on its own so it fills in the next login form, then saves the user, all
     * before the event is posted.
     */
    private void onLoginSuccess(User user){
        AppConfig.getInstance().savePhone(user.getPhone());
        AppConfig.getInstance().saveUser(user);
        EventBus.getDefault().post(new LoginEvent(user));
        finish();
    }

    /**
     * Runs on the main thread for every LoginEvent posted while this activity is registered, so a
     * login finished elsewhere also closes this screen; the event that onLoginSuccess posts
     * reaches it too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus keeps no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        isInForeground=false;
    }
}
