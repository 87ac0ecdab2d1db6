/*
 * Serializable pair of an id and a description for one channel of mini programs, where the
 * description text is shown as the channel's tab title.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * A category of mini programs; the description is its tab title.
 */
public class AppChannel implements Serializable {
    private String id;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
