package com.gallaren.model.response;

import com.gallaren.model.bean.MessageInfo;

import java.util.ArrayList;

/**
 * A page of the user's notifications.
 */
public class MessageListResponse {
    ArrayList<MessageInfo> messages;

    public ArrayList<MessageInfo> getMessages() {
        return messages;
    }
}
