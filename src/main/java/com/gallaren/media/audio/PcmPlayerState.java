/*
 * Integer codes for PcmPlayer's lifecycle, compared with == by isPlaying.
 */
package com.gallaren.media.audio;

public interface PcmPlayerState {
	int UNINIT = -1;
	int PREPARED = 0;
	int PLAYING = 1;
	int PAUSE = 2;
	int STOPPED = 3;
}
