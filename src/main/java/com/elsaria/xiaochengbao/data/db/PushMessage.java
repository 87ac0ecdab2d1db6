/*
 * Data holder whose only field, the string id, is also its database key in PushMessageDao.
 */
package com.elsaria.xiaochengbao.data.db;

/**
 * A received push message, kept by its id.
 */
public class PushMessage {

    private String id;

    public PushMessage() {
    }

    public PushMessage(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
