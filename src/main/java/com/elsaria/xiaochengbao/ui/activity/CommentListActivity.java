/*
 * Shows the comments attached to one target, named by the "id" and "type" intent extras, in a
 * pull-to-refresh list, and lets a logged-in user add a comment through a dialog at the bottom of
 * the screen. A refresh reloads page 1 and replaces the list, while the adapter's load-more
 * callback appends the next page. Both requests share the page and total fields, and each has its
 * own flag so the same kind of request does not overlap. A posted comment is inserted at the top
 * without a reload, and updateEmptyState switches between the list and the empty view after
 * changes to the list.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.ui.adapter.CommentAdapter;
import com.elsaria.xiaochengbao.ui.adapter.EmptyStateHelper;
import com.elsaria.xiaochengbao.ui.adapter.LoadMoreCallback;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements GetRefreshLayout.RefreshListener{


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    GetRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyView;
    @BindView(R.id.btn_et_comment)
    TextView btnEtComment;

    LinearLayoutManager layoutManager;
    CommentAdapter commentAdapter;
    EmptyStateHelper emptyStateHelper;

    String targetId;
    String targetType;
    /**
     * The adapter receives this list object itself, and every load changes this same instance and
     * then notifies the adapter, so replacing it with a new list would leave the adapter showing
     * the old one.
     */
    List<Comment> comments=new ArrayList<>();
    /**
     * loading guards the page-1 refresh and loadingMore guards paging; because they are separate,
     * a refresh can start while a page append is still running.
     */
    boolean loading=false;
    boolean loadingMore=false;
    /**
     * page is the last page merged into comments, starting at 1; total is the value the server
     * last reported, turned into a page count by IO.getTotalPage in hasMore.
     */
    int page=1;
    int total;

    /**
     * Created on first use and then reused, so text left in it when it is dismissed without a
     * successful post is still there the next time it opens.
     */
    InputCommentDialog commentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarColor(this,getResources().getColor(R.color.toolbar));
        setupToolbar();
        // Both extras are passed unchanged to every list request and add request; a missing extra
        // gives null.
        targetId=getIntent().getStringExtra("id");
        targetType=getIntent().getStringExtra("type");
        mSwipeRefreshLayout = (GetRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The pull gesture reaches this activity through onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        // The retry action of the empty view reruns the page-1 load.
        emptyStateHelper=new EmptyStateHelper(mRecyclerView, emptyView, new EmptyStateHelper.RetryListener() {
            @Override
            public void onRetry() {
                loadComments();
            }
        });
        emptyStateHelper.showContent();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        commentAdapter=new CommentAdapter(comments, new LoadMoreCallback() {
            @Override
            public void loadMore() {
                loadMoreComments();
            }

            @Override
            public boolean hasMore() {
                // More is offered while the next page number stays within the page count that
                // IO.getTotalPage derives from total; for example, if it returns 3, more is
                // offered at page 1 or 2 but not at page 3.
                return (page + 1) <= IO.getTotalPage(total, CommentApi.pageSize);
            }
        });
        mRecyclerView.setAdapter(commentAdapter);

        btnEtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a saved user the button opens the login screen instead of the dialog.
                if(AppConfig.getInstance().getUser()==null){
                    ActivityNavigator.openLoginPage(CommentListActivity.this);
                }else{
                    showCommentDialog();
                }
            }
        });

        // The first load takes the same path as a pull-to-refresh.
        onRefresh();
    }

    private void showCommentDialog(){
        if(commentDialog==null){
            commentDialog=new InputCommentDialog(this);
        }
        commentDialog.show();
    }

    private void loadComments(){
        // loading is set only in onStart, so this stops a second refresh while one is running.
        if(loading) return;
        // page = 1 inside the argument list resets paging before every reload, which also makes
        // the answer to a pending load-more stale (see loadMoreComments).
        IO.getInstance()
                .execute(CommentApi.class)
                .commentList(targetId,targetType,page = 1, CommentApi.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        handleListResult((CommentApi.ListResult)result);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        System.out.println("=====onStart=======");
                        // The spinner is turned on here, so a retry from the empty view shows it
                        // as well, not only a pull.
                        mSwipeRefreshLayout.setRefreshing(true);
                        loading=true;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loading=false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // Replaces the whole list with the first page and updates total; a null rows
                    // field leaves the list empty, which shows the empty view.
                    public void handleListResult(CommentApi.ListResult result) {
                        loading=false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        total=result.total;
                        comments.clear();
                        if(result.rows!=null){
                            comments.addAll(result.rows);
                        }
                        commentAdapter.notifyDataSetChanged();
                        updateEmptyState();
                    }

                    @Override
                    public void onCompleted() {
                        // loading and the spinner are cleared in onError, onCompleted and the
                        // result handler alike, so whichever of them runs, the next refresh is not
                        // blocked.
                        loading=false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    private void loadMoreComments(){
        if(loadingMore) return;
        // if a refresh resets page meanwhile, the late answer or error is dropped
        final int requested=page+1;
        // ++page advances the shared counter before the request is sent. On error it is stepped
        // back only if no refresh changed it in between: page 2 becomes 3 and a failure returns it
        // to 2, but after a refresh it stays at 1.
        IO.getInstance()
                .execute(CommentApi.class)
                .commentList(targetId,targetType,++page, CommentApi.pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        handleListResult((CommentApi.ListResult)result);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadingMore=true;
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadingMore=false;
                        if(page==requested) page--;
                    }

                    public void handleListResult(CommentApi.ListResult result) {
                        loadingMore=false;
                        // A page answer that arrives after a refresh is ignored, so it is not
                        // appended to the new page-1 list.
                        if(page!=requested) return;
                        total=result.total;
                        // Rows are appended after the existing ones, and the empty view is left
                        // unchanged.
                        if(result.rows!=null){
                            comments.addAll(result.rows);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        loadingMore=false;
                    }
                });

    }


    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_comment_list);
    }

    @Override
    public void onRefresh() {
        loadComments();
    }

    @Override
    public boolean canChildScrollUp() {
        return false;
    }

    /**
     * Input dialog for a new comment; it reads targetId and targetType from the enclosing activity
     * and writes into its comments list.
     */
    public class InputCommentDialog extends Dialog{
        com.androidquery.AQuery viewHelper;

        public InputCommentDialog(Context context) {
            super(context, R.style.CalendarDialogTheme);
            initViews();
        }

        public void initViews(){
            View contentView=getLayoutInflater().inflate(R.layout.dialog_input_comment,null);
            setContentView(contentView);
            viewHelper=new com.androidquery.AQuery(contentView);
            // Sets full width, content height and bottom gravity on the window's attribute object.
            WindowManager.LayoutParams params=getWindow().getAttributes();
            params.width=WindowManager.LayoutParams.MATCH_PARENT;
            params.height=WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity=Gravity.BOTTOM;
            // Clearing these flags lets the dialog window take focus and the soft keyboard, which
            // the EditText needs.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The keyboard starts hidden here; show() switches it to visible each time the dialog
            // opens, and ADJUST_RESIZE keeps the dialog above the keyboard.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            viewHelper.id(R.id.et_comment).getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    String commentText=viewHelper.id(R.id.et_comment).getText().toString().trim();
                    // Only the keyboard's send action submits, and returning true consumes it;
                    // other actions return false, so their default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        submitComment(commentText);
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        @Override
        public void show() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            super.show();
        }


        boolean submitting=false;
        private void submitComment(final String comment){
            // submitting is set in onStart, so repeated send presses during a request are ignored.
            if(submitting) return;
            // The caller trims the text, so input made only of whitespace counts as empty and
            // sends nothing.
            if(TextUtils.isEmpty(comment)){
                ActivityNavigator.showToastResource(CommentListActivity.this.getApplicationContext(),R.string.tip_empty_comment);
            }else{
                IO.getInstance()
                        .execute(CommentApi.class)
                        .addComment(targetId, targetType, comment)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new GetSubscriber() {
                            @Override
                            public void onSuccess(Api.CommonResult result) {
                                handleAddResult((CommentApi.AddCommentResult)result);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                loadingDialog.show();
                                submitting=true;
                            }

                            @Override
                            public void onCompleted() {
                                loadingDialog.dismiss();
                                submitting=false;
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                loadingDialog.dismiss();
                                submitting=false;
                                ActivityNavigator.showToast(CommentListActivity.this.getApplicationContext(),message);
                            }

                            // On success the input is cleared and the dialog closed. The returned
                            // comment, if any, goes to index 0 so it shows first, and
                            // updateEmptyState notifies the adapter because the list is then
                            // non-empty.
                            public void handleAddResult(CommentApi.AddCommentResult result) {
                                submitting=false;
                                viewHelper.id(R.id.et_comment).clear();
                                ActivityNavigator.showToastResource(CommentListActivity.this.getApplicationContext(),R.string.tip_success_add_comment);
                                InputCommentDialog.this.dismiss();
                                if(result.entity!=null){
                                    comments.add(0,result.entity);
                                    updateEmptyState();
                                }
                            }
                        });
            }
        }

    }

    /**
     * This is also what notifies the adapter after a comment is inserted at the top; an empty list
     * shows the empty view instead of the list.
     */
    private void updateEmptyState(){
        if(comments.isEmpty()){
            emptyStateHelper.showEmptySofa();
        }else{
            emptyStateHelper.showContent();
            commentAdapter.notifyDataSetChanged();
        }
    }

}
