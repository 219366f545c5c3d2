package com.gallaren.ui.activities.filter.handler;

import android.os.Handler;
import android.os.Message;

import com.gallaren.ui.activities.filter.FilterVocalRecordActivity;

/**
 * The recording screen's messages, on the main thread, also the download's (what 0: obj the
 * download status, arg1 the bytes so far, arg2 the total):
 * 2000 the song's files are ready, so they are opened with their lyrics and volumes; 2002 a second
 * of recording passed (obj: the seconds); 2003 the screen goes away, so the player is freed; 2004
 * leave without recording; 2005 the recorder could not start; 2007 start singing; 2008 the screen
 * was left, so a running wait ends; 2011 sing again at once (back from the preview); 2013 show the
 * start button; 3000 the song is sung to its end, so the take goes to the preview.
 */
public class RecordHandler extends Handler {

    public static final int DOWNLOAD = 0;
    public static final int READY = 2000;
    public static final int TICK = 2002;
    public static final int RELEASE = 2003;
    public static final int CANCEL = 2004;
    public static final int FAIL = 2005;
    public static final int START = 2007;
    public static final int PAUSED = 2008;
    public static final int AUTO_START = 2011;
    public static final int SHOW_START = 2013;
    public static final int COMPLETE = 3000;

    private final FilterVocalRecordActivity activity;

    public RecordHandler(FilterVocalRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD:
                activity.handleDownloadMessage(msg);
                break;
            case READY:
                activity.prepare(true);
                activity.dismissProgress();
                break;
            case TICK:
                activity.updateRecordTime(msg);
                break;
            case RELEASE:
                activity.release();
                break;
            case CANCEL:
                activity.stop(false);
                activity.deleteRecordedFile();
                activity.release();
                activity.finish();
                break;
            case FAIL:
                activity.showRecordFailed();
                break;
            case START:
                activity.start();
                break;
            case PAUSED:
                activity.dismissProgress();
                break;
            case AUTO_START:
                activity.start();
                break;
            case SHOW_START:
                activity.showStartState();
                break;
            case COMPLETE:
                activity.stop(true);
                activity.release();
                activity.goToPreview();
                break;
            default:
                break;
        }
    }
}
