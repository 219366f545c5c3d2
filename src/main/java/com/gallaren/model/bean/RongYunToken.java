/*
 * Holds one token string with a getter and a setter.
 */
package com.gallaren.model.bean;

public class RongYunToken {
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
