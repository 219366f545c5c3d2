package com.gallaren.ui.activities.filter.handler;

import android.os.Handler;
import android.os.Message;

import com.gallaren.ui.activities.filter.FilterPreviewActivity;

/**
 * The preview screen's messages, on the main thread:
 * 0 a download's progress (obj: the download entry); 2000 the recording is written, so the files
 * are opened with fresh volumes; 2007 the volumes are set, so the preview starts playing; 2002 a
 * playback tick; 2003 playback reached the end; 2013 the filter or environment in use finished
 * downloading, so the files are opened again; 6000 check whether the recording is written yet.
 */
public class PreviewHandler extends Handler {

    public static final int DOWNLOAD_PROGRESS = 0;
    public static final int READY = 2000;
    public static final int TICK = 2002;
    public static final int END = 2003;
    public static final int VOLUMES_SET = 2007;
    public static final int RESOURCE_DOWNLOADED = 2013;
    public static final int CHECK_WRITE = 6000;

    private final FilterPreviewActivity activity;

    public PreviewHandler(FilterPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case DOWNLOAD_PROGRESS:
                activity.handleDownloadMessage(msg);
                break;
            case READY:
                activity.prepare(true);
                break;
            case VOLUMES_SET:
                activity.startPlayback();
                break;
            case TICK:
                activity.updatePlaybackProgress();
                break;
            case END:
                activity.stopPlayback();
                break;
            case RESOURCE_DOWNLOADED:
                activity.stopPlayback();
                activity.prepare(false);
                break;
            case CHECK_WRITE:
                activity.checkWriteFinished();
                break;
            default:
                break;
        }
    }
}
