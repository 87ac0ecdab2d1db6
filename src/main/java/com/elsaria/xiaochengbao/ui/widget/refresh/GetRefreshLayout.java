/*
 * A SwipeRefreshLayout that lets one listener both handle the refresh and veto the pull.
 * setOnRefreshListener stores the RefreshListener for canChildScrollUp and also registers it with
 * the base class.
 */
package com.elsaria.xiaochengbao.ui.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a list. Its RefreshListener is told of the pull and may also hold the
 * pull back while its content can still scroll up.
 */
public class GetRefreshLayout extends SwipeRefreshLayout {

    public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        /** True holds the pull back, as when the content is not at its top. */
        boolean canChildScrollUp();
    }

    private RefreshListener listener;

    public GetRefreshLayout(Context context) {
        super(context);
    }

    public GetRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload, not an override. A plain OnRefreshListener set through the base method is not
     * stored, and canChildScrollUp then uses only the base check.
     */
    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    @Override
    public boolean canChildScrollUp() {
        // Either check returning true blocks the pull, so the listener can add a veto but cannot
        // lift one the base class makes.
        return (listener != null && listener.canChildScrollUp()) || super.canChildScrollUp();
    }

    /**
     * Sets the spinner to travel from startOffset to endOffset pixels, then starts or stops it.
     */
    public void setRefreshingWithAnimation(boolean refreshing, int startOffset, int endOffset) {
        setProgressViewOffset(false, startOffset, endOffset);
        setRefreshing(refreshing);
    }
}
