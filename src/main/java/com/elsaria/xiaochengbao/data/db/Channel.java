/*
 * Holds one channel's fields with no logic: the full constructor or the setters fill them, and the
 * getters return them unchanged. Numbers are boxed Integer so an absent value stays null rather
 * than turning into 0.
 */
package com.elsaria.xiaochengbao.data.db;

/**
 * A content channel, keyed by its code.
 */
public class Channel {

    private String code;
    private String name;
    private String summary;
    private String thumb;
    private String banner;
    /**
     * Boxed like the other numbers; null means no value was given.
     */
    private Integer sort;
    private Integer parentId;
    private String type;
    private String status;
    /**
     * Kept as text; nothing here parses or validates it.
     */
    private String addTime;
    /**
     * Boxed, so an unknown count is null, and callers unboxing it to int must check for null
     * first.
     */
    private Integer subscribeCount;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public Channel() {
    }

    /**
     * Takes all eleven fields in declaration order. Seven of them are String, so swapping two
     * String arguments still compiles and silently stores values in the wrong fields.
     */
    public Channel(String code, String name, String summary, String thumb, String banner, Integer sort, Integer parentId, String type, String status, String addTime, Integer subscribeCount) {
        this.code = code;
        this.name = name;
        this.summary = summary;
        this.thumb = thumb;
        this.banner = banner;
        this.sort = sort;
        this.parentId = parentId;
        this.type = type;
        this.status = status;
        this.addTime = addTime;
        this.subscribeCount = subscribeCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public Integer getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(Integer subscribeCount) {
        this.subscribeCount = subscribeCount;
    }
}
