package com.gallaren.common.push;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * Binds the logged-in user's id to this device as its push alias, so pushes can be sent to the
 * user, and removes it again. The calls go to the push service off the main thread.
 */
public class PushAliasHelper {

    public static final String ALIAS_TYPE = "user_id";

    public static void setAlias(final Context context, final String alias) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAgent.getInstance(context).addAlias(alias, ALIAS_TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void clearAlias(final Context context, final String alias) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAgent.getInstance(context).removeAlias(alias, ALIAS_TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
