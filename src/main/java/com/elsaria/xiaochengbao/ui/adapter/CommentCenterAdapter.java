/*
 * Shows a user's comments together with what each one was written on, plus an optional footer row
 * that asks for more. The row count and footer handling follow the same rules as the other comment
 * lists: a footer is added only when a LoadMoreCallback is given and the list is not empty. Each
 * row is labelled by its comment type: a news article, an app, or another comment. Tapping a row
 * opens the news, app or comment it points to. A reply button hands the comment to a
 * ReplyListener, unless replies were hidden before the row was created.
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
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;
import com.elsaria.xiaochengbao.util.DateUtils;

import java.util.Date;
import java.util.List;

public class CommentCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_COMMENT = 0;
    private static final int VIEW_TYPE_PLACEHOLDER = 1;
    private static final int VIEW_TYPE_LOADING_MORE = 2;

    /**
     * Read only in the CommentCenterViewHolder constructor, so it affects rows made after it is
     * set.
     */
    boolean hideReply = false;
    ReplyListener replyListener;

    List<Comment> comments;
    LoadMoreCallback loadMoreListener;

    public CommentCenterAdapter(List<Comment> commentList, LoadMoreCallback loadMoreListener) {
        this.comments = commentList;
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call before the list creates its rows; holders that already exist keep the reply button
     * state they were created with.
     */
    public void setHideReply(boolean hideReply) {
        this.hideReply = hideReply;
    }

    /**
     * May stay null; a tap on reply then does nothing.
     */
    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public int getItemCount() {
        if (loadMoreListener == null) {
            // With no callback, only the comment rows are counted, e.g. 5 comments give 5 rows.
            return comments == null || comments.isEmpty() ? 0 : comments.size();
        }

        if (comments == null || comments.isEmpty()) {
            return 0;
        }
        // With a callback, a footer follows the comments, e.g. 5 comments give 6 rows with the
        // footer at position 5.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a callback no position is a footer, so the last row is also a comment row.
        return (loadMoreListener != null && (position + 1) == getItemCount()) ?
                VIEW_TYPE_LOADING_MORE : VIEW_TYPE_COMMENT;
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentCenterViewHolder) {
            CommentCenterViewHolder commentViewHolder = (CommentCenterViewHolder) holder;
            // Null defense
            if (comments != null && !comments.isEmpty() && position < comments.size()) {
                commentViewHolder.bind(getComment(position), position);
            }
        } else if (holder instanceof LoadingMoreViewHolder) {
            LoadingMoreViewHolder loadingMoreViewHolder = (LoadingMoreViewHolder)holder;
            // Reached only with a callback. Each bind of the footer while hasMore is true calls
            // loadMore again.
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

        if (viewType == VIEW_TYPE_COMMENT) {
            View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_comment_center, parent, false);
            viewHolder = new CommentCenterViewHolder(itemView);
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

    class CommentCenterViewHolder extends RecyclerView.ViewHolder {
        Comment comment;
        View root;
        AQuery views;

        public CommentCenterViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            views = new AQuery(itemView);

            // The type is read when tapped, from the comment bound last. getType must not be null,
            // since equals is called on it, and any other type value does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (comment.getType().equals("TYPE_NEWS")) {
                        ActivityNavigator.openNewsDetail(view.getContext(), comment.getTargetId(), "");
                    } else if (comment.getType().equals("TYPE_XCB_APP")) {
                        ActivityNavigator.openAppDetail(view.getContext(), comment.getTargetId());
                    } else if (comment.getType().equals("TYPE_COMMENT")) {
                        ActivityNavigator.openCommentDetail(view.getContext(), comment);
                    }
                }
            });

            // Decided once per holder, using hideReply at the moment this holder is created.
            if (!hideReply) {
                views.id(R.id.btn_item_reply).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The null check runs at tap time, so a listener set after the rows were
                        // made is still used.
                        if (replyListener != null)
                        replyListener.onReply(comment);
                    }
                }).visible();
            } else {
                views.id(R.id.btn_item_reply).gone();
            }
        }

        public void bind(Comment comment, final int position) {
            this.comment = comment;
            String content = comment.getContent();
            views.id(R.id.tv_item_nickname).text(comment.getNickname());
            views.id(R.id.tv_item_content).text(content);

            // Starts empty, so a comment type not matched below clears the label left from a
            // previous comment.
            String targetContent = "";
            if (comment.getType().equals("TYPE_NEWS")){
                targetContent = views.getContext().getString(R.string.article) + ":" + comment.getTargetContent();
            } else if (comment.getType().equals("TYPE_XCB_APP")){
                targetContent = views.getContext().getString(R.string.label_app) + ":" + comment.getTargetContent();
            } else if (comment.getType().equals("TYPE_COMMENT")){
                // A reply to a comment shows the target author's name, or the nickname_unknown
                // string when that name is empty, then a colon and the target's content.
                String userName = TextUtils.isEmpty(comment.getTargetClientUserName()) ?
                        views.getContext().getString(R.string.nickname_unknown) : comment.getTargetClientUserName();
                targetContent = userName + ":" + comment.getTargetContent();
            }
            views.id(R.id.tv_item_target_content).text(targetContent);
            String date = comment.getDate();
            // An empty date sets empty text, so a recycled row does not keep an old date.
            if (!TextUtils.isEmpty(date)) {
                Date parsedDate = DateUtils.parseDateTime(date);
                views.id(R.id.tv_item_date).text(DateUtils.formatRecentWithDate(parsedDate));
            } else {
                views.id(R.id.tv_item_date).text("");
            }

            // Both branches set the image, so a recycled row gets a fresh icon either way.
            String userIcon = comment.getUserIcon();
            SimpleDraweeView draweeView = (SimpleDraweeView) views.id(R.id.image_item_usericon).getView();
            if (TextUtils.isEmpty(userIcon)) {
                draweeView.setImageURI("");
            } else {
                draweeView.setImageURI(Uri.parse(userIcon));
            }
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
            // The footer text is a fixed string here, not loaded from a string resource.
            tvLoadingMore.setText("没有更多了");
        }

        public void showLoading() {
            TextView tvLoadingMore = (TextView)root.findViewById(R.id.tv_item_loadingmore);
            root.findViewById(R.id.progress_item_loadingmore).setVisibility(View.VISIBLE);
            tvLoadingMore.setText("加载中,请稍候...");
        }
    }

    /**
     * Receives the comment of the row whose reply button was tapped; registered through
     * setReplyListener.
     */
    public interface ReplyListener {
        void onReply(Comment comment);
    }
}
