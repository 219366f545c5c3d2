/*
 * Callback that receives a progress value as an int through onProgress.
 */
package com.gallaren.media.audio;

public interface ProgressListener {

	public void onProgress(int progress);
}
