/*
 * A read-only login or registration answer filled from JSON; there are only getters. When the
 * server leaves fields out, id stays 0, isFirstLogin stays false and the strings stay null.
 */
package com.gallaren.model.bean;

/**
 * Answer of a login or registration.
 */
public class LoginResult {
    int id;
    String apiKey;
    String access_token;
    String image;
    String mobile;
    /**
     * profile is a nested object and is null when the answer has none.
     */
    SignupProfile profile;
    boolean isFirstLogin;

    public int getId() {
        return id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getImage() {
        return image;
    }

    public String getMobile() {
        return mobile;
    }

    public SignupProfile getProfile() {
        return profile;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }
}
