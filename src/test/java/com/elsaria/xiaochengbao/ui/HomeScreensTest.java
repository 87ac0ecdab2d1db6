/*
 * Runs the entry screens against the test stub server and checks what they show and which activity
 * each tap starts. Timed behaviour, such as the splash delay, the ad merge and the search pause,
 * is driven by moving the main looper's clock with idleFor and then waiting for the text the
 * screen should show. Network loss is simulated through the shadow of ConnectivityManager. The web
 * view tests call the WebView's client callbacks directly, to see which URLs stay in the page,
 * which headers go with them and which permissions are granted.
 */
package com.elsaria.xiaochengbao.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elsaria.xiaochengbao.AppTest;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.activity.AppChannelActivity;
import com.elsaria.xiaochengbao.ui.activity.AppDetailActivity;
import com.elsaria.xiaochengbao.ui.activity.MainActivity;
import com.elsaria.xiaochengbao.ui.activity.SearchActivity;
import com.elsaria.xiaochengbao.ui.activity.UserCenterActivity;
import com.elsaria.xiaochengbao.ui.activity.WebViewActivity;
import com.elsaria.xiaochengbao.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, home, categories, search, web view. */
public class HomeScreensTest extends AppTest {

    @Test
    public void splashOpensHomeAndCloses() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // Four seconds of looper time cover the splash delay, after which the welcome screen has
        // started home and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        MainActivity home = follow(MainActivity.class);
        waitFor("hot list", () -> texts(home).contains("公交查询"));
    }

    @Test
    public void homeShowsRankedAppsBannersAndAdsAndOpensThem() {
        MainActivity home = open(MainActivity.class);
        // Waiting for a score line makes sure the hot list has loaded, not only the layout.
        waitFor("hot list", () -> texts(home).contains("91.7分"));
        String shown = texts(home);
        // The ranking puts one app ahead of the other in the shown text.
        assertTrue(shown.indexOf("公交查询") < shown.indexOf("记账本"));
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Scrolling to the last item reaches the footer, which says there is nothing more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertTrue("the list ends when all apps are shown", texts(home).contains(string(R.string.nomore)));
        ViewPager banners = home.findViewById(R.id.viewpager);
        // three banners, then the "lunbo" ad merged in at its index after 1 s
        waitFor("the ad", () -> banners.getAdapter().getCount() == 4);
        // Position 1 holds the merged ad, placed at its index among the banners.
        banners.setCurrentItem(1, false);
        idle();
        View adPage = pageAt(banners, 1);
        adPage.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.company.example/ad/12", web.getStringExtra(WebViewActivity.EXTRA_URL));
        // The stub counts the click on ad 12 exactly once.
        waitFor("the ad click to be counted", () -> stub().adClicks("12") == 1);

        // Tapping an app's row opens its detail screen with that app's id, a1.
        tap(home, "记账本");
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a1", detail.getStringExtra("id"));

        ((EditText) home.findViewById(R.id.btn_search)).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_home_channel).performClick();
        assertEquals(AppChannelActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.image_user_icon).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the pager child laid out at the given page, where page n starts n widths from the
     * left. With a 480-pixel pager, page 1 is the child whose left edge is at 480. Throws when no
     * child sits at that offset.
     */
    private static View pageAt(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * pager.getWidth()) return child;
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void backTwiceQuicklyLeavesHome() {
        MainActivity home = open(MainActivity.class);
        // The first back press only warns with a toast; a second press right after it finishes
        // home.
        home.onBackPressed();
        assertEquals(string(R.string.tip_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void categoriesShowATabPerChannelWithItsApps() {
        AppChannelActivity channels = open(AppChannelActivity.class);
        waitFor("channel tabs", () -> texts(channels).contains("生活"));
        waitFor("first channel's apps", () -> texts(channels).contains("翻译助手"));
        // Before paging, the third channel's app is not shown yet.
        assertFalse(texts(channels).contains("成语接龙"));
        ViewPager pager = channels.findViewById(R.id.viewpager);
        // Moving to page 1 also loads page 2 beside it, so the third channel's app appears.
        pager.setCurrentItem(1, false);
        waitFor("third channel's apps, loaded beside the second", () -> texts(channels).contains("成语接龙"));
    }

    @Test
    public void categoriesOfferARetryWhenTheChannelsCannotLoad() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The active network is saved first so that it can be restored before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);   // offline, and nothing cached yet
        AppChannelActivity channels = open(AppChannelActivity.class);
        waitFor("retry dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog retry = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(retry.getWindow().getDecorView()).contains("load categories error"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the retry button loads the channels again and the tabs appear.
        tap(retry.getWindow().getDecorView(), string(R.string.retry));
        waitFor("channel tabs", () -> texts(channels).contains("游戏"));
    }

    @Test
    public void webPagesOpenApkLinksInTheBrowserAndGoBackInTheirHistory() {
        com.elsaria.xiaochengbao.data.entity.User me = signIn("browser");
        WebViewActivity web = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "https://www.company.example/m/aboutUs"));
        android.webkit.WebView page = web.findViewById(R.id.webView);
        // A link to an .apk file goes to an ACTION_VIEW intent for another app instead of being
        // loaded in the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.company.example/app.apk");
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.company.example/app.apk", browser.getDataString());
        // A link on the same host loads inside the WebView, with the signed-in user's id in the
        // X-UID header.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.company.example/m/next");
        assertEquals("https://www.company.example/m/next", shadowOf(page).getLastLoadedUrl());
        assertEquals(me.getId(), shadowOf(page).getLastAdditionalHttpHeaders().get("X-UID"));
        // A link to another host loads with no extra headers.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/page");
        assertTrue("no session headers to another host", shadowOf(page).getLastAdditionalHttpHeaders().isEmpty());
        java.util.List<Boolean> located = new java.util.ArrayList<>();
        // Location is denied for another origin and granted for the app's own host, recorded in
        // call order as false, then true.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example/", (o, allow, keep) -> located.add(allow));
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.company.example/", (o, allow, keep) -> located.add(allow));
        assertEquals(java.util.List.of(false, true), located);
        // Mixed content is never allowed, and no log line may contain the signed-in user's phone
        // number.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        for (org.robolectric.shadows.ShadowLog.LogItem log : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse("phone in the log: " + log.msg, log.msg.contains(me.getPhone()));
        }
        // With history to go back to, the back key goes back once in the page and the activity
        // stays open.
        shadowOf(page).setCanGoBack(true);
        web.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void searchFindsAppsAfterAPauseInTyping() {
        SearchActivity search = open(SearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager)
                search.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The keyboard is opened first so the test can see it close when the search runs.
        keyboard.showSoftInput(box, 0);
        box.setText("翻");
        // A single character typed does not run the search yet, so the keyboard stays.
        assertTrue("the keyboard stays while typing", shadowOf(keyboard).isSoftInputVisible());
        box.setText("翻译");
        // One second of looper time passes the typing pause, so the search runs and hides the
        // keyboard.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse("the keyboard goes when the search runs", shadowOf(keyboard).isSoftInputVisible());
        waitFor("results", () -> texts(search).contains("翻译助手"));
        // Only matching apps are listed.
        assertFalse(texts(search).contains("记账本"));

        box.setText("没有这个");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // A query with no matches shows the no-result text and leaves the list empty.
        waitFor("no result state", () -> texts(search).contains(string(R.string.error_1006)));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void loginRequiredWebPageShowsTheMaskUntilLoggedIn() {
        // The screen opens in login-required mode with a URL that already has a query string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "https://www.company.example/m/topic?x=1")
                .putExtra("type", WebViewActivity.MODE_LOGIN_REQUIRED).putExtra("id", "7");
        WebViewActivity web = open(WebViewActivity.class, intent);
        View mask = web.findViewById(R.id.btn_login_mask);
        // Logged out, a mask covers the page, and clicking the mask starts LoginActivity.
        assertEquals(View.VISIBLE, mask.getVisibility());
        mask.performClick();
        assertEquals(com.elsaria.xiaochengbao.ui.activity.LoginActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        signIn("webuser");
        // After signing in and coming back, the mask hides. The page reloads with the user name
        // appended as loginName, joined with & because the URL already has a query, and with an
        // X-SYSTEM header of android.
        returnTo(web);
        assertEquals(View.GONE, mask.getVisibility());
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("&loginName=" + com.elsaria.xiaochengbao.app.AppConfig.getInstance().getUser().getUsername()));
        assertEquals("android", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastAdditionalHttpHeaders().get("X-SYSTEM"));
    }
}
