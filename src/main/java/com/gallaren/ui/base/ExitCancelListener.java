package com.gallaren.ui.base;

import android.content.DialogInterface;

/**
 * The recording could not start and the user stays on the screen.
 */
public class ExitCancelListener implements DialogInterface.OnClickListener {

    private final CameraDownloadBaseActivity activity;

    public ExitCancelListener(CameraDownloadBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
