/*
 * Carries one response: a success flag, a message, a list of FilterRecommendData entries, a record
 * count and an unauthorized flag. It is filled through the constructor or the setters and read
 * back through the getters and toString.
 */
package com.gallaren.models.bean;

import java.util.List;

public class FilterRecommendInfo {
    private boolean status;
    private String msg;
    /**
     * Data keeps a capitalised name, so the constructor and setData assign it without this. It is
     * null until set. getData hands back the same list object, so changes made through it show in
     * this instance.
     */
    private List<FilterRecommendData> Data;
    private int recordCount;
    private boolean unauthorized;

    public FilterRecommendInfo() {
    }

    public FilterRecommendInfo(boolean status, String msg, List<FilterRecommendData> data, int recordCount, boolean unauthorized) {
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

    public List<FilterRecommendData> getData() {
        return Data;
    }

    public void setData(List<FilterRecommendData> data) {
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
        // Data is appended through List.toString, which prints each FilterRecommendData with its
        // own toString, or prints null when no list was set.
        return "FilterRecommendInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
