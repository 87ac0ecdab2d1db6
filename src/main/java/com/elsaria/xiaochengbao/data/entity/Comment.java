/*
 * Serializable record of one comment as the server sends it. The type field says what targetId
 * points at, which is an app, a news item or another comment. For a reply, targetContent and
 * targetClientUserName hold the answered comment's text and its writer's name. userId, nickname
 * and userIcon describe who wrote this comment, and likeCount and replyCount are server tallies.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * A comment on an app, a news item or another comment (type TYPE_XCB_APP, TYPE_NEWS, TYPE_COMMENT);
 * a reply names the comment it answers (targetContent) and its writer (targetClientUserName).
 */
public class Comment implements Serializable {
    private String id;
    /**
     * The type is kept as a plain string, so compare it by value with equals.
     */
    private String type;
    private String targetId;
    private String targetContent;
    private String targetClientUserName;
    private String userId;
    private String nickname;
    private String userIcon;
    private String content;
    /**
     * The date stays the server's string and is never parsed here.
     */
    private String date;
    /**
     * The status is a plain string, and no set of values is fixed in this class.
     */
    private String status;
    /**
     * Both counts read 0 when the server leaves them out.
     */
    private int likeCount;
    private int replyCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }

    public String getTargetClientUserName() {
        return targetClientUserName;
    }

    public void setTargetClientUserName(String targetClientUserName) {
        this.targetClientUserName = targetClientUserName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }
}
