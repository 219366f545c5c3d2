package com.gallaren.ui.activities.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * After a log-in ("action_login_success") the training works are loaded again, so that the
 * praise marks are the user's.
 */
class TrainingLoginReceiver extends BroadcastReceiver {

    private final TrainingWorksActivity activity;

    TrainingLoginReceiver(TrainingWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"action_login_success".equals(intent.getAction())) {
            return;
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrainingWorksFragment && ((TrainingWorksFragment) f).listView != null) {
                ((TrainingWorksFragment) f).reload();
            }
        }
    }
}
