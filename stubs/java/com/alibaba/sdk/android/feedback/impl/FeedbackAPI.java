/*
 * Stand-in for Alibaba's feedback SDK (not served by any registry). init keeps the context the
 * callers read back through mContext; there is no feedback server behind it.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

public class FeedbackAPI {

    public static Context mContext;

    public static void init(Application application, String appKey) {
        mContext = application;
    }

    /** The feedback screen lives in the SDK's hosted service; without it nothing opens. */
    public static void openFeedbackActivity() {
    }
}
