package com.gallaren.ui.base;

import android.content.DialogInterface;

/**
 * The recording could not start and the user leaves the screen.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

    private final CameraDownloadBaseActivity activity;

    public ExitConfirmListener(CameraDownloadBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
