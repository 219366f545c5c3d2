package com.gallaren.logic.upload;

/**
 * Told on the main thread whether an exercise upload went through as a whole.
 */
public interface UploadCallback {

    void onResult(boolean success);
}
