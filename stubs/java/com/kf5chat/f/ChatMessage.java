/*
 * Stand-in for the KF5 customer-service SDK's chat message (not served by any registry): its id,
 * kind, text, time, file, sender, and sending status (1 sending, 0 sent, -1 failed).
 */
package com.kf5chat.f;

import java.util.UUID;

public class ChatMessage {

    private String messageId = UUID.randomUUID().toString();
    private MessageType messageType = MessageType.TEXT;
    private String message;
    private String created;
    private long timeStamp;
    private String eventName;
    private FileEntity fileEntity;
    private boolean fromAgent;
    private boolean local;
    private int status;
    private int uploadStatus;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    /** The text; for a voice message, the token of the uploaded recording. */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The time in seconds, as text. */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** The chat event that carries the message: "chat.msg" for text, "chat.upload" for files. */
    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public FileEntity getFileEntity() {
        return fileEntity;
    }

    public void setFileEntity(FileEntity fileEntity) {
        this.fileEntity = fileEntity;
    }

    public boolean isFromAgent() {
        return fromAgent;
    }

    public void setFromAgent(boolean fromAgent) {
        this.fromAgent = fromAgent;
    }

    /** Whether the message was made on this device. */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 1 while the message's file is being uploaded. */
    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
