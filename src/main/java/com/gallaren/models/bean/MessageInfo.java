/*
 * Wraps a list of MessageData, where each element is a full category snapshot, together with a
 * status flag, a message, a record count and an unauthorized flag. The constructor and setters
 * store values unchecked, and getters return them unchanged.
 */
package com.gallaren.models.bean;

import java.util.List;

public class MessageInfo {
    private boolean status;
    private String msg;
    private List<MessageData> Data;
    /**
     * Not derived from Data; the two can differ because each is set separately.
     */
    private int recordCount;
    private boolean unauthorized;

    public MessageInfo() {
    }

    /**
     * Stores the given list reference directly, not a copy.
     */
    public MessageInfo(boolean status, String msg, List<MessageData> data, int recordCount, boolean unauthorized) {
        this.status = status;
        this.msg = msg;
        Data = data;
        this.recordCount = recordCount;
        this.unauthorized = unauthorized;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<MessageData> getData() {
        return Data;
    }

    public void setData(List<MessageData> data) {
        Data = data;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // Data is rendered through the list's toString, which calls each MessageData.toString; an
        // unset list prints as null.
        return "MessageInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
