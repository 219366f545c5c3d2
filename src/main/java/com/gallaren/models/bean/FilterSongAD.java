/*
 * Holds one ad entry with an id, a picture path, a name, a target URL, a creation time and a show
 * flag, exposed through getters, setters and toString. No value is checked.
 */
package com.gallaren.models.bean;

public class FilterSongAD {
    private int ADID;
    private String ADPIC;// SDCard路劲
    private String ADName;
    private String TargetUrl;
    private String CreateTime;
    private boolean IsShow;

    public FilterSongAD() {
    }

    /**
     * The ADID, ADPIC and ADName parameters share their fields' names and need this. The
     * targetUrl, createTime and isShow parameters differ in case from TargetUrl, CreateTime and
     * IsShow, so they are assigned directly.
     */
    public FilterSongAD(int ADID, String ADPIC, String ADName, String targetUrl, String createTime, boolean isShow) {
        this.ADID = ADID;
        this.ADPIC = ADPIC;
        this.ADName = ADName;
        TargetUrl = targetUrl;
        CreateTime = createTime;
        IsShow = isShow;
    }

    public int getADID() {
        return ADID;
    }

    public void setADID(int ADID) {
        this.ADID = ADID;
    }

    public String getADPIC() {
        return ADPIC;
    }

    public void setADPIC(String ADPIC) {
        this.ADPIC = ADPIC;
    }

    public String getADName() {
        return ADName;
    }

    public void setADName(String ADName) {
        this.ADName = ADName;
    }

    public String getTargetUrl() {
        return TargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        TargetUrl = targetUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * Reads IsShow, which is false unless set; the matching setter is named setIsShow.
     */
    public boolean isShow() {
        return IsShow;
    }

    public void setIsShow(boolean isShow) {
        IsShow = isShow;
    }

    @Override
    public String toString() {
        // Quotes the String fields and leaves ADID and IsShow unquoted, giving for example ADID=5,
        // ADPIC='null' when no path was set.
        return "FilterSongAD{" +
                "ADID=" + ADID +
                ", ADPIC='" + ADPIC + '\'' +
                ", ADName='" + ADName + '\'' +
                ", TargetUrl='" + TargetUrl + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", IsShow=" + IsShow +
                '}';
    }
}
