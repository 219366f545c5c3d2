/*
 * Wraps a list of MessageDynamicData together with a status flag, a message string, a record count
 * and an unauthorized flag. Values come in through the five-argument constructor or the setters
 * and are read back unchanged. No field is derived from another.
 */
package com.gallaren.models.bean;

import java.util.List;

public class MessageDynamicInfo {
    private boolean status;
    private String msg;
    private List<MessageDynamicData> Data;
    /**
     * Set on its own, separately from Data. Nothing checks that it equals the list size, so the
     * two may differ.
     */
    private int recordCount;
    private boolean unauthorized;

    public MessageDynamicInfo() {
    }

    /**
     * Keeps the list reference itself, so later changes to the caller's list are visible through
     * getData, and the other way round.
     */
    public MessageDynamicInfo(boolean status, String msg, List<MessageDynamicData> data, int recordCount, boolean unauthorized) {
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

    public List<MessageDynamicData> getData() {
        return Data;
    }

    public void setData(List<MessageDynamicData> data) {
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
        // Renders Data with the list's own toString, which prints each MessageDynamicData through
        // its toString. A never-set list prints as Data=null.
        return "MessageDynamicInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
