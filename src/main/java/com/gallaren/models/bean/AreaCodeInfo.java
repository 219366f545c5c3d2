/*
 * Bundles a status flag, a message, one AreaCodeData payload, a record count and an unauthorized
 * flag into a mutable bean. Unlike the other wrappers here, it declares only the five-argument
 * constructor. There is no no-argument form, so every instance must be built with all fields
 * supplied.
 */
package com.gallaren.models.bean;

public class AreaCodeInfo {
    private boolean status;
    private String msg;
    private AreaCodeData Data;
    private int recordCount;
    private boolean unauthorized;

    /**
     * Takes the arguments in field order (status, msg, data, recordCount, unauthorized) and stores
     * each one as given, with no null or range checks.
     */
    public AreaCodeInfo(boolean status, String msg, AreaCodeData data, int recordCount, boolean unauthorized) {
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

    public AreaCodeData getData() {
        return Data;
    }

    public void setData(AreaCodeData data) {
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
        return "AreaCodeData{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
