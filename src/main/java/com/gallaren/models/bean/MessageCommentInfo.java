/*
 * Wraps one response carrying a list of MessageCommentData together with the status flag, message,
 * record count and unauthorized flag. It has the same shape as FilterRecommendInfo with a
 * different element type.
 */
package com.gallaren.models.bean;

import java.util.List;

public class MessageCommentInfo {
    private boolean status;
    private String msg;
    /**
     * Null until set through the constructor or setData. getData returns that same list, so a
     * caller's edits change this response.
     */
    private List<MessageCommentData> Data;
    /**
     * recordCount is stored separately and is never derived from the size of Data, so the two can
     * differ.
     */
    private int recordCount;
    private boolean unauthorized;

    public MessageCommentInfo() {
    }

    public MessageCommentInfo(boolean status, String msg, List<MessageCommentData> data, int recordCount, boolean unauthorized) {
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

    public List<MessageCommentData> getData() {
        return Data;
    }

    public void setData(List<MessageCommentData> data) {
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
        // Expands every comment through MessageCommentData.toString.
        return "MessageCommentInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
