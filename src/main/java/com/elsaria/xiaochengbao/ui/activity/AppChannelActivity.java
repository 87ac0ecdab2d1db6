/*
 * Hosts one ChannelTabFragment under a toolbar that has an up button and the categories title. The
 * fragment goes into R.id.container only after the layout is inflated and its views are bound.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.fragment.channel.ChannelTabFragment;

public class AppChannelActivity extends BaseActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_channels);
        ButterKnife.bind(this);

        setupToolbar();
        // This runs on every creation, recreations included, so replace swaps any restored
        // fragment for a new one instead of stacking a second.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ChannelTabFragment()).commit();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_categories);
    }
}
