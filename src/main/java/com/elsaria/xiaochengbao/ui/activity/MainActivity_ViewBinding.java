/*
 * Wires MainActivity's ten bound view fields to the views looked up by id under a source view, and
 * clears them all on unbind. The constructor needs the home layout already inflated; after one
 * unbind, the binding holds no target.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.widget.infinite.InfiniteSmartTabLayout;
import com.elsaria.xiaochengbao.ui.widget.infinite.InfiniteViewPager;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and names the
    // quoted field in the error; the banner pager and tabs must be instances of the app's infinite
    // pager and tab layout classes.
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", EditText.class);
    target.imageUserIcon = Utils.findRequiredViewAsType(source, R.id.image_user_icon, "field 'imageUserIcon'", SimpleDraweeView.class);
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'bannerViewPager'", InfiniteViewPager.class);
    target.bannerTabs = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'bannerTabs'", InfiniteSmartTabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnHomeChannel = Utils.findRequiredViewAsType(source, R.id.btn_home_channel, "field 'btnHomeChannel'", ImageButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", GetRefreshLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'appbarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first one ended by dropping target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled so the activity stops referencing its views after unbind;
    // MainActivity's layoutManager, adapters and lists are not bound here and stay as they are.
    target.btnSearch = null;
    target.imageUserIcon = null;
    target.bannerViewPager = null;
    target.bannerTabs = null;
    target.toolbar = null;
    target.btnHomeChannel = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.coordinatorLayout = null;
    target.appbarLayout = null;

    this.target = null;
  }
}
