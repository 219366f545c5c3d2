/*
 * Stand-in for Zhuge analytics (com.zhuge.analysis.stat.ZhugeSDK), which no registry serves. The
 * real SDK uploads user profiles and events to Zhuge's servers; there is none here, so init,
 * identify and track send nothing.
 */
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

public class ZhugeSDK {

    private static ZhugeSDK instance;

    public static synchronized ZhugeSDK getInstance() {
        if (instance == null) {
            instance = new ZhugeSDK();
        }
        return instance;
    }

    public void init(Context context) {
    }

    /** Names the user (uid) with their profile properties. */
    public void identify(Context context, String uid, JSONObject properties) {
    }

    public void track(Context context, String eventName) {
    }

    public void track(Context context, String eventName, JSONObject properties) {
    }
}
