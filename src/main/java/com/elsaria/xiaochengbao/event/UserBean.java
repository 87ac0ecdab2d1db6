/*
 * A Serializable holder for one User, set by the constructor or by setUser. Serializing it also
 * requires User to be Serializable.
 */
package com.elsaria.xiaochengbao.event;

import com.elsaria.xiaochengbao.data.entity.User;

public class UserBean extends SerializableBase {
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserBean(User user) {
        this.user = user;
    }

    User user;
}
