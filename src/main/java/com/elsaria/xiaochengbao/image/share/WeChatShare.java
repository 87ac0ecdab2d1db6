/*
 * One entry point for WeChat. login sends an auth request, and the code WeChat returns is handed
 * to onAuthorized. onAuthorized trades that code for an access token and then the user's profile
 * over WeChat's web API at WX_SERVER, and it posts the result as an SsoLoginEvent. shareWebPage
 * sends a web page card to a chat or to Moments. Both login and sharing first check that WeChat is
 * installed and show a toast if it is not.
 */
package com.elsaria.xiaochengbao.image.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.App;
import com.elsaria.xiaochengbao.app.AppConstants;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.WxApi;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.event.SsoLoginEvent;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * WeChat sign-in and sharing through the WeChat OpenSDK. The app id and secret are placeholders of
 * this build; WeChat's web API is at WX_SERVER, which the server setting (AppConstants.server) can point elsewhere.
 */
public class WeChatShare {
    public static final String APP_ID = "wx_app_id";
    public static final String APP_SECRET = "wx_app_secret";
    /**
     * A slash is appended after whatever base AppConstants.server returns, so WxApi paths are
     * joined under it.
     */
    public static final String WX_SERVER = AppConstants.server("https://api.weixin.qq.com") + "/";
    /**
     * Sent as the state of the auth request; WeChat echoes the state back with its answer.
     */
    public static final String LOGIN_STATE = "xiaochengbao_login";

    private static WeChatShare instance = new WeChatShare();

    public static WeChatShare getInstance() {
        return instance;
    }

    private WeChatShare() {
    }

    public static IWXAPI getApi(Context context) {
        // A new IWXAPI is created and registered on every call, using the application context so
        // that no activity is kept.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    public static boolean isWeChatInstalled(Context context) {
        return getApi(context).isWXAppInstalled();
    }

    /** Asks WeChat for sign-in; its answer comes back to WXEntryActivity. */
    public void login(Activity activity) {
        IWXAPI api = getApi(activity);
        if (!api.isWXAppInstalled()) {
            ActivityNavigator.showToastResource(activity, R.string.tip_install_wechat);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what lets the later getUserInfo call return the nickname
        // and head image.
        req.scope = "snsapi_userinfo";
        req.state = LOGIN_STATE;
        api.sendReq(req);
    }

    /** WeChat answers sign-in through WXEntryActivity, not through activity results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Turns the code WeChat returned into a token, then the user's profile, and posts it as a
     * SsoLoginEvent for the app to sign in with.
     */
    public void onAuthorized(String code) {
        // Builds a WxApi against WX_SERVER. It is final so the flatMap below can reuse it for the
        // second request.
        final WxApi api = IO.getInstance().execute(WX_SERVER, WxApi.class);
        api.getAccessToken(APP_ID, APP_SECRET, code)
                .flatMap(new Func1<WxApi.AccessResult, Observable<WxApi.UserInfoResult>>() {
                    @Override
                    public Observable<WxApi.UserInfoResult> call(WxApi.AccessResult access) {
                        // The token and openid from the first answer feed the profile request, so
                        // the two calls always run in this order, the profile call second.
                        return api.getUserInfo(access.access_token, access.openid);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<WxApi.UserInfoResult>() {
                    @Override
                    public void onNext(WxApi.UserInfoResult info) {
                        // WeChat reports a failure inside the reply body with a nonzero errcode,
                        // so a reply that arrives can still be an error; its errmsg is shown as a
                        // toast.
                        if (info.errcode != 0 || info.openid == null) {
                            ActivityNavigator.showToast(App.getAppContext(), info.errmsg);
                            return;
                        }
                        User user = new User();
                        // The "wx" login type marks this User as a WeChat sign-in for whoever
                        // handles the SsoLoginEvent.
                        user.setLoginType("wx");
                        user.setOpenid(info.openid);
                        user.setNickname(info.nickname);
                        user.setUserIcon(info.headimgurl);
                        user.setGender(info.sex);
                        // The event is posted on the main thread because of the observeOn above.
                        EventBus.getDefault().post(new SsoLoginEvent(user));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in either request ends here with the same network tip.
                        ActivityNavigator.showToastResource(App.getAppContext(), R.string.tip_error_network);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Shares a web page to a WeChat chat (timeline false) or to Moments (timeline true).
     */
    public void shareWebPage(Context context, String title, String text, String url, boolean timeline) {
        IWXAPI api = getApi(context);
        if (!api.isWXAppInstalled()) {
            ActivityNavigator.showToastResource(context, R.string.tip_install_wechat);
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string should differ for each request, and the timestamp suffix makes it
        // unique.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // When timeline is true the page goes to Moments; when false WeChat lets the user pick a
        // chat.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
