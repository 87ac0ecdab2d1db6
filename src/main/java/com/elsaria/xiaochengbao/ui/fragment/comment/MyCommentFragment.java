/*
 * Lists the current user's own comments with pull-to-refresh and load-more. initView builds a
 * CommentCenterAdapter over the comments list with replies hidden and requests the first page.
 * loadFirstPage replaces the list from page 1, and loadNextPage, called through the adapter,
 * appends the following page. The refreshing and loadingMore flags keep each kind of request to
 * one at a time. Both loaders and hasMore share page, total and comments, and answers are handled
 * on the main thread.
 */
package com.elsaria.xiaochengbao.ui.fragment.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.ui.adapter.CommentCenterAdapter;
import com.elsaria.xiaochengbao.ui.adapter.LoadMoreCallback;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 *
 * 描述: 我的评论
 *
 */
public class MyCommentFragment extends Fragment implements GetRefreshLayout.RefreshListener {
    private static final String TAG = MyCommentFragment.class.getSimpleName();

    View rootView;
    com.androidquery.AQuery binder;

    GetRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    CommentCenterAdapter adapter;

    int total;
    /**
     * Both loaders change this list in place and then notify the adapter.
     */
    List<Comment> comments = new ArrayList<>();

    /**
     * Each flag is set in its subscriber's onStart and cleared by onError, handleResult or
     * onCompleted, so while one request of a kind runs, another of that kind is not sent. The two
     * flags are independent: a refresh can start while a next-page request is pending.
     */
    boolean refreshing = false;
    boolean loadingMore = false;
    /**
     * Last page requested, starting at 1; the page size is always CommentApi.pageSize.
     */
    int page = 1;

    public static MyCommentFragment newInstance() {
        MyCommentFragment fragment = new MyCommentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_common_list, container, false);
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View view) {
        rootView = view;
        binder = new com.androidquery.AQuery(view);

        refreshLayout = (GetRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // loadMore and hasMore delegate to this fragment's loadNextPage, page and total.
        adapter = new CommentCenterAdapter(this.comments, new LoadMoreCallback() {
            @Override
            public void loadMore() {
                loadNextPage();
            }

            // page + 1 is the page loadNextPage would request next. No more loading is offered
            // once that passes IO.getTotalPage(total, CommentApi.pageSize).
            @Override
            public boolean hasMore() {
                // 如果当前已经加载总页数，则不再读取
                if (page + 1 <= IO.getTotalPage(total, CommentApi.pageSize)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Passes true here, whereas ReplyListFragment passes false and adds a reply listener.
        adapter.setHideReply(true);
        recyclerView.setAdapter(adapter);

        loadFirstPage();
    }

    private void loadFirstPage() {
        if (!refreshing) {
            // Assigning page = 1 in the argument both resets paging and requests the first page. A
            // pending next-page answer then no longer matches page and is dropped.
            IO.getInstance().execute(CommentApi.class).myCommentList(page = 1, CommentApi.pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber() {
                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            // The cast assumes myCommentList answers with a CommentApi.ListResult.
                            handleResult((CommentApi.ListResult) result);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            refreshLayout.setRefreshing(true);
                            refreshing = true;
                        }

                        @Override
                        public void onError(int code, String msg) {
                            refreshing = false;
                            refreshLayout.setRefreshing(false);
                        }

                        // The list is cleared before rows is checked, so a page-1 answer with null
                        // rows leaves the list empty. total is taken from the answer either way.
                        public void handleResult(CommentApi.ListResult listResult) {
                            refreshing = false;
                            refreshLayout.setRefreshing(false);
                            total = listResult.total;

                            comments.clear();
                            if (listResult.rows != null) {
                                comments.addAll(listResult.rows);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCompleted() {
                            // The view is touched only while the fragment is attached; on a
                            // successful answer handleResult has already cleared both.
                            if (MyCommentFragment.this.isAdded()) {
                                refreshing = false;
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
        }
    }

    private void loadNextPage() {
        // A call while loadingMore is true does nothing, so repeated loadMore callbacks during one
        // request send only one request.
        if (!loadingMore) {
            // The page number goes up before the request. onError steps it back so the same page
            // is requested again next time, unless a refresh has reset paging meanwhile; then the
            // late answer is dropped too.
            final int requested = page + 1;
            IO.getInstance().execute(CommentApi.class).myCommentList(++page, CommentApi.pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber() {
                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            handleResult((CommentApi.ListResult) result);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            loadingMore = true;
                        }

                        @Override
                        public void onError(int code, String msg) {
                            loadingMore = false;
                            // Example: with page 2, the request for 3 fails and page returns to 2,
                            // so hasMore and the next loadMore ask for page 3 again.
                            if (page == requested) page--;
                        }

                        public void handleResult(CommentApi.ListResult listResult) {
                            // loadingMore is cleared before the staleness check, so even a dropped
                            // answer lets the next load-more start.
                            loadingMore = false;
                            if (page != requested) return;
                            // total is updated even when rows is null, but the adapter is notified
                            // only when rows were appended.
                            total = listResult.total;
                            if (listResult.rows != null) {
                                comments.addAll(listResult.rows);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            loadingMore = false;
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public boolean canChildScrollUp() {
        // Returns false whatever the list's scroll position.
        return false;
    }
}
