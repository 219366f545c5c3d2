/*
 * Handles an incoming push message: whenever the notification for it is built, the session is
 * marked as having unread messages and the user tab's message icons are shown. Building the
 * notification itself is left to the base handler.
 */
package com.gallaren.ui.fregments;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.gallaren.common.util.UserSession;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * A pushed message: the user tab marks its message icons as unread.
 */
public class PushMessageHandler extends UmengMessageHandler {

    private final TabUserFragment fragment;

    public PushMessageHandler(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        // The flag is set before posting, so it holds even when the tab's views do not exist.
        UserSession.setUnreadFlag(true);
        // View changes are posted to the main looper so they run on the UI thread whatever thread
        // calls this; the icons show only when the tab's view exists and the user is logged in.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment.notifyIcon != null && UserSession.isLoggedIn()) {
                    fragment.notifyIcon.setVisibility(View.VISIBLE);
                    fragment.titleNotifyIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        return super.getNotification(context, msg);
    }
}
