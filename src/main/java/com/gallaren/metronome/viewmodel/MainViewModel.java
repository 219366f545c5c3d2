/*
 * Click handlers for start and pause that only write a debug log line.
 */
package com.gallaren.metronome.viewmodel;

import android.util.Log;
import android.view.View;

public class MainViewModel {

    public void onStartClick(View v) {
        Log.d("MainViewModel" , "onStartClick");
    }

    public void onPauseClick(View v) {
        Log.d("MainViewModel" , "onPauseClick");
    }
}
