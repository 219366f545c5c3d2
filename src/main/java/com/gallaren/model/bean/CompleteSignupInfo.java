/*
 * Mutable wrapper around one SignupProfile, read and replaced through its getter and setter.
 */
package com.gallaren.model.bean;

public class CompleteSignupInfo {
    SignupProfile profile;

    public SignupProfile getProfile() {
        return profile;
    }

    public void setProfile(SignupProfile profile) {
        this.profile = profile;
    }
}
