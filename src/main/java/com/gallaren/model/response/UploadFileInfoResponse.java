/*
 * Wraps a single UploadFileInfo under the name file, with a getter and a setter.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.UploadFileInfo;

public class UploadFileInfoResponse {
    UploadFileInfo file;

    public UploadFileInfo getFile() {
        return file;
    }

    public void setFile(UploadFileInfo file) {
        this.file = file;
    }
}
