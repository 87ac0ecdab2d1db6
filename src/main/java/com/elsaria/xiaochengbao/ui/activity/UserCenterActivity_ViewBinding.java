/*
 * Fills UserCenterActivity's BindView fields with views found by id under a root view, and clears
 * them again on unbind. The constructor binds every field at once and fails if a required id is
 * missing or has another view type. unbind nulls the same fields and then the target, so the
 * activity no longer holds the views.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;

public class UserCenterActivity_ViewBinding<T extends UserCenterActivity> implements Unbinder {
  /**
   * The activity being bound. It is set in the constructor and nulled at the end of unbind; null
   * means the bindings were already cleared.
   */
  protected T target;

  @UiThread
  public UserCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source or the view cannot be cast.
    // The quoted field name goes into the error message to identify which binding failed.
    target.imageAvatarIcon = Utils.findRequiredViewAsType(source, R.id.image_avatar_icon, "field 'imageAvatarIcon'", SimpleDraweeView.class);
    target.tvAvatarNickname = Utils.findRequiredViewAsType(source, R.id.tv_avatar_nickname, "field 'tvAvatarNickname'", TextView.class);
    target.tvAvatarDesc = Utils.findRequiredViewAsType(source, R.id.tv_avatar_desc, "field 'tvAvatarDesc'", TextView.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", Button.class);
    target.imageAvatarBanner = Utils.findRequiredViewAsType(source, R.id.image_avatar_banner, "field 'imageAvatarBanner'", SimpleDraweeView.class);
    target.layoutUsericon = Utils.findRequiredViewAsType(source, R.id.layout_usericon, "field 'layoutUsericon'", FrameLayout.class);
    target.btnUserComment = Utils.findRequiredViewAsType(source, R.id.btn_user_comment, "field 'btnUserComment'", FrameLayout.class);
    target.btnUserFavorite = Utils.findRequiredViewAsType(source, R.id.btn_user_favorite, "field 'btnUserFavorite'", FrameLayout.class);
    target.btnUserClean = Utils.findRequiredViewAsType(source, R.id.btn_user_clean, "field 'btnUserClean'", FrameLayout.class);
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.btnUserVersion = Utils.findRequiredViewAsType(source, R.id.btn_user_version, "field 'btnUserVersion'", FrameLayout.class);
    target.btnUserAbout = Utils.findRequiredViewAsType(source, R.id.btn_user_about, "field 'btnUserAbout'", FrameLayout.class);
    target.tvSettingsCache = Utils.findRequiredViewAsType(source, R.id.tv_settings_cache, "field 'tvSettingsCache'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. Calling it twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls exactly the fields the constructor filled, so no bound view stays reachable from the
    // activity after unbind.
    target.imageAvatarIcon = null;
    target.tvAvatarNickname = null;
    target.tvAvatarDesc = null;
    target.btnLogout = null;
    target.imageAvatarBanner = null;
    target.layoutUsericon = null;
    target.btnUserComment = null;
    target.btnUserFavorite = null;
    target.btnUserClean = null;
    target.tvSettingsVersion = null;
    target.btnUserVersion = null;
    target.btnUserAbout = null;
    target.tvSettingsCache = null;

    // Cleared last, so that a later unbind call reaches the guard above.
    this.target = null;
  }
}
