/*
 * Holds a beat count and note value plus a tempo, and turns a tempo into the gap between clicks;
 * the no-argument constructor leaves all three at 0.
 */
package com.gallaren.metronome.sound;

public class Beat {
    int beats;
    int noteValue;
    int bpm;

    public Beat() {

    }

    public Beat(int beats, int noteValue, int bpm) {
        this.beats = beats;
        this.noteValue = noteValue;
        this.bpm = bpm;
    }

    public int getBeats() {
        return beats;
    }

    // Click interval in milliseconds for the given tempo, truncated to int
    public int getIntervalMs(int tempo) {
        // At tempo 120, note value 2 gives 1000, 4 gives 500 and 8 gives 250; any other value,
        // including the default 0, gives 1000 whatever the tempo.
        if(noteValue == 2)
            return (int)(120000.0 / tempo);
        else if(noteValue == 4)
            return  (int)(60000.0 / tempo);
        else if(noteValue == 8)
            return  (int)(60000.0 / (double)tempo / (double)2);
        else
            return 1000;
    }
}
