/*
 * Binds and unbinds the views of CommentListActivity. The constructor looks up each annotated view
 * by id in the given root view, requires it to exist and to have the field's type, and assigns it
 * to the activity's field. unbind sets those fields back to null and drops the target.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

public class CommentListActivity_ViewBinding<T extends CommentListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommentListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", GetRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyView'", LinearLayout.class);
    target.btnEtComment = Utils.findRequiredViewAsType(source, R.id.btn_et_comment, "field 'btnEtComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.emptyView = null;
    target.btnEtComment = null;

    this.target = null;
  }
}
