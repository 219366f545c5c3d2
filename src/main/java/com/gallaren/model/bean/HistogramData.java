package com.gallaren.model.bean;

/**
 * One bar of a histogram: its label and its height in percent.
 */
public class HistogramData {
    String title;
    int percent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
