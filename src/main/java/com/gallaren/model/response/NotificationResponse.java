/*
 * Pairs a list of MessageInfo notifications with one Summary; both have getters but no setters.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.MessageInfo;
import com.gallaren.model.bean.Summary;

import java.util.ArrayList;

public class NotificationResponse {
    ArrayList<MessageInfo> notifications;
    Summary summary;

    public ArrayList<MessageInfo> getNotifications() {
        return notifications;
    }

    public Summary getSummary() {
        return summary;
    }
}
