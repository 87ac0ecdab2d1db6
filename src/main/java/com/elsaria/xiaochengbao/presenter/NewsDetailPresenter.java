/*
 * Loads one news article and its comments for a NewsDetailView, showing a loading state from the
 * moment the detail request starts until the content is shown or the load fails. A successful
 * detail fills in the article and its info at once, then after a 300 ms delay prepares the
 * content, starts the comment request, shows the content and hides the loading state, in that
 * order. The comment request is not awaited; its result or error reaches the view through its own
 * callbacks. The Activity is used only as the context for toasts.
 */
package com.elsaria.xiaochengbao.presenter;

import android.app.Activity;

import com.androidquery.util.AQUtility;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.api.NewsApi;
import com.elsaria.xiaochengbao.data.entity.NewsDetail;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.LogUtils;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class NewsDetailPresenter{
    private static final String TAG = NewsDetailPresenter.class.getSimpleName();

    Activity activity;
    NewsDetailView view;
    public NewsDetailPresenter(Activity activity, NewsDetailView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadNewsDetail(String newsId) {
        // Detail responses are cached with a lifetime of 100, in the same units as the 2,419,200
        // HomePresenter passes for the hot list.
        IO.getInstance()
                .setUseCache(true, 100)
                .execute(NewsApi.class)
                .getDetail(newsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        this.handleResult((NewsApi.NewsDetailResult) result);
                    }

                    @Override
                    public void onStart() {
                        // super.onStart runs first so GetSubscriber's own start handling happens
                        // before the loading state appears.
                        super.onStart();
                        view.showLoading();
                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {
                        // On failure the loading state is hidden, the server's message is toasted,
                        // and the view is told through onLoadFailed.
                        view.hideLoading();
                        ActivityNavigator.showToast(activity, errorMsg );
                        view.onLoadFailed();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleResult(NewsApi.NewsDetailResult result) {
                        NewsDetail news = result.entity;
                        // A response with no entity hides loading and toasts a not-found message
                        // but does not call onLoadFailed, so the view gets neither content nor the
                        // failure callback.
                        if (news == null) {
                            view.hideLoading();
                            LogUtils.error(TAG, "新闻详情 null");
                            ActivityNavigator.showToast(activity, "没有找到这篇新闻" );

                        } else {
                            // Article and info are shown at once; the rest waits 300 ms so it runs
                            // after these updates, with the loading state still visible meanwhile.
                            view.showNewsDetail(news);
                            view.showNewsInfo(news);
                            // 延迟执行加载新闻评论、显示内容的操作
                            AQUtility.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // prepareContent comes before showContent, and hideLoading is
                                    // last, so loading stays up until the content is visible.
                                    view.prepareContent();
                                    // newsId is the outer method's parameter, captured by the
                                    // Runnable.
                                    loadNewsComments(newsId);
                                    view.showContent();
                                    view.hideLoading();
                                }
                            }, 300);
                        }
                    }

                });
    }

    public void loadNewsComments(String newsId) {
        // Caching is turned off for comments, so every call fetches them fresh; the arguments 1
        // and 5 match those in AppDetailPresenter.loadComments.
        IO.getInstance()
                .setUseCache(false, IO.sMaxAge)
                .execute(CommentApi.class)
                .commentList(newsId, "TYPE_NEWS", 1, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        this.handleComments((CommentApi.ListResult) result);
                    }

                    @Override
                    public void onError(int apiCode, String errorMsg) {
                        // Comment failure is reported apart from the article, which stays shown.
                        view.onCommentsError();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleComments(CommentApi.ListResult result) {
                        view.showComments(result);
                    }
                });
    }


    /**
     * Callbacks the news screen implements; onRetry is not called by this presenter.
     */
    public interface NewsDetailView {
        void showNewsDetail(NewsDetail newsDetail);

        void onCommentsError();

        void showNewsInfo(NewsDetail newsDetail);

        void onRetry();

        void showComments(CommentApi.ListResult result);

        void showLoading();

        void hideLoading();

        void onLoadFailed();

        void showContent();

        void prepareContent();
    }

}
