/*
 * Receives the intents WeChat sends back and passes each through the OpenSDK handler to onReq or
 * onResp. Both entry points handle the intent once and then close the screen, so it never stays on
 * top. Only a successful sign-in answer is acted on: its code goes to WeChatShare.onAuthorized,
 * while requests and every other answer are ignored.
 */
package com.elsaria.xiaochengbao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elsaria.xiaochengbao.image.share.WeChatShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat returns its answers (the OpenSDK requires this class in the package's wxapi
 * folder). A granted sign-in hands its code on to WeChatShare; then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatShare.getApi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery, so it does not return the
        // intent that first created the screen.
        setIntent(intent);
        WeChatShare.getApi(this).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share answers, and sign-in answers with any error code other than ERR_OK, fall through
        // here with no effect.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WeChatShare.getInstance().onAuthorized(((SendAuth.Resp) resp).code);
        }
    }
}
