/*
 * Static helpers that every screen change and toast goes through. Each open method builds an
 * explicit Intent for one activity, attaches the extras that screen reads under fixed keys, and
 * hands it to start, which adds FLAG_ACTIVITY_NEW_TASK when the caller passed a non-activity
 * context. openContentItem sits on top of these and picks the detail screen from an Item's content
 * type. openForgetPassword is the one route that expects a result back.
 */
package com.elsaria.xiaochengbao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elsaria.xiaochengbao.app.AppConstants;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.ui.activity.AppChannelActivity;
import com.elsaria.xiaochengbao.ui.activity.AppDetailActivity;
import com.elsaria.xiaochengbao.ui.activity.CommentCenterActivity;
import com.elsaria.xiaochengbao.ui.activity.CommentDetailActivity;
import com.elsaria.xiaochengbao.ui.activity.CommentListActivity;
import com.elsaria.xiaochengbao.ui.activity.ForgetPwdActivity;
import com.elsaria.xiaochengbao.ui.activity.LoginActivity;
import com.elsaria.xiaochengbao.ui.activity.MyFavoriteActivity;
import com.elsaria.xiaochengbao.ui.activity.NewsDetailActivity;
import com.elsaria.xiaochengbao.ui.activity.RegisterActivity;
import com.elsaria.xiaochengbao.ui.activity.SearchActivity;
import com.elsaria.xiaochengbao.ui.activity.UserCenterActivity;
import com.elsaria.xiaochengbao.ui.activity.WebViewActivity;

/**
 * Every screen change and toast of the app, with the extras each screen reads.
 */
public class ActivityNavigator {

    /**
     * Both toast helpers use LENGTH_SHORT. The context only supplies resources, so it need not be
     * an activity.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastResource(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity, View view) {
        // The view is used only for its window token, so any view in the focused window will do.
        // Flag 0 hides the keyboard however it was shown.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens an item by its content type: app detail, news detail, or its url in the web view for
     * web pages and ads.
     */
    public static void openContentItem(Context context, Item item) {
        // Each constant's equals is called with type as the argument, so a null content type falls
        // through every branch without throwing. An item whose type matches none of the four opens
        // nothing.
        String type = item.getContentType();
        if (Item.CONTENT_APP.equals(type)) {
            openAppDetail(context, item.getId());
        } else if (Item.CONTENT_NEWS.equals(type)) {
            // News detail also gets the item's logo url as its "thumb" extra, while app detail
            // gets only the id.
            openNewsDetail(context, item.getId(), item.getLogoUrl());
        } else if (Item.CONTENT_WEB.equals(type) || Item.CONTENT_ADVERTISEMENT.equals(type)) {
            openWebView(context, item.getUrl(), item.getTitle());
        }
    }

    public static void openAppDetail(Context context, String id) {
        start(context, new Intent(context, AppDetailActivity.class).putExtra("id", id));
    }

    public static void openNewsDetail(Context context, String id, String thumb) {
        start(context, new Intent(context, NewsDetailActivity.class).putExtra("id", id).putExtra("thumb", thumb));
    }

    public static void openWebView(Context context, String url, String title) {
        start(context, new Intent(context, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, url).putExtra(WebViewActivity.EXTRA_TITLE, title));
    }

    /** Hands the url to another app, a browser. */
    public static void openExternalUrl(Context context, String url) {
        // No class is named, so the system picks the app that handles the uri. Going through start
        // still adds the new-task flag for a non-activity context.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openSearch(Context context) {
        start(context, new Intent(context, SearchActivity.class));
    }

    public static void openAppChannel(Context context) {
        start(context, new Intent(context, AppChannelActivity.class));
    }

    public static void openUserCenter(Context context) {
        start(context, new Intent(context, UserCenterActivity.class));
    }

    public static void openLoginPage(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    public static void openRegister(Context context) {
        start(context, new Intent(context, RegisterActivity.class));
    }

    /** From an activity, the phone and password it resets come back to that activity's result. */
    public static void openForgetPassword(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        // Only an activity can receive a result, so the answers come back to its onActivityResult
        // tagged with REQUEST_CODE_SECONDARY. Any other context starts the screen plainly and gets
        // nothing back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, AppConstants.REQUEST_CODE_SECONDARY);
        } else {
            start(context, intent);
        }
    }

    public static void openCommentList(Context context, String id, String type) {
        start(context, new Intent(context, CommentListActivity.class).putExtra("id", id).putExtra("type", type));
    }

    public static void openCommentDetail(Context context, Comment comment) {
        // The whole Comment travels as the "item" extra. This compiles only because Comment is
        // Serializable or Parcelable.
        start(context, new Intent(context, CommentDetailActivity.class).putExtra("item", comment));
    }

    public static void openCommentCenter(Context context) {
        start(context, new Intent(context, CommentCenterActivity.class));
    }

    public static void openMyFavorites(Context context) {
        start(context, new Intent(context, MyFavoriteActivity.class));
    }

    /** A context that is no activity, such as the application, starts the screen in a new task. */
    private static void start(Context context, Intent intent) {
        // The platform throws when an activity is started from a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added here once for every route.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
