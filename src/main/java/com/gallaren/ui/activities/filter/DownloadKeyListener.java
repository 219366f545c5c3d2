/*
 * Attached to the download dialog as its key listener. It keeps every back key event for itself
 * and opens a confirm question once per press.
 */
package com.gallaren.ui.activities.filter;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.gallaren.ui.widgets.IosAlertDialog;

/**
 * Back while the song's files download asks whether to leave; leaving stops the download.
 */
class DownloadKeyListener implements DialogInterface.OnKeyListener {

    private final FilterVocalRecordActivity activity;

    DownloadKeyListener(FilterVocalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys return false, so the dialog handles them as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // A back press delivers a down event and an up event. Asking only on the down event opens
        // a single question, while returning true for both keeps the dialog from closing on its
        // own.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            new IosAlertDialog(activity).builder().setMsg("正在下载，确定退出？")
                    .setPositiveButton(activity.getResources().getString(android.R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.stopDownload();
                            dialog.dismiss();
                            activity.release();
                            activity.finish();
                        }
                    })
                    .setNegativeButton(activity.getResources().getString(android.R.string.cancel), null)
                    .show();
        }
        return true;
    }
}
