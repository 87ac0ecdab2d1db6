/*
 * Connects CommentFragment's seven view fields to the views found under a given root, and later
 * clears them. Each lookup needs the id to exist with the stated type, and the quoted field name
 * is used in the error if it does not. After unbind the fields are null, so calling showScore or
 * showComments then would throw.
 */
package com.elsaria.xiaochengbao.ui.fragment.appdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.widget.ListViewForScrollView;

public class CommentFragment_ViewBinding<T extends CommentFragment> implements Unbinder {
	protected T target;

	/**
	 * Runs on the UI thread against the root view inflated in onCreateView.
	 */
	@UiThread
	public CommentFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
		target.progressLike = Utils.findRequiredViewAsType(source, R.id.progress_like, "field 'progressLike'", ProgressBar.class);
		target.progressDislike = Utils.findRequiredViewAsType(source, R.id.progress_dislike, "field 'progressDislike'", ProgressBar.class);
		target.btnAddComment = Utils.findRequiredViewAsType(source, R.id.btn_add_comment, "field 'btnAddComment'", TextView.class);
		target.listviewComments = Utils.findRequiredViewAsType(source, R.id.listview_comments, "field 'listviewComments'", ListViewForScrollView.class);
		target.tvLikePercent = Utils.findRequiredViewAsType(source, R.id.tv_like_percent, "field 'tvLikePercent'", TextView.class);
		target.tvDislikePercent = Utils.findRequiredViewAsType(source, R.id.tv_dislike_percent, "field 'tvDislikePercent'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// The target is cleared at the end, so a second unbind throws instead of silently doing
		// nothing.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.tvScore = null;
		target.progressLike = null;
		target.progressDislike = null;
		target.btnAddComment = null;
		target.listviewComments = null;
		target.tvLikePercent = null;
		target.tvDislikePercent = null;

		this.target = null;
	}
}
