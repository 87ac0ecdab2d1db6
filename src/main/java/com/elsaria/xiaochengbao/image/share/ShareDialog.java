/*
 * One shared dialog. setContent stores a title, text, thumb and url, and show lists the targets
 * from R.array.share_targets. Picking a target passes the stored fields to
 * WeChatShare.shareWebPage, with item index 1 meaning Moments and any other index meaning a chat.
 */
package com.elsaria.xiaochengbao.image.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elsaria.xiaochengbao.R;

/**
 * Offers sharing of a title, text, thumb and url to a WeChat chat or to Moments.
 */
public class ShareDialog {
    private static ShareDialog instance = new ShareDialog();

    String title;
    String text;
    String thumb;
    String url;

    public static ShareDialog getInstance() {
        return instance;
    }

    private ShareDialog() {
    }

    public ShareDialog setContent(String title, String text, String thumb, String url) {
        this.title = title;
        this.text = text;
        this.thumb = thumb;
        this.url = url;
        return this;
    }

    public void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.share)
                .setItems(R.array.share_targets, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read when the item is clicked, not when show runs, so a
                        // setContent call in between changes what gets shared.
                        WeChatShare.getInstance().shareWebPage(activity, title, text, url, which == 1);
                    }
                })
                .show();
    }
}
