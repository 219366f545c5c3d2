package com.gallaren.ui.base;

import android.content.DialogInterface;

/**
 * The recording could not start and the user stays on the screen.
 */
public class RecordExitCancelListener implements DialogInterface.OnClickListener {

    private final CameraBaseActivity activity;

    public RecordExitCancelListener(CameraBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
