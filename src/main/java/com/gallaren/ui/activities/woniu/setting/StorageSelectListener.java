/*
 * Stores the storage path picked in StorageDialog as the download root through the application's
 * SpUtil, then confirms with a toast.
 */
package com.gallaren.ui.activities.woniu.setting;

import com.gallaren.app.NBApplication;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.ui.widgets.StorageDialog;

/**
 * The storage chosen in the dialog becomes the place downloads are kept.
 */
class StorageSelectListener implements StorageDialog.OnStorageSelectListener {

    private final SetActivity activity;
    private final StorageDialog dialog;

    StorageSelectListener(SetActivity activity, StorageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onStorageSelected(String path) {
        // A null pick, or the path already stored, changes nothing and shows no toast. Choosing
        // the current location again returns here.
        if (path == null || path.equals(NBApplication.getInstance().getSpUtil().getNBRootDirectory())) {
            return;
        }
        NBApplication.getInstance().getSpUtil().setNBRootDirectory(path);
        ToastUtil.showShort(activity, "存储位置已更改");
    }
}
