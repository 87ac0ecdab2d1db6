/*
 * Loads the home screen's hot app list, banners and ads, and performs social login, passing
 * results to a HomeView on the Android main thread. The hot list is paged: loadHotApps resets to
 * page one and replaces the list, loadMoreHotApps advances the page and appends, and both store
 * the server's total so hasMore can tell whether another page exists. page, pageSize and total are
 * the only state shared between calls, and total stays 0 until a hot list response arrives. Login
 * saves the returned user and announces it over EventBus rather than through the view.
 */
package com.elsaria.xiaochengbao.presenter;

import android.util.Log;

import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.AdApi;
import com.elsaria.xiaochengbao.data.api.AdSubscriber;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.event.LoginEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 首页业务处理类
 */
public class HomePresenter {
    private static final String TAG = HomePresenter.class.getSimpleName();
    /**
     * Ad position id sent to AdApi.loadAds by loadAdvertisements.
     */
    public static final String AD_POSITION = "1";

    HomeView view;
    public HomePresenter(HomeView view) {
        this.view = view;
    }

    /**
     * refresh is passed as the cache flag with a lifetime of 28 * 24 * 3600 = 2,419,200, the
     * number of seconds in 28 days; page is reset before the request so a later loadMoreHotApps
     * continues from page two.
     */
    public void loadHotApps(boolean refresh) {
        page = 1;
        IO.getInstance()
                .setUseCache(refresh, 28 * 24 * 3600L)
                .execute(Api.class)
                .getHotAppList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        this.handleHotApps((Api.HotListResult) result);
                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {
                        // Only the first-page load reports errors to the view; a failed
                        // loadMoreHotApps just rolls its page back.
                        view.onHotAppsError();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleHotApps(Api.HotListResult result) {
                        // total is refreshed on every response so hasMore follows the server's
                        // latest count.
                        total = result.total;
                        view.showHotApps(result);
                    }

                });
    }

    /**
     * True when the page after the current one is within the page count IO.getTotalPage computes;
     * for example, if it returns 3, page 2 gives 3 <= 3 and true, while page 3 gives 4 <= 3 and
     * false.
     */
    public boolean hasMore() {
        return this.page + 1 <= IO.getTotalPage(total, pageSize);
    }

    /**
     * Paging state shared by loadHotApps, loadMoreHotApps and hasMore: pageSize is sent with every
     * hot list request, page is the last page requested, and total is the item count from the
     * latest response, 0 until one arrives.
     */
    int pageSize =100;
    int page = 1;
    int total;
    public void loadMoreHotApps() {
        // The page is advanced before the request goes out, so two calls made before either
        // answers ask for two different pages.
        ++page;
        IO.getInstance()
                .execute(Api.class)
                .getHotAppList(page, this.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        this.handleHotApps((Api.HotListResult) result);
                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {
                        // Undoes the increment so the next loadMoreHotApps asks for the same page
                        // again and hasMore is judged from the last page that loaded.
                        -- page;
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleHotApps(Api.HotListResult result) {
                        total = result.total;
                        // Appends rather than replaces, matching the page that loadMoreHotApps
                        // advanced to.
                        view.appendHotApps(result);
                    }

                });
    }

    /**
     * Banners are fetched without setting any cache option; only a success reaches the view,
     * through a cast that relies on getBannerList emitting a BannerResult, and errors leave the
     * current banners in place.
     */
    public void loadBanners() {
        IO.getInstance()
                .execute(Api.class)
                .getBannerList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        this.handleBanners((Api.BannerResult) result);
                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleBanners(Api.BannerResult result) {
                        view.showBanners(result);
                    }
                });
    }

    /**
     * Sends the social profile fields. On success the returned user is saved in AppConfig, then
     * posted as a LoginEvent on the default EventBus; on error nothing is saved or posted.
     */
    public void login(User user) {
        // The five user fields are sent in the order login type, openid, nickname, icon and gender
        // as read from the given User; user must be non-null or this line throws before any
        // request starts.
        IO.getInstance()
                .execute(Api.class)
                .socialLogin(user.getLoginType(), user.getOpenid(), user.getNickname(), user.getUserIcon(), user.getGender())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        this.handleLogin((Api.LoginResult) result);
                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleLogin(Api.LoginResult result) {
                        // Logs through android.util.Log directly, so this line is not gated by the
                        // debug flag that LogUtils checks.
                        Log.d(TAG, ">>>登陆GET成功：" + result.entity);
                        User user = result.entity;
                        // The user is saved before the event is posted, so subscribers reacting to
                        // LoginEvent can already read it from AppConfig.
                        AppConfig.getInstance().saveUser(user);
                        EventBus.getDefault().post(new LoginEvent(user));

                    }
                });
    }

    /**
     * 加载广告
     */
    public void loadAdvertisements() {
        // Ads use their own base address and AdSubscriber, are cached for IO.sMaxAge, ten
        // minutes in the same units as the hot list lifetime, and request no new cookie.
        IO.getInstance()
                .setUseCache(true, IO.sMaxAge)
                .setRequestNewCookie(false)
                .execute(AdApi.SERVER, AdApi.class)
                .loadAds(AD_POSITION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AdSubscriber() {
                    @Override
                    public void onSuccess(AdApi.CommonResult result) {
                        handleResult((AdApi.Result) result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {

                    }

                    public void handleResult(AdApi.Result result) {
                        List<AdApi.PositionAd> ads = result.payload;
                        // A null or empty payload returns early, so the view is never asked to
                        // show an empty ad list and keeps any ads it already has.
                        if (ads == null || ads.isEmpty()) {
                            return;
                        }

                        view.showAdvertisements(ads);
                    }

                });
    }



    /**
     * Callbacks the home screen implements; showHotApps replaces the hot list while appendHotApps
     * adds a later page to it, and onHotAppsError is called only for the first-page load.
     */
    public interface HomeView {

        void showHotApps(Api.HotListResult result);

        void showBanners(Api.BannerResult result);

        void onHotAppsError();

        void showAdvertisements(List<AdApi.PositionAd> ads);

        void appendHotApps(Api.HotListResult result);
    }

}
