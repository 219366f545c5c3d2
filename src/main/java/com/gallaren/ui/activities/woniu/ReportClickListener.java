package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "Report" in the more menu: the menu closes and the reasons are offered.
 */
class ReportClickListener implements View.OnClickListener {

    private final OtherUserActivity activity;

    ReportClickListener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.morePopup.dismiss();
        activity.showActionSheet();
    }
}
