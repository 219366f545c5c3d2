/*
 * Callback for preview playback state, reported as one of the five int constants INIT through
 * COMPLETE.
 */
package com.gallaren.media.audio;

public interface PlayStateListener {

	public static final int INIT = 0;
	public static final int PREPARED = 1;
	public static final int PLAY = 2;
	public static final int STOP = 3;
	public static final int COMPLETE = 4;
	
	public void onPreviewStateChanged(int state);
}
