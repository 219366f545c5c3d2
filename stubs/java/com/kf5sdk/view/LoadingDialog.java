/*
 * Stand-in for the KF5 customer-service SDK's loading dialog (not served by any registry): a
 * spinner with a message.
 */
package com.kf5sdk.view;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
