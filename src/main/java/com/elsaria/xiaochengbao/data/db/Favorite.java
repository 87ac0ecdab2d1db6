/*
 * Carries one favourite's ten fields between the app and FavoriteDao, which stores them in the
 * FAVORITE_ITEM table with id as the primary key. There is no logic beyond getters and setters.
 * Every field may be null here, although the table requires id and type.
 */
package com.elsaria.xiaochengbao.data.db;

/**
 * A favourite item, keyed by its id.
 */
public class Favorite {

    private String id;
    private String type;
    private String thumb;
    private String title;
    private String digest;
    /**
     * Boxed Long; FavoriteDao binds it to the P_TIME INTEGER column only when it is non-null.
     */
    private Long pTime;
    private Integer cCount;
    private String addTime;
    private String shareUrl;
    private String tag;

    public Favorite() {
    }

    /**
     * Argument order matches the order FavoriteDao.readEntity reads columns in, from id at offset
     * 0 to tag at offset 9.
     */
    public Favorite(String id, String type, String thumb, String title, String digest, Long pTime, Integer cCount, String addTime, String shareUrl, String tag) {
        this.id = id;
        this.type = type;
        this.thumb = thumb;
        this.title = title;
        this.digest = digest;
        this.pTime = pTime;
        this.cCount = cCount;
        this.addTime = addTime;
        this.shareUrl = shareUrl;
        this.tag = tag;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * FavoriteDao reaches this field only through getPTime and setPTime, so renaming these
     * accessors means changing the DAO too.
     */
    public Long getPTime() {
        return pTime;
    }

    public void setPTime(Long pTime) {
        this.pTime = pTime;
    }

    public Integer getCCount() {
        return cCount;
    }

    public void setCCount(Integer cCount) {
        this.cCount = cCount;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
