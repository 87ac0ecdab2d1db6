/*
 * Serializable pair of an id and a name for a place where ads appear; a CmsAdPublish points to it
 * through its positionId.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * A place ads are shown, by name ("lunbo" is the home banner).
 */
public class CmsAdPosition implements Serializable {
    private String id;
    private String name;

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
}
