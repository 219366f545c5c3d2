package com.gallaren.ui.widgets;

import android.view.View;

import com.gallaren.R;

/**
 * The storage dialog's choice of the phone's own storage: its mark is set, the other one's cleared.
 */
public class SdcardClickListener implements View.OnClickListener {

    private final StorageDialog storageDialog;

    public SdcardClickListener(StorageDialog storageDialog) {
        this.storageDialog = storageDialog;
    }

    @Override
    public void onClick(View v) {
        storageDialog.dialog.findViewById(R.id.StroageDialog_iv_btn).setSelected(true);
        storageDialog.dialog.findViewById(R.id.StroageDialog_iv_External_sdcard_but).setSelected(false);
    }
}
