/*
 * Shows the user's liked items as a paged list with pull-to-refresh and load-more. onCreateView
 * inflates the shared list layout, and initView wires the refresh layout, the RecyclerView and an
 * AppCategoryAdapter built over the items list, then requests the first page. loadFirstPage resets
 * page to 1 and replaces items with the answer. loadNextPage, driven by the adapter's
 * LoadMoreCallback, advances page and appends. Both loaders and the callback share page, total and
 * items, and every answer is handled on the Android main thread through observeOn.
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
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.ui.adapter.AppCategoryAdapter;
import com.elsaria.xiaochengbao.ui.adapter.LoadMoreCallback;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 *
 * 描述: 我的收藏列表
 *
 */
public class LikeListFragment extends Fragment implements GetRefreshLayout.RefreshListener {
    private static final String TAG = LikeListFragment.class.getSimpleName();

    View rootView;
    com.androidquery.AQuery binder;

    GetRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AppCategoryAdapter adapter;

    /**
     * total is taken from the latest server answer and, with pageSize, tells hasMore through
     * IO.getTotalPage whether another page exists. page is the last page requested; it starts at 1
     * and every first-page load resets it to 1.
     */
    int total;
    int page = 1, pageSize = 20;
    /**
     * This same list instance is handed to the adapter; the loaders change it in place and then
     * call notifyDataSetChanged.
     */
    List<Item> items = new ArrayList<>();

    public static LikeListFragment newInstance() {
        LikeListFragment fragment = new LikeListFragment();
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

        // Registering this fragment routes pull-to-refresh to onRefresh, which reloads the first
        // page.
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The callback reads page, total and pageSize at call time. For example, with page 1 and
        // pageSize 20, hasMore asks whether 2 <= IO.getTotalPage(total, 20).
        adapter = new AppCategoryAdapter(items, new LoadMoreCallback() {
            @Override
            public void loadMore() {
                loadNextPage();
            }

            @Override
            public boolean hasMore() {
                // 如果当前已经加载总页数，则不再读取
                if (page + 1 <= IO.getTotalPage(total, pageSize)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        loadFirstPage();
    }

    public void loadFirstPage() {
        // The page = 1 assignment inside the argument list resets paging as the request is built.
        // A loadNextPage answer still in flight then finds page different from its captured number
        // and drops itself.
        IO.getInstance().execute(Api.class).getLikeList(page = 1, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber() {
                @Override
                public void onSuccess(Api.CommonResult result) {
                    // The cast assumes getLikeList answers with an Api.AppResult; any other
                    // CommonResult subtype throws ClassCastException here.
                    handleResult((Api.AppResult) result);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    refreshLayout.setRefreshing(true);
                }

                @Override
                public void onError(int code, String msg) {
                    // The spinner is cleared only while the fragment is attached and visible to
                    // the user; otherwise it is left as it is.
                    if (isAdded() && getUserVisibleHint()) {
                        refreshLayout.setRefreshing(false);
                    }
                }

                public void handleResult(Api.AppResult result) {
                    // An answer that arrives after the fragment is detached is ignored. When
                    // result or its rows are null, items and total stay as they were, so a failed
                    // refresh does not blank the list.
                    if (LikeListFragment.this.isAdded()) {
                        refreshLayout.setRefreshing(false);
                        if (result != null && result.rows != null) {
                            total = result.total;
                            items.clear();
                            items.addAll(result.rows);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
    }

    private void loadNextPage() {
                    // The page number goes up before the request, and onError steps it back, so a
                    // failed page is requested again next time. Once a refresh has reset page
                    // meanwhile, the late answer or error is dropped.
                    final int requested = page + 1;
                    IO.getInstance().execute(Api.class).getLikeList(++page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber() {
                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            handleResult((Api.AppResult) result);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            refreshLayout.setRefreshing(true);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Example: with page 3 before the call, requested and the sent page
                            // are both 4, and an error puts page back to 3. If a refresh has set
                            // page to 1 meanwhile, 1 != 4, so page is left alone.
                            if (page == requested) page--;
                        }

                        public void handleResult(Api.AppResult result) {
                            if (LikeListFragment.this.isAdded() && page == requested) {
                                if (result != null && result.rows != null) {
                                    // total is overwritten by each page's answer, so hasMore
                                    // follows the latest count the server reports.
                                    total = result.total;
                                    items.addAll(result.rows);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                            // The spinner that onStart shows for a next-page request is hidden
                            // here, on completion.
                            refreshLayout.setRefreshing(false);
                        }
                    });
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public boolean canChildScrollUp() {
        // Returns false whatever the RecyclerView's scroll position.
        return false;
    }
}
