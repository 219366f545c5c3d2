/*
 * Five time signatures, the type that MetronomeListener.onTypeSelected receives.
 */
package com.gallaren.metronome.activity;

public enum TimeSignature {
    TYPE_24,
    TYPE_34,
    TYPE_44,
    TYPE_68,
    TYPE_128;
}
