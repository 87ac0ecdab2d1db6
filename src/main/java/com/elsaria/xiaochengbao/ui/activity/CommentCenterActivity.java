/*
 * Shows the current user's comment center: a toolbar and a two-tab pager with a ReplyListFragment
 * page and a MyCommentFragment page. Both onCreate and every later intent go through onNewIntent,
 * which inflates the whole layout again, rereads the user from AppConfig and rebuilds the toolbar
 * and tabs. Because the layout is replaced each time, views are looked up again with findViewById
 * instead of being kept from an earlier build. Pages left in the fragment manager by a previous
 * pager are removed before the new adapter is installed.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.ui.fragment.comment.MyCommentFragment;
import com.elsaria.xiaochengbao.ui.fragment.comment.ReplyListFragment;

public class CommentCenterActivity extends BaseActivity {
    User user;
    AQuery helper;

    ViewPager viewPager;
    SmartTabLayout tabLayout;
    CommentPagerAdapter pagerAdapter;

    Intent intent;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation reuses the new-intent path, so the first display and any relaunch build the
        // screen the same way.
        onNewIntent(getIntent());
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setContentView below replaces the whole previous view tree, and the steps after it
        // rebuild everything that depended on that tree.
        this.intent = intent;

        setContentView(R.layout.activity_comment_center);

        //设置状态栏颜色
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.toolbar));

        //获取当前用户信息
        user = AppConfig.getInstance().getUser();

        helper = new AQuery(this);
        setupToolbar();
        setupTabs();
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_comment_center);
    }

    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With two pages, a limit of one keeps both alive once they have been visited.
        viewPager.setOffscreenPageLimit(1);
        // 自定义Tab的标题
        ViewGroup tabStrip = (ViewGroup) LayoutInflater.from(this)
            .inflate(R.layout.tab_author_detail_indicator, (ViewGroup) findViewById(R.id.tab), false);
        SmartTabLayout smartTabLayout = (SmartTabLayout) tabStrip;
        smartTabLayout.setCustomTabView(R.layout.tab_view_author_tabs, R.id.custom_text);
        ((ViewGroup) findViewById(R.id.tab)).addView(tabStrip, LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

        // 将ViewPager和Tab绑定
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // A new intent builds a new pager: the old one's pages leave the fragment manager first,
        // or the new adapter would take them back with their views still in the old pager.
        if (pagerAdapter != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            for (Fragment page : getSupportFragmentManager().getFragments()) removal.remove(page);
            // Committed synchronously so the pages are gone before setAdapter asks the manager for
            // them; allowing state loss lets this run even after state has been saved.
            removal.commitNowAllowingStateLoss();
        }
        // On the first build pagerAdapter is null, so nothing is removed.
        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int i) {
            }

            @Override public void onPageScrolled(int i, float v, int i1) {
            }

            @Override public void onPageSelected(int i) {
            }
        });
    }

    /**
     * getItem creates a new page whenever the fragment manager has none for a position: 0 is the
     * reply list and 1 is the user's own comments.
     */
    private class CommentPagerAdapter extends FragmentPagerAdapter {

        public CommentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(R.string.title_reply_me)
                : getString(R.string.title_my_comment);
        }

        @Override public int getCount() {
            return 2;
        }

        @Override public Fragment getItem(int position) {
            return position == 0 ? ReplyListFragment.newInstance() : MyCommentFragment.newInstance();
        }

        /**
         * Every page is reported as changed, so a data-set change rebuilds both.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
