/*
 * Wraps a response with only a status flag and a list of FocusRecommendData. Unlike the other
 * response wrappers, it has no message, record count or unauthorized flag.
 */
package com.gallaren.models.bean;

import java.util.List;

public class FocusRecommendInfo {
    private boolean status;
    /**
     * Null until set; getData returns the stored list itself.
     */
    private List<FocusRecommendData> Data;

    public FocusRecommendInfo() {
    }

    public FocusRecommendInfo(boolean status, List<FocusRecommendData> data) {
        this.status = status;
        Data = data;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<FocusRecommendData> getData() {
        return Data;
    }

    public void setData(List<FocusRecommendData> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "FocusRecommendInfo{" +
                "status=" + status +
                ", Data=" + Data +
                '}';
    }
}
