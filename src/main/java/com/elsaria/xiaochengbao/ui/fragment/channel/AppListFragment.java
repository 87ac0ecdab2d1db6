/*
 * Shows the paged list of apps for one channel, with pull-to-refresh, empty and error states, and
 * loading more on scroll. The channel id comes from the arguments that newInstance sets. loadApps
 * resets to page 1 and replaces the list, while loadNextPage appends the following page. The
 * adapter reads the same items list, so items is changed in place and the adapter notified.
 * Requests run on the io scheduler and their results arrive on the main thread. The page,
 * totalCount and items fields are shared between both loaders and the adapter's LoadMoreCallback.
 */
package com.elsaria.xiaochengbao.ui.fragment.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.ui.adapter.AppCategoryAdapter;
import com.elsaria.xiaochengbao.ui.adapter.EmptyStateHelper;
import com.elsaria.xiaochengbao.ui.adapter.LoadMoreCallback;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class AppListFragment extends Fragment implements GetRefreshLayout.RefreshListener {
    private static final String TAG = AppListFragment.class.getSimpleName();
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    GetRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;

    LinearLayoutManager layoutManager;
    AppCategoryAdapter adapter;
    /**
     * The adapter holds this exact list, so it must be cleared and refilled in place rather than
     * reassigned.
     */
    List<Item> items = new ArrayList<>();
    /**
     * Updated only when a first page comes back with rows. hasMore reads it together with
     * pageSize.
     */
    int totalCount = 0;
    int page = 1;
    int pageSize = 20;

    String channelId;
    EmptyStateHelper stateHelper;

    /**
     * The arguments bundle is kept across re-creation. A fragment built without this method has no
     * arguments, and onCreate would then throw when it reads them.
     */
    public static Fragment newInstance(String channelId) { //通过bundle传递频道id
        Fragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getArguments().getString("channelId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AppCategoryAdapter(items, new LoadMoreCallback() {
            @Override
            public boolean hasMore() {
                // It reports more while the next page number is within the page count derived
                // from totalCount.
                return page + 1 <= IO.getTotalPage(totalCount, pageSize); //返回是否还有更多
            }

            @Override
            public void loadMore() {
                loadNextPage();
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Retry passes 0 so the cache is not used, unlike the first load.
        stateHelper = new EmptyStateHelper(mRecyclerView, emptyLayout, new EmptyStateHelper.RetryListener() {
            @Override
            public void onRetry() {
                loadApps(0);
            }
        });
        loadApps(10*60); //10分钟get缓存
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * cacheSeconds is 600 on the first load and 0 for refresh and retry. page is reset before the
     * request, so an answer to an earlier loadNextPage no longer matches its requested page and is
     * dropped.
     */
    private void loadApps(long cacheSeconds) {
        Api api = IO.getInstance().setUseCache(true, cacheSeconds).execute(Api.class);
        page = 1;
        api.getAppList(page, pageSize, channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onCompleted() {
                        // isAdded guards every view access, because answers can arrive after the
                        // fragment has been detached.
                        if (isAdded()) mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (isAdded()) mSwipeRefreshLayout.setRefreshing(true);
                    }

                    @Override
                    public void onSuccess(Api.CommonResult data) {
                        handleAppResult((Api.AppResult) data);
                    }

                    @Override
                    public void onError(int errCode, String reason) {
                        if (isAdded()) {
                            // Error code 1006 is handled like an empty result: the list is cleared
                            // and the empty state shown instead of the error state.
                            if (errCode == 1006) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                                stateHelper.showEmpty();
                            } else {
                                stateHelper.showError(errCode, reason);
                            }
                        }
                    }

                    public void handleAppResult(Api.AppResult data) {
                        if (isAdded()) {
                            // page is reset again when the answer arrives, because a load-more
                            // started meanwhile may have raised it.
                            page = 1;
                            items.clear();
                            if (data.rows != null && data.rows.size() > 0) {
                                // totalCount is kept from before when the first page is empty.
                                totalCount = data.total;
                                items.addAll(data.rows);
                                stateHelper.showContent();
                            } else {
                                stateHelper.showEmpty();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * page is increased before the request and decreased on error, so the same page is asked for
     * again next time. Once a refresh has reset page, a late answer or error is dropped.
     */
    private void loadNextPage() {
        // requested records the page this call asks for, e.g. with page 1 it is 2, and ++page
        // sends 2 and leaves page at 2 until an error or refresh changes it.
        final int requested = page + 1;
        IO.getInstance().execute(Api.class)
                .getAppList(++page, pageSize, channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onSuccess(Api.CommonResult data) {
                        handleAppResult((Api.AppResult) data);
                    }

                    @Override
                    public void onError(int errCode, String reason) {
                        // The page is only rolled back if nothing has changed it since, so a
                        // refresh that set it to 1 is not undone.
                        if (page == requested) page--;
                    }

                    public void handleAppResult(Api.AppResult data) {
                        // A null rows list or a detached fragment adds nothing. totalCount is not
                        // updated by later pages.
                        if (isAdded() && data.rows != null && page == requested) {
                            items.addAll(data.rows);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public boolean canChildScrollUp() {
        // Never holds the pull back; the layout still checks the list itself. Paging goes
        // through the adapter's LoadMoreCallback.
        return false;
    }

    /**
     * A pull always bypasses the cache by passing 0 seconds.
     */
    @Override
    public void onRefresh() {
        loadApps(0);
    }
}
