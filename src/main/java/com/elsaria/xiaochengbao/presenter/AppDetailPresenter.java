/*
 * Fetches data for one mini program's detail screen and reports the results to an AppDetailView.
 * Each public method builds its call through IO.getInstance().execute on Api or CommentApi, runs
 * the request on the RxJava io scheduler and delivers callbacks on the Android main thread, so
 * view methods are reached only on the UI thread. Detail and comment results are cast to their
 * concrete result types and handed to the view; like and dislike report success or failure through
 * separate view callbacks, while recordUserAction ignores every outcome. The presenter keeps only
 * the view reference and no request state, so its methods may be called in any order.
 */
package com.elsaria.xiaochengbao.presenter;

import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Item;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 小程序详细信息
 */
public class AppDetailPresenter {
    /**
     * Held for the presenter's whole life; every callback below reaches it after its request
     * finishes, so it must still be usable then.
     */
    AppDetailView view;
    public AppDetailPresenter(AppDetailView view) {
        this.view = view;
    }

    /**
     * Requests the detail with the content type Item.CONTENT_APP; only a successful response
     * reaches the view, and an error or completion leaves the view untouched.
     */
    public void loadAppDetail(String appId) {
        IO.getInstance().execute(Api.class)
                .appDetail(appId, Item.CONTENT_APP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        // GetSubscriber is used raw here, so the result arrives as CommonResult
                        // and the cast relies on appDetail emitting an AppDetailResult; any other
                        // type would throw ClassCastException on the main thread.
                        handleDetail((Api.AppDetailResult) result);
                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleDetail(Api.AppDetailResult result) {
                        view.showAppDetail(result);
                    }
                });
    }

    /**
     * Callbacks the detail screen implements; each one is called on the main thread from the
     * subscribers in this class.
     */
    public interface AppDetailView {
        void showAppDetail(Api.AppDetailResult appDetailResult);

        void onLikeSucceeded();

        void onLikeFailed(int apiCode, String errorMsg);

        void onDislikeSucceeded();

        void onDislikeFailed(int apiCode, String errorMsg);

        void showComments(CommentApi.ListResult result);
    }

    /**
     * 用户访问小程序后进行相关记录
     * @param appId
     */
    public void recordUserAction(String appId){
        // Fire-and-forget: every callback of this typed subscriber is empty, so neither success
        // nor failure changes the view.
        IO.getInstance().execute(Api.class)
                .markUserAction(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {

                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    public void loadComments(String appId) {
        // Requests comments of the type TYPE_XCB_APP with the fixed arguments 1 and 5, the same
        // pair NewsDetailPresenter uses for news comments; errors leave the view unchanged.
        IO.getInstance().execute(CommentApi.class)
                .commentList(appId, "TYPE_XCB_APP", 1, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        // As in loadAppDetail, the cast depends on commentList emitting a
                        // CommentApi.ListResult.
                        this.handleComments((CommentApi.ListResult) result);
                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleComments(CommentApi.ListResult result) {
                        view.showComments(result);
                    }
                });
    }

    public void like(String appId) {
        // Success and failure each go to their own view callback, and the API code and message
        // pass through unchanged so the view can decide what to show.
        IO.getInstance().execute(Api.class)
                .like(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onError(int apiCode, String errorMsg) {
                        AppDetailPresenter.this.view.onLikeFailed(apiCode, errorMsg);
                    }

                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        AppDetailPresenter.this.view.onLikeSucceeded();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    public void dislike(String appId) {
        // Mirrors like, reporting through the dislike callbacks instead.
        IO.getInstance().execute(Api.class)
                .dislike(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onError(int apiCode, String errorMsg) {
                        AppDetailPresenter.this.view.onDislikeFailed(apiCode, errorMsg);
                    }

                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        AppDetailPresenter.this.view.onDislikeSucceeded();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

}
