package com.gallaren.logic.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads single downloads of a DownloadHelper by id: status, progress, and cancelling.
 */
public class DownloadManagerPro {

    /** The uri every download change is announced on; observe it to follow progress. */
    public static final Uri CONTENT_URI = DownloadHelper.CONTENT_URI;

    private final DownloadHelper downloadHelper;

    public DownloadManagerPro(DownloadHelper downloadHelper) {
        this.downloadHelper = downloadHelper;
    }

    /**
     * @return {bytes so far, total bytes, status} of the download; {-1, -1, 0} when there is no
     * such download, and a total of -1 while the size is not known
     */
    public int[] queryProgress(long downloadId) {
        int[] progress = new int[]{-1, -1, 0};
        Cursor cursor = downloadHelper.query(new DownloadHelper.DownloadQuery().setFilterById(downloadId));
        try {
            if (cursor.moveToFirst()) {
                progress[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadHelper.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                progress[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadHelper.COLUMN_TOTAL_SIZE_BYTES));
                progress[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadHelper.COLUMN_STATUS));
            }
        } finally {
            cursor.close();
        }
        return progress;
    }

    /**
     * @return the download's status (a DownloadManager.STATUS_* value), -1 when there is no such
     * download
     */
    public int getStatusById(long downloadId) {
        int status = queryProgress(downloadId)[2];
        return status == 0 ? -1 : status;
    }

    /**
     * @return the download's status and progress
     */
    public DownloadTaskInfo getTaskInfo(long downloadId) {
        int[] progress = queryProgress(downloadId);
        return new DownloadTaskInfo(downloadId, progress[2], progress[0], progress[1]);
    }

    /**
     * Cancels the downloads and deletes what they fetched.
     */
    public void remove(long... downloadIds) {
        downloadHelper.remove(downloadIds);
    }

    /**
     * One download's state as read by getTaskInfo.
     */
    public static class DownloadTaskInfo {
        public final long id;
        /** a DownloadManager.STATUS_* value, 0 when there is no such download */
        public final int status;
        public final long bytesSoFar;
        /** -1 while not known */
        public final long totalBytes;

        DownloadTaskInfo(long id, int status, long bytesSoFar, long totalBytes) {
            this.id = id;
            this.status = status;
            this.bytesSoFar = bytesSoFar;
            this.totalBytes = totalBytes;
        }

        /**
         * @return the part done, from 0 to 1 (1 once finished, 0 while the size is not known)
         */
        public float getProgress() {
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                return 1f;
            }
            if (totalBytes <= 0 || bytesSoFar <= 0) {
                return 0f;
            }
            return Math.min(1f, (float) bytesSoFar / totalBytes);
        }
    }
}
