/*
 * Serializable record of one ad placed at a position: positionId links it to a CmsAdPosition, url
 * is where it leads, and imgUrl is the picture shown.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * An ad placed at a position; pIndex is its index among the banners.
 */
public class CmsAdPublish implements Serializable {
    private String adId;
    private String positionId;
    private String url;
    private String imgUrl;
    /**
     * The index is a boxed Integer, so a missing value stays null rather than 0, and any code that
     * sorts by it must allow for null.
     */
    private Integer pIndex;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Integer getpIndex() {
        return pIndex;
    }

    public void setpIndex(Integer pIndex) {
        this.pIndex = pIndex;
    }
}
