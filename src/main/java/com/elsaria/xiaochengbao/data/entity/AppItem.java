/*
 * Serializable bean that holds one mini program's detail as the server sends it: name, text,
 * author, logo, the url of its scan code image, a list of screenshot urls, and its like and unlike
 * tallies. It has no logic of its own, and every field is read and written through plain getters
 * and setters.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one mini program: its QR code (scanCodeUrl), screenshots (thumbList) and votes.
 */
public class AppItem implements Serializable {
    private String id;
    private String name;
    private String description;
    private String author;
    private String logoUrl;
    /**
     * Url of the code image a user scans to open the mini program.
     */
    private String scanCodeUrl;
    /**
     * Nothing here initializes the list, so it is null unless a setter or the server fills it.
     */
    private List<String> thumbList;
    /**
     * Primitive counts read 0 when the server leaves them out.
     */
    private int likeCount;
    private int unlikeCount;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getScanCodeUrl() {
        return scanCodeUrl;
    }

    public void setScanCodeUrl(String scanCodeUrl) {
        this.scanCodeUrl = scanCodeUrl;
    }

    public List<String> getThumbList() {
        return thumbList;
    }

    public void setThumbList(List<String> thumbList) {
        this.thumbList = thumbList;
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
}
