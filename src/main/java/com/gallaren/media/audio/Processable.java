/*
 * One processing stage that takes a block of 16-bit samples and returns the result.
 */
package com.gallaren.media.audio;

public abstract interface Processable {
    public abstract short[] doProcess(short[] samples);
}
