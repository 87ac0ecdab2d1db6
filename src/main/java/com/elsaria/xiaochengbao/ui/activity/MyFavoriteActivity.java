/*
 * Shows the like list on a plain screen with a back-arrow toolbar and a status bar colored to
 * match it.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.ui.fragment.comment.LikeListFragment;

public class MyFavoriteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initToolbar();
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.toolbar));
        // Uses replace rather than add, so a container that already holds a fragment ends up with
        // only the new list.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, LikeListFragment.newInstance
                ()).commit();

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_favorite);
    }
}
