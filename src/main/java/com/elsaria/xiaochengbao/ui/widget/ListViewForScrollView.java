/*
 * A ListView that always measures itself as tall as all its rows need, up to a huge limit. It
 * therefore never scrolls on its own, and a surrounding scroll container moves it as one block.
 */
package com.elsaria.xiaochengbao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted by two because MeasureSpec keeps its mode in the top two bits; AT_MOST then lets
        // every row be measured at full height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
