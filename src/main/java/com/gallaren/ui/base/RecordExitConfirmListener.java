package com.gallaren.ui.base;

import android.content.DialogInterface;

/**
 * The recording could not start and the user leaves the screen.
 */
public class RecordExitConfirmListener implements DialogInterface.OnClickListener {

    private final CameraBaseActivity activity;

    public RecordExitConfirmListener(CameraBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
