/*
 * Stand-in for Umeng's online-parameter SDK (com.umeng.onlineconfig), which no registry serves.
 * From analytics 6 on, MobclickAgent no longer fetches online parameters; this agent does. With
 * no Umeng server behind it, an update fetches nothing.
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    private static OnlineConfigAgent instance;

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public void updateOnlineConfig(Context context) {
    }
}
