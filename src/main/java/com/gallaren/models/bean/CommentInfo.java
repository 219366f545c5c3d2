/*
 * Wraps a list of CommentData with a status flag, a recordCount and an unauthorized flag in a
 * mutable bean with no-argument and four-argument constructors.
 */
package com.gallaren.models.bean;

import java.util.List;

public class CommentInfo {
    private boolean status;
    private List<CommentData> Data;
    /**
     * Held separately from Data. Nothing here ties it to Data.size(), so it can differ from the
     * number of comments actually in the list.
     */
    private int recordCount;
    private boolean unauthorized;

    public CommentInfo() {}

    public CommentInfo(boolean status, List<CommentData> data, int recordCount, boolean unauthorized) {
        this.status = status;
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

    /**
     * Returns the stored reference, which is null until it is set.
     */
    public List<CommentData> getData() {
        return Data;
    }

    public void setData(List<CommentData> data) {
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
        // Data prints through the list's toString, which uses CommentData.toString for each
        // element.
        return "CommentInfo{" +
                "status=" + status +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
