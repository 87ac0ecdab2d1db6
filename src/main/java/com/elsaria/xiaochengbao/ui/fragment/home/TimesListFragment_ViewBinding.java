/*
 * Fills TimesListFragment's two view fields by finding their ids in the given view and checking
 * each one's type, and sets them back to null on unbind. findRequiredViewAsType throws if an id is
 * missing or its view has a different type.
 */
package com.elsaria.xiaochengbao.ui.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

public class TimesListFragment_ViewBinding<T extends TimesListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TimesListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", GetRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once, because the last line sets target to null and a second call then
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
