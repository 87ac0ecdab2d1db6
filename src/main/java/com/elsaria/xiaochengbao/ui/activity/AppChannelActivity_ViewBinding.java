/*
 * Points an AppChannelActivity's toolbar field at the matching view in the given source tree and
 * sets the field back to null on unbind. The binding can be cleared only once.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsaria.xiaochengbao.R;

public class AppChannelActivity_ViewBinding<T extends AppChannelActivity> implements Unbinder {
  protected T target;

  @UiThread public AppChannelActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper @Override public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
