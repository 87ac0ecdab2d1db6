package com.elsaria.xiaochengbao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.NumberFormatter;
import com.elsaria.xiaochengbao.util.PasswordEncoder;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;

import f.i.c_2;

import java.util.Locale;

public class ForgetPwdActivity extends BaseActivity {

    private static final String TAG = ForgetPwdActivity.class.getSimpleName();

    com.a.a_2 viewHelper;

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
        viewHelper=new com.a.a_2(this);
        viewHelper.c(R.id.btn_get_verify_code).a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        viewHelper.c(R.id.btn_register_commit).a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

    }

    long countdownMillis=60*1000;
    private void startCountdown(){
        if(countdownMillis<=0){
            viewHelper.c(R.id.btn_get_verify_code).f(R.string.get_verify_code).b(true);
        }else{
            countdownMillis-=1000;
            // ticks once per second until the countdown reaches zero
            com.a.d.a_2.a(new Runnable() {
                @Override
                public void run() {
                    viewHelper.c(R.id.btn_get_verify_code).a((CharSequence) String.format(Locale.CHINA,getString(R.string.wait_second),countdownMillis/1000));
                    startCountdown();
                }
            },1000L);
        }

    }

    private void requestVerifyCode(){
        Editable phoneEd=viewHelper.c(R.id.et_register_uname).x();
        if(TextUtils.isEmpty(phoneEd)){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_empty_phone);
        }else if(!NumberFormatter.isValidPhone(phoneEd.toString())){
            ActivityNavigator.showToastResource(getApplicationContext(),R.string.tip_invalid_phone);
        }else{
            IO.getInstance()
                    .setRequestNewCookie(true)
                    .execute(Api.class)
                    .getVerifyCode(phoneEd.toString())
                    .d(c_2.e())
                    .a(f.a.b.a_2.a())
                    .b(new GetSubscriber<Api.CommonResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            viewHelper.c(R.id.btn_get_verify_code).b(false);
                        }

                        @Override
                        public void F_() {

                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            viewHelper.c(R.id.btn_get_verify_code).b(true);
                            ActivityNavigator.showToast(getApplicationContext(),"获取验证码失败："+message);
                        }

                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            ActivityNavigator.showToast(getApplicationContext(),getString(R.string.tip_verify_sent));
                            viewHelper.c(R.id.btn_get_verify_code).b(false);
                            countdownMillis=60*1000;
                            startCountdown();
                        }
                    });
        }

    }

    private void resetPassword(){
        final Editable phoneEd=viewHelper.c(R.id.et_register_uname).x();
        final Editable verifyCodeEd=viewHelper.c(R.id.et_register_verify_code).x();
        final Editable pwdEd=viewHelper.c(R.id.et_register_pwd).x();
        final Editable pwdMkSureEd=viewHelper.c(R.id.et_register_pwd_mksure).x();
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
            final String encryptedPwd= PasswordEncoder.encode(pwdEd.toString());
            IO.getInstance()
                    .execute(Api.class)
                    .resetPwd(phoneEd.toString(),encryptedPwd,encryptedPwd,verifyCodeEd.toString())
                    .d(c_2.e())
                    .a(f.a.b.a_2.a())
                    .b(new GetSubscriber<Api.CommonResult>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            loadingDialog.show();
                        }

                        @Override
                        public void F_() {

                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            loadingDialog.dismiss();
                            ActivityNavigator.showToast(getApplicationContext(),message);
                        }

                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            loadingDialog.dismiss();
                            Intent intent=new Intent();
                            intent.putExtra("phone",phoneEd.toString());
                            intent.putExtra("password",pwdEd.toString());
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });

        }
    }

}
