/*
 * Wraps a single boolean message state: the no-argument constructor leaves it false, the
 * one-argument constructor sets it, and new MessageStateData(true).toString() gives
 * MessageStateData{MessageState=true}.
 */
package com.gallaren.models.bean;

public class MessageStateData {
    private boolean MessageState;
    public MessageStateData() {
    }

    public MessageStateData(boolean messageState) {
        MessageState = messageState;
    }

    public boolean isMessageState() {
        return MessageState;
    }

    public void setMessageState(boolean messageState) {
        MessageState = messageState;
    }

    @Override
    public String toString() {
        return "MessageStateData{" +
                "MessageState=" + MessageState +
                '}';
    }
}
