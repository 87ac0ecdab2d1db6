/*
 * Serializable description of the newest release. versionCode is the int to compare with the
 * installed build's code, versionName and description are text to show, and url is where the
 * package is downloaded.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * The latest released version and where to download it.
 */
public class Version implements Serializable {
    private int versionCode;
    private String versionName;
    private String description;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
