/*
 * Packages a list of MessageSystemData notices with a status flag, a message string, a record
 * count and an unauthorized flag. The list reference is kept and handed back as is, without
 * copying. recordCount is stored on its own and is never recomputed from the list, so nothing here
 * keeps it equal to the size of Data.
 */
package com.gallaren.models.bean;

import java.util.List;

public class MessageSystemInfo {
    private boolean status;
    private String msg;
    private List<MessageSystemData> Data;
    private int recordCount;
    private boolean unauthorized;

    public MessageSystemInfo() {
    }

    public MessageSystemInfo(boolean status, String msg, List<MessageSystemData> data, int recordCount, boolean unauthorized) {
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

    public List<MessageSystemData> getData() {
        return Data;
    }

    public void setData(List<MessageSystemData> data) {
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
        // Hands the notices to the list's own toString, so the output grows with every entry in
        // Data, and Data=null appears when no list was set.
        return "MessageSystemInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
