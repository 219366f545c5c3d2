/*
 * Stand-in for the KF5 customer-service SDK's chat user (not served by any registry): the ids the
 * help desk gives a user for its chat.
 */
package com.kf5sdk.h;

public class ChatUser {

    private String chatId;
    private String userId;
    private String appId;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
