/*
 * Wraps a list of MessageIMailData with a status flag, a message, a record count and an
 * unauthorized flag. The no-arg constructor leaves the flags false, the count 0 and the list and
 * message null. The constructor and setters store values as given.
 */
package com.gallaren.models.bean;

import java.util.List;

public class MessageIMailInfo {
    private boolean status;
    private String msg;
    private List<MessageIMailData> Data;
    /**
     * Not tied to Data: nothing keeps it equal to the list's size.
     */
    private int recordCount;
    private boolean unauthorized;

    public MessageIMailInfo() {
    }

    /**
     * Stores the caller's list reference rather than a copy, so both sides share one list.
     */
    public MessageIMailInfo(boolean status, String msg, List<MessageIMailData> data, int recordCount, boolean unauthorized) {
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

    public List<MessageIMailData> getData() {
        return Data;
    }

    public void setData(List<MessageIMailData> data) {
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
        // Data is printed through the list's toString, element by element via
        // MessageIMailData.toString, or as Data=null when unset.
        return "MessageIMailInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
