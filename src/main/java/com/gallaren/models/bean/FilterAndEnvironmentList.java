/*
 * Wraps a list of FilterAndEnvironment with a status flag, a message and an unauthorized flag,
 * using the same four-field layout as AttestationStatusInfo.
 */
package com.gallaren.models.bean;

import java.util.List;

public class FilterAndEnvironmentList {
    private boolean status;
    private String msg;
    /**
     * Typed as List, unlike the ArrayList fields inside FilterAndEnvironment, so any List
     * implementation can be stored here.
     */
    private List<FilterAndEnvironment> Data;
    private boolean unauthorized;


    public FilterAndEnvironmentList() {}

    public FilterAndEnvironmentList(boolean status, String msg, List<FilterAndEnvironment> data, boolean unauthorized) {
        this.status = status;
        this.msg = msg;
        Data = data;
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // Nested data prints through FilterAndEnvironment.toString, which in turn prints each
        // Filter and FilterEnvironment through its own toString.
        return "FilterAndEnvironmentList{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", unauthorized=" + unauthorized +
                '}';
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

    /**
     * Returns the stored reference, which is null after the no-argument constructor until setData
     * runs.
     */
    public List<FilterAndEnvironment> getData() {
        return Data;
    }

    public void setData(List<FilterAndEnvironment> data) {
        Data = data;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }
}
