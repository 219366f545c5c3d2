/*
 * Keeps the StorageDialog it was made for, and a click on any view it is set on dismisses that
 * dialog through its dialog field.
 */
package com.gallaren.ui.widgets;

import android.view.View;

/**
 * The storage dialog's cancel button closes it.
 */
public class NoClickListener implements View.OnClickListener {

    private final StorageDialog storageDialog;

    public NoClickListener(StorageDialog storageDialog) {
        this.storageDialog = storageDialog;
    }

    @Override
    public void onClick(View v) {
        storageDialog.dialog.dismiss();
    }
}
