package com.elsaria.xiaochengbao.event;

import com.elsaria.xiaochengbao.data.entity.User;

/**
 * Wraps a User reference as given; null is stored and returned unchanged.
 */
public class UserHolder {
    public UserHolder(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    User user;
}
