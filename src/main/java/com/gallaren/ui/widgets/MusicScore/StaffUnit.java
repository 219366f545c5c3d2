package com.gallaren.ui.widgets.MusicScore;

/**
 * A bar of a page: when it plays (start and length in ms) and where it stands on the page
 * picture (x, y and width in its pixels).
 */
public class StaffUnit {

    private final long startTime;
    private final long duration;
    private final int x;
    private final int y;
    private final int width;

    public StaffUnit(long startTime, long duration, int x, int y, int width) {
        this.startTime = startTime;
        this.duration = duration;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }
}
