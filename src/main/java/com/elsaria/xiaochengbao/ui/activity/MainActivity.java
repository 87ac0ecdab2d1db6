/*
 * Drives the home screen: an auto-scrolling banner pager with tabs, a paged list of hot items, a
 * user avatar and a search box, all fed by a HomePresenter that answers through the HomeView
 * callbacks. onCreate binds the views, creates the presenter, registers on the default EventBus
 * and runs initViews, which asks for banners and the first hot page; ads follow a second later.
 * Pull to refresh repeats those three loads. Login, logout and avatar events arrive on the main
 * thread and update the avatar, and the bus registration is undone in onDestroy.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.util.AQUtility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.statusbar.config.StatusBarConfig;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.AppConstants;
import com.elsaria.xiaochengbao.app.AppManager;
import com.elsaria.xiaochengbao.data.api.AdApi;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.event.LoginEvent;
import com.elsaria.xiaochengbao.event.LogoutEvent;
import com.elsaria.xiaochengbao.event.SsoLoginEvent;
import com.elsaria.xiaochengbao.event.UserIconEvent;
import com.elsaria.xiaochengbao.presenter.HomePresenter;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.ui.adapter.BannerAdapter;
import com.elsaria.xiaochengbao.ui.adapter.ItemAdapter;
import com.elsaria.xiaochengbao.ui.adapter.LoadMoreCallback;
import com.elsaria.xiaochengbao.ui.widget.infinite.FixedSpeedScroller;
import com.elsaria.xiaochengbao.ui.widget.infinite.InfiniteSmartTabLayout;
import com.elsaria.xiaochengbao.ui.widget.infinite.InfiniteViewPager;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements HomePresenter.HomeView, GetRefreshLayout.RefreshListener {

    /**
     * Milliseconds between automatic banner page changes.
     */
    private static final int BANNER_SCROLL_INTERVAL = 4000;


    @BindView(R.id.btn_search)
    EditText btnSearch;


    @BindView(R.id.image_user_icon)
    SimpleDraweeView imageUserIcon;
    LinearLayoutManager layoutManager;

    @BindView(R.id.viewpager)
    InfiniteViewPager bannerViewPager;
    @BindView(R.id.viewpagertab)
    InfiniteSmartTabLayout bannerTabs;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_home_channel)
    ImageButton btnHomeChannel;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    GetRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.appbarLayout)
    AppBarLayout appbarLayout;

    ItemAdapter hotAdapter;
    HomePresenter presenter;
    BannerAdapter bannerAdapter;
    User user;

    /**
     * Both lists go to their adapters by reference in initViews, so the show and append callbacks
     * change them in place and then notify the adapter rather than replacing them.
     */
    List<Item> bannerItems = new ArrayList<>();
    List<Item> hotItems = new ArrayList<>();
    /**
     * Set by the app bar offset listener and read back through canChildScrollUp(), which holds the pull
     * back while the bar is collapsed.
     */
    boolean appBarExpanded = false;

    /**
     * Must run after ButterKnife.bind and after presenter is assigned, because it reads bound
     * views, and its last two lines and the load-more callback call into presenter.
     */
    private void initViews() {
        user = AppConfig.getInstance().getUser();

        updateUserIcon(user);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openSearch(view.getContext());
            }
        });

        bannerAdapter = new BannerAdapter(this, bannerItems);
        bannerTabs.setViewPager(bannerViewPager);

        setBannerScrollSpeed(bannerViewPager, 800);
        bannerViewPager.setAutoScrollTime(BANNER_SCROLL_INTERVAL);
        bannerViewPager.setAdapter(bannerAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The refresh indicator shows at once for the first load; showHotApps or onHotAppsError
        // turns it off.
        mSwipeRefreshLayout.setRefreshingWithAnimation(true, 0, 250);
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // An offset of 0 means the bar is fully shown; any negative offset means it has
                // scrolled up, partly or fully.
                if (offset >= 0) {
                    appBarExpanded = true;
                } else {
                    appBarExpanded = false;
                }


            }
        });

        // Keep the pull-to-refresh from stealing the gesture while the banner is being swiped
        bannerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Refresh is switched off on touch-down and move and back on only when the finger
                // lifts or the gesture is cancelled; returning false lets the pager still handle
                // the touch itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() ==
                        MotionEvent.ACTION_CANCEL) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                return false;
            }
        });

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Paging is left to the presenter: the adapter asks it whether more items exist and asks
        // it to load the next page.
        hotAdapter = new ItemAdapter(hotItems, new LoadMoreCallback() {
            @Override
            public void loadMore() {
                presenter.loadMoreHotApps();
            }

            @Override
            public boolean hasMore() {
                return presenter.hasMore();
            }
        });
        mRecyclerView.setAdapter(hotAdapter);
        // With nested scrolling off, the list does not dispatch its scrolls to nested-scrolling
        // parents such as the coordinator layout.
        mRecyclerView.setNestedScrollingEnabled(false);

        btnHomeChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openAppChannel(view.getContext());
            }
        });

        presenter.loadBanners();
        presenter.loadHotApps(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Welcome);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // On API 23 and above, the layout draws under the status bar and asks for dark status bar
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        presenter = new HomePresenter(this);
        StatusBarConfig.setLightStatusBar(AppConstants.debugEnabled);

        StatusBarConfig.setFullScreen(false);


        // Registered before initViews, so the subscriber methods below can receive events from
        // then on; onDestroy unregisters.
        EventBus.getDefault().register(this);

        Log.d(TAG, ">>>>onCreate Registered: " + EventBus.getDefault().isRegistered(this));

        initViews();

        // Ads load one second after creation, separately from banners and hot items, and arrive
        // through showAdvertisements into the banner adapter.
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {

                presenter.loadAdvertisements();
            }
        }, 1000);


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }


    @Override
    public void onBackPressed() {

        // AppManager decides whether back may close this screen; the default back handling runs
        // only when it returns true.
        if (AppManager.getInstance().handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSsoLoginEvent(SsoLoginEvent event) {

        User user = event.getUser();
        Log.d("onSsoLoginEvent", ">>>hello.sso:" + user.getNickname() + ",plat:" + user.getLoginType());
        presenter.login(user);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {

        this.updateUserIcon(event.getUser());

    }

    /**
     * For a user whose head URL is null, the current image is left as it is; with no user, the
     * image is cleared with an empty URI. Every call sets a new click listener, replacing the old
     * one, and it opens the user center either way.
     */
    private void updateUserIcon(User user) {

        if (user != null) {
            if (user.getFullHeadUrl() != null) {
                imageUserIcon.setImageURI(Uri.parse(user.getFullHeadUrl()));
            }
        } else {
            imageUserIcon.setImageURI("");
        }

        imageUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openUserCenter(view.getContext());

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // The stored user is cleared first, then the avatar is reset through the null branch of
        // updateUserIcon.
        AppConfig.getInstance().clearUser();
        updateUserIcon(null);
    }

    @Override
    public void showBanners(Api.BannerResult result) {

        // A result with null rows leaves the current banners untouched; any exception while
        // swapping the data or reattaching the tabs is printed and swallowed.
        if (result.rows != null) {
            try {
                bannerItems.clear();
                bannerItems.addAll(result.rows);
                bannerAdapter.notifyDataSetChanged();
                bannerTabs.setViewPager(bannerViewPager);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Swaps the pager's internal scroller (field "mScroller") for one with a custom duration
    private void setBannerScrollSpeed(ViewPager viewPager, int time) {
        // If the pager has no such field or it cannot be written, the error is printed and the
        // pager keeps its default scroller. The duration is set on the same scroller object the
        // pager now uses.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new
                    DecelerateInterpolator(2));

            field.set(viewPager, scroller);
            scroller.setScrollDuration(time);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHotApps(Api.HotListResult list) {
        System.out.println(">>>setupRefresh:" + (list.rows != null ? list.rows.size() : 0));
        // Any first-page result ends the refresh indicator. The list is cleared even when rows is
        // null, so a null result shows an empty list.
        mSwipeRefreshLayout.setRefreshing(false);
        hotItems.clear();

        if (list.rows != null) {
            hotItems.addAll(list.rows);
        }
        hotAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendHotApps(Api.HotListResult result) {

        // Adds the next page after the existing items; null rows leave both the list and the
        // adapter unchanged.
        if (result.rows != null) {
            hotItems.addAll(result.rows);
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHotAppsError() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showAdvertisements(List<AdApi.PositionAd> positions) {
        bannerAdapter.setPositions(positions);
        bannerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRefresh() {
        // Passes false, where the first load in initViews passes true; ads again follow one second
        // later.
        presenter.loadBanners();
        presenter.loadHotApps(false);
        AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {

                presenter.loadAdvertisements();
            }
        }, 1000);


    }

    @Override
    public boolean canChildScrollUp() {
        // Example: an offset of -1 while the bar collapses sets appBarExpanded to false, so this
        // returns true until the offset returns to 0.
        return !appBarExpanded;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserIconEvent(UserIconEvent event) {

        // A null text keeps the current avatar; otherwise the text is parsed as the image URI.
        if (event.getText() != null) {
            imageUserIcon.setImageURI(Uri.parse(event.getText()));
        }

    }


}
