package com.gallaren.media.audio;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts map-based track arguments to the array-based OpenslAudio calls.
 */
public class NBOpenslAudio extends OpenslAudio {

	public void StopPlay() {
		Stop();
	}

	/**
	 * OpenFiles:(打开文件) <br/>
	 * 
	 * @param trackWithPathlist
	 */
	public NbAudioError OpenFiles(HashMap<Integer, String> trackWithPathlist) {
		// Paths follow the HashMap's iteration order and the keys are dropped, so an array index
		// need not match its track key.
		String[] filelist = new String[trackWithPathlist.size()];

		int i = 0;
		for (Map.Entry<Integer, String> entry : trackWithPathlist.entrySet()) {
			entry.getKey();
			String path = entry.getValue();
			filelist[i] = path;
			i++;
		}

		return OpenFiles(filelist, trackWithPathlist.size());
	}

	/**
	 * Volumes follow the same map iteration order. A null value throws NullPointerException when
	 * unboxed.
	 */
	public NbAudioError SetVolumes(HashMap<Integer, Float> trackWithPathlist) {
		float[] voices = new float[trackWithPathlist.size()];

		int i = 0;
		for (Map.Entry<Integer, Float> entry : trackWithPathlist.entrySet()) {
			entry.getKey();
			float volume = entry.getValue();
			voices[i] = volume;
			i++;
		}

		return SetVolume(voices);
	}

	public void Free() {
		Release();
	}

	public double GetCurSec() {
		return GetPosition();
	}
}
