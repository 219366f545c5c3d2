/*
 * Stand-in for the KF5 customer-service SDK's configuration (not served by any registry): the look
 * of each SDK screen and the extra fields sent with tickets and chats. This app sets none, so
 * each answers null and the screens keep the look of their layouts and send no extra fields.
 */
package com.kf5sdk.c;

public class KF5SDKConfig {

    public static UiConfig getHelpCenterUIConfig() {
        return null;
    }

    public static UiConfig getHelpCenterTypeUIConfig() {
        return null;
    }

    public static UiConfig getHelpCenterTypeChildUIConfig() {
        return null;
    }

    public static UiConfig getLookFeedBackUIConfig() {
        return null;
    }

    public static FeedBackUIConfig getFeedBackUIConfig() {
        return null;
    }

    public static FeedBackDetailsUIConfig getFeedBackDetailsUIConfig() {
        return null;
    }

    public static ChatUIConfig getChatUIConfig() {
        return null;
    }

    public static CustomFieldsConfig getCustomFieldsConfig() {
        return null;
    }

    public static ChatParamsConfig getChatParamsConfig() {
        return null;
    }
}
