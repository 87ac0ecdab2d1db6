/*
 * Serializable news item as the server sends it: title, description, the authors as AuthorDetail
 * entries, the time it was added, its HTML content, a banner image url and its comment count. It
 * has no logic beyond its accessors.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A news item with its HTML content, banner image and authors.
 */
public class NewsDetail implements Serializable {
    private String id;
    private String title;
    private String description;
    /**
     * Each entry carries only a nickname, and the list may be null or empty.
     */
    private List<AuthorDetail> authorList;
    private String addTime;
    /**
     * The content is HTML markup, not plain text.
     */
    private String content;
    private String banner;
    /**
     * The comment count reads 0 when it is absent.
     */
    private int commentCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<AuthorDetail> getAuthorList() {
        return authorList;
    }

    public void setAuthorList(List<AuthorDetail> authorList) {
        this.authorList = authorList;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
