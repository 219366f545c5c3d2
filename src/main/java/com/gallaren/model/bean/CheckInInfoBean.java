package com.gallaren.model.bean;

/**
 * Class Introduction: check-in数据
 */

public class CheckInInfoBean {
    /**
     * time is a long, so it holds values beyond the int range. days stays 0 when absent.
     */
    public long time;
    public int days;
}
