/*
 * Copies the given text to the system clipboard and confirms with a short toast showing the
 * copy_to_clipboard string.
 */
package com.elsaria.xiaochengbao.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.elsaria.xiaochengbao.R;

public class ClipboardUtils {
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager  cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        Toast.makeText(context, R.string.copy_to_clipboard, Toast.LENGTH_SHORT).show();
    }
}
