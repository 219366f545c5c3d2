/*
 * Wraps a list of MessageIMailSoleData with a status flag, a message, a record count and an
 * unauthorized flag. Every field is read and written as stored, and the no-arg constructor leaves
 * the list null. The class applies no rule that links any two fields.
 */
package com.gallaren.models.bean;

import java.util.List;

public class MessageIMailSoleInfo {
    private boolean status;
    private String msg;
    private List<MessageIMailSoleData> Data;
    /**
     * Kept apart from Data, so a caller needing the list length should use the list itself.
     */
    private int recordCount;
    private boolean unauthorized;

    public MessageIMailSoleInfo() {
    }

    /**
     * The list argument is kept by reference; mutating it afterwards changes what getData returns.
     */
    public MessageIMailSoleInfo(boolean status, String msg, List<MessageIMailSoleData> data, int recordCount, boolean unauthorized) {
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

    public List<MessageIMailSoleData> getData() {
        return Data;
    }

    public void setData(List<MessageIMailSoleData> data) {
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
        // Data appears via the list's toString, or as Data=null when never set.
        return "MessageIMailSoleInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
