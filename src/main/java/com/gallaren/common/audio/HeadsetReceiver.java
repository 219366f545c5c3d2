package com.gallaren.common.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps whether a wired headset is plugged in, from the system's headset-plug broadcasts.
 */
public class HeadsetReceiver extends BroadcastReceiver {

    public static boolean headsetPlugged = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            headsetPlugged = intent.getIntExtra("state", 0) == 1;
        }
    }
}
