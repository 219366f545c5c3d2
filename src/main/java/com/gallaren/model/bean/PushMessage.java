/*
 * Wraps a pushed message as a type string and a MessageInfo payload. The public constants list the
 * type strings the code defines, for callers to compare with getMessageType.
 */
package com.gallaren.model.bean;

/**
 * 推送消息
 */
public class PushMessage {
    String messageType;
    MessageInfo message;

    /**
     * Compare with equals rather than ==, because messageType is a separate String instance.
     */
    public static final String MESSAGE_TYPE_COUPON = "coupon";                //优惠券

    public static final String MESSAGE_TYPE_GRADUATED = "graduated";        //毕业证书

    public static final String MESSAGE_TYPE_PURCHASE = "purchase";

    public static final String MESSAGE_TYPE_BBS = "bbs";                     //社区消息

    public static final String MESSAGE_TYPE_NEWS = "news";                    //新闻消息

    public static final String MESSAGE_TYPE_TOPIC = "topic";                  //主题消息

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public MessageInfo getMessage() {
        return message;
    }

    public void setMessage(MessageInfo message) {
        this.message = message;
    }
}
