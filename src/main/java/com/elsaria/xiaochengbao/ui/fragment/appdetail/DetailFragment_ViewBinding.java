/*
 * Connects DetailFragment's three view fields to the views found under the inflated root, and
 * clears them on unbind. Each view must exist with the stated type. Once the fields are cleared,
 * showAppDetail would throw.
 */
package com.elsaria.xiaochengbao.ui.fragment.appdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;

public class DetailFragment_ViewBinding<T extends DetailFragment> implements Unbinder {
	protected T target;

	@UiThread
	public DetailFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
		target.tvItemDigest = Utils.findRequiredViewAsType(source, R.id.tv_item_digest, "field 'tvItemDigest'", TextView.class);
		target.imageItemQrcode = Utils.findRequiredViewAsType(source, R.id.image_item_qrcode, "field 'imageItemQrcode'", SimpleDraweeView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// The target is cleared at the end of unbind, so a second call throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.recyclerview = null;
		target.tvItemDigest = null;
		target.imageItemQrcode = null;

		this.target = null;
	}
}
