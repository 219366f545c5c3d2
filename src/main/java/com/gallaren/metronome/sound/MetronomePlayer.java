/*
 * Plays a metronome click track with SoundPool and reschedules itself on a Handler. load must run
 * first, since it creates the pool, the handler and the task; a setTime method then picks a
 * pattern, resets the beat counter and derives the interval, and start plays the first click. Each
 * tick plays one click and posts TickTask, which calls tick again after intervalMs, until stop
 * removes the pending task.
 */
package com.gallaren.metronome.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import com.gallaren.metronome.R;

import java.util.ArrayList;

public class MetronomePlayer {

    SoundPool soundPool;

    int highClickId = -1;
    int lowClickId = -1;

    Handler handler = null;
    TickTask tickTask = null;

    int streamId = 0;

    // information from Beat
    int beatCounter = -1;
    /**
     * Gap of 500 ms until a setTime or setTempo call recomputes it.
     */
    int intervalMs = 500;

    Beat beat = null;

    /**
     * Indices 0 to 3 hold 2/4, 3/4, 4/4 and 6/8, all at 120, and the setTime methods share these
     * instances.
     */
    ArrayList<Beat> beatPatterns = new ArrayList<Beat>(){{
        add(new Beat(2, 4, 120));
        add(new Beat(3, 4, 120));
        add(new Beat(4, 4, 120));
        add(new Beat(6, 8, 120));
    }};

    public MetronomePlayer() {
        beat = new Beat();
    }

    public void load(Context context) {
        // One stream at most, so a new click may cut off the one still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);

        highClickId = soundPool.load(context, R.raw.click_h, 1);
        lowClickId = soundPool.load(context, R.raw.click_l, 1);

        // The Handler binds to the calling thread's Looper, so load must run on a thread that has
        // one, and every tick runs on that thread.
        handler = new Handler();
        tickTask = new TickTask();
    }

    public void start() {
        Log.d("NBSoundPool", "start");

        tick();
    }

    public void tick() {
        // Traced for 4/4 after setTime44: counter 4 plays high, 3 to 1 play low, 0 resets to 4 and
        // plays high, so the pattern repeats high-low-low-low.
        if (beatCounter == beat.getBeats()) {
            streamId = soundPool.play(highClickId, 1.0F, 1.0F, 1, 0, 1.0F);
        } else if (beatCounter == 0) {
            beatCounter = beat.getBeats();
            streamId = soundPool.play(highClickId, 1.0F, 1.0F, 1, 0, 1.0F);
        } else {
            streamId = soundPool.play(lowClickId, 1.0F, 1.0F, 1, 0, 1.0F);
        }
        beatCounter--;

        // The delay counts from now, so a setTempo call takes effect from the next scheduled tick.
        handler.postDelayed(tickTask, intervalMs);
    }

    public void stop() {
        // Stops only the last stream and the pending tick; beatCounter keeps its value, so a
        // restart continues mid-bar unless a setTime call resets it.
        soundPool.stop(streamId);
        handler.removeCallbacks(tickTask);
    }

    class TickTask implements Runnable {
        @Override
        public void run() {
            tick();
        }
    }

    public void setTime24(int tempo) {
        // Swaps the pattern, restarts the bar at its accent and derives the gap, for example tempo
        // 90 gives 666 ms.
        beat = beatPatterns.get(0);
        beatCounter = beat.getBeats();
        intervalMs = beat.getIntervalMs(tempo);
    }

    public void setTime34(int tempo) {
        beat = beatPatterns.get(1);
        beatCounter = beat.getBeats();
        intervalMs = beat.getIntervalMs(tempo);
    }

    public void setTime44(int tempo) {
        beat = beatPatterns.get(2);
        beatCounter = beat.getBeats();
        intervalMs = beat.getIntervalMs(tempo);
    }

    public void setTime68(int tempo) {
        // Note value 8 halves the gap: tempo 120 gives 250 ms per click.
        beat = beatPatterns.get(3);
        beatCounter = beat.getBeats();
        intervalMs = beat.getIntervalMs(tempo);
    }

    public void setTempo(int tempo) {
        // Keeps the current pattern and counter; only the gap changes.
        intervalMs = beat.getIntervalMs(tempo);
    }
}
