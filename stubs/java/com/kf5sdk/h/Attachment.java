/*
 * Stand-in for the KF5 customer-service SDK's ticket attachment (not served by any registry): a
 * file by its name, its local path, the token the help desk gave it on upload and its address.
 */
package com.kf5sdk.h;

public class Attachment {

    private String name;
    private String localPath;
    private String token;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
