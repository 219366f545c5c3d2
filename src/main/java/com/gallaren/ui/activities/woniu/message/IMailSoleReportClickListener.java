/*
 * Click handler for Report in a message's menu. It dismisses that menu, then asks
 * IMailSoleActivity to show its menu of reasons for the same position.
 */
package com.gallaren.ui.activities.woniu.message;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * "Report" in a message's menu: the reasons are offered.
 */
class IMailSoleReportClickListener implements View.OnClickListener {

    private final IMailSoleActivity activity;
    private final AlertDialog dialog;
    private final int position;

    IMailSoleReportClickListener(IMailSoleActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showPopMenu(position);
    }
}
