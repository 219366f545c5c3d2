/*
 * Stand-in for Umeng push (not served by any registry). It keeps the switches and handlers the
 * app sets; with no push server behind it, no device registers and no message arrives.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    private final java.util.Map<String, String> aliases = new java.util.HashMap<String, String>();

    /**
     * Binds an alias of the given type to this device (kept here, as there is no push server).
     */
    public boolean addAlias(String alias, String aliasType) throws Exception {
        aliases.put(aliasType, alias);
        return true;
    }

    public boolean removeAlias(String alias, String aliasType) throws Exception {
        return aliases.remove(aliasType) != null;
    }
}
