/*
 * Serializable holder of one author's nickname, listed in NewsDetail.authorList.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * An author of a news item.
 */
public class AuthorDetail implements Serializable {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
