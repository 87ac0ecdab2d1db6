package com.elsaria.xiaochengbao.event;

import com.elsaria.xiaochengbao.data.entity.User;

/**
 * Mutable user wrapper; setUser replaces the held reference in place.
 */
public class UserPayload extends SerializableBase {
    public UserPayload(User user) {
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
