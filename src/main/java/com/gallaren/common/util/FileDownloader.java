/*
 * Wraps the liulishuo FileDownloader library to fetch one URL to a local path, forwarding its
 * connect, progress, error and completion callbacks to an optional DownloadListener. download
 * starts the task at once, and setListener may be called before or after it, because each callback
 * reads the listener field when it fires.
 */
package com.gallaren.common.util;

import android.content.Context;

import com.gallaren.app.ServerAddress;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class FileDownloader
{
  private Context context;
  public String filePath;
  DownloadListener listener = null;

  public FileDownloader(Context context)
  {
    this.context = context;
  }

  public void download(String url, String path)
  {
    startDownload(url, path);
  }

  public void setListener(DownloadListener listener)
  {
    this.listener = listener;
  }

  private void startDownload(String url, String path)
  {
    Logger.debug("download url:" + url);
    // Stored on the instance and read back in completed, so the finished callback reports whatever
    // path the most recent download call set.
    this.filePath = path;
    // Progress is reported up to 300 times, speed is updated at most every 400 ms, a failure is
    // retried once, and an existing file is downloaded again rather than reused.
    com.liulishuo.filedownloader.FileDownloader.getImpl().create(ServerAddress.resolve(url)).setPath(path).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setAutoRetryTimes(1).setForceReDownload(true).setListener(new com.liulishuo.filedownloader.FileDownloadSampleListener()
    {
      @Override
      protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes)
      {
        if (FileDownloader.this.listener != null)
          FileDownloader.this.listener.onConnected(soFarBytes, totalBytes);
      }

      @Override
      protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
      {
        if (FileDownloader.this.listener != null)
          FileDownloader.this.listener.onProgress(soFarBytes, totalBytes);
      }

      @Override
      protected void error(BaseDownloadTask task, Throwable error)
      {
        if (FileDownloader.this.listener != null)
          FileDownloader.this.listener.onFailed(error);
      }

      @Override
      protected void completed(BaseDownloadTask task)
      {
        if (FileDownloader.this.listener != null)
          FileDownloader.this.listener.onFinished(FileDownloader.this.filePath);
      }
    }).start();
  }
}
