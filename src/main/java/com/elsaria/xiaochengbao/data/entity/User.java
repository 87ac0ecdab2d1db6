/*
 * Serializable user record used in both directions. The server returns it after sign-in, and the
 * app fills it to sign in or register, with phone, password and verifyCode. For WeChat,
 * WeChatShare.onAuthorized fills loginType, openid, nickname, userIcon and gender. The id is the
 * server's own identifier for the user.
 */
package com.elsaria.xiaochengbao.data.entity;

import java.io.Serializable;

/**
 * A signed-in user as the server returns it. userIcon is the picture a social sign-in brings; fullHeadUrl
 * is the head image the server keeps for the user.
 */
public class User implements Serializable {
    private String id;
    private String username;
    private String nickname;
    private String phone;
    private String password;
    private String verifyCode;
    /**
     * WeChatShare sets this to "wx" for a WeChat sign-in, together with the openid WeChat returns.
     */
    private String loginType;
    private String openid;
    /**
     * In the WeChat path this holds WeChat's sex value, passed through unchanged.
     */
    private String gender;
    private String introduction;
    /**
     * In the WeChat path this is WeChat's headimgurl; fullHeadUrl is a separate field and is not
     * set there.
     */
    private String userIcon;
    private String fullHeadUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getFullHeadUrl() {
        return fullHeadUrl;
    }

    public void setFullHeadUrl(String fullHeadUrl) {
        this.fullHeadUrl = fullHeadUrl;
    }
}
