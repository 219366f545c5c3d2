/*
 * Bundles a list of SettingAccountData records with a status flag, a message string and an
 * unauthorized flag. The list passed to the constructor or to setData is stored by reference, and
 * getData returns that same reference, so edits on either side are shared. No method checks the
 * list for null or for being empty, so callers reading getData must handle both cases.
 */
package com.gallaren.models.bean;

import java.util.List;

public class SettingAccountInfo {
    private boolean status;
    private String msg;
    private List<SettingAccountData> Data;
    private boolean unauthorized;

    public SettingAccountInfo() {
    }

    public SettingAccountInfo(boolean status, String msg, List<SettingAccountData> data, boolean unauthorized) {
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

    public List<SettingAccountData> getData() {
        return Data;
    }

    public void setData(List<SettingAccountData> data) {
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
        // Shows Data=null when no list was set; otherwise it uses the list's own toString.
        return "SettingAccountInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
