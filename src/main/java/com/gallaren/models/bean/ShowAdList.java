/*
 * Holds a single file URL string, which is null until setFileUrl is called and prints as
 * ShowAdList{FileUrl='...'}.
 */
package com.gallaren.models.bean;

public class ShowAdList {
    private String FileUrl;

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return "ShowAdList{" +
                "FileUrl='" + FileUrl + '\'' +
                '}';
    }
}
