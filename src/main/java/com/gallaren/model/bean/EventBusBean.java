/*
 * Carries a set of unrelated public fields in one Serializable object; callers set whichever
 * fields apply and leave the rest at their defaults.
 */
package com.gallaren.model.bean;

import java.io.Serializable;

public class EventBusBean implements Serializable {
    public String topicId;
    public boolean hideView;
    public int workquantity;
    public boolean paystatus;
    public String commentAddedId;
    /**
     * This is the only field with an explicit initial value, and that value, 0, equals the int
     * default.
     */
    public int courseCategory = 0;
    public String typeId;
    public String typeName;
    public String careOperationUserId;
    public String careStatus;
    public String tag;
    public boolean needRefresh;
    public boolean showMessageBubble;
    public String eventType;
    public boolean MDFiveIsSame;
    public String delBBSId;
    public boolean loginSuccess;
    public boolean showBasicProgress;
    public boolean hideBasicProgress;
    public boolean headsetChanged;
    public String balanceNum;
}
