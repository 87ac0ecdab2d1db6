/*
 * A RecyclerView adapter for comment replies, with built-in paging and liking. It reads a list the
 * caller owns. The rows are comment holders, plus one footer row when a LoadMoreCallback exists,
 * and binding that footer asks the callback for the next page. Each comment holder is wired once
 * when it is created and then rebound many times: bind stores the comment and position in the
 * holder, and the listeners read those fields when they fire, so they always act on the comment
 * currently shown. A like is sent to CommentApi off the main thread and remembered in LikeManager,
 * which bind consults. A long press records the row index on the adapter for the report menu.
 */
package com.elsaria.xiaochengbao.ui.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.app.AppConfig;
import com.elsaria.xiaochengbao.app.LikeManager;
import com.elsaria.xiaochengbao.data.IO;
import com.elsaria.xiaochengbao.data.api.Api;
import com.elsaria.xiaochengbao.data.api.CommentApi;
import com.elsaria.xiaochengbao.data.api.GetSubscriber;
import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.util.DateUtils;
import com.elsaria.xiaochengbao.util.NumberFormatter;

import java.util.Date;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists comments in a RecyclerView. When a LoadMoreCallback is given, one footer row follows the
 * comments and requests the next page each time it is bound.
 */
public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. After the caller adds a page to this list it must notify the
     * adapter, and rows read the list again only when they are bound.
     */
    List<Comment> comments;
    /**
     * Null means a plain list, with no footer row and no paging.
     */
    LoadMoreCallback loadMore;
    /**
     * Optional and set after construction. It is read at click time, so it can be set or replaced
     * after rows exist.
     */
    OnReplyListener replyListener;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_PLACEHOLDER = 1;
    private static final int TYPE_LOADING_MORE = 2;


    public interface OnReplyListener {
        void onReplyClick(Comment comment);
    }

    public ReplyAdapter(List<Comment> comments, LoadMoreCallback loadMore) {
        this.comments = comments;
        this.loadMore = loadMore;
    }

    public void setReplyListener(OnReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public int getItemCount() {
        // With no callback the count is comments.size(). With one it is size + 1 for the footer,
        // so 10 comments give 11 rows. A null or empty list gives 0 either way, so no footer shows
        // and no load starts before the first page arrives.
        int count = 0;
        if (loadMore == null) {
            if (null == comments || comments.isEmpty()) {
                count = 0;
            } else {
                count = comments.size();
            }
        } else {
            if (null == comments || comments.isEmpty()) {
                count = 0;
            } else {
                count = comments.size() + 1;
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMore == null) {
            return TYPE_ITEM;
        } else {
            // The last row is the footer only when a callback exists. With 10 comments, position
            // 10 is TYPE_LOADING_MORE and 0 to 9 are items. TYPE_PLACEHOLDER is never returned.
            if ((position + 1 == getItemCount())) {
                return TYPE_LOADING_MORE;
            }

            return TYPE_ITEM;
        }
    }

    /**
     * A plain List.get with no bounds check. The footer position, which equals comments.size(),
     * would throw IndexOutOfBoundsException, so only item positions may be passed.
     */
    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

            // Returns early for an index past the list, so a bind after the list shrinks does
            // nothing instead of throwing.
            if (null == comments || comments.isEmpty() || position >= comments.size()) {
                return;
            }

            Comment comment = getComment(position);
            // The holder keeps this position for the long-press handler, so it is refreshed on
            // every bind, not only when the holder is created.
            commentViewHolder.bind(comment, position);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

            // Binding the footer is what triggers paging. loadMore() runs every time the footer is
            // bound while hasMore() is true, including while an earlier request is still running,
            // so the callback must tolerate repeated calls.
            if (loadMore.hasMore()) {
                loadingViewHolder.showLoading();
                loadMore.loadMore();
            } else {
                loadingViewHolder.showNoMore();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_reply, parent, false);
            viewHolder = new CommentViewHolder(view);
        } else if (viewType == TYPE_LOADING_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_more, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }

        return viewHolder;
    }


    /**
     * Looks up its progress bar and text on each call. The two states differ only in the spinner's
     * visibility and the message.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public void showNoMore() {
            TextView textView = (TextView) rootView.findViewById(R.id.tv_item_loadingmore);
            View progressBar = rootView.findViewById(R.id.progress_item_loadingmore);
            progressBar.setVisibility(View.GONE);
            textView.setText("没有更多了");
        }

        public void showLoading() {
            TextView textView = (TextView) rootView.findViewById(R.id.tv_item_loadingmore);
            View progressBar = rootView.findViewById(R.id.progress_item_loadingmore);
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("加载中,请稍候...");
        }
    }


    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        View rootView;
        int position;
        Comment comment;
        AQuery views;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            // The AQuery wrapper is made once per holder and reused by every bind to reach views
            // by id.
            views = new AQuery(itemView);
            itemView.setOnCreateContextMenuListener(this);

            // The empty listener still makes the whole row clickable, but a tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press. The row index is stored on the
                    // adapter so the code handling the menu choice can read it through
                    // getSelectedPosition().
                    view.showContextMenu();
                    setSelectedPosition(position);

                    return true;
                }
            });


            // Wired once here rather than in bind. It reads the comment field at tap time, so
            // after recycling it replies to the newly bound comment.
            views.id(R.id.btn_item_reply).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // replyListener is optional. Without one, the reply button does nothing.
                    if (null != replyListener) {
                        replyListener.onReplyClick(comment);
                    }
                }
            });
        }


        /**
         * Holders are reused, so each view is set again on every bind from this comment's fields.
         */
        public void bind(Comment comment, int position) {
            // Both fields must be set before the views below, because the click, long-press and
            // like callbacks read these fields rather than bind's arguments.
            this.position = position;
            this.comment = comment;

            String content = comment.getContent();

            views.id(R.id.tv_item_nickname).text(comment.getNickname());


            // A reply to another user gets a bold prefix with that user's name. The name and the
            // content both pass through Html.fromHtml, so markup in either is rendered rather than
            // shown as text.
            if (!TextUtils.isEmpty(comment.getTargetClientUserName())) {
                content = "回复<strong>" + comment.getTargetClientUserName() + "</strong>：" + content;
            }


            views.id(R.id.tv_item_content).text(Html.fromHtml(content));

            // An empty date string clears the text, so a recycled row does not show the previous
            // comment's time.
            if (!TextUtils.isEmpty(comment.getDate())) {
                Date date = DateUtils.parseDateTime(comment.getDate());
                views.id(R.id.tv_item_date).text(DateUtils.formatRecentWithDate(date));
            } else {
                views.id(R.id.tv_item_date).text("");
            }


            String thumb = comment.getUserIcon();

            SimpleDraweeView thumbView = (SimpleDraweeView) views.id(R.id.image_item_usericon).getView();
            // An empty icon URL still resets the image, so a recycled row does not keep the
            // previous commenter's avatar.
            if (TextUtils.isEmpty(thumb)) {
                thumbView.setImageURI("");
            } else {
                thumbView.setImageURI(Uri.parse(thumb));
            }


            //回复数
            if (comment.getReplyCount() > 0) {
                String replyCountStr = NumberFormatter.formatNumber(comment.getReplyCount());
                views.id(R.id.tv_item_replycount).text(replyCountStr).visible();
            } else {
                views.id(R.id.tv_item_replycount).gone();
            }

            //是否是本人
            User user = AppConfig.getInstance().getUser();
            // Own comments and other users' comments set the reply control differently. user is
            // null when nobody is signed in, and that case is treated as someone else's comment.
            if (null != user && user.getId().equals(comment.getUserId())) {
                views.id(R.id.btn_item_reply).gone();
            } else {
                views.id(R.id.btn_item_reply).visible();
            }


            //点赞选区
            if (LikeManager.getInstance().isCommentLiked(comment.getId())) {
                views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act).enabled(false);
            } else {
                views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_nor).clicked(this).enabled(true);
            }

            // The like count is shown only when it is above zero.
            updateLikeCount();
        }


        /**
         * Reads the count from the bound Comment object, so a local +1 survives later rebinds of
         * the same object.
         */
        private void updateLikeCount() {
            int likeCount = comment.getLikeCount();
            if (likeCount > 0) {
                String replyCountStr = NumberFormatter.formatNumber(likeCount);
                views.id(R.id.tv_item_like_count).text(replyCountStr).visible();
            } else {
                views.id(R.id.tv_item_like_count).gone();
            }
        }


        @Override
        public void onClick(View view) {
            // Only the like button uses this holder as its click listener, set in bind. The row
            // itself has its own empty listener.
            likeComment(comment.getId());
        }


        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The single item carries only id 0, so the code handling the choice learns which row
            // was pressed from getSelectedPosition.
            menu.setHeaderTitle(v.getContext().getString(R.string.handle));
            menu.add(Menu.NONE, 0, Menu.NONE, v.getContext().getString(R.string.report));
        }


        /**
         * Changes the like button before sending, and reverts it only on a failure other than
         * 2017. Both success paths store the like in LikeManager before redrawing, so later binds
         * show the comment as liked. The row is redrawn only while it still shows the liked
         * comment.
         */
        private void likeComment(final String commentId) {
            // Disabled at once so a second tap cannot send another request before the answer
            // arrives.
            views.id(R.id.btn_item_like).enabled(false);
            // The holder may be rebound to another comment while the request runs. Keeping the
            // clicked comment lets each callback check by identity, comment == liked, before it
            // touches the views.
            final Comment liked = comment;

            // The request runs on the io scheduler and its callbacks run on the main thread, which
            // view changes require.
            IO.getInstance().execute(CommentApi.class).likeComment(commentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new GetSubscriber<Api.CommonResult>() {
                        @Override
                        public void onSuccess(Api.CommonResult commonResult) {
                            LikeManager.getInstance().likeComment(commentId);

                            if (comment == liked) views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act).enabled(false);
                            // The count is incremented locally, not refetched, so it shows the
                            // loaded value plus one.
                            liked.setLikeCount(liked.getLikeCount() + 1);
                            if (comment == liked) updateLikeCount();
                        }

                        @Override
                        public void onError(int i, String s) {
                            // 2017: 已点过赞，按成功处理 (the loaded count already holds that like)
                            if (i == 2017) {
                                LikeManager.getInstance().likeComment(commentId);

                                if (comment == liked) views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act).enabled(false);
                            } else if (comment == liked) {
                                // If the row now shows another comment, bind has already set its
                                // button, so nothing is restored.
                                views.id(R.id.btn_item_like).enabled(true);
                            }

                        }

                        @Override
                        public void onCompleted() {

                        }

                    });
        }
    }

    /**
     * Holds the index of the last long-pressed comment row. It is 0 until the first long press.
     */
    private int selectedPosition;

    /**
     * Read by the code that handles the report choice. It is the index at long-press time, so it
     * refers to the list as it was then.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
