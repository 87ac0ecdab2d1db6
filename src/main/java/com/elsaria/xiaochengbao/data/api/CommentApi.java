/*
 * Declares Retrofit endpoints for comments on a target: posting, listing per target, the user's
 * own comments and replies, likes received, detail, delete, like and report. Every result extends
 * Api.CommonResult, so the same GetSubscriber handling applies, and the list calls page with page
 * and pageSize.
 */
package com.elsaria.xiaochengbao.data.api;

import com.elsaria.xiaochengbao.data.entity.Comment;
import com.elsaria.xiaochengbao.data.entity.LikeMyItem;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import java.util.List;

public interface CommentApi {

    /**
     * Fields in an interface are public, static and final, so this is a constant 20 that callers
     * can pass as pageSize; method parameters named pageSize are separate values.
     */
    int pageSize = 20;

    //发表评论
    @POST("xcb/comment/add")
    Observable<AddCommentResult> addComment(@Query("targetId") String appId, @Query("type") String type, @Query("content") String content);

    //获取评论列表
    @GET("xcb/comment/list")
    Observable<ListResult> commentList(@Query("targetId") String appId, @Query("type") String type, @Query("page") int page, @Query("pageSize") int pageSize);

    //获取我的评论列表
    @GET("xcb/comment/mylist")
    Observable<ListResult> myCommentList(@Query("page") int page, @Query("pageSize") int pageSize);

    //获取回复我的
    @GET("xcb/comment/replylist")
    Observable<ListResult> replyList(@Query("page") int page, @Query("pageSize") int pageSize);

    //点赞的列表
    @GET("xcb/comment/likeMylist")
    Observable<LikeMeListResult> likeMeList(@Query("page") int page, @Query("pageSize") int pageSize);

    //评论详情
    @GET("xcb/comment/commentDetail")
    Observable<CommentDetailResult> commentDetail(@Query("commentId") String commentId);

    //删除评论
    @POST("xcb/comment/del")
    Observable<Api.CommonResult> delComment(@Query("commentId") String commentId);

    //点赞
    @POST("xcb/comment/like")
    Observable<Api.CommonResult> likeComment(@Query("commentId") String commentId);

    //举报评论
    @POST("xcb/comment/report")
    Observable<Api.CommonResult> reportComment(@Query("commentId") String commentId, @Query("desc") String desc);


    /**
     * entity holds the comment the server returns for the new post.
     */
    class AddCommentResult extends Api.CommonResult {
        public Comment entity;
    }

    class CommentDetailResult extends Api.CommonResult {
        public Comment entity;
    }

    class ListResult extends Api.CommonResult {
        public List<Comment> rows;
        public int total;
    }

    class LikeMeListResult extends Api.CommonResult {

        public List<LikeMyItem> rows;
        public int total;

        @Override
        public String toString() {
            return "LikeMeListResult{" +
                    "rows=" + rows +
                    ", total=" + total +
                    '}';
        }
    }
}
