package com.gallaren.ui.base;

import android.content.DialogInterface;

/**
 * The tip that the camera cannot be switched while recording is read.
 */
public class CameraSwitchTipListener implements DialogInterface.OnClickListener {

    private final CameraBaseActivity activity;

    public CameraSwitchTipListener(CameraBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
