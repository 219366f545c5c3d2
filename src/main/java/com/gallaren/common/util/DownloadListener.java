/*
 * Callbacks a downloader reports through: connection, byte progress, finished file path and
 * failure.
 */
package com.gallaren.common.util;

public interface DownloadListener {
	public void onProgress(long progress, long length);
	public void onFinished(String path);
	public void onFailed(Throwable t);
	public void onConnected(long current, long length);
}
