/*
 * download walks the selection and the course's lessons side by side and calls start for each
 * chosen index. start fills in the lesson's filePath if it has none, reports an existing file as
 * complete at once, and otherwise starts a FileDownloader task on the lesson's URL. Each task's id
 * and status are kept on the lesson bean itself. The task callbacks read the listener field at the
 * moment they fire, so release silences them.
 */
package com.gallaren.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gallaren.app.ServerAddress;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.utils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads the selected lessons of a course at once, each video into the lesson's file in the
 * download folder (the same file the lesson list looks for), reporting each lesson's progress by
 * its position in the course.
 */
public class BatchDownloader {

    public interface BatchDownloadListener {
        void onDownloadProgress(int position, long current, long total);

        void onDownloadComplete(int position);
    }

    private final Context context;
    private MasterCourseDetailBean course;
    private BatchDownloadListener listener;

    public BatchDownloader(Context context) {
        this.context = context;
    }

    public void setCourse(MasterCourseDetailBean course) {
        this.course = course;
    }

    public void setListener(BatchDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a download for every selected lesson that is neither downloaded nor downloading.
     * selection[i] stands for course.lessons[i].
     */
    public void download(boolean[] selection) {
        // If there is no course, no lesson list or no selection, nothing starts.
        if (course == null || course.lessons == null || selection == null) {
            return;
        }
        // Stops at the shorter of the two, so selection flags beyond the last lesson are ignored.
        for (int i = 0; i < selection.length && i < course.lessons.size(); i++) {
            if (selection[i]) {
                start(course.lessons.get(i), i);
            }
        }
    }

    private void start(final MasterLessonBean lesson, final int position) {
        if (TextUtils.isEmpty(lesson.filePath)) {
            // The path is the download folder, then FileNameUtils.getFileName(title, id), then
            // ".video". It stays on the lesson, so later runs check the same file.
            lesson.filePath = FileUtils.getDownloadPath() + "/"
                    + FileNameUtils.getFileName(lesson.title, lesson.id + "") + ".video";
        }
        if (new File(lesson.filePath).exists()) {
            // An existing file counts as done: the listener hears onDownloadComplete at once,
            // inside download, and no request is made.
            lesson.downloadStatus = DownloadStatus.complete;
            if (listener != null) {
                listener.onDownloadComplete(position);
            }
            return;
        }
        // A lesson that is already downloading gets no second task.
        if (lesson.downloadStatus == DownloadStatus.onProgress) {
            return;
        }
        // The video's main URL is preferred and the zip URL is the fallback; if neither is set,
        // the lesson is skipped without any report.
        String url = lesson.video != null && !TextUtils.isEmpty(lesson.video.main) ? lesson.video.main : lesson.zip;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        lesson.downloadStatus = DownloadStatus.onProgress;
        // The address goes through ServerAddress before the request. The task id is kept on the
        // lesson, where DownloadManager2.cancelAll looks for it to pause the task.
        lesson.taskId = FileDownloader.getImpl().create(ServerAddress.resolve(url)).setPath(lesson.filePath)
                .setCallbackProgressTimes(300).setAutoRetryTimes(1)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (listener != null) {
                            listener.onDownloadProgress(position, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        lesson.downloadStatus = DownloadStatus.complete;
                        if (listener != null) {
                            listener.onDownloadComplete(position);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A failure only marks the lesson; the listener is not told.
                        lesson.downloadStatus = DownloadStatus.error;
                    }
                }).start();
    }

    /**
     * Stops reporting to the screen; downloads already running go on.
     */
    public void release() {
        // The task callbacks read this field each time they fire, so clearing it stops all reports
        // from then on.
        listener = null;
    }
}
