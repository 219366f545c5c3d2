/*
 * downloadLesson chooses one of three actions from the lesson's status and its file. It keeps the
 * result on the lesson bean: downloadStatus, taskId and, while the download runs, currentSize and
 * totalSize. A FileDownloader task writes to lesson.filePath, which must already be set, and its
 * callbacks update the bean before telling the listener by the lesson's index. cancelAll walks the
 * lessons of the course given to setCourseDetail and pauses the tasks still marked as running.
 */
package com.gallaren.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gallaren.app.ServerAddress;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads a lesson's video for offline use from the lesson list. A tap on a downloaded lesson
 * opens it, a tap on a running download pauses it, and any other tap starts (or resumes) the
 * download into the lesson's filePath.
 */
public class DownloadManager2 {

    public interface DownloadListener {
        void onDownloadProgress(int lessonIndex, long currentSize, long totalSize);

        void onDownloadComplete(int lessonIndex);

        void onLessonClicked(int currentSelectedLessonIndex);
    }

    private final Context context;
    private DownloadListener listener;
    private MasterCourseDetailBean course;

    public DownloadManager2(Context context) {
        this.context = context;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The course whose lessons are downloaded; cancelAll stops the downloads of its lessons.
     */
    public void setCourseDetail(MasterCourseDetailBean course) {
        this.course = course;
    }

    /**
     * Pauses every running download of the course's lessons.
     */
    public void cancelAll() {
        if (course == null || course.lessons == null) {
            return;
        }
        for (MasterLessonBean lesson : course.lessons) {
            // A lesson marked as running but without a task id has nothing to pause, so it keeps
            // its status.
            if (lesson.downloadStatus == DownloadStatus.onProgress && lesson.taskId != 0) {
                FileDownloader.getImpl().pause(lesson.taskId);
                lesson.downloadStatus = DownloadStatus.onPause;
            }
        }
    }

    public void downloadLesson(final MasterLessonBean lesson, final int lessonIndex) {
        // Either a complete status or an existing file counts as downloaded. Setting the status
        // here means the next tap is settled by the status alone.
        if (lesson.downloadStatus == DownloadStatus.complete
                || (lesson.filePath != null && new File(lesson.filePath).exists())) {
            lesson.downloadStatus = DownloadStatus.complete;
            if (listener != null) {
                // onLessonClicked is how a downloaded lesson gets opened; no download runs.
                listener.onLessonClicked(lessonIndex);
            }
            return;
        }
        // A tap on a running download pauses it. The tap after that falls through to the code
        // below and starts a new task on the same path.
        if (lesson.downloadStatus == DownloadStatus.onProgress && lesson.taskId != 0) {
            FileDownloader.getImpl().pause(lesson.taskId);
            lesson.downloadStatus = DownloadStatus.onPause;
            return;
        }
        String url = lesson.video != null && !TextUtils.isEmpty(lesson.video.main) ? lesson.video.main : lesson.zip;
        // Unlike BatchDownloader, this method builds no path: a lesson without a filePath gets a
        // toast and no download.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(lesson.filePath)) {
            ToastUtils.show(context, "课程资源不存在");
            return;
        }
        lesson.downloadStatus = DownloadStatus.onProgress;
        lesson.taskId = FileDownloader.getImpl().create(ServerAddress.resolve(url)).setPath(lesson.filePath)
                .setCallbackProgressTimes(300).setAutoRetryTimes(1)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Stored on the lesson, so the bean always holds the latest progress for
                        // its row.
                        lesson.currentSize = soFarBytes;
                        lesson.totalSize = totalBytes;
                        if (listener != null) {
                            listener.onDownloadProgress(lessonIndex, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        lesson.downloadStatus = DownloadStatus.complete;
                        if (listener != null) {
                            listener.onDownloadComplete(lessonIndex);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A failure marks the lesson and shows a toast; the listener is not told.
                        lesson.downloadStatus = DownloadStatus.error;
                        ToastUtils.show(context, "下载失败，请重试");
                    }
                }).start();
    }
}
