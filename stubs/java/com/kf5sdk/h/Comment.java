/*
 * Stand-in for the KF5 customer-service SDK's ticket comment (not served by any registry): a
 * reply on a ticket, with its attachments and, for the user's own, whether it was sent.
 */
package com.kf5sdk.h;

import java.util.ArrayList;
import java.util.List;

public class Comment {

    private String content;
    private String createdAt;
    private String authorName;
    private MessageStatus messageStatus = MessageStatus.SUCCESS;
    private List<Attachment> attachments = new ArrayList<Attachment>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
