/*
 * Playback progress that shows either a single seek bar or a row of per-class progress segments,
 * beside a time label and a full-screen button. setType and setClassCount call updateViews, which
 * switches visibility and, in stepwise mode, refills the container with one equal-width
 * VideoProgressView per class. markPlayed and setChildProgress then drive those segments by
 * position, so in stepwise mode setClassCount must run first for the segments to exist.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallaren.R;

public class StepWiseProgress extends LinearLayout {

    private View rootView;
    private LinearLayout progressContainer;
    private SeekBar seekBar;
    private TextView timeView;
    private ImageView fullScreenView;

    private int playingCount = 0;
    private int classCount = 0;
    private Context context;

    /**
     * Starts in single seek bar mode until setType changes it.
     */
    private ProgressType type = ProgressType.JustProgress;

    public StepWiseProgress(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public StepWiseProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setType(ProgressType type) {
        this.type = type;
        updateViews();
    }

    /**
     * Only stores the value; the views are not refreshed.
     */
    public void setPlayingCount(int playing) {
        playingCount = playing;
    }

    /**
     * In JustProgress mode this only toggles visibility; segments are rebuilt only in stepwise
     * mode.
     */
    public void setClassCount(int count) {
        classCount = count;
        updateViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_stepwise, this);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.ll_progress);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        fullScreenView = (ImageView) rootView.findViewById(R.id.iv_fullscreen);
        seekBar = (SeekBar) rootView.findViewById(R.id.sk_singleseekbar);
    }

    public SeekBar getSeekbar() {
        return seekBar;
    }

    private void updateViews() {
        if (type == ProgressType.JustProgress) {
            seekBar.setVisibility(VISIBLE);
            progressContainer.setVisibility(GONE);
        } else {
            seekBar.setVisibility(GONE);
            progressContainer.setVisibility(VISIBLE);
        }

        if (type == ProgressType.StepWiseProgress) {
            // Old segments are removed first so repeated calls don't stack extra segments.
            progressContainer.removeAllViews();
            for (int i = 0; i < classCount; i++) {
                VideoProgressView childView = new VideoProgressView(context);
                // Width MATCH_PARENT (-1), height WRAP_CONTENT (-2) and weight 1, so segments
                // split the row equally, e.g. four classes get a quarter each.
                childView.setLayoutParams(new LayoutParams(-1, -2, 1));
                progressContainer.addView(childView);
            }
        }
    }

    /**
     * set played count
     */
    public void markPlayed(int count) {
        // Every segment is reset to 0 before the first count are marked complete, so a smaller
        // count than before rolls earlier segments back.
        for (int i = 0; i < progressContainer.getChildCount(); i++) {
            VideoProgressView childView = (VideoProgressView) progressContainer.getChildAt(i);
            childView.setProgress(0);
        }
        for (int i = 0; i < count; i++) {
            VideoProgressView childView = (VideoProgressView) progressContainer.getChildAt(i);
            childView.complete();
        }
    }

    public void setChildProgress(int playingCount, double passedTime, double totalTime) {
        VideoProgressView childView = (VideoProgressView) progressContainer.getChildAt(playingCount);
        // Percent of one segment, truncated: 30 of 120 seconds gives 25; a totalTime of 0 gives
        // NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        int realProgress = (int) (passedTime / totalTime * 100);
        childView.setProgress(realProgress);
    }

    /**
     * set time string
     */
    public void setTime(String time) {
        // Null or empty strings are ignored, so the last time shown stays on screen.
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(time);
        }
    }

    public TextView getTimeTextView() {
        return timeView;
    }

    public void setFullScreenClickListner(OnClickListener listner) {
        // A null listener is ignored, so an existing listener can't be cleared through this
        // method.
        if (listner != null) {
            fullScreenView.setOnClickListener(listner);
        }
    }

    public enum ProgressType {
        JustProgress, StepWiseProgress
    }
}
