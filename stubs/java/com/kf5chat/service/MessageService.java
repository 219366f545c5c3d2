/*
 * Stand-in for the KF5 customer-service SDK's chat service (not served by any registry): the
 * service the chat screen binds to, which would hold the connection to the help desk's chat
 * server. This app has no chat server: the service connects to nothing, sends nothing, posts no
 * events and keeps no history, so each request is a no-op and the history answers empty.
 */
package com.kf5chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.kf5chat.f.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends Service {

    public class MessageBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }

    private final MessageBinder binder = new MessageBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The next batch of older messages, newest first. */
    public List<ChatMessage> loadHistoryMessages() {
        return new ArrayList<ChatMessage>();
    }

    /** Asks for an agent to be assigned to the chat. */
    public void assignAgent() {
    }

    /** Fetches the messages that came while the chat was away. */
    public void syncMessages() {
    }

    public void sendTextMessage(ChatMessage message) {
    }

    /** Sends again a text message still waiting in the queue. */
    public void sendQueuedMessage(ChatMessage message) {
    }

    /** Sends a text message again in place of the failed one with the given id. */
    public void resendTextMessage(ChatMessage message, String oldMessageId) {
    }

    /** Keeps a picture message while its file is uploaded. */
    public void saveImageMessage(ChatMessage message) {
    }

    /** Keeps a voice message while its file is uploaded. */
    public void saveVoiceMessage(ChatMessage message) {
    }

    /** Sends a picture message once its file is uploaded. */
    public void sendImageMessage(String token, String messageId) {
    }

    /** Sends a voice message once its file is uploaded. */
    public void sendVoiceMessage(String token, String messageId) {
    }

    /** Sends an uploaded picture again, as a new message made at the given time in seconds. */
    public void resendImageMessage(String token, String oldMessageId, String created) {
    }

    /** Sends an uploaded recording again in place of the failed message with the given id. */
    public void resendVoiceMessage(ChatMessage message, String token, String oldMessageId) {
    }

    public void deleteMessage(String messageId) {
    }

    public void updateMessageStatus(String messageId, int status) {
    }

    /** Rates the chat: 1 satisfied, 0 not. */
    public void rate(int rating) {
    }
}
