/*
 * Events a player reports: start, completion and error.
 */
package com.gallaren.common.util;

public interface PlaybackCallback {
	public void onStart();
	public void onComplete();
	public void onError();
}
