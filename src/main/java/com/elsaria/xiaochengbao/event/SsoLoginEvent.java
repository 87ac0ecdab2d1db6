/*
 * EventBus message posted by WeChatShare.onAuthorized with a User built from the WeChat profile.
 * Unlike LoginEvent it extends SerializableBase and has a setter for the user.
 */
package com.elsaria.xiaochengbao.event;

import com.elsaria.xiaochengbao.data.entity.User;

/**
 * Posted when WeChat sign-in returns a user, for the app to log in with.
 */
public class SsoLoginEvent extends SerializableBase {
    public SsoLoginEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    User user;
}
