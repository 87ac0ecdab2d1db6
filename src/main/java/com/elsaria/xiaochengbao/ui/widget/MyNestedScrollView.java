/*
 * A NestedScrollView that passes mainly horizontal drags on to its children and reports each
 * scroll change to one optional listener. During a gesture, onInterceptTouchEvent adds up how far
 * the finger moved on each axis since ACTION_DOWN. As soon as the horizontal total is larger, it
 * stops intercepting, so children such as horizontal lists keep the move. The listener set with
 * setOnScrollChangedListener is called from onScrollChanged after the superclass has handled the
 * change.
 */
package com.elsaria.xiaochengbao.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyNestedScrollView extends NestedScrollView {
    private OnScrollChangedListener scrollListener;
    //分割之前的实际坐标
    private float lastX;
    private float lastY;
    //滑动总距离
    private float totalDx;
    private float totalDy;

    //按下时的坐标
    private float startY;
    private float startX;

    //边界值，Android有自己的滑动边
    private int edgeSlop;

    public MyNestedScrollView(Context context) {
        super(context);

        //初始化边界
        initEdgeSlop(context);
    }

    /**
     * 初始化边界值
     *
     * @param context
     */
    private void initEdgeSlop(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        edgeSlop = conf.getScaledEdgeSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEdgeSlop(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEdgeSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时，就将滑动总距离清零
                totalDy = 0;
                totalDx = 0;
                //获取实际坐标
                lastX = ev.getX();
                lastY = ev.getY();
                //执行移动
                computeScroll();
                break;
            // getAction is not masked, so multi-touch pointer actions match none of these cases
            // and go straight to the superclass.
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                //累计移动的距离
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);

                //更新实际坐标
                lastX = currentX;
                lastY = currentY;

                //判断是上下滑动还是左右滑动
                if (totalDx > totalDy) {
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:

                break;
        }

        //默认返回super.onInterceptTouchEvent(ev)
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置滚动变化的监听
     *
     * @param listener
     */
    public void setOnScrollChangedListener(final OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A null listener is allowed and simply means no callback.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * 声明一个滚动变化的监听器
     */
    public interface OnScrollChangedListener {
        /**
         * Receives the view itself, with the new and old scroll offsets in pixels.
         */
        void onScrolled(NestedScrollView scrollView, int x, int y, int oldx, int oldy);
    }


}
