/*
 * Supplies the audio buffer size and the timestamped file paths that recording uses. The buffer
 * size is worked out once, as the larger of the minimum record and playback buffers for 8000 Hz
 * mono 16-bit PCM, and then cached. Each path call builds a new name under the record directory
 * from the current millisecond time.
 */
package com.gallaren.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.gallaren.common.util.StorageUtils;

import java.io.File;

public class AudioFiles {
	
	/**
	 * Zero or less means not yet known, so the next getBufferSize call computes it again.
	 */
	private static int bufferSize = 0;//bytes
	
	public static int getBufferSize(){
		if(bufferSize <= 0){
			int sampleRate = 8000;//Hz
			int audioChannel = AudioFormat.CHANNEL_IN_MONO;
			int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
			
			int recordBufSize = AudioRecord.getMinBufferSize(sampleRate, audioChannel, audioEncoding);
			int playBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, audioEncoding);
			// The larger of the two minimums is taken so one buffer size serves both recording and
			// playback. getMinBufferSize returns a negative error code on failure, and if both are
			// negative the cache stays unset.
			bufferSize = recordBufSize > playBufSize ? recordBufSize : playBufSize;
		}
		return bufferSize;
	}
	
	public static String getRawFilePath(){
		// Paths from separate calls carry separate timestamps, so the raw and WAV names of one
		// recording need not share a number.
		return StorageUtils.getRecordPath() + File.separator 
				+ System.currentTimeMillis() + "RecordRawAudio.raw";
	}
	
	public static String getWavFilePath(){
		return StorageUtils.getRecordPath() + File.separator 
				+ System.currentTimeMillis() + "RecordFinalAudio.wav";
	}
}
