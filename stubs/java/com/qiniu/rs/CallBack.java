/*
 * Stand-in for com.qiniu.rs.CallBack of the old Qiniu Android SDK (6.x), which no registry serves.
 * What IO.putFile reports to: the progress while the file is sent, then either onSuccess with the
 * stored key and hash or onFailure with the error. The 7.x SDK calls back on the main thread.
 */
package com.qiniu.rs;

public abstract class CallBack {

    /**
     * current of total bytes sent so far. Does nothing unless overridden.
     */
    public void onProcess(long current, long total) {
    }

    public abstract void onSuccess(UploadCallRet ret);

    public abstract void onFailure(CallRet ret);
}
