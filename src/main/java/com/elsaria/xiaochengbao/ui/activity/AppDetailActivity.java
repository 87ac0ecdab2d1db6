/*
 * Shows one app's detail screen: a header with name, logo and author, like and dislike buttons,
 * and a two-page pager holding the detail and comment fragments. onCreate reads the app id from
 * the intent extra "id" and asks AppDetailPresenter for the detail and for the comments; the
 * results come back through the AppDetailView callbacks. showAppDetail fills the header, passes
 * the result to both pages and sets the like buttons from the choice stored in LikeManager. A
 * successful vote stores the choice and reloads the detail, so new counts and button states arrive
 * through showAppDetail again.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.LikeManager;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.entity.AppItem;
import com.elsaria.xiaochengbao.image.share.ShareDialog;
import com.elsaria.xiaochengbao.presenter.AppDetailPresenter;
import com.elsaria.xiaochengbao.ui.fragment.appdetail.CommentFragment;
import com.elsaria.xiaochengbao.ui.fragment.appdetail.DetailFragment;

public class AppDetailActivity extends BaseActivity implements AppDetailPresenter.AppDetailView {

    public static final String TAG = AppDetailActivity.class.getSimpleName();

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.image_item_thumb) SimpleDraweeView imageItemThumb;
    @BindView(R.id.tv_item_title) TextView tvItemTitle;
    @BindView(R.id.tv_item_source) TextView tvItemSource;
    @BindView(R.id.tab) FrameLayout tab;
    @BindView(R.id.viewpager) ViewPager mViewPager;
    @BindView(R.id.rb_like) RadioButton rbLike;
    @BindView(R.id.rb_dislike) RadioButton rbDislike;
    DetailPagerAdapter pagerAdapter;
    SmartTabLayout tabLayout;
    AppDetailPresenter presenter;
    /**
     * Id from the launching intent, passed to every presenter call, while LikeManager is keyed by
     * appItem.getId() from the loaded detail.
     */
    String appId;
    /**
     * Created once per activity and returned by the pager adapter; after a recreation they are
     * replaced by the pages the fragment manager restores, so the pages shown receive the detail,
     * score and comment updates.
     */
    DetailFragment detailFragment = new DetailFragment();    // 详情Fragment
    CommentFragment commentFragment = new CommentFragment();    // 评论Fragment
    /**
     * Null until the first detail arrives and replaced on each reload; sharing and the LikeManager
     * updates read it.
     */
    AppItem appItem;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        ButterKnife.bind(this);

        setupToolbar();
        setupTabs();
        presenter = new AppDetailPresenter(this);

        appId = getIntent().getStringExtra("id");
        // Two separate presenter requests; showAppDetail and showComments each update their own
        // part of the screen.
        presenter.loadAppDetail(appId);
        presenter.loadComments(appId);

    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title stays empty because the app name is shown in tvItemTitle.
        getSupportActionBar().setTitle("");
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_app_detail, menu);
        return true;
    }

    /**
     * Share is reported as consumed even before a detail has loaded, so the tap is not passed on;
     * every other item goes to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        if (item.getItemId() == R.id.action_share) {
            // 详情尚未加载时无内容可分享
            if (appItem != null) {
                // The share link is built from the loaded app's id.
                String shareUrl =
                    "https://app.example/castle.app/m/xcb/detail?appId=" + appItem.getId();
                ShareDialog.getInstance()
                    .setContent(appItem.getName(), appItem.getDescription(), appItem.getLogoUrl(),
                        shareUrl)
                    .show(this);
            }
            isConsumed = true;
        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    @Override public void showAppDetail(Api.AppDetailResult result) {
            /* 用领域实体填充UI数据 */
        appItem = result.entity;
        // A result without an entity only logs and leaves the screen unchanged.
        if (appItem == null) {
            Log.e(TAG, "item is null");
        } else {
            String title = appItem.getName();    /* 标题 */
            tvItemTitle.setText(title);
            // The logo is set only when a URL exists, so an empty URL keeps whatever the view
            // already shows.
            if (!TextUtils.isEmpty(appItem.getLogoUrl())) {
                imageItemThumb.setImageURI(Uri.parse(appItem.getLogoUrl()));    /* 缩略图 */
            }
            tvItemSource.setText("来源 " + appItem.getAuthor());

            detailFragment.showAppDetail(result);
            commentFragment.showScore(result);

            // Stored codes are "0" for no vote and "1" for liked, and anything else counts as
            // disliked; the dislike path stores "-1". The chosen button is checked and disabled so
            // the same vote can't be sent twice, and the other button stays enabled for switching.
            // Example: a stored "-1" checks and disables rbDislike and leaves rbLike enabled.
            String likeType = LikeManager.getInstance().getAppLikeType(appItem.getId());
            if (likeType.equals("0")) { // 未做表态
                rbLike.setEnabled(true);
                rbDislike.setEnabled(true);
            } else if (likeType.equals("1")) {    // 喜欢
                rbLike.setChecked(true);
                rbLike.setEnabled(false);
                rbDislike.setEnabled(true);
            } else { // 不喜欢
                rbDislike.setChecked(true);
                rbLike.setEnabled(true);
                rbDislike.setEnabled(false);
            }

            // Counts come from the latest detail, so the reload after a vote refreshes these
            // labels. Listeners are set again on every detail, and each one replaces the previous
            // listener.
            rbDislike.setText("不喜欢 " + appItem.getUnlikeCount());    /* 喜欢/不喜欢 */
            rbDislike.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    presenter.dislike(appId);
                }
            });
            rbLike.setText("喜欢 " + appItem.getLikeCount());
            rbLike.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    presenter.like(appId);
                }
            });
        }
    }

    @Override public void showComments(CommentApi.ListResult result) {
        commentFragment.showComments(result);
    }

    /**
     * Disables the liked button at once, stores "1" so later visits restore the state, and reloads
     * the detail to get the new counts.
     */
    @Override public void onLikeSucceeded() {
        rbLike.setEnabled(false);
        rbDislike.setEnabled(true);
        LikeManager.getInstance().likeApp(appItem.getId(), "1");
        presenter.loadAppDetail(appId);
    }

    @Override public void onLikeFailed(int errCode, String errMsg) {
        // On failure both buttons are unchecked and their enabled states are left as they were.
        rbLike.setChecked(false);
        rbDislike.setChecked(false);
    }

    @Override public void onDislikeSucceeded() {
        rbLike.setEnabled(true);
        rbDislike.setEnabled(false);
        // Mirrors onLikeSucceeded but stores "-1".
        LikeManager.getInstance().likeApp(appItem.getId(), "-1");
        presenter.loadAppDetail(appId);
    }

    @Override public void onDislikeFailed(int errCode, String errMsg) {
        rbLike.setChecked(false);
        rbDislike.setChecked(false);
    }

    private void setupTabs() {
        // With only two pages, one offscreen page keeps both tabs alive once they have been
        // created.
        mViewPager.setOffscreenPageLimit(1);
        // 自定义Tab的标题
        ViewGroup tabStrip = (ViewGroup) LayoutInflater.from(this)
            .inflate(R.layout.tab_author_detail_indicator, tab, false);
        SmartTabLayout smartTabLayout = (SmartTabLayout) tabStrip;
        smartTabLayout.setCustomTabView(R.layout.tab_view_author_tabs, R.id.custom_text);
        tab.addView(tabStrip, LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

        // 将ViewPager和Tab绑定
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(mViewPager);
    }

    /**
     * Fixed two-page adapter: position 0 is the detail page and any other position is the comments
     * page.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.label_detail);
            } else {
                return getString(R.string.label_comment);
            }
        }

        @Override public int getCount() {
            return 2;
        }

        @Override public Fragment getItem(int position) {
            if (position == 0) {
                return detailFragment;
            } else {
                return commentFragment;
            }
        }

        /**
         * Whatever super returns, either new from getItem or reused by the fragment manager,
         * becomes the field that the activity callbacks write to.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {
            Fragment page = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                detailFragment = (DetailFragment) page;
            } else {
                commentFragment = (CommentFragment) page;
            }
            return page;
        }

        /**
         * Every page is reported as changed, so any data-set change makes the pager rebuild both
         * pages through instantiateItem.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
