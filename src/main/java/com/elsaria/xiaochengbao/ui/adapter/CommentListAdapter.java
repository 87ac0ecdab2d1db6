package com.elsaria.xiaochengbao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ListView adapter that binds comments into the item_comment layout, with no paging footer.
 */
public class CommentListAdapter extends BaseAdapter {
    List<Comment> comments;
    Context context;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentListAdapter(Context context, List<Comment> commentList) {
        this.comments = commentList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return comments == null ? 0 : comments.size();
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AQuery views;
        // A new row view keeps its AQuery in the view tag, and recycled rows get it back from
        // there. So every convertView passed in must have been made by this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_comment, parent, false);
            views = new AQuery(convertView);
            convertView.setTag(views);
        } else {
            views = (AQuery) convertView.getTag();
        }

        bindComment(getComment(position), views);

        return convertView;
    }

    /**
     * Public, so this binding can be applied to any AQuery that wraps an item_comment layout.
     */
    public void bindComment(final Comment comment, final AQuery views) {
        String content = comment.getContent();
        views.id(R.id.tv_item_nickname).text(comment.getNickname());
        // Marks which comment the row shows, for like answers that come back later.
        views.id(R.id.btn_item_like).getView().setTag(comment);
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

        if (comment.getReplyCount() > 0) {
            String replyCount = NumberFormatter.formatNumber(comment.getReplyCount());
            // Only the number is shown here, without the reply_count text.
            views.id(R.id.tv_item_replycount).text(replyCount).visible();
        } else {
            views.id(R.id.tv_item_replycount).gone();
        }

        User user = AppConfig.getInstance().getUser();
        // The delete button is shown only when the signed-in user wrote this comment.
        if (user != null && user.getId().equals(comment.getUserId())) {
            views.id(R.id.btn_item_del).visible();
        } else {
            views.id(R.id.btn_item_del).gone();
        }

        if (LikeManager.getInstance().isCommentLiked(comment.getId())) {
            views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act).enabled(false);
        } else {
            // A new listener on each bind captures this comment and this AQuery, so a tap
            // likes the comment shown at that moment.
            views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_nor)
                    .clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            likeComment(comment, views);
                        }
                    }).enabled(true);
        }

        bindLikeCount(comment, views);
    }

    /** True while the row of views still shows comment; like answers may come back after a rebind. */
    private static boolean shows(AQuery views, Comment comment) {
        return views.id(R.id.btn_item_like).getView().getTag() == comment;
    }

    private void bindLikeCount(Comment comment, AQuery views) {
        int likeCount = comment.getLikeCount();
        if (likeCount > 0) {
            views.id(R.id.tv_item_like_count).text(NumberFormatter.formatNumber(likeCount)).visible();
        } else {
            views.id(R.id.tv_item_like_count).gone();
        }
    }

    private void likeComment(final Comment comment, final AQuery views) {
        final String commentId = comment.getId();
        // Disabled first so a second tap cannot send another request while this one is pending.
        views.id(R.id.btn_item_like).enabled(false);
        IO.getInstance().execute(CommentApi.class)
                .likeComment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GetSubscriber<Api.CommonResult>() {
                    @Override
                    public void onError(int code, String message) {
                        // 重复点赞时，也返回错误
                        if (code == 2017) {
                            // Handled as in onSuccess: the like is recorded and the icon switched.
                            // The loaded count already holds that like.
                            LikeManager.getInstance().likeComment(commentId);
                            if (shows(views, comment)) views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act);
                        } else if (shows(views, comment)) {
                            // Other errors re-enable the button for another try.
                            views.id(R.id.btn_item_like).enabled(true);
                        }
                    }

                    @Override
                    public void onSuccess(Api.CommonResult data) {
                        if (shows(views, comment)) views.id(R.id.btn_item_like).image(R.drawable.ic_comment_like_act);
                        LikeManager.getInstance().likeComment(commentId);
                        // The count is raised locally by one, e.g. 0 becomes 1 and the count view
                        // appears, while the row still shows this comment.
                        comment.setLikeCount(comment.getLikeCount() + 1);
                        if (shows(views, comment)) bindLikeCount(comment, views);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
