/*
 * Holds an id, a type and an optional time, with no logic beyond accessors; LikeDao stores them
 * with id as the primary key.
 */
package com.elsaria.xiaochengbao.data.db;

/**
 * A like or vote kept on this device, keyed by a kind prefix and the liked id.
 */
public class Like {

    private String id;
    private String type;
    /**
     * Boxed Long, so a like can be saved without a time.
     */
    private Long time;

    public Like() {
    }

    public Like(String id, String type, Long time) {
        this.id = id;
        this.type = type;
        this.time = time;
    }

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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
