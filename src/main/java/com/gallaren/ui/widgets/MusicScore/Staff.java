package com.gallaren.ui.widgets.MusicScore;

import java.util.ArrayList;
import java.util.List;

/**
 * A score as its config file describes it: the settings (total time, line height) and the pages,
 * each a row of timed units on the page's picture.
 */
public class Staff {

    /**
     * The settings of the config's "[Key:value]" lines.
     */
    public static class Info {
        private String songName = "";
        private String instrumentName = "";
        private long totalTime;
        private long offset;
        private int lineHeight = 100;

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public String getInstrumentName() {
            return instrumentName;
        }

        public void setInstrumentName(String instrumentName) {
            this.instrumentName = instrumentName;
        }

        /** the score's length in ms */
        public long getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(long totalTime) {
            this.totalTime = totalTime;
        }

        public long getOffset() {
            return offset;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        /** the height of a staff line on the page picture, in its pixels */
        public int getLineHeight() {
            return lineHeight;
        }

        public void setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
        }
    }

    private Info info = new Info();
    private List<StaffPage> pages = new ArrayList<StaffPage>();
    private StaffListener staffListener;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public List<StaffPage> getPages() {
        return pages;
    }

    public void setPages(List<StaffPage> pages) {
        this.pages = pages;
        if (staffListener != null) {
            staffListener.onPagesChanged(this);
        }
    }

    public void setStaffListener(StaffListener staffListener) {
        this.staffListener = staffListener;
    }
}
