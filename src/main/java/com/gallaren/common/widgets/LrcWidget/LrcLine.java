package com.gallaren.common.widgets.LrcWidget;

/**
 * One lyric line: the time it starts at, in milliseconds from the start of the song, and its text.
 */
public class LrcLine implements Comparable<LrcLine> {

    public long time;
    public String text;

    public LrcLine(long time, String text) {
        this.time = time;
        this.text = text;
    }

    @Override
    public int compareTo(LrcLine another) {
        return time < another.time ? -1 : (time > another.time ? 1 : 0);
    }
}
