/*
 * Callbacks MetronomeActivity receives from the metronome view: a chosen time signature, or
 * closing.
 */
package com.gallaren.metronome.activity;

public interface MetronomeListener {
    void onTypeSelected(TimeSignature type);
    void onClose();
}
