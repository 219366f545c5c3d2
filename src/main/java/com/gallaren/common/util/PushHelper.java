/*
 * Wraps the push library's PushAgent behind the static enabled switch. When the switch is false,
 * each static method does nothing and the getters return null or an empty token.
 * registerMessageHandler installs messageHandler, which records each arriving message through
 * PushMessageDispatcher.onPushReceived and builds its notification. registerClickHandler installs
 * clickHandler, which hands tapped messages to dispatchPush. enablePush stores the device token
 * once registration calls back.
 */
package com.gallaren.common.util;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.gallaren.R;
import com.gallaren.model.bean.PushMessage;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

public class PushHelper {

    /**
     * Public and non-final, so other code can change it. Each method reads it on every call rather
     * than caching it.
     */
    public static boolean enabled = true;

    public static PushAgent getPushAgent(Context context) {
        if (enabled) {
            return PushAgent.getInstance(context);
        } else {
            return null;
        }

    }

    public static void enablePush(final Context context) {
        if (enabled) {
            PushAgent mPushAgent = PushAgent.getInstance(context);
            if (mPushAgent != null) {
                mPushAgent.enable(new IUmengRegisterCallback() {
                    @Override
                    public void onRegistered(String registrationId) {

                        // The registrationId argument is not used. The token is read again in a
                        // Runnable posted to a new Handler, which is bound to the looper of the
                        // thread running the callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                String device_token = getDeviceToken(context);
                                Logger.debug("友盟_Device Token----", "---->" + device_token);
                                // The same token goes to the in-memory session and to preferences
                                // under umId.
                                AppSession.getInstance().setToken(device_token);
                                SharedPrefs.saveString(Keys.PrefKeys.umId, device_token);
                            }
                        });
                    }
                });
            }
        }
    }

    public static void onAppStart2(Context context) {
        if (enabled) {
            PushAgent.getInstance(context).onAppStart();
        }
    }

    public static String getDeviceToken(Context context) {
        if (enabled) {
            return UmengRegistrar.getRegistrationId(context);
        } else {
            return "";
        }
    }

    /**
     * Runs when a notification is tapped. msg.custom is parsed into a PushMessage and dispatched as
     * opened; a null msg.custom dispatches nothing.
     */
    static UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            super.dealWithCustomAction(context, msg);

            Logger.debug("umeng message custom:" + msg.custom);
            if (msg.custom != null) {
                // The custom field is expected to hold PushMessage JSON.
                PushMessage push = (PushMessage) JsonUtils.fromJson(msg.custom, PushMessage.class);
                PushMessageDispatcher.getInstance().dispatchPush(push);
            }

        }
    };

    static UmengMessageHandler messageHandler = new UmengMessageHandler() {

        @Override
        public Notification getNotification(Context context, UMessage msg) {
            Logger.debug("getNotification");
            Logger.debug("message body:" + msg.custom);
            if (msg.custom != null) {
                // The message is recorded as received before any notification is built, so its
                // type's unread flag is set during this call.
                PushMessage push = (PushMessage) JsonUtils.fromJson(msg.custom, PushMessage.class);
                PushMessageDispatcher.getInstance().onPushReceived(push);
            }

            // From Lollipop on, a custom notification with the app icon and theme colour is built
            // from msg.ticker, msg.title and msg.text. Older versions use the library default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.mipmap.ic_notification);
                builder.setColor(context.getResources().getColor(R.color.theme_color));

                builder.setTicker(msg.ticker);
                builder.setContentTitle(msg.title);
                builder.setContentText(msg.text);

                return builder.build();
            } else {
                return super.getNotification(context, msg);
            }
        }
    };

    /**
     * Both register methods look up the agent through getInstance on every call.
     */
    public static void registerClickHandler(Context context) {
        if (enabled) {
            PushAgent.getInstance(context).setNotificationClickHandler(clickHandler);
        }
    }

    public static void registerMessageHandler(Context context) {
        if (enabled) {
            PushAgent.getInstance(context).setMessageHandler(messageHandler);
        }
    }
}
