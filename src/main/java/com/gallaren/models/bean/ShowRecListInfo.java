/*
 * Wraps a list of ShowRecList entries with a status flag and a record count. Unlike the other
 * result beans, it has no constructor and no unauthorized field. The list is stored and returned
 * by reference, and recordCount is never derived from the list's size.
 */
package com.gallaren.models.bean;

import java.util.List;

public class ShowRecListInfo {
    private boolean status;
    private List<ShowRecList> Data;
    private int recordCount;

    @Override
    public String toString() {
        return "ShowRecListInfo{" +
                "status=" + status +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                '}';
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<ShowRecList> getData() {
        return Data;
    }

    public void setData(List<ShowRecList> data) {
        Data = data;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
