/*
 * Wraps one response whose Data is a single FilterSongData rather than a list, alongside the
 * status flag, message, record count and unauthorized flag.
 */
package com.gallaren.models.bean;

public class FilterSongInfo {
    private boolean status;
    private String msg;
    /**
     * Null until set. A caller reaching the song or ad lists goes through
     * getData().getMusicFilterSongList() and must check both levels for null.
     */
    private FilterSongData Data;
    private int recordCount;
    private boolean unauthorized;

    public FilterSongInfo() {
    }

    public FilterSongInfo(boolean status, String msg, FilterSongData data, int recordCount, boolean unauthorized) {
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

    public FilterSongData getData() {
        return Data;
    }

    public void setData(FilterSongData data) {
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
        // Nests FilterSongData.toString, so the output also expands every song and ad entry.
        return "FilterSongInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", recordCount=" + recordCount +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
