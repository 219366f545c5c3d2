/*
 * Wraps one ResetUserInfo under the name profile, with a plain getter and setter and no checks.
 */
package com.gallaren.model.request;

import com.gallaren.model.bean.ResetUserInfo;

public class ResetUserInfoRequest {

    ResetUserInfo profile;

    public ResetUserInfo getProfile() {
        return profile;
    }

    public void setProfile(ResetUserInfo profile) {
        this.profile = profile;
    }
}
