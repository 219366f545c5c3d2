/*
 * Stand-in for com.qiniu.auth.Authorizer of the old Qiniu Android SDK (6.x), which no registry
 * serves. It only carries the upload token that the app fetches from its own server; IO.putFile
 * hands that token to the served 7.x SDK.
 */
package com.qiniu.auth;

public class Authorizer {

    private String uploadToken;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
