package com.gallaren.media.audio;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapts map-based track arguments to the array-based OpenslAudio calls.
 */
public class NBOpenslAudio extends OpenslAudio {

	/** the tracks last opened with OpenFiles(HashMap), by key */
	private final LinkedHashMap<Integer, String> openedTracks = new LinkedHashMap<Integer, String>();
	/** the player that last opened tracks, which SwitchFilterAudioFile switches */
	private static NBOpenslAudio lastOpened;

	/**
	 * Plays the environment file (track 12) with the tracks opened last, in the player that opened
	 * them.
	 */
	public static NbAudioError SwitchFilterAudioFile(String path) {
		NBOpenslAudio player = lastOpened;
		return player == null ? NbAudioError.NB_AUDIO_ENOINIT : player.switchTrack(12, path);
	}

	/**
	 * Plays the filter file (track 13) with the tracks opened last.
	 */
	public NbAudioError SwitchGainFile(String path) {
		return switchTrack(13, path);
	}

	private NbAudioError switchTrack(int key, String path) {
		HashMap<Integer, String> tracks = new LinkedHashMap<Integer, String>(openedTracks);
		tracks.put(key, path);
		return OpenFiles(tracks);
	}

	public void StopPlay() {
		Stop();
	}

	/**
	 * OpenFiles:(打开文件) <br/>
	 * 
	 * @param trackWithPathlist
	 */
	public NbAudioError OpenFiles(HashMap<Integer, String> trackWithPathlist) {
		if (trackWithPathlist != openedTracks) {
			openedTracks.clear();
			openedTracks.putAll(trackWithPathlist);
		}
		lastOpened = this;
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
