/*
 * One callback that reports a speed as a float.
 */
package com.gallaren.metronome.activity;

public interface SpeedListener {
    void onSpeedChanged(float speed);
}
