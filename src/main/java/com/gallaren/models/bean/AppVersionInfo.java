/*
 * Wraps a list of AppVersionData with two independent boolean flags, status and unauthorized, in a
 * mutable bean. Nothing here checks that the flags agree with each other or with the list.
 */
package com.gallaren.models.bean;

import java.util.List;

public class AppVersionInfo {
    private boolean status;
    private List<AppVersionData> Data;
    private boolean unauthorized;

    public AppVersionInfo() {}

    public AppVersionInfo(boolean status, List<AppVersionData> data, boolean unauthorized) {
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

    /**
     * Returns the stored list reference itself, not a copy, so a caller that changes it changes
     * this object's data. It is null until a constructor or setData supplies a list.
     */
    public List<AppVersionData> getData() {
        return Data;
    }

    public void setData(List<AppVersionData> data) {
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
        return "AppVersionInfo{" +
                "status=" + status +
                ", Data=" + Data +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
