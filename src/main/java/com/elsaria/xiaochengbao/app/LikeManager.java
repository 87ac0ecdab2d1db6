/*
 * Records likes and read markers in the user database under string ids built from a kind prefix
 * plus the caller's id. Each like method saves a Like whose id is the prefix plus the id, and the
 * matching check and unlike methods query or delete by that same composed id, so the prefix and
 * the id must match exactly between calls. Read markers go to a separate ReadRecord table keyed on
 * its news id column. setContext must be called before any other method, because every call opens
 * the database service with the stored context.
 */
package com.elsaria.xiaochengbao.app;

import android.content.Context;

import com.elsaria.xiaochengbao.data.db.Like;
import com.elsaria.xiaochengbao.data.db.LikeDao;
import com.elsaria.xiaochengbao.data.db.ReadRecord;
import com.elsaria.xiaochengbao.data.db.ReadRecordDao;
import com.elsaria.xiaochengbao.data.db.UserDbService;

public class LikeManager {
    private static LikeManager instance = new LikeManager();

    public static LikeManager getInstance() {
        return instance;
    }

    Context context;
    public void setContext(Context context) {
        this.context=context;
    }

    private LikeManager() {

    }

    /**
     * For id "7" this saves a Like with id "24focus.7", type "24focus" and the current time.
     */
    public void likeFocus24(String id) {
        Like like=new Like();
        like.setId("24focus." + id);
        like.setTime(System.currentTimeMillis());
        like.setType("24focus");
        UserDbService.getInstance(context).getLikeAction().save(like);
    }


    public void likeComment(String commentId) {
        Like like=new Like();
        like.setId("comment." + commentId);
        like.setTime(System.currentTimeMillis());
        like.setType("comment");
        UserDbService.getInstance(context).getLikeAction().save(like);
    }

    public void unlikeComment(String commentId){
        String id="comment." + commentId;
        UserDbService.getInstance(context).getLikeAction().delete(LikeDao.Properties.Id.eq((Object) id));
    }

    /**
     * Example: after likeComment("42"), isCommentLiked("42") looks up "comment.42" and returns
     * true, and unlikeComment("42") deletes that row.
     */
    public boolean isCommentLiked(String id){
        id="comment." + id;
        return UserDbService.getInstance(context).getLikeAction().contains(LikeDao.Properties.Id.eq((Object) id));
    }

    public void unlikeFocus24(String id){
        id="24focus." + id;
        UserDbService.getInstance(context).getLikeAction().delete(LikeDao.Properties.Id.eq((Object) id));
    }

    public boolean isYwLiked(String id){
        id="yw." + id;
        return UserDbService.getInstance(context).getLikeAction().contains(LikeDao.Properties.Id.eq((Object) id));
    }

    public void likeYw(String id) {
        Like like=new Like();
        like.setId("yw." + id);
        like.setTime(System.currentTimeMillis());
        like.setType("yw");
        UserDbService.getInstance(context).getLikeAction().save(like);
    }

    public void unlikeYw(String id){
        id="yw." + id;
        UserDbService.getInstance(context).getLikeAction().delete(LikeDao.Properties.Id.eq((Object) id));
    }

    public boolean isFocus24Liked(String id){
        id="24focus." + id;
        return UserDbService.getInstance(context).getLikeAction().contains(LikeDao.Properties.Id.eq((Object) id));
    }

    public void likeEmotion(String id) {
        Like like=new Like();
        like.setId("emotion." + id);
        like.setTime(System.currentTimeMillis());
        like.setType("emotion");
        UserDbService.getInstance(context).getLikeAction().save(like);
    }

    public boolean isEmotionLiked(String id){
        id="emotion." + id;
        return UserDbService.getInstance(context).getLikeAction().contains(LikeDao.Properties.Id.eq((Object) id));
    }

    public void placeholderOne(String id) {

    }


    public void placeholderTwo(String id) {

    }


    public boolean isLatest24Read(String id) {
        id = "latest24." + id;
        // The match is on the NewsId column rather than an id column, using the "latest24."
        // prefix.
        return UserDbService.getInstance(context).getReadRecordAction().contains(ReadRecordDao.Properties.NewsId.eq((Object) id));

    }

    public void markLatest24Read(String id) {
        id = "latest24." + id;
        ReadRecord readRecord = new ReadRecord();
        readRecord.setDate(System.currentTimeMillis());
        readRecord.setNewsId(id);
        UserDbService.getInstance(context).getReadRecordAction().save(readRecord);
    }


    /**
     * Unlike the other like methods, this one stores the caller's type rather than the prefix as
     * the type, and getAppLikeType reads that type back.
     */
    public void likeApp(String s, String type) {
        Like like=new Like();
        like.setId("app." + s);
        like.setTime(System.currentTimeMillis());
        like.setType(type);
        UserDbService.getInstance(context).getLikeAction().save(like);
    }

    /**
     * Returns the stored type for "app." plus the id, or "0" when no like exists. The row is
     * looked up twice, once to test for it and once to load it.
     */
    public String getAppLikeType(String id) {
        if (UserDbService.getInstance(context).getLikeAction().contains(LikeDao.Properties.Id.eq((Object) ("app." + id)))) {
            return ((Like)UserDbService.getInstance(context).getLikeAction().load(LikeDao.Properties.Id.eq((Object) ("app." + id)))).getType();
        } else {
            return "0";
        }
    }
}
