/*
 * Callback whose onPlayCompleted tells a listener that PCM playback has finished.
 */
package com.gallaren.media.audio;

public interface IPcmPlayerCompleted {
	public void onPlayCompleted();
}
