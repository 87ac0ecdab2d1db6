/*
 * Fills WebViewActivity's toolbar, WebView, progress bar and login mask fields from a root view,
 * and clears them on unbind. Each lookup fails at once if its id is missing or has the wrong type.
 * The mask is looked up as a plain View, so any view type works for it. Because target is nulled
 * last, a second unbind throws.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsaria.xiaochengbao.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", ProgressBar.class);
    // findRequiredView checks only that the id exists, with no type check, because the field is
    // declared as View.
    target.btnLoginMask = Utils.findRequiredView(source, R.id.btn_login_mask, "field 'btnLoginMask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing the bindings twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.webView = null;
    target.progress = null;
    target.btnLoginMask = null;

    this.target = null;
  }
}
