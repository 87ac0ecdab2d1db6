/*
 * Serializable list entry shared by apps, news items, web pages and ads. contentType, checked
 * against the four CONTENT_ constants, tells which kind an entry is. Fields for every kind sit
 * side by side, so an entry may leave the fields its kind doesn't use null. The counts and the
 * publish time come as the server sends them.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An entry of a list: an app, a news item, a web page or an ad, told apart by its content type.
 */
public class Item implements Serializable {
    /**
     * These strings are the values contentType carries on the wire; a contentType that matches
     * none of them belongs to no known kind.
     */
    public static final String CONTENT_APP = "app";
    public static final String CONTENT_NEWS = "news";
    public static final String CONTENT_WEB = "web";
    public static final String CONTENT_ADVERTISEMENT = "ad";

    private String id;
    private String name;
    private String title;
    private String description;
    /**
     * Compare this with the CONTENT_ constants by value using equals, not ==, because it comes
     * from deserialized data.
     */
    private String contentType;
    private String url;
    private String logoUrl;
    /**
     * The tag list is null unless set, and it may also be empty.
     */
    private List<String> tagList;
    /**
     * Primitive counts read 0 when the server leaves them out.
     */
    private int likeCount;
    private int unlikeCount;
    /**
     * The publish time stays a string as received and is not parsed.
     */
    private String publishTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getUnlikeCount() {
        return unlikeCount;
    }

    public void setUnlikeCount(int unlikeCount) {
        this.unlikeCount = unlikeCount;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
