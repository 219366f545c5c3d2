/*
 * Wraps a list of AttestationStatusData with a status flag, a message string and an unauthorized
 * flag. All four are mutable through setters and can be set at once through the four-argument
 * constructor.
 */
package com.gallaren.models.bean;

import java.util.List;

public class AttestationStatusInfo {
    private boolean status;
    private String msg;
    private List<AttestationStatusData> Data;
    private boolean unauthorized;

    public AttestationStatusInfo() {}

    public AttestationStatusInfo(boolean status, String msg, List<AttestationStatusData> data, boolean unauthorized) {
        this.status = status;
        this.msg = msg;
        Data = data;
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

    /**
     * Returns the held list reference directly. It is null when the no-argument constructor was
     * used and setData has not yet run.
     */
    public List<AttestationStatusData> getData() {
        return Data;
    }

    public void setData(List<AttestationStatusData> data) {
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
        // The list prints through its own toString, which renders each element with
        // AttestationStatusData.toString.
        return "AttestationStatusInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
