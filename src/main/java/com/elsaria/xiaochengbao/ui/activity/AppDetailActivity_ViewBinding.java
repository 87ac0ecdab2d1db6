/*
 * Points the eight view fields of an AppDetailActivity at views found by id in a source tree, and
 * sets them back to null on unbind. The constructor requires each view to exist with the stated
 * type, and the quoted field names describe the field in the lookup's failure. After unbind the
 * activity's view fields are null, so code that touches them must run only while the binding is
 * active.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;

public class AppDetailActivity_ViewBinding<T extends AppDetailActivity> implements Unbinder {
    /**
     * Held until unbind; a null value afterwards marks the binding as cleared.
     */
    protected T target;

    @UiThread public AppDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
            Toolbar.class);
        target.imageItemThumb = Utils.findRequiredViewAsType(source, R.id.image_item_thumb,
            "field 'imageItemThumb'", SimpleDraweeView.class);
        target.tvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title,
            "field 'tvItemTitle'", TextView.class);
        target.tvItemSource = Utils.findRequiredViewAsType(source, R.id.tv_item_source,
            "field 'tvItemSource'", TextView.class);
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'",
            FrameLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'",
            ViewPager.class);
        target.rbLike = Utils.findRequiredViewAsType(source, R.id.rb_like, "field 'rbLike'",
            RadioButton.class);
        target.rbDislike = Utils.findRequiredViewAsType(source, R.id.rb_dislike, "field 'rbDislike'",
            RadioButton.class);
    }

    @CallSuper @Override public void unbind() {
        T target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.imageItemThumb = null;
        target.tvItemTitle = null;
        target.tvItemSource = null;
        target.tab = null;
        target.mViewPager = null;
        target.rbLike = null;
        target.rbDislike = null;

        // With the target dropped, any later unbind fails the check above.
        this.target = null;
    }
}
