/*
 * Stand-in for the KF5 customer-service SDK's stored settings (not served by any registry): the
 * user the SDK was set up with, the chat user the help desk assigned, and the MD5 of the chat
 * metadata last sent, kept in the app's shared preferences. This app never sets the SDK's user,
 * so it reads empty.
 */
package com.kf5sdk.i;

import android.content.Context;
import android.content.SharedPreferences;

import com.kf5sdk.h.ChatUser;
import com.kf5sdk.h.UserInfo;

public class SPUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("kf5_sdk", Context.MODE_PRIVATE);
    }

    public static UserInfo getUserInfo(Context context) {
        SharedPreferences sp = preferences(context);
        UserInfo info = new UserInfo();
        info.setAppId(sp.getString("appid", ""));
        info.setEmail(sp.getString("email", ""));
        info.setName(sp.getString("name", ""));
        info.setTicketTitle(sp.getString("ticket_title", ""));
        return info;
    }

    public static ChatUser getChatUser(Context context) {
        SharedPreferences sp = preferences(context);
        ChatUser user = new ChatUser();
        user.setChatId(sp.getString("chat_id", ""));
        user.setUserId(sp.getString("chat_user_id", ""));
        user.setAppId(sp.getString("chat_appid", ""));
        return user;
    }

    public static void saveChatUser(Context context, ChatUser user) {
        preferences(context).edit().putString("chat_id", user.getChatId()).putString("chat_user_id", user.getUserId())
                .putString("chat_appid", user.getAppId()).apply();
    }

    public static String getMetadataMd5(Context context) {
        return preferences(context).getString("metadata_md5", "");
    }

    public static void saveMetadataMd5(Context context, String md5) {
        preferences(context).edit().putString("metadata_md5", md5).apply();
    }
}
