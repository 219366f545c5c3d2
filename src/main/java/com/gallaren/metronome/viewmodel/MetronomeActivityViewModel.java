package com.gallaren.metronome.viewmodel;

/**
 * View model of the metronome activity's layout. The layout binds no expression to it, so it
 * holds no state; the metronome itself is driven by MetronomeViewModel inside MetronomeView.
 */
public class MetronomeActivityViewModel {
}
