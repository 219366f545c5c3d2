/*
 * Groups a status flag, a list of MessageStateData entries and an unauthorized flag into one
 * result object. The list is stored and returned as the same reference with no copy, so changes
 * made to it after setData, or through the list from getData, show up in this object. A new
 * instance from the no-argument constructor has both flags false and a null list.
 */
package com.gallaren.models.bean;

import java.util.List;

public class MessageStateInfo {
    private boolean status;
    private List<MessageStateData> Data;
    private boolean unauthorized;

    public MessageStateInfo() {
    }

    public MessageStateInfo(boolean status, List<MessageStateData> data, boolean unauthorized) {
        this.status = status;
        Data = data;
        this.unauthorized = unauthorized;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<MessageStateData> getData() {
        return Data;
    }

    public void setData(List<MessageStateData> data) {
        Data = data;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        return "MessageStateInfo{" +
                "status=" + status +
                ", Data=" + Data +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
