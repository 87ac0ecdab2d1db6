/*
 * Shows one tag's app list as a scrolling list inside a pull-to-refresh layout, loading it one
 * page at a time. newInstance puts the tag into the arguments and onCreate reads it back;
 * onCreateView binds the views, and onViewCreated then calls initViews, which wires the adapter
 * and starts the first load. loadData fetches page 1 and replaces the list, using the cache when
 * the screen opens and a cache time of 0 on pull-to-refresh. loadNextPage, called through the
 * adapter's load-more callback, appends the following page. Both requests run on the io scheduler
 * and deliver to the main thread, where the callbacks change the shared appItems, page and total.
 */
package com.elsaria.xiaochengbao.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.ErrorCode;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.AppItem;
import com.elsaria.xiaochengbao.ui.adapter.AppListAdapter;
import com.elsaria.xiaochengbao.ui.adapter.LoadMoreCallback;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TimesListFragment extends Fragment implements GetRefreshLayout.RefreshListener {
    private static final String TAG = TimesListFragment.class.getSimpleName();
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    GetRefreshLayout mSwipeRefreshLayout;

    AppListAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * This same list object is handed to the adapter, so it is changed in place and each change is
     * followed by notifyDataSetChanged rather than replacing the list.
     */
    List<AppItem> appItems = new ArrayList<AppItem>();
    /**
     * The row count from the last page-1 response, which hasMore turns into a page count.
     */
    int total = 0;
    /**
     * page is the last page requested, counting from 1.
     */
    int page = 1, pageSize = 20;
    String tag;

    public static Fragment newInstance(String tag) {
        Fragment  fragment = new TimesListFragment();
        Bundle  bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the fragment to have been made by newInstance; without arguments,
        // getArguments() returns null and this line throws.
        tag = getArguments().getString("tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_refresh_list, container, false);
        // This fills the two annotated view fields, which initViews needs, so it must run before
        // onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(appItems, new LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public boolean hasMore() {
                // True while the next page number is within the page count IO.getTotalPage gives
                // for total at pageSize rows per page. Only loadData updates total.
                return page + 1 <= IO.getTotalPage(total, pageSize);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // The first load may answer from the cache with a cache time of 600.
        loadData(600);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadData(long cacheTime) {
        Api api  = IO.getInstance().setUseCache(true, cacheTime).execute(Api.class);
        // Resetting to 1 here makes the next load-more ask for page 2 again, even after earlier
        // pages were appended.
        page = 1;
        api.getAppList(page, pageSize, tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber(){
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        handleResult((Api.AppResult)result);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The isAdded checks skip view work when a response arrives after the
                        // fragment has left its activity.
                        if (isAdded()) {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isAdded()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // Only error code 1006 empties the list; any other code leaves the rows
                        // already shown.
                        if (isAdded() && errorCode == 1006) {
                            appItems.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    public void handleResult(Api.AppResult result) {
                        // A response with null rows leaves the list, page and total as they were.
                        if (isAdded() && result.rows != null) {
                            page = 1;
                            appItems.clear();
                            if (result.rows != null) {
                                total = result.total;
                                appItems.addAll(result.rows);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void loadNextPage() {
        // page is advanced before the request and rolled back on error
        IO.getInstance().execute(Api.class).getAppList(++page, pageSize, tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber(){
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        handleResult((Api.AppResult)result);
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        page --;
                        ErrorCode.handle(getContext(), t);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        page --;
                    }

                    // Rows are appended after the ones already shown, and total is not changed
                    // here.
                    public void handleResult(Api.AppResult result) {
                        if (isAdded() && result.rows != null) {
                            appItems.addAll(result.rows);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void onRefresh() {
        // A cache time of 0 is passed here, whereas the first load uses 600.
        loadData(0);
    }
}
