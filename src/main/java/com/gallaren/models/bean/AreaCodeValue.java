/*
 * Describes one area entry as two integer codes, HeadId and AreaCode, plus two name strings,
 * AreaNameFirstSpell and AreaName. It is a mutable bean with both a no-argument and an all-fields
 * constructor.
 */
package com.gallaren.models.bean;

public class AreaCodeValue {
    private int HeadId;
    private int AreaCode;
    private String AreaNameFirstSpell;
    private String AreaName;

    public AreaCodeValue() {}

    /**
     * Stores the four arguments in declaration order with no validation. The two int parameters
     * sit side by side, so swapping headId and areaCode still compiles.
     */
    public AreaCodeValue(int headId, int areaCode, String areaNameFirstSpell, String areaName) {
        HeadId = headId;
        AreaCode = areaCode;
        AreaNameFirstSpell = areaNameFirstSpell;
        AreaName = areaName;
    }

    public int getHeadId() {
        return HeadId;
    }

    public void setHeadId(int headId) {
        HeadId = headId;
    }

    public int getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(int areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaNameFirstSpell() {
        return AreaNameFirstSpell;
    }

    public void setAreaNameFirstSpell(String areaNameFirstSpell) {
        AreaNameFirstSpell = areaNameFirstSpell;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    @Override
    public String toString() {
        // String fields print in single quotes and int fields print bare.
        return "AreaCodeValue{" +
                "HeadId=" + HeadId +
                ", AreaCode=" + AreaCode +
                ", AreaNameFirstSpell='" + AreaNameFirstSpell + '\'' +
                ", AreaName='" + AreaName + '\'' +
                '}';
    }
}
