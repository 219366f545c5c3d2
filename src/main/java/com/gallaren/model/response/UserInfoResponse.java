/*
 * Wraps a single User object with a plain getter and setter.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.User;

public class UserInfoResponse {
    User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
