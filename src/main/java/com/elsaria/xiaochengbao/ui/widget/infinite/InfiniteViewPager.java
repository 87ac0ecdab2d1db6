/*
 * A ViewPager that turns its pages on a timer. One Runnable does the turning and then re-posts
 * itself through schedule. schedule first removes any pending copy, so at most one turn is ever
 * waiting. Attaching to a window starts the timer and detaching cancels it.
 */
package com.elsaria.xiaochengbao.ui.widget.infinite;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns to the next page by itself every auto-scroll period, going round from the last
 * page to the first, while it is attached to a window.
 */
public class InfiniteViewPager extends ViewPager {
    private long autoScrollTime;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // Wraps with modulo, so with 5 pages, page 4 goes to 0. With one page or none
                // nothing turns, but the timer keeps running.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Milliseconds between two turns; 0 or less stops turning. */
    public void setAutoScrollTime(long autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
        schedule();
    }

    private void schedule() {
        removeCallbacks(autoScroll);
        if (autoScrollTime > 0) {
            postDelayed(autoScroll, autoScrollTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
