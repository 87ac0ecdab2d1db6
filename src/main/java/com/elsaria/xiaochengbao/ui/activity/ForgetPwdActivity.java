/*
 * Resets a forgotten password in two steps. First a phone number is checked and sent to request a
 * verification code, which starts a one-minute countdown on the request button. Then the code and
 * a confirmed new password are checked and submitted. All inputs are read through one AQuery
 * helper bound to the activity's layout, and after a successful reset the phone number and new
 * password go back to the calling screen as the activity result before the screen closes.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.util.AQUtility;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.NumberFormatter;
import com.elsaria.xiaochengbao.util.PasswordEncoder;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Locale;

public class ForgetPwdActivity extends BaseActivity {

    private static final String TAG = ForgetPwdActivity.class.getSimpleName();

    com.androidquery.AQuery viewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setupToolbar();
        StatusBarHelper.setStatusBarColor(this,getResources().getColor(R.color.toolbar));
        initViews();
    }

    private void setupToolbar(){
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_forget_pwd);
    }

    void initViews(){
        viewHelper=new com.androidquery.AQuery(this);
        viewHelper.id(R.id.btn_get_verify_code).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        viewHelper.id(R.id.btn_register_commit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

    }

    /**
     * Countdown time left, in milliseconds; it is set back to one minute on each successful code
     * request and lowered by 1000 on each tick.
     */
    long countdownMillis=60*1000;
    /**
     * Each call takes 1000 off and posts a task one second later that calls it again. Starting
     * from 60000, the button reads 59 down to 0 over sixty ticks, and the call after the 0 tick
     * restores the label and enables the button again.
     */
    private void startCountdown(){
        if(countdownMillis<=0){
            viewHelper.id(R.id.btn_get_verify_code).text(R.string.get_verify_code).enabled(true);
        }else{
            countdownMillis-=1000;
            // ticks once per second until the countdown reaches zero
            AQUtility.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the chain once the activity is finishing, so no further ticks are
                    // posted.
                    if (isFinishing()) return;
                    viewHelper.id(R.id.btn_get_verify_code).text((CharSequence) String.format(Locale.CHINA,getString(R.string.wait_second),countdownMillis/1000));
                    startCountdown();
                }
            },1000L);
        }

    }

    private void requestVerifyCode(){
        Editable phoneEd=viewHelper.id(R.id.et_register_uname).getEditable();
        if(TextUtils.isEmpty(phoneEd)){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_phone);
        }else if(!NumberFormatter.isValidPhone(phoneEd.toString())){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_invalid_phone);
        }else{
            // An empty number, or one that NumberFormatter.isValidPhone rejects, shows a toast and
            // sends nothing. The request is made with setRequestNewCookie(true) on the shared IO
            // instance.
            IO.getInstance()
                    .setRequestNewCookie(true)
                    .execute(Api.class)
                    .getVerifyCode(phoneEd.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber<Api.CommonResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The button stays disabled while the request runs; only an error
                            // enables it again, since a success passes control to the countdown.
                            viewHelper.id(R.id.btn_get_verify_code).enabled(false);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            viewHelper.id(R.id.btn_get_verify_code).enabled(true);
                            // The server message is appended to a fixed failure prefix.
                            ActivityNavigator.showToast(getApplicationContext(),"获取验证码失败："+message);
                        }

                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            ActivityNavigator.showToast(getApplicationContext(),getString(R.string.tip_verify_sent));
                            viewHelper.id(R.id.btn_get_verify_code).enabled(false);
                            countdownMillis=60*1000;
                            startCountdown();
                        }
                    });
        }

    }

    private void resetPassword(){
        final Editable phoneEd=viewHelper.id(R.id.et_register_uname).getEditable();
        final Editable verifyCodeEd=viewHelper.id(R.id.et_register_verify_code).getEditable();
        final Editable pwdEd=viewHelper.id(R.id.et_register_pwd).getEditable();
        final Editable pwdMkSureEd=viewHelper.id(R.id.et_register_pwd_mksure).getEditable();
        // The checks run in this order and stop at the first failure: each field is not empty,
        // then the phone format, then the two passwords match, then the password rules.
        if(TextUtils.isEmpty(phoneEd)){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_phone);
        }else if(TextUtils.isEmpty(verifyCodeEd)){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_verifycode);
        }else if(TextUtils.isEmpty(pwdEd)){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_pwd);
        }else if(TextUtils.isEmpty(pwdMkSureEd)){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_pwdmksure);
        }else if(!NumberFormatter.isValidPhone(phoneEd.toString())){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_invalid_phone);
        }else if(!pwdEd.toString().equals(pwdMkSureEd.toString())){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_pwd_diff);
        }else if(!NumberFormatter.isValidPassword(pwdEd.toString())){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_invalid_pwd);
        }else{
            // The encoded password fills both the password argument and the confirmation argument
            // of resetPwd.
            final String encryptedPwd= PasswordEncoder.encode(pwdEd.toString());
            IO.getInstance()
                    .execute(Api.class)
                    .resetPwd(phoneEd.toString(),encryptedPwd,encryptedPwd,verifyCodeEd.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber<Api.CommonResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            loadingDialog.show();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            // onCompleted is empty, so the loading dialog is dismissed here and in
                            // onSuccess instead.
                            loadingDialog.dismiss();
                            ActivityNavigator.showToast(getApplicationContext(),message);
                        }

                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            loadingDialog.dismiss();
                            Intent intent=new Intent();
                            // The plain password, not the encoded one, goes back to the caller
                            // together with the phone number.
                            intent.putExtra("phone",phoneEd.toString());
                            intent.putExtra("password",pwdEd.toString());
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });

        }
    }

}
