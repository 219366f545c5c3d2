/*
 * Stand-in for com.qiniu.rs.UploadCallRet of the old Qiniu Android SDK (6.x), which no registry
 * serves. A successful upload: the key the file was stored under and its hash, as the upload
 * server answered them.
 */
package com.qiniu.rs;

public class UploadCallRet extends CallRet {

    private final String key;
    private final String hash;

    public UploadCallRet(int statusCode, String response, String key, String hash) {
        super(statusCode, response, null);
        this.key = key;
        this.hash = hash;
    }

    public String getKey() {
        return key;
    }

    public String getHash() {
        return hash;
    }
}
