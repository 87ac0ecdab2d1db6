/*
 * Hosts a WebView that opens a page given by the starting intent and sends device, app, session
 * and user details as request headers. onCreate reads the extras into fields and calls loadUrl,
 * which configures the WebView, installs the clients and makes the first request. onResume then
 * uses type to decide whether a login mask covers the page or the URL is reloaded with the user's
 * login name. The shared headers map is filled by setupHeaders and sent only on requests whose
 * host matches the starting URL, which isPageHost checks against the url field. Back presses step
 * through the page history before leaving the screen.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConstants;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.app.AppVersion;
import com.elsaria.xiaochengbao.util.LogUtils;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.data.entity.User;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    /**
     * Values of the type extra. MODE_LOGIN_REQUIRED makes onResume and the link handler add login
     * details to URLs.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SHARE = 1;
    public static final int MODE_LOGIN_REQUIRED = 2;
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    private static final String TAG = WebViewActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progress;
    @BindView(R.id.btn_login_mask)
    View btnLoginMask;
    int type = MODE_NORMAL;
    String url;
    String title;
    String thumb;
    String activityId;
    String shareUrl;
    User user;
    /**
     * Reused for every load. setupHeaders only adds or overwrites entries and never removes any.
     */
    Map<String, String> headers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.toolbar));
        initToolbar();
        activityId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        thumb = getIntent().getStringExtra("thumb");
        shareUrl = getIntent().getStringExtra("shareUrl");
        type = getIntent().getIntExtra("type", MODE_NORMAL);
        // With no URL, the WebView is left unconfigured and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, ">>>> url is null");
            return;
        }
        Log.d(TAG, "type:" + type + ",url:" + url);
        loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to the screen, for example coming back
        // from the login page. In login-required mode with a stored user, the page is loaded a
        // second time here, after the first load in onCreate that had no loginName.
        if (type != MODE_LOGIN_REQUIRED) {
            btnLoginMask.setVisibility(View.GONE);
        } else {
            user = AppConfig.getInstance().getUser();
            if (user == null) {
                btnLoginMask.setVisibility(View.VISIBLE);
                btnLoginMask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator.openLoginPage(WebViewActivity.this);
                    }
                });
            } else {
                btnLoginMask.setVisibility(View.GONE);
                url = appendLoginName(url);
                LogUtils.debug(TAG, "url:" + url);
                // Rebuilt before reloading, so the user headers reflect whoever has just signed
                // in.
                setupHeaders();
                webView.loadUrl(url, headers);
            }
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }

    public void loadUrl(String url) {
        setupHeaders();
        // Looks the views up again even though ButterKnife bound them, overwriting the bound
        // fields with the same views.
        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//开启javascript脚本
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);//设置password储存
        settings.setSaveFormData(true);//设置form储存
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, a secure page will not load insecure subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Geolocation data goes into a private app directory that getDir creates if it is missing.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "origin.url:" + url);
                // In login-required mode each followed link gets the activity id and the login
                // name. For example, /a?x=1 becomes /a?x=1&activityId=7&loginName=ann, and a null
                // id is appended as the text null.
                if (type == MODE_LOGIN_REQUIRED) {
                    if (!url.contains("activityId=")) {
                        url += (url.contains("?") ? "&" : "?") + "activityId=" + activityId;
                    }
                    url = appendLoginName(url);
                }
                Log.d(TAG, "override.load:" + url);
                // Any URL containing .apk anywhere is handed to an outside handler instead of
                // being loaded in place.
                if (url.lastIndexOf(".apk") != -1) {
                    ActivityNavigator.openExternalUrl(WebViewActivity.this, url);
                } else {
                    // the app's headers carry the user's session and go to the page's own host only
                    view.loadUrl(url, isPageHost(url) ? headers : new HashMap<String, String>());
                }
                // Returning true stops the WebView from loading the link itself, because this
                // handler has already loaded it or handed it off.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, isPageHost(origin), false);//注意个函数，第二个参数就是是否同意定位权限(只给本页的主机)，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.debug(TAG, "progress:" + newProgress);
                // The bar is hidden only at exactly 100 and is shown again as soon as a new load
                // reports less.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
                progress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
        webView.loadUrl(url, headers);
    }

    /** True when url is on the host of the page this screen was opened with. */
    private boolean isPageHost(String url) {
        // Hosts are compared case-insensitively. A URL without a host gives null and never
        // matches, and neither does any URL when the starting URL has no host.
        String host = Uri.parse(this.url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Nullable
    private String appendLoginName(String url) {
        if (!url.contains("loginName=")) {
            if (user != null) {
                url += (url.contains("?") ? "&" : "?") + "loginName=" + user.getUsername();
            }
        }
        return url;
    }

    @Nullable
    private void setupHeaders() {
        headers.put("X-DEVICE-NUM", AppConstants.deviceId);
        Log.i(TAG, "X-DEVICE-NUM:" + AppConstants.deviceId);
        String version = AppVersion.getInstance().getVersionName();
        headers.put("X-VERSION", "android-" + version);
        Log.i(TAG, "X-VERSION:android-" + version);
        headers.put("X-TYPE", Build.MODEL);
        Log.i(TAG, "X-TYPE:" + Build.MODEL);
        headers.put("X-SYSTEM", "android");
        Log.i(TAG, "X-SYSTEM:android");
        headers.put("X-SYSTEM-VERSION", String.valueOf(Build.VERSION.SDK_INT));
        Log.i(TAG, "X-SYSTEM-VERSION:" + String.valueOf(Build.VERSION.SDK_INT));
        headers.put("X-SCREEN", AppConstants.screenSize);
        Log.i(TAG, "X-SCREEN:" + AppConstants.screenSize);
        headers.put("X-MARKET", String.valueOf(AppConstants.channel));
        Log.i(TAG, "X-MARKET:" + AppConstants.channel);
        headers.put("X-PUSHID", AppConstants.adminName);
        Log.i(TAG, "X-PUSHID:" + AppConstants.adminName);
        String cookie = AppConfig.getInstance().getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("JSESSIONID", cookie);
        }
        User u = AppConfig.getInstance().getUser();
        if (u != null) {
            headers.put("X-UID", u.getId());
            Log.i(TAG, "X-UID:" + u.getId());
            headers.put("X-LOGIN-TYPE", u.getLoginType());
            Log.i(TAG, "X-LOGIN-TYPE:" + u.getLoginType());
            // Phone logins send the phone number and password headers; every other login type
            // sends the openid instead.
            if ("phone".equals(u.getLoginType())) {
                headers.put("X-PHONE", u.getPhone());
                Log.i(TAG, "X-PHONE set");
                headers.put("X-PASSWORD", u.getPassword());
            } else {
                headers.put("X-OPENID", u.getOpenid());
                Log.i(TAG, "X-OPENID:" + u.getOpenid());
            }
        }
        double longitude = AppConfig.getInstance().getLongitude();
        double latitude = AppConfig.getInstance().getLatitude();
        headers.put("X-LOCATION", longitude + "," + latitude);
        Log.i(TAG, "X-LOCATION:" + longitude + "," + latitude);
    }

    @Override
    protected void onDestroy() {
        // The window's views are removed before destroy, so the WebView is detached from the
        // window when it is torn down.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.getSettings().setBuiltInZoomControls(false);
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, a back press goes one page back and is consumed here. Without
        // history, the default handling runs, which leaves the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
