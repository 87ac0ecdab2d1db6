/*
 * Shows one comment with its replies. The comment either arrives serialized in the intent or is
 * fetched by id, is bound to the header views, and then the first page of replies fills a
 * RecyclerView. The page field is shared by two paths: refresh resets it to 1 and replaces the
 * list, while load-more advances it and appends. The totalCount from the latest page decides
 * whether the adapter may ask for more. Likes, reports and replies act on the header comment or a
 * list entry, and a successful reply reloads the first page, with every request delivered on the
 * main thread.
 */
package com.elsaria.xiaochengbao.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.LikeManager;
import com.elsaria.xiaochengbao.app.StatusBarHelper;
import com.elsaria.xiaochengbao.util.DateUtils;
import com.elsaria.xiaochengbao.util.NumberFormatter;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.ui.adapter.LoadMoreCallback;
import com.elsaria.xiaochengbao.ui.adapter.ReplyAdapter;
import com.elsaria.xiaochengbao.ui.fragment.ReportDialog;
import com.elsaria.xiaochengbao.ui.widget.refresh.GetRefreshLayout;
import com.elsaria.xiaochengbao.image.share.WeChatShare;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentDetailActivity extends BaseActivity implements GetRefreshLayout.RefreshListener {

    /**
     * Looks views up by id in the activity layout; ReplyDialog keeps its own instance bound to the
     * dialog layout.
     */
    com.androidquery.AQuery viewFinder;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    GetRefreshLayout refreshLayout;

    ReplyAdapter adapter;
    /**
     * The adapter holds this same list instance, so loads clear and refill it in place and then
     * notify the adapter rather than assigning a new list.
     */
    List<Comment> comments = new ArrayList<>();
    /**
     * Refresh and load-more have separate flags, so one can run while the other is in flight. Each
     * flag is set in the subscriber's onStart and cleared on data, error or completion.
     */
    boolean isLoadingComments = false;
    boolean isLoadingMore = false;

    ReplyDialog replyDialog;
    String commentId;
    /**
     * Stays null until the intent or loadDetail supplies it, which is why the reply button checks
     * it before opening the dialog.
     */
    Comment currentComment;
    /**
     * Number of the last page requested; 1 after a refresh, then 2, 3 and so on as load-more
     * succeeds.
     */
    int page = 1;
    int totalCount;
    int selectedPosition;                   //记录选中位置

    ReportDialog reportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.toolbar));
        initToolbar();
        viewFinder = new com.androidquery.AQuery(this);  //在这里初始化view finder,防止内部使用时为空
        initViews();
        // A serialized Comment under "item" is bound at once; without it only the "id" extra is
        // known, and binding plus the reply load wait for loadDetail.
        currentComment = (Comment) getIntent().getSerializableExtra("item");
        if (currentComment == null) {
            commentId = getIntent().getStringExtra("id");
            loadDetail();
        } else {
            commentId = currentComment.getId();
            bindComment();
            loadComments();
        }
    }

    /**
     * Fetches the header comment by commentId, then binds it and starts the reply load. On error
     * only a toast is shown, so currentComment stays null and the list stays empty.
     */
    private void loadDetail(){
        IO.getInstance().execute(CommentApi.class).commentDetail(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber() {
                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        onDetailLoaded((CommentApi.CommentDetailResult) result);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ActivityNavigator.showToast(getApplicationContext(), message);
                    }

                    public void onDetailLoaded(CommentApi.CommentDetailResult result) {
                        currentComment = result.entity;
                        bindComment();
                        loadComments();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void initViews() {
        refreshLayout = (GetRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The callback's hasMore compares the next page number with the page count IO derives from
        // totalCount and the page size.
        adapter = new ReplyAdapter(comments, new LoadMoreCallback() {
            @Override
            public void loadMore() {
                loadMoreComments();
            }

            @Override
            public boolean hasMore() {
                // Pages hold 20 items. totalCount is written by each page that loads.
                return page + 1 <= IO.getTotalPage(totalCount, CommentApi.pageSize);
            }
        });
        adapter.setReplyListener(new ReplyAdapter.OnReplyListener() {
            @Override
            public void onReplyClick(Comment comment) {
                showReplyDialog(comment);
            }
        });
        recyclerView.setAdapter(adapter);
        // Tapping the bottom input bar replies to the header comment itself rather than to a list
        // entry.
        viewFinder.id(R.id.btn_et_comment).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentComment != null){
                    showReplyDialog(currentComment);
                }
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter records which row opened the context menu. Menu item 0 reports the comment
        // at that index in comments.
        selectedPosition = adapter.getSelectedPosition();
        if (item.getItemId() == 0) {
            showReportDialog(comments.get(selectedPosition));
        }
        return super.onContextItemSelected(item);
    }

    private void showReportDialog(Comment comment) {
        FragmentManager fm = getSupportFragmentManager();
        // A previously shown report dialog is removed from the fragment manager first, so only one
        // is attached at a time.
        if (reportDialog != null) {
            fm.beginTransaction().remove(reportDialog).commit();
            reportDialog = null;
        }
        reportDialog = new ReportDialog();
        Bundle args = new Bundle();
        // ReportDialog receives only the comment id, under the "id" argument.
        args.putSerializable("id", comment.getId());
        reportDialog.setArguments(args);
        reportDialog.show(fm, "");
    }

    /**
     * Fills the header from currentComment: text, date if present, avatar, like count, report
     * button and like button state. An empty avatar string clears the image.
     */
    private void bindComment() {
        viewFinder.id(R.id.tv_item_nickname).text(currentComment.getNickname());
        String content = currentComment.getContent();
        viewFinder.id(R.id.tv_item_content).text(content);
        if (!TextUtils.isEmpty(currentComment.getDate())) {
            Date date = DateUtils.parseDateTime(currentComment.getDate());
            viewFinder.id(R.id.tv_item_date).text(DateUtils.formatRecentWithDate(date));
        }
        String userIcon = currentComment.getUserIcon();
        SimpleDraweeView imageView = (SimpleDraweeView) viewFinder.id(R.id.image_item_usericon).getView();
        if (TextUtils.isEmpty(userIcon)) {
            imageView.setImageURI("");
        } else {
            imageView.setImageURI(Uri.parse(userIcon));
        }
        bindLikeCount();
        User me = AppConfig.getInstance().getUser();
        boolean isInvalid = currentComment.getStatus() != null && currentComment.getStatus().equals("unPublished");
        // && binds tighter than ||, so this reads as (logged in and the comment is mine) or
        // unPublished. For example, an unPublished comment hides the report button even with
        // nobody logged in.
        if (me != null && me.getId().equals(currentComment.getUserId()) || isInvalid) {
            viewFinder.id(R.id.btn_item_report).gone();   //TRICK: 自己的评论和未发布的评论不显示举报
        } else {
            viewFinder.id(R.id.btn_item_report).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportDialog(currentComment);
                }
            }).visible();
        }
        // An already-liked comment, as recorded locally by LikeManager, shows the active icon and
        // a disabled button; otherwise the button is wired to likeComment.
        if (LikeManager.getInstance().isCommentLiked(currentComment.getId())) {
            viewFinder.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act).enabled(false);
        } else {
            viewFinder.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_nor).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeComment(currentComment.getId());
                }
            }).enabled(true);
        }
    }

    private void bindLikeCount() {
        int likeCount = currentComment.getLikeCount();
        // A count of zero or less hides the label instead of showing 0.
        if (likeCount > 0) {
            viewFinder.id(R.id.tv_item_like_count).text(NumberFormatter.formatNumber(likeCount)).visible();
        } else {
            viewFinder.id(R.id.tv_item_like_count).gone();
        }
    }

    private void likeComment(final String id) {
        // Disabling the button before the request blocks repeated taps while it is pending; only a
        // failing code other than 2017 turns it back on.
        viewFinder.id(R.id.btn_item_like).enabled(false);
        IO.getInstance().execute(CommentApi.class).likeComment(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // Code 2017 is handled like success: local state is recorded and the
                        // button stays disabled. The loaded count already holds that like.
                        if (errorCode == 2017) {    //TRICK:已经顶过的
                            LikeManager.getInstance().likeComment(id);
                            viewFinder.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act).enabled(false);
                        } else {
                            viewFinder.id(R.id.btn_item_like).enabled(true);
                        }
                    }

                    @Override
                    public void onSuccess(Api.CommonResult result) {
                        LikeManager.getInstance().likeComment(id);
                        // The count is bumped locally by one and re-bound, with no reload. For
                        // example, 9 likes become 10 on screen.
                        currentComment.setLikeCount(currentComment.getLikeCount() + 1);
                        viewFinder.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act).enabled(false);
                        bindLikeCount();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }


    /**
     * One ReplyDialog is created lazily and reused; each call retargets it to the given comment.
     */
    private void showReplyDialog(Comment comment) {
        if (replyDialog == null) {
            replyDialog = new ReplyDialog(this);
        }
        replyDialog.showReplyTo(comment);
    }

    /**
     * Requests the first page, 20 rows, and replaces the whole list with the result.
     */
    private void loadComments() {
        if (!isLoadingComments) {
            // The assignment page = 1 resets paging as part of the request, so a load-more still
            // in flight sees a changed page and drops its result.
            IO.getInstance().execute(CommentApi.class).commentList(commentId,"TYPE_COMMENT",page = 1,CommentApi.pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber() {
                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            onListLoaded((CommentApi.ListResult) result);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The flag is raised here, when the subscription starts, and the
                            // spinner shows for both pull-to-refresh and programmatic reloads.
                            refreshLayout.setRefreshing(true);
                            isLoadingComments = true;
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            isLoadingComments = false;
                            refreshLayout.setRefreshing(false);
                        }

                        public void onListLoaded(CommentApi.ListResult result) {
                            isLoadingComments = false;
                            refreshLayout.setRefreshing(false);
                            totalCount = result.total;
                            // A successful first page replaces the whole list; null rows leave it
                            // empty.
                            comments.clear();
                            if (result.rows != null) {
                                comments.addAll(result.rows);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCompleted() {
                            isLoadingComments = false;
                            refreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    private void loadMoreComments() {
        if (!isLoadingMore) {
            // The pre-increment asks for the next page. For example, page 1 requests page 2, and
            // onError puts page back to 1 so a retry asks for page 2 again. Once a refresh has reset
            // page meanwhile, the late answer or error is dropped.
            final int requested = page + 1;
            IO.getInstance().execute(CommentApi.class).commentList(commentId,"TYPE_COMMENT",++page,CommentApi.pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber() {
                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            onListLoaded((CommentApi.ListResult) result);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            isLoadingMore = true;
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            isLoadingMore = false;
                            // The rollback only applies if no refresh has reset page since this
                            // request was sent.
                            if (page == requested) page--;
                        }

                        public void onListLoaded(CommentApi.ListResult result) {
                            isLoadingMore = false;
                            // The flag is cleared even for a dropped answer, so load-more can run
                            // again.
                            if (page != requested) return;
                            totalCount = result.total;
                            // totalCount is updated even when rows is null, but the list and
                            // adapter are then left untouched.
                            if (result.rows != null) {
                                comments.addAll(result.rows);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            isLoadingMore = false;
                        }
                    });
        }
    }

    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_comment_detail);
    }

    @Override
    public void onRefresh() {
        loadComments();
    }

    @Override
    public boolean canChildScrollUp() {
        // The answer is fixed and never depends on the list's scroll position.
        return false;
    }

    /**
     * Shown when replying without a logged-in user. The button labelled ok starts login through
     * WeChatShare; the one labelled cancel only closes the prompt.
     */
    private void showLoginPrompt() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage("请登录")
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WeChatShare.getInstance().login(CommentDetailActivity.this);
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Bottom sheet-style input dialog for replies. It is an inner class, so it reads the
     * activity's fields and calls loadComments and showLoginPrompt directly. Its isSubmitting flag
     * lives as long as the reused instance.
     */
    public class ReplyDialog extends Dialog {
        com.androidquery.AQuery viewFinder;
        Comment targetComment;
        boolean isSubmitting = false;

        public ReplyDialog(Context context) {
            super(context, R.style.CalendarDialogTheme);
            initDialog();
        }

        /**
         * Sizes the window full width at the bottom of the screen and wires the send action of the
         * text field.
         */
        public void initDialog() {
            View layout = getLayoutInflater().inflate(R.layout.dialog_input_comment, null);
            setContentView(layout);
            viewFinder = new com.androidquery.AQuery(layout);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            // Clearing these flags lets the dialog's EditText take focus and receive the soft
            // keyboard.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The keyboard starts hidden when the dialog is built; showReplyTo switches it to
            // visible on each show.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            viewFinder.id(R.id.et_comment).getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    String input = viewFinder.id(R.id.et_comment).getText().toString().trim();
                    boolean handled = false;
                    // Only the send action is consumed. Returning false for other actions leaves
                    // them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendComment(input);
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        /**
         * The checks run in order: login, replying to one's own comment, a submission already in
         * flight, then empty input. The input is trimmed by the caller, so whitespace alone counts
         * as empty.
         */
        private void sendComment(String input) {
            User user = AppConfig.getInstance().getUser();
            if (user == null) {
                showLoginPrompt();
                return;
            }
            // The user is compared with the author of the reply target, which may be the header
            // comment or any list entry.
            if (user.getId().equals(targetComment.getUserId())){
                ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_cannot_reply_self);
                return;
            }
            if (isSubmitting){
                return;
            }
            if (TextUtils.isEmpty(input)) {
                ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_empty_comment);
                return;
            }
            // The reply is posted with the target comment's id as parent, whether that is the
            // header comment or a reply.
            IO.getInstance().execute(CommentApi.class).addComment(targetComment.getId(),"TYPE_COMMENT",input)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber<Api.CommonResult>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            loadingDialog.show();
                            isSubmitting = true;
                        }

                        @Override
                        public void onCompleted() {
                            loadingDialog.dismiss();
                            isSubmitting = false;
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            loadingDialog.dismiss();
                            isSubmitting = false;
                            ActivityNavigator.showToast(getApplicationContext(), message);
                        }

                        @Override
                        public void onSuccess(Api.CommonResult result) {
                            isSubmitting = false;
                            viewFinder.id(R.id.et_comment).clear();
                            ActivityNavigator.showToastResource(getApplicationContext(), R.string.tip_success);
                            // After the input is cleared and the dialog closed, the first page is
                            // reloaded so the new reply appears, replacing any pages loaded so
                            // far.
                            dismiss();
                            loadComments();
                        }

                    });
        }

        /**
         * Stores the target before showing, because sendComment reads it. The hint reads "reply"
         * plus the nickname, or the generic hint when the nickname is empty.
         */
        public void showReplyTo(Comment comment) {
            this.targetComment = comment;
            if (!TextUtils.isEmpty(comment.getNickname())) {
                viewFinder.id(R.id.et_comment).getEditText().setHint(getString(R.string.reply) + comment.getNickname());
            } else {
                viewFinder.id(R.id.et_comment).getEditText().setHint(getString(R.string.hint_input_comment));
            }
            // Re-applied on each show so the keyboard opens with the dialog and the window resizes
            // above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            super.show();
        }
    }

}
