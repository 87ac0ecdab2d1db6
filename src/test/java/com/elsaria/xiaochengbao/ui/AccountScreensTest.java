/*
 * Drives the account screens as a user would, against StubServer: each test types into fields,
 * clicks buttons and waits for toasts, finishing screens or the state saved in AppConfig. Accounts
 * needed beforehand are made by direct calls to the stub, with the code read back from it, so only
 * the screen under test goes through the UI. The WeChat test builds the reply the WeChat app would
 * send and delivers it to WXEntryActivity. The user-centre tests return a file as an activity
 * result, which starts the avatar upload.
 */
package com.elsaria.xiaochengbao.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elsaria.xiaochengbao.AppTest;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.image.share.WeChatShare;
import com.elsaria.xiaochengbao.ui.activity.ForgetPwdActivity;
import com.elsaria.xiaochengbao.ui.activity.LoginActivity;
import com.elsaria.xiaochengbao.ui.activity.MainActivity;
import com.elsaria.xiaochengbao.ui.activity.MyFavoriteActivity;
import com.elsaria.xiaochengbao.ui.activity.RegisterActivity;
import com.elsaria.xiaochengbao.ui.activity.UserCenterActivity;
import com.elsaria.xiaochengbao.util.PasswordEncoder;
import com.elsaria.xiaochengbao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, WeChat login, register, forgotten password, user centre, favourites. */
public class AccountScreensTest extends AppTest {

    /**
     * The text is set directly, so text watchers fire but no focus or key events take place.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String phone(int n) {
        // n is padded to four digits, so phone(1) is 13912340001; each test uses its own n, so
        // accounts never clash on the stub.
        return "1391234" + String.format("%04d", n);
    }

    /** A phone account made on the stand-in, as if registered from another device. */
    private static void account(String phone, String password) {
        call("verify/code?phone=" + phone, null);
        // The password is sent encoded by PasswordEncoder, so the plain password typed on the
        // login screen later matches it.
        call("clientuser/register?loginType=phone&phone=" + phone + "&password=" + PasswordEncoder.encode(password)
                + "&verifyCode=" + stub().verifyCode(phone) + "&nickname=n" + phone, null);
    }

