/*
 * Searches apps by keyword, using a debounced text field and paged results in a RecyclerView.
 * Typing schedules a search one second after the last non-empty edit. search always fetches page 1
 * and replaces the list, while loadNextPage, driven by the adapter's LoadMoreCallback, appends
 * later pages. currentPage, totalCount and loadingMore are shared by both request paths. A page
 * reply that arrives after a new search has reset currentPage is discarded. EmptyStateHelper
 * switches between the list, error and no-result views.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Item;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.ui.adapter.EmptyStateHelper;
import com.elsaria.xiaochengbao.ui.adapter.ItemAdapter;
import com.elsaria.xiaochengbao.ui.adapter.LoadMoreCallback;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {


    @BindView(R.id.et_search)EditText etSearch;
    @BindView(R.id.toolbar)Toolbar toolbar;
    @BindView(R.id.recyclerview)RecyclerView mRecyclerView;
    @BindView(R.id.progressBar)ProgressBar progressBar;
    @BindView(R.id.emptyLayout) LinearLayout emptyLayout;

    LinearLayoutManager layoutManager;
    ItemAdapter adapter;
    EmptyStateHelper emptyHelper;

    /**
     * The adapter holds this same list. Both request paths change it in place and then notify the
     * adapter, so it must not be replaced with a new instance.
     */
    List<Item> items = new ArrayList<>();

    // 查询文本输入延迟,不能每输入一个文字就查询
    Handler searchHandler = new Handler() {
        // Hides the keyboard and runs search with the keyword captured at the last non-empty edit.
        // Only message 0 is ever sent here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityNavigator.hideKeyboard(SearchActivity.this, etSearch);
            search();
        }
    };

    boolean loadingMore = false;
    /**
     * 1-based number of the last page requested. search resets it to 1, and loadNextPage raises it
     * before its request goes out.
     */
    int currentPage = 1;
    int pageSize = 20;
    /**
     * Filled from data.total of every page's results. hasMore uses it with pageSize.
     */
    int totalCount;
    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R
                        .color.toolbar)
        );

        initToolbar();
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ItemAdapter(items, new LoadMoreCallback() {
            @Override
            public void loadMore() {
                loadNextPage();
            }

            @Override
            public boolean hasMore() {
                // If getTotalPage yields 3, more pages are offered while currentPage is 1 or 2 and
                // none once it reaches 3. Before any reply arrives, totalCount is 0.
                return currentPage + 1 <= IO.getTotalPage(totalCount, pageSize);
            }
        });
        mRecyclerView.setAdapter(adapter);
        emptyHelper = new EmptyStateHelper(mRecyclerView, emptyLayout, new EmptyStateHelper.RetryListener() {
            @Override
            public void onRetry() {

            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field neither cancels a pending search nor resets keyword, so an
                // already scheduled search still runs with the last non-empty text.
                Editable editable = etSearch.getEditableText();
                if (!TextUtils.isEmpty(editable)) {
                    keyword = editable.toString();
                    // Removing the pending message first makes each edit restart the one-second
                    // wait, so typing "abc" quickly triggers a single search for "abc".
                    searchHandler.removeMessages(0);
                    searchHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
    }


    private void search() {
        // The assignment currentPage = 1 inside the argument resets paging as the request is
        // built. It also makes any loadNextPage reply still in flight fail its requested check.
        IO.getInstance().execute(Api.class)
                .searchApp(keyword, currentPage = 1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Api.CommonResult data) {
                        handleResult((Api.AppResult)data);
                    }

                    @Override
                    public void onError(int errCode, String error) {
                        // Every error goes to the empty-state helper; only code 1006 also empties
                        // the list.
                        emptyHelper.showError(errCode, error);
                        progressBar.setVisibility(View.INVISIBLE);
                        if (errCode == 1006) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    public void handleResult(Api.AppResult data) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // totalCount is updated before rows are checked, so hasMore reflects the
                        // new total even when rows is null.
                        totalCount = data.total;
                        if (data.rows != null) {
                            // Non-null rows replace the whole list, because this reply is always
                            // page 1.
                            items.clear();
                            items.addAll(data.rows);
                            adapter.notifyDataSetChanged();
                            emptyHelper.showContent();
                        } else {
                            emptyHelper.showNoSearchResultDark();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
    }

    private void loadNextPage() {
        // Stops overlapping page requests. loadingMore is set in onStart and cleared on success,
        // on error and in onCompleted.
        if (loadingMore) {
            return;
        }
        // If a new search resets currentPage meanwhile, the late answer or error is dropped.
        final int requested = currentPage + 1;
        IO.getInstance().execute(Api.class)
                .searchApp(keyword, ++currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingMore = true;
                    }

                    @Override
                    public void onSuccess(Api.CommonResult data) {
                        handleResult((Api.AppResult)data);
                    }

                    @Override
                    public void onError(int errCode, String error) {
                        loadingMore = false;
                        // Undoes the increment only if no new search moved currentPage, so the
                        // same page is requested again on the next load-more.
                        if (currentPage == requested) currentPage--;
                    }

                    public void handleResult(Api.AppResult data) {
                        loadingMore = false;
                        // Returning here still leaves loadingMore cleared, so a stale reply cannot
                        // block later page loads.
                        if (currentPage != requested) return;
                        totalCount = data.total;
                        if (data.rows != null) {
                            items.addAll(data.rows);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        loadingMore = false;
                    }
                });
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced search, so search does not run against views after the
        // activity is destroyed.
        searchHandler.removeMessages(0);
        super.onDestroy();
    }
}
