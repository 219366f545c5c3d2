package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

/**
 * "Yes" to clearing the cache: it is cleared in the background.
 */
class ClearCacheConfirmListener implements View.OnClickListener {

    private final SetActivity activity;

    ClearCacheConfirmListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearCache();
    }
}