    @Test
    public void loginChecksTheFormThenSignsIn() {
        account(phone(1), "abc123");
        LoginActivity login = open(LoginActivity.class);
        // With the form empty, the phone check fires first and its toast appears at once. Then
        // "12345" fails the format check, the wrong password gets the server's 1003 error, and
        // only the right password finishes the screen.
        login.findViewById(R.id.btn_commit).performClick();
        assertEquals(string(R.string.tip_empty_phone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "12345");
        type(login, R.id.et_pwd, "abc123");
        login.findViewById(R.id.btn_commit).performClick();
        assertEquals(string(R.string.tip_invalid_phone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, phone(1));
        type(login, R.id.et_pwd, "wrong1");
        login.findViewById(R.id.btn_commit).performClick();
        // The server's error arrives asynchronously, so the test waits for the toast instead of
        // reading the latest one.
        waitForToast(string(R.string.error_1003));
        type(login, R.id.et_pwd, "abc123");
        login.findViewById(R.id.btn_commit).performClick();
        waitFor("sign-in", login::isFinishing);
        assertEquals("n" + phone(1), AppConfig.getInstance().getUser().getNickname());
        assertEquals(phone(1), AppConfig.getInstance().getPhone());
        assertNull("no plain password kept", AppConfig.getInstance().getUser().getVerifyCode());
        assertEquals(PasswordEncoder.encode("abc123"), AppConfig.getInstance().getUser().getPassword());
    }

    @Test
    public void weChatSignInReachesHomeAndSignsInThere() {
        open(MainActivity.class);
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_login_wx).performClick();
        // No WeChat app is installed under Robolectric, so the button only shows the install tip,
        // and the test then supplies WeChat's answer itself.
        assertEquals(string(R.string.tip_install_wechat), ShadowToast.getTextOfLatestToast());

        // WeChat's answer to the sign-in request, sent to the app as the WeChat app sends it
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // The state is set to the value WeChatShare uses for its login request.
        resp.state = WeChatShare.LOGIN_STATE;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        // send starts an activity in the target package. Robolectric records that start instead of
        // running it, so the test fetches it as the next started intent.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // WXEntryActivity passes this intent to handleIntent and from there to onResp, which gives
        // the code to WeChatShare. The sign-in that follows on the stub yields the nickname,
        // openid and head file checked below.
        open(WXEntryActivity.class, reply.putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        waitFor("WeChat user signed in", () -> AppConfig.getInstance().getUser() != null);
        User user = AppConfig.getInstance().getUser();
        assertEquals("微信用户", user.getNickname());
        assertEquals("openid-1", user.getOpenid());
        assertTrue(user.getFullHeadUrl().endsWith("/files/wx-head-1.png"));
        // The login screen closes later than the user is saved, so it is waited for separately.
        waitFor("login screen closed by the login event", login::isFinishing);
    }

    @Test
    public void registerAsksForACodeAndChecksTheForm() {
        RegisterActivity register = open(RegisterActivity.class);
        register.findViewById(R.id.btn_get_verify_code).performClick();
        assertEquals(string(R.string.tip_empty_phone), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_uname, phone(2));
        register.findViewById(R.id.btn_get_verify_code).performClick();
        waitForToast(string(R.string.tip_verify_sent));
        // One second of looper time ticks the countdown once: the button shows the wait text with
        // 59 and stays disabled, so no second code can be requested while it counts.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(string(R.string.wait_second, 59), ((TextView) register.findViewById(R.id.btn_get_verify_code)).getText().toString());
        assertTrue(!register.findViewById(R.id.btn_get_verify_code).isEnabled());

        type(register, R.id.et_register_nickname, "newbie");
        // Picks a code sure to differ from the one issued: if the issued code happens to be
        // "000000", "111111" is used instead.
        type(register, R.id.et_register_verify_code, "000000".equals(stub().verifyCode(phone(2))) ? "111111" : "000000");
        type(register, R.id.et_register_pwd, "abc123");
        type(register, R.id.et_register_pwd_mksure, "abc124");
        register.findViewById(R.id.btn_register_commit).performClick();
        // The mismatched confirmation is caught before any request is made, so its toast is
        // already there without waiting.
        assertEquals(string(R.string.tip_pwd_diff), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_pwd_mksure, "abc123");
        register.findViewById(R.id.btn_register_commit).performClick();
        // The wrong code reaches the stub, whose refusal shows as a toast; only the real code
        // finishes registration and saves the user.
        waitForToast("注册失败：验证码错误");
        type(register, R.id.et_register_verify_code, stub().verifyCode(phone(2)));
        register.findViewById(R.id.btn_register_commit).performClick();
        waitFor("registration", register::isFinishing);
        assertEquals("newbie", AppConfig.getInstance().getUser().getNickname());
        assertEquals(PasswordEncoder.encode("abc123"), AppConfig.getInstance().getUser().getPassword());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        account(phone(3), "old123");
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.et_register_uname, phone(3));
        forget.findViewById(R.id.btn_get_verify_code).performClick();
        waitForToast(string(R.string.tip_verify_sent));
        type(forget, R.id.et_register_pwd, "new123");
        type(forget, R.id.et_register_pwd_mksure, "new123");
        forget.findViewById(R.id.btn_register_commit).performClick();
        // Every field but the code is filled, so the empty-code check is the one that fires,
        // before any request is made.
        assertEquals(string(R.string.tip_empty_verifycode), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_register_verify_code, stub().verifyCode(phone(3)));
        forget.findViewById(R.id.btn_register_commit).performClick();
        waitFor("reset", forget::isFinishing);
        // The screen returns the phone and the plain new password in its result intent.
        Intent result = shadowOf(forget).getResultIntent();
        assertEquals(phone(3), result.getStringExtra("phone"));
        assertEquals("new123", result.getStringExtra("password"));
        // A direct login with the encoded new password answers 200, which shows that the stub
        // stored the change.
        assertEquals(200, call("clientuser/login?phone=" + phone(3) + "&password=" + PasswordEncoder.encode("new123"), null)
                .get("resultCode").getAsInt());
    }

    @Test
    public void userCentreUploadsTheAvatarAndLogsOut() throws Exception {
        MainActivity home = open(MainActivity.class);
        UserCenterActivity centre = open(UserCenterActivity.class);
        // Before sign-in, the centre shows the not-logged-in text and the version, and the comment
        // button starts LoginActivity.
        assertTrue(texts(centre).contains(string(R.string.not_login)));
        assertTrue(texts(centre).contains("v1.0.4"));
        centre.findViewById(R.id.btn_user_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        centre.findViewById(R.id.btn_user_version).performClick();
        // The version check answers asynchronously; the offer shows as a dialog whose positive
        // button is the download one.
        waitFor("update offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string(R.string.download), ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        centre.findViewById(R.id.btn_user_clean).performClick();
        // Confirming the clean dialog empties the cache, after which the size label reads "0B".
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.ok));
        assertEquals("0B", ((TextView) centre.findViewById(R.id.tv_settings_cache)).getText().toString());

        // signIn saves the user directly, so the centre opened next shows the signed-in state.
        User user = signIn("avatar");
        UserCenterActivity signedIn = open(UserCenterActivity.class);
        assertTrue(texts(signedIn).contains("avatar"));
        signedIn.findViewById(R.id.image_avatar_icon).performClick();
        Intent pick = shadowOf(signedIn).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked file only needs to exist and hold some bytes; the test does not check its
        // content.
        File image = new File(signedIn.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The pick result is delivered with the file's URI, which starts the upload; the stored
        // head URL then points at a file named after the user's id.
        shadowOf(signedIn).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor("uploaded head", () -> AppConfig.getInstance().getUser().getFullHeadUrl() != null
                && AppConfig.getInstance().getUser().getFullHeadUrl().contains("/files/head_" + user.getId()));

        // Logging out clears the saved user and closes the centre, while home stays open.
        signedIn.findViewById(R.id.btn_logout).performClick();
        idle();
        assertNull(AppConfig.getInstance().getUser());
        assertTrue(signedIn.isFinishing());
        assertTrue(!home.isFinishing());
    }

    @Test
    public void uploadFailureOffersARetry() throws Exception {
        // The stub has never registered this id, so the upload fails and the retry dialog, titled
        // with the upload-failed text, appears.
        User ghost = new User();
        ghost.setId("no-such-user");
        ghost.setNickname("ghost");
        AppConfig.getInstance().saveUser(ghost);
        UserCenterActivity centre = open(UserCenterActivity.class);
        centre.findViewById(R.id.image_avatar_icon).performClick();
        Intent pick = shadowOf(centre).getNextStartedActivityForResult().intent;
        File image = new File(centre.getCacheDir(), "gallery2.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(1);
        }
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor("retry dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string(R.string.title_dialog_upload_failed)));
    }

    @Test
    public void favouritesListTheAppsILiked() {
        User user = signIn("fan");
        // The like is made directly as this user through X-UID; favourites must then list that app
        // and no other.
        call("xcb/app/like?appId=a5", user.getId());
        MyFavoriteActivity favourites = open(MyFavoriteActivity.class);
        waitFor("liked apps", () -> texts(favourites).contains("跳一跳练习"));
        assertTrue(!texts(favourites).contains("记账本"));
        android.support.v4.widget.SwipeRefreshLayout spinner = favourites.findViewById(R.id.swipeRefreshLayout);
        // loadNextPage is called by reflection on the fragment in R.id.container. The test only
        // waits for the refresh spinner to stop, so the next page has to end the spinner whatever
        // it returns.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                favourites.getSupportFragmentManager().findFragmentById(R.id.container), "loadNextPage");
        waitFor("the next page's spinner to stop", () -> !spinner.isRefreshing());
    }
}
