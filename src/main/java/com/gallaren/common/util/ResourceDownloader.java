/*
 * Downloads course resource archives with the FileDownloader library into the media directory and
 * passes each download event to a DownloadListener, tagged with the caller's id.
 * showDownloadConfirm asks the user first; if a zip of the same name already exists, it asks again
 * before forcing a fresh download. download skips both dialogs. A separate preparing dialog,
 * driven by showPreparingDialog, updatePreparingProgress and dismissPreparingDialog, shows a
 * progress bar that the caller controls.
 */
package com.gallaren.common.util;

import com.gallaren.app.ServerAddress;
import com.gallaren.utils.FileUtils;
import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;

public class ResourceDownloader {

    private DownloadListener listener;

    private com.afollestad.materialdialogs.MaterialDialog downloadDialog;

    private com.afollestad.materialdialogs.MaterialDialog confirmDialog;

    private com.afollestad.materialdialogs.MaterialDialog prepareDialog;

    /**
     * Archive directory, read from StorageUtils when the object is created; each archive is saved
     * here as filename plus ".zip".
     */
    public String savePath = StorageUtils.getMediaPath();

    private Context context;

    private ZipExtractor tracker = new ZipExtractor();

    public ResourceDownloader(Context context) {
        this.context = context;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The size is formatted and appended to the dialog text. A new dialog is built on each call
     * and replaces the previous reference.
     */
    public void showDownloadConfirm(final int id, final String url, final String filename, final String foldername, long size) {
        downloadDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                .content("高清课程资源包较大，请在wifi环境中下载" + FileUtils.formatSize(size))
                .negativeText("取消")
                .positiveText("下载")
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        // An existing zip leads to a second confirmation; otherwise the download
                        // starts at once without forcing a re-download.
                        if (hasLocalZip(filename)) {
                            // 提示是否重新下载
                            showRedownloadConfirm(id, url, filename, foldername);
                        } else {
                            startDownloadTask(id, url, filename, foldername, false);
                        }
                    }
                }).build();
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        }
    }

    /**
     * Starts with no dialog and no forced re-download, so the library may treat an already
     * finished file at that path as done instead of fetching it again.
     */
    public void download(final int id, final String url, final String filename, final String foldername) {
        startDownloadTask(id, url, filename, foldername, false);
    }

    /**
     * Checks the same path startDownloadTask writes to: savePath, a slash, then filename with
     * ".zip".
     */
    private boolean hasLocalZip(String filename) {
        String zipname = filename + ".zip";
        File file = new File(savePath + "/" + zipname);
        return file.exists();
    }

    /**
     * The dialog is built only on the first call, so the context and max passed on later calls are
     * not used. The user cannot cancel it.
     */
    public void showPreparingDialog(Context context, int max) {
        if (prepareDialog == null) {
            prepareDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                    .title("正在准备课程资源...")
                    .progress(false, max, false)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        prepareDialog.show();
    }

    public void dismissPreparingDialog() {
        if (prepareDialog != null && prepareDialog.isShowing()) {
            // Fills the bar before closing.
            prepareDialog.setProgress(100);
            prepareDialog.dismiss();
        }
    }

    /**
     * showPreparingDialog must run first, because the dialog is used here without a null check.
     * The maximum is reset to total on each call, and the dialog closes when progress equals
     * exactly 100.
     */
    public void updatePreparingProgress(int progress, int total) {
        if (!prepareDialog.isCancelled()) {
            prepareDialog.setMaxProgress(total);
            prepareDialog.setProgress(progress);
            if (progress == 100) {
                prepareDialog.dismiss();
            }
        }
    }

    private void showRedownloadConfirm(final int id, final String url, final String filename, final String foldername) {
        confirmDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                .title("该资源文件已存在,是否重新下载")
                .negativeText("取消")
                .positiveText("重新下载")
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        startDownloadTask(id, url, filename, foldername, true);
                    }
                }).build();
        confirmDialog.show();
    }

    /**
     * The URL goes through ServerAddress.resolve first. The library is limited to 300 progress
     * callbacks, a 400 ms minimum interval for speed updates and one automatic retry. A
     * forceDownloadFile of true makes it fetch again even if the file exists.
     */
    private void startDownloadTask(final int id, String url, final String filename, final String foldername, boolean forceDownloadFile) {
        String zipname = filename + ".zip";

        com.liulishuo.filedownloader.FileDownloader.getImpl().create(ServerAddress.resolve(url))
                .setPath(savePath + "/" + zipname)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setAutoRetryTimes(1)
                .setForceReDownload(forceDownloadFile)
                .setListener(new com.liulishuo.filedownloader.FileDownloadSampleListener() {
                    @Override
                    protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        if (listener != null) {
                            listener.onConnected(id, task, etag, isContinue, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (listener != null) {
                            // The library reports byte counts as int; they are widened to long for
                            // the listener.
                            listener.onProgress(id, task, (long) soFarBytes, (long) totalBytes);
                        }
                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable throwable) {
                        if (listener != null) {
                            listener.onError(id, task, throwable);
                        }
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        if (listener != null) {
                            listener.onCompleted(id, task);
                        }
                    }

                    // The library's paused callback and its two int arguments are forwarded to
                    // onRetry.
                    @Override
                    protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int retryingTimes, int totalRetryingTimes) {
                        if (listener != null) {
                            listener.onRetry(id, task, retryingTimes, totalRetryingTimes);
                        }
                    }
                })
                .start();
    }

    /**
     * Every callback carries the id given when the download started, so one listener can tell
     * several downloads apart.
     */
    public interface DownloadListener {
        void onCompleted(int id, com.liulishuo.filedownloader.BaseDownloadTask task);

        void onConnected(int id, com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes);

        void onError(int id, com.liulishuo.filedownloader.BaseDownloadTask task, Throwable ex);

        void onRetry(int id, com.liulishuo.filedownloader.BaseDownloadTask task, int retryTimes, int retryAll);

        void onProgress(int id, com.liulishuo.filedownloader.BaseDownloadTask task, long soFarBytes, long totalBytes);

    }
}
