/*
 * Wraps a list of MessagePraiseData with a status flag, a message, a record count and an
 * unauthorized flag. No field is computed from another, and each accessor reads or writes one
 * field.
 */
package com.gallaren.models.bean;

import java.util.List;

public class MessagePraiseInfo {
    private boolean status;
    private String msg;
    private List<MessagePraiseData> Data;
    /**
     * Independent of Data; nothing keeps it equal to the list's size.
     */
    private int recordCount;
    private boolean unauthorized;

    public MessagePraiseInfo() {
    }

    /**
     * Keeps the caller's list reference, so the caller and this object share one list.
     */
    public MessagePraiseInfo(boolean status, String msg, List<MessagePraiseData> data, int recordCount, boolean unauthorized) {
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

    public List<MessagePraiseData> getData() {
        return Data;
    }

    public void setData(List<MessagePraiseData> data) {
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
        // Data is printed via the list's toString and each element's toString, or as Data=null if
        // unset.
        return "MessagePraiseInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
