/*
 * Fixes the recording and playback format (44.1 kHz, 16-bit PCM, mono input) and builds per-call
 * file paths for recorded audio and video. getBufferSizeInBytes works out one buffer size from the
 * platform minimums for recording and playback and caches it in a static field. Each path getter
 * puts the current millisecond count before a fixed file name inside the recording temp directory.
 */
package com.gallaren.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.gallaren.utils.FileUtils;

import java.io.File;

/**
 * 
 * AudioConfig 音频录制和播放配置类.
 */
public class AudioConfig {
	/**输入音频源:录音设备*/
	public static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;

	/***输入音频采用率*/
	public static final int AUDIO_IN_SAMPLE_RATE = 44100;

	/**输入音频量化位数*/
	public static final int AUDIO_IN_SAMPLE_BIT = AudioFormat.ENCODING_PCM_16BIT;

	/**输入音频声道数量*/
	public static final int AUDIO_IN_CHANNEL = AudioFormat.CHANNEL_IN_MONO;

	/**输出音频采样率 */
	public static final int AUDIO_OUT_FREQUENCY = 44100;

	/**输出音频量化位数*/
	public static final int AUDIO_OUT_SAMPLE_BIT = AudioFormat.ENCODING_PCM_16BIT;

	/**输出音频声道数量*/
	public static final int AUDIO_OUT_CHANNEL = AudioFormat.CHANNEL_OUT_FRONT_LEFT;

	/**录音,播放buffer大小*/
	private static int bufferSizeInBytes = 0;

	/**录音Raw文件命名*/
	private static final String AUDIO_RAW_FILENAME = "RecordRawAudio.raw";

	/**播放Wav文件命名*/
	private static final String AUDIO_WAV_FILENAME = "RecordFinalAudio.wav";

	/**AMR Raw文件命名*/
	public static final String AUDIO_AMR_FILENAME = "RecordFinalAudio.amr";

	/**播放视频文件命名*/
	public static final String VIDEO_FILENAME = "RecordVideo.mp4";

	/**
	 * getBufferSizeInBytes:(获取录音,播放的buffer大小). <br/>
	 */
	public static int getBufferSizeInBytes() {
		// getMinBufferSize reports failure with a negative code, so a cached value of zero or less
		// is computed again on the next call rather than being trusted.
		if (bufferSizeInBytes <= 0) {
			int audioRecordSize = AudioRecord.getMinBufferSize(AUDIO_IN_SAMPLE_RATE, AUDIO_IN_CHANNEL, AUDIO_IN_SAMPLE_BIT);
			int audioTrackSize = AudioTrack.getMinBufferSize(AUDIO_OUT_FREQUENCY, AUDIO_OUT_CHANNEL, AUDIO_OUT_SAMPLE_BIT);
			// Taking the larger minimum lets one buffer size serve both AudioRecord and
			// AudioTrack; for example, minimums of 3584 and 7056 give 7056.
			bufferSizeInBytes = audioRecordSize > audioTrackSize ? audioRecordSize : audioTrackSize;

		}
		return bufferSizeInBytes;
	}

	/**
	 * getRaWFilePath:(获取Raw文件路径). <br/> 
	 */
	public static String getRawFilePath() {
		// With temp directory T and a time of 1234 ms, this gives T/1234RecordRawAudio.raw, so two
		// calls in the same millisecond get the same name.
		return FileUtils.getRecordAudioTempPath() + File.separator + System.currentTimeMillis() + AUDIO_RAW_FILENAME;
	}

	/**
	 * getWavFilePath:(获取Wav文件路径). <br/>
	 */
	public static String getWavFilePath() {
		return FileUtils.getRecordAudioTempPath() + File.separator + System.currentTimeMillis() + AUDIO_WAV_FILENAME;
	}

	/**
	 * getAMRFilePath:(获取AMRWav文件路径). <br/>
	 */
	public static String getAMRFilePath() {
		return FileUtils.getRecordAudioTempPath() + File.separator + System.currentTimeMillis() + AUDIO_AMR_FILENAME;
	}

	/**
	 * getVideoFilePath:(获取Video文件路径). <br/>
	 */
	public static String getVideoFilePath() {
		return FileUtils.getRecordAudioTempPath() + File.separator + System.currentTimeMillis() + VIDEO_FILENAME;
	}
	/**
	 * Returning -1 for a missing file keeps it apart from an existing empty file, whose length is
	 * 0.
	 */
	public static long getFileSize(String path){
		File file = new File(path);
		if(!file.exists())
			return -1;
		return file.length();
	}
}
