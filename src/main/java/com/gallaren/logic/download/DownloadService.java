/*
 * Runs the download queue kept in DownloadHelper's table as a started service with a single worker
 * thread. Each onStartCommand raises pendingStart and starts the worker if none is alive. On each
 * pass the worker returns network-paused rows to pending, then repeatedly takes the oldest
 * eligible row and streams it to its destination file. Every row change goes through updateRow,
 * which stamps the time and notifies DownloadHelper.CONTENT_URI. A pause or removal made elsewhere
 * is noticed only through the status the worker rereads during and after a transfer.
 */
package com.gallaren.logic.download;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.gallaren.R;
import com.gallaren.app.ServerAddress;
import com.gallaren.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the downloads that DownloadHelper keeps, one after another on a worker thread, and
 * stops itself when none is waiting. A download whose network is not available now (Wi-Fi only
 * on a mobile network, say) is set aside as paused and looked at again the next time the service
 * is started. Progress is written back at most twice a second; a finished download is announced
 * by DownloadManager.ACTION_DOWNLOAD_COMPLETE.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "downloads";
    /**
     * How often a running transfer rereads its status and writes bytes_so_far, so there is at most
     * one such database write and one notification update per interval.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final int BUFFER_SIZE = 8192;

    /**
     * worker, pendingStart and lastStartId are guarded by this service's monitor, which the main
     * thread uses in onStartCommand and the worker uses in work.
     */
    private Thread worker;
    private boolean pendingStart;
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is set under the same lock the worker takes to decide to exit, so a start is
        // never lost: either the running worker sees the flag and makes another pass, or it has
        // already cleared worker and a new thread is made here.
        synchronized (this) {
            pendingStart = true;
            lastStartId = startId;
            if (worker == null || !worker.isAlive()) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, TAG);
                worker.start();
            }
        }
        // If the process is killed the system does not restart the service; rows left pending or
        // running are taken up the next time something starts it.
        return START_NOT_STICKY;
    }

    final void work() {
        while (true) {
            synchronized (this) {
                if (!pendingStart) {
                    worker = null;
                    // Stops only if no start later than lastStartId has been delivered; a later
                    // start waiting on this lock finds worker null and begins a fresh thread.
                    stopSelfResult(lastStartId);
                    return;
                }
                // Cleared before the scan, so a start that arrives during the scan causes one more
                // full pass.
                pendingStart = false;
            }
            requeueWaiting();
            long id;
            while ((id = nextWaiting()) != -1) {
                download(id);
            }
        }
    }

    /**
     * Downloads set aside for want of a network are waiting again.
     */
    private void requeueWaiting() {
        // Only rows this service paused for a network reason come back; a PAUSED_UNKNOWN pause
        // from DownloadHelper.pauseDownload stays until resumeDownload.
        ContentValues values = new ContentValues();
        values.put(DownloadHelper.COLUMN_STATUS, DownloadManager.STATUS_PENDING);
        values.put(DownloadHelper.COLUMN_REASON, 0);
        db().update(DownloadHelper.TABLE, values, DownloadHelper.COLUMN_STATUS + " = ? AND "
                        + DownloadHelper.COLUMN_REASON + " IN (?, ?)",
                new String[]{String.valueOf(DownloadManager.STATUS_PAUSED),
                        String.valueOf(DownloadManager.PAUSED_WAITING_FOR_NETWORK),
                        String.valueOf(DownloadManager.PAUSED_QUEUED_FOR_WIFI)});
    }

    /**
     * @return the oldest waiting (or interrupted running) download that its network allows now,
     * -1 when there is none; the others found on the way are set aside
     */
    private long nextWaiting() {
        while (true) {
            // Oldest id first, one row. RUNNING is included so that a row left running when the
            // process died is fetched again.
            Cursor cursor = db().query(DownloadHelper.TABLE, new String[]{DownloadHelper.COLUMN_ID,
                            DownloadHelper.COLUMN_ALLOWED_NETWORK_TYPES, DownloadHelper.COLUMN_ALLOW_METERED},
                    DownloadHelper.COLUMN_STATUS + " IN (?, ?)",
                    new String[]{String.valueOf(DownloadManager.STATUS_PENDING),
                            String.valueOf(DownloadManager.STATUS_RUNNING)},
                    null, null, DownloadHelper.COLUMN_ID + " ASC", "1");
            long id;
            int networkTypes;
            boolean allowMetered;
            try {
                if (!cursor.moveToFirst()) {
                    return -1;
                }
                id = cursor.getLong(0);
                networkTypes = cursor.getInt(1);
                allowMetered = cursor.getInt(2) != 0;
            } finally {
                cursor.close();
            }
            int reason = networkBlock(networkTypes, allowMetered);
            if (reason == 0) {
                return id;
            }
            // Pausing a blocked row takes it out of the PENDING/RUNNING set, so the loop ends. For
            // example, three Wi-Fi-only rows on a mobile network each get PAUSED_QUEUED_FOR_WIFI,
            // and the fourth query finds nothing and returns -1.
            ContentValues values = new ContentValues();
            values.put(DownloadHelper.COLUMN_STATUS, DownloadManager.STATUS_PAUSED);
            values.put(DownloadHelper.COLUMN_REASON, reason);
            updateRow(id, values);
        }
    }

    /**
     * @return 0 when the current network may carry the download, else the paused reason
     */
    private int networkBlock(int networkTypes, boolean allowMetered) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Without a connectivity service or a connected network, every download is blocked.
        if (info == null || !info.isConnected()) {
            return DownloadManager.PAUSED_WAITING_FOR_NETWORK;
        }
        boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
        // Example: networkTypes of NETWORK_WIFI alone on a mobile network gives needed
        // NETWORK_MOBILE, the AND is 0, and the result is PAUSED_QUEUED_FOR_WIFI. On metered Wi-Fi
        // with allowMetered false, the result is PAUSED_WAITING_FOR_NETWORK.
        int needed = wifi ? DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_MOBILE;
        if ((networkTypes & needed) == 0 || (!allowMetered && manager.isActiveNetworkMetered())) {
            return wifi ? DownloadManager.PAUSED_WAITING_FOR_NETWORK : DownloadManager.PAUSED_QUEUED_FOR_WIFI;
        }
        return 0;
    }

    private void download(long id) {
        String url;
        String destination;
        String title;
        long soFar;
        boolean notify;
        Cursor cursor = db().query(DownloadHelper.TABLE, new String[]{DownloadHelper.COLUMN_URI,
                        DownloadHelper.COLUMN_DESTINATION, DownloadHelper.COLUMN_TITLE,
                        DownloadHelper.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadHelper.COLUMN_SHOW_NOTIFICATION},
                DownloadHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // The row was removed between nextWaiting and here.
            if (!cursor.moveToFirst()) {
                return;
            }
            url = cursor.getString(0);
            destination = cursor.getString(1);
            title = cursor.getString(2);
            soFar = cursor.getLong(3);
            notify = cursor.getInt(4) != 0;
        } finally {
            cursor.close();
        }

        File file = new File(destination);
        // Resumes from the recorded count only when the file holds exactly that many bytes; a
        // missing file or any other length starts over from 0.
        if (file.length() != soFar) {
            soFar = 0;
        }
        ContentValues running = new ContentValues();
        running.put(DownloadHelper.COLUMN_STATUS, DownloadManager.STATUS_RUNNING);
        running.put(DownloadHelper.COLUMN_REASON, 0);
        // Marking the row RUNNING lets the later status checks tell a pause or removal (any other
        // value) from normal progress.
        updateRow(id, running);

        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail(id, DownloadManager.ERROR_FILE_ERROR, notify);
                return;
            }
            connection = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (soFar > 0) {
                connection.setRequestProperty("Range", "bytes=" + soFar + "-");
            }
            int code = connection.getResponseCode();
            // Bytes are appended only if a range was asked for and the server answered 206. A 200
            // carries the whole file, so the count restarts and the file is overwritten. A 416
            // means the stored offset cannot be resumed.
            boolean append = soFar > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                fail(id, code == 416 ? DownloadManager.ERROR_CANNOT_RESUME
                        : DownloadManager.ERROR_UNHANDLED_HTTP_CODE, notify);
                return;
            }
            if (!append) {
                soFar = 0;
            }
            long length = connection.getContentLength();
            // Content-Length covers only what is sent now: with 4000 bytes kept and a 206 of 6000,
            // total is 10000. Total is -1 when no length is sent.
            long total = length < 0 ? -1 : soFar + length;
            ContentValues sizes = new ContentValues();
            sizes.put(DownloadHelper.COLUMN_TOTAL_SIZE_BYTES, total);
            sizes.put(DownloadHelper.COLUMN_BYTES_DOWNLOADED_SO_FAR, soFar);
            updateRow(id, sizes);

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long lastReport = System.currentTimeMillis();
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    soFar += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        int status = statusOf(id);
                        // A removal shows as -1 and its partial file is deleted; a pause keeps the
                        // file for resuming.
                        if (status != DownloadManager.STATUS_RUNNING) {
                            // removed (the row is gone) or paused: stop here
                            out.close();
                            if (status == -1) {
                                file.delete();
                            }
                            cancelNotification(id);
                            return;
                        }
                        ContentValues progress = new ContentValues();
                        progress.put(DownloadHelper.COLUMN_BYTES_DOWNLOADED_SO_FAR, soFar);
                        updateRow(id, progress);
                        if (notify) {
                            showProgress(id, title, soFar, total);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Catches a removal made after the last periodic check.
            if (statusOf(id) == -1) {
                file.delete();
                cancelNotification(id);
                return;
            }
            ContentValues done = new ContentValues();
            done.put(DownloadHelper.COLUMN_STATUS, DownloadManager.STATUS_SUCCESSFUL);
            done.put(DownloadHelper.COLUMN_BYTES_DOWNLOADED_SO_FAR, soFar);
            // Total becomes the bytes actually written, so the size is known even when no
            // Content-Length came.
            done.put(DownloadHelper.COLUMN_TOTAL_SIZE_BYTES, soFar);
            updateRow(id, done);
            cancelNotification(id);
            announceComplete(id);
        } catch (IOException e) {
            LogUtil.e(TAG, "download " + id + " failed", e);
            // When a pause or removal made the stream fail, the row keeps the state they set
            // instead of being marked failed.
            if (statusOf(id) == DownloadManager.STATUS_RUNNING) {
                fail(id, DownloadManager.ERROR_HTTP_DATA_ERROR, notify);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(long id, int reason, boolean notify) {
        ContentValues values = new ContentValues();
        values.put(DownloadHelper.COLUMN_STATUS, DownloadManager.STATUS_FAILED);
        values.put(DownloadHelper.COLUMN_REASON, reason);
        updateRow(id, values);
        if (notify) {
            cancelNotification(id);
        }
        announceComplete(id);
    }

    /**
     * Sent for failed downloads too, as the platform's download manager does; receivers read the
     * status.
     */
    private void announceComplete(long id) {
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // Delivers only to receivers in this app's package.
        intent.setPackage(getPackageName());
        try {
            sendBroadcast(intent);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "completion of " + id + " not announced", e);
        }
    }

    /**
     * @return the download's status, -1 when it was removed
     */
    private int statusOf(long id) {
        Cursor cursor = db().query(DownloadHelper.TABLE, new String[]{DownloadHelper.COLUMN_STATUS},
                DownloadHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // -1 is not a DownloadManager status, so it can only mean the row is gone.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private void updateRow(long id, ContentValues values) {
        // The fresh timestamp keeps DownloadQuery's newest-first default order current; the
        // notification lets cursors from DownloadHelper.query and observers of CONTENT_URI see the
        // change.
        values.put(DownloadHelper.COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
        db().update(DownloadHelper.TABLE, values, DownloadHelper.COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
        DownloadHelper.notifyChange(getContentResolver());
    }

    private SQLiteDatabase db() {
        return DownloadHelper.database(this);
    }

    private void showProgress(long id, String title, long soFar, long total) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // On API 26 and later a notification needs an existing channel, so it is created when
        // missing, at low importance.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        if (total > 0) {
            // The percentage is computed in long arithmetic before the cast: 2,500,000 of
            // 10,000,000 bytes gives 25. An unknown total shows an indeterminate bar.
            builder.setProgress(100, (int) (100 * soFar / total), false);
        } else {
            builder.setProgress(0, 0, true);
        }
        Notification notification = builder.build();
        // Tag plus id lets cancelNotification remove exactly this download's notification.
        manager.notify(TAG, (int) id, notification);
    }

    private void cancelNotification(long id) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(TAG, (int) id);
        }
    }
}
