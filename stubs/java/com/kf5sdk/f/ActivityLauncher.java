/*
 * Stand-in for the KF5 customer-service SDK's way into its ticket screens (not served by any
 * registry): opens the new-ticket screen or the ticket list.
 */
package com.kf5sdk.f;

import android.content.Context;
import android.content.Intent;

import com.valvavia.kf5sdk.FeedBackActivity;
import com.valvavia.kf5sdk.LookFeedBackActivity;

public enum ActivityLauncher {
    INSTANCE;

    public void startFeedBackActivity(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    public void startLookFeedBackActivity(Context context) {
        context.startActivity(new Intent(context, LookFeedBackActivity.class));
    }
}
