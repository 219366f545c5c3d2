package com.gallaren.common.record;

/**
 * A recorder that tells its callback when recording has started and when it has ended.
 */
public class RecordStateListener {

    public interface RecordStateCallback {
        void onRecordStart(RecordStateListener sender);

        void onRecordEnd(RecordStateListener sender);
    }

    protected RecordStateCallback recordStateCallback;

    public void setRecordStateCallback(RecordStateCallback callback) {
        this.recordStateCallback = callback;
    }

    protected void notifyRecordStart() {
        if (recordStateCallback != null) {
            recordStateCallback.onRecordStart(this);
        }
    }

    protected void notifyRecordEnd() {
        if (recordStateCallback != null) {
            recordStateCallback.onRecordEnd(this);
        }
    }
}
