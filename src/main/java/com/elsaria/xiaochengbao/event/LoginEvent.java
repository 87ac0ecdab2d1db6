/*
 * EventBus message that carries the User who has just logged in or registered; only the
 * constructor sets it.
 */
package com.elsaria.xiaochengbao.event;

import com.elsaria.xiaochengbao.data.entity.User;

/**
 * Posted when a user has logged in or registered, with that user.
 */
public class LoginEvent {
    public LoginEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    User user;
}
