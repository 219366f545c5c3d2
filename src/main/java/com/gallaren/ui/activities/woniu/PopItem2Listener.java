package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "Other reason" of the report sheet: the reason is asked for.
 */
class PopItem2Listener implements View.OnClickListener {

    private final OtherUserActivity activity;

    PopItem2Listener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showReportDialog();
    }
}
