package com.gallaren.ui.base;

import android.hardware.Camera;

/**
 * A focus has ended: the focus mark goes a moment later.
 */
public class RecordAutoFocusCallback implements Camera.AutoFocusCallback {

    private final CameraBaseActivity activity;

    public RecordAutoFocusCallback(CameraBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        activity.delayFocus();
    }
}
