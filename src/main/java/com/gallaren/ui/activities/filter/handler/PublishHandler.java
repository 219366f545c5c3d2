package com.gallaren.ui.activities.filter.handler;

import android.os.Handler;
import android.os.Message;

import com.gallaren.ui.activities.filter.FilterPublishActivity;

/**
 * The publish screen's messages, on the main thread: 5000 show the merging dialog; 4000 start
 * merging; 4001 merging progress (arg1 ms done, arg2 ms in all); 4002 merged (obj: the output
 * path), so the raw recording is deleted and the upload starts; 4003 merging failed.
 */
public class PublishHandler extends Handler {

    public static final int MERGE_START = 4000;
    public static final int MERGE_PROGRESS = 4001;
    public static final int MERGE_DONE = 4002;
    public static final int MERGE_FAILED = 4003;
    public static final int SHOW_MERGING = 5000;

    private final FilterPublishActivity activity;

    public PublishHandler(FilterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case SHOW_MERGING:
                activity.showMergingDialog();
                break;
            case MERGE_START:
                activity.startMerge();
                break;
            case MERGE_PROGRESS:
                activity.updateMergeProgress(msg);
                break;
            case MERGE_DONE:
                activity.deleteOutputFile();
                activity.onMergeComplete(msg);
                break;
            case MERGE_FAILED:
                activity.onMergeFailed();
                break;
            default:
                break;
        }
    }
}
