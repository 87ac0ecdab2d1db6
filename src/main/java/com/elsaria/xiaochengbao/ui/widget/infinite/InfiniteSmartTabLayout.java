/*
 * A SmartTabLayout whose tabs are small round dots instead of titles. The constructor installs a
 * TabProvider that builds each dot in code, so the adapter's page titles are never shown.
 */
package com.elsaria.xiaochengbao.ui.widget.infinite;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * The page indicator of an InfiniteViewPager: one dot a page, the current one marked by the strip's
 * indicator.
 */
public class InfiniteSmartTabLayout extends SmartTabLayout {

    public InfiniteSmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomTabView(new TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // 8 dp converted to pixels and truncated. At density 2.0 the dot is 16 px wide
                // with 8 px margins on each side; at 1.5 it is 12 px with 6 px margins.
                int size = (int) (8 * getResources().getDisplayMetrics().density);
                View dot = new View(container.getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(0x99FFFFFF);
                dot.setBackground(shape);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
                params.setMargins(size / 2, size / 2, size / 2, size / 2);
                dot.setLayoutParams(params);
                return dot;
            }
        });
    }
}
