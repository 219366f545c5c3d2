/*
 * Stand-in for the KF5 customer-service SDK's file of a chat message (not served by any registry):
 * a picture or recording by its local path, its type and its address on the chat server.
 */
package com.kf5chat.f;

public class FileEntity {

    private String localPath;
    private String fileType;
    private String url;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
