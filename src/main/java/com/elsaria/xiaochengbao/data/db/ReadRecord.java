/*
 * Pairs a news id, used as the primary key in READ_RECORD, with an optional date. It has no logic
 * beyond accessors.
 */
package com.elsaria.xiaochengbao.data.db;

/**
 * A read mark kept on this device, keyed by a prefixed news id.
 */
public class ReadRecord {

    private String newsId;
    /**
     * Boxed Long, so a record can exist with no date.
     */
    private Long date;

    public ReadRecord() {
    }

    public ReadRecord(String newsId, Long date) {
        this.newsId = newsId;
        this.date = date;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
