/*
 * Shows a list of comments with like, delete and open-detail actions, plus an optional footer row
 * that asks for more. When a LoadMoreCallback is given, getItemCount adds one footer row and
 * getItemViewType marks it; onBindViewHolder then either fills a CommentViewHolder or updates the
 * footer and calls loadMore. A tap on a row opens the comment detail. The delete and like buttons
 * call CommentApi on an IO thread and handle the answer on the main thread. Liked ids are stored
 * in LikeManager, and the local like count is raised on the Comment object so a later bind shows
 * it.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.App;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.LikeManager;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.DateUtils;
import com.elsaria.xiaochengbao.util.NumberFormatter;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_COMMENT = 0;
    private static final int VIEW_TYPE_PLACEHOLDER = 1;
    private static final int VIEW_TYPE_LOADING_MORE = 2;

    /**
     * The caller's list, used directly; deleteComment removes from this same list.
     */
    List<Comment> comments;
    /**
     * May be null; then the adapter shows no footer and never asks for more.
     */
    LoadMoreCallback loadMoreListener;

    public CommentAdapter(List<Comment> commentList, LoadMoreCallback loadMoreListener) {
        this.comments = commentList;
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // Without a callback the row count is just the number of comments, e.g. 8 comments give 8
        // rows.
        if (loadMoreListener == null) {
            return comments == null || comments.isEmpty() ? 0 : comments.size();
        }

        if (comments == null || comments.isEmpty()) {
            return 0;
        }
        // With a callback, one footer follows the comments: 8 comments give 9 rows. An empty list
        // still gives 0, so no footer appears.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The null check comes first, so without a callback every row, including the last, is a
        // comment row.
        return (loadMoreListener != null && (position + 1) == getItemCount()) ?
                VIEW_TYPE_LOADING_MORE : VIEW_TYPE_COMMENT;
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Null defense
            if (comments != null && !comments.isEmpty() && position < comments.size()) {
                commentViewHolder.bind(getComment(position), position);
            }
        } else if (holder instanceof LoadingMoreViewHolder) {
            LoadingMoreViewHolder loadingMoreViewHolder = (LoadingMoreViewHolder)holder;
            // Reached only when a callback exists, since the footer type needs one. Each bind of
            // the footer while hasMore is true calls loadMore again.
            if (loadMoreListener.hasMore()) {
                loadingMoreViewHolder.showLoading();
                loadMoreListener.loadMore();
            } else {
                loadingMoreViewHolder.showNoMore();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Layout and holder follow the type from getItemViewType: comment rows use item_comment,
        // and the footer uses item_loading_more.
        if (viewType == VIEW_TYPE_COMMENT) {
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_comment, parent, false);
            viewHolder = new CommentViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_LOADING_MORE) {
            View loadingView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_loading_more, parent, false);
            viewHolder = new LoadingMoreViewHolder(loadingView);
        } else {
            View loadingView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_loading_more, parent, false);
            viewHolder = new LoadingMoreViewHolder(loadingView);
        }
        return viewHolder;
    }

    private void deleteComment(Comment comment) {
        // Asks the server to delete the comment by id; the list changes only after a successful
        // answer.
        IO.getInstance().execute(CommentApi.class)
                .delComment(comment.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onError(int code, String message) {
                        // The failure message from the server is shown as a toast using the
                        // application context.
                        ActivityNavigator.showToast(App.getAppContext(), message);
                    }

                    @Override
                    public void onSuccess(Api.CommonResult data) {
                        // List.remove(Object) matches by equals, so the first matching comment is
                        // removed, and all rows are then redrawn because positions shift.
                        comments.remove(comment);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Also serves as the like button's click listener, through onClick; row taps and delete taps
     * use separate listeners made in the constructor.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Comment comment;
        View root;
        AQuery views;

        public CommentViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            views = new AQuery(itemView);

            // Both listeners are set once and read the comment field when tapped, so they act on
            // the comment bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openCommentDetail(view.getContext(), comment);
                }
            });

            views.id(R.id.btn_item_del).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteComment(comment);
                }
            });
        }

        public void bind(Comment comment, final int position) {
            this.comment = comment;
            String content = comment.getContent();
            // Every view is set on each bind, in either branch, so a recycled row keeps nothing
            // from the previous comment.
            views.id(R.id.tv_item_nickname).text(comment.getNickname());
            views.id(R.id.tv_item_content).text(content);
            String date = comment.getDate();
            if (!TextUtils.isEmpty(date)) {
                Date parsedDate = DateUtils.parseDateTime(date);
                views.id(R.id.tv_item_date).text(DateUtils.formatRecentWithDate(parsedDate));
            } else {
                views.id(R.id.tv_item_date).text("");
            }

            String userIcon = comment.getUserIcon();
            SimpleDraweeView draweeView = (SimpleDraweeView) views.id(R.id.image_item_usericon).getView();
            if (TextUtils.isEmpty(userIcon)) {
                draweeView.setImageURI("");
            } else {
                draweeView.setImageURI(Uri.parse(userIcon));
            }

            // A count above zero is formatted by NumberFormatter, put into the reply_count format
            // string with Locale.CHINA, and shown; zero hides the view.
            if (comment.getReplyCount() > 0) {
                String replyCount = NumberFormatter.formatNumber(comment.getReplyCount());
                views.id(R.id.tv_item_replycount).text(
                        String.format(Locale.CHINA, views.getContext().getString(R.string.reply_count)
                                , replyCount)).visible();
            } else {
                views.id(R.id.tv_item_replycount).gone();
            }

            User user = AppConfig.getInstance().getUser();
            // The delete button is shown only when the signed-in user has a non-empty id equal to
            // the comment's author id; with no user it stays hidden.
            if (user != null && !TextUtils.isEmpty(user.getId())
                    && user.getId().equals(comment.getUserId())) {
                views.id(R.id.btn_item_del).visible();
            } else {
                views.id(R.id.btn_item_del).gone();
            }

            // Already-liked comments show the active icon with the button disabled. Otherwise the
            // button gets the normal icon and routes taps to this holder's onClick.
            if (LikeManager.getInstance().isCommentLiked(comment.getId())) {
                views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act).enabled(false);
            } else {
                views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_nor)
                        .clicked(this).enabled(true);
            }

            bindLikeCount();
        }

        /**
         * Reads the count from the comment field, so it shows the comment bound last; zero hides
         * the view.
         */
        private void bindLikeCount() {
            int likeCount = comment.getLikeCount();
            if (likeCount > 0) {
                views.id(R.id.tv_item_like_count).text(NumberFormatter.formatNumber(likeCount)).visible();
            } else {
                views.id(R.id.tv_item_like_count).gone();
            }
        }

        @Override
        public void onClick(View view) {
            likeComment(comment.getId());
        }

        private void likeComment(final String commentId) {
            // Disabled at once so a second tap cannot send a second request while the first one is
            // pending.
            views.id(R.id.btn_item_like).enabled(false);
            // The row is redrawn only while this holder still shows the liked comment.
            final Comment liked = comment;
            IO.getInstance().execute(CommentApi.class)
                    .likeComment(commentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber<Api.CommonResult>() {
                        @Override
                        public void onError(int code, String message) {
                            // 重复点赞时，也返回错误
                            if (code == 2017) {
                                // Handled like onSuccess: the like is recorded locally and the icon
                                // switched. The loaded count already holds that like.
                                LikeManager.getInstance().likeComment(commentId);
                                if (comment == liked) views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act);
                            } else if (comment == liked) {
                                // On any other error the button is enabled again so the user can
                                // retry, but only if this row still shows the same comment.
                                views.id(R.id.btn_item_like).enabled(true);
                            }
                        }

                        @Override
                        public void onSuccess(Api.CommonResult data) {
                            if (comment == liked) views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act);
                            LikeManager.getInstance().likeComment(commentId);
                            // The count is raised on the comment object even when the row has been
                            // rebound, e.g. 4 becomes 5, so the next bind of that comment shows 5.
                            liked.setLikeCount(liked.getLikeCount() + 1);
                            if (comment == liked) bindLikeCount();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }

    class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        View root;

        public LoadingMoreViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
        }

        public void showNoMore() {
            TextView tvLoadingMore = (TextView)root.findViewById(R.id.tv_item_loadingmore);
            root.findViewById(R.id.progress_item_loadingmore).setVisibility(View.GONE);
            // The footer text is set here as a fixed string, not loaded from a string resource.
            tvLoadingMore.setText("没有更多了");
        }

        public void showLoading() {
            TextView tvLoadingMore = (TextView)root.findViewById(R.id.tv_item_loadingmore);
            root.findViewById(R.id.progress_item_loadingmore).setVisibility(View.VISIBLE);
            tvLoadingMore.setText("加载中,请稍候...");
        }
    }
}
