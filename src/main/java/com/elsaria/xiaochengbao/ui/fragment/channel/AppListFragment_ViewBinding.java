/*
 * Connects AppListFragment's list, refresh layout and empty-state layout fields to the views found
 * under the inflated root, and clears them on unbind. Each view must exist with the stated type.
 * setupViews uses all three, so binding must happen first, as onCreateView does before
 * onViewCreated.
 */
package com.elsaria.xiaochengbao.ui.fragment.channel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

public class AppListFragment_ViewBinding<T extends AppListFragment> implements Unbinder {
	protected T target;

	@UiThread
	public AppListFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", GetRefreshLayout.class);
		target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// The target is nulled at the end of unbind, so a second call throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mRecyclerView = null;
		target.mSwipeRefreshLayout = null;
		target.emptyLayout = null;

		this.target = null;
	}
}
