package com.gallaren.model.bean;

/**
 * Token answer of a third-party login; only the access token is read.
 */
public class AccessToken {
    String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
