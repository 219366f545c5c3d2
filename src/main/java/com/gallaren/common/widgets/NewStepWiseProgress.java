/*
 * Portrait progress bar that shows either a single seek bar or a row of per-class segment views,
 * with a time label and full-screen and lessons buttons. setType and setClassCount both rebuild
 * the segment row, so a listener from setSeekBarChangeListener applies only to segments built
 * after it is set. updateStepProgress and setSegmentProgress then drive those segments by index.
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

public class NewStepWiseProgress extends LinearLayout {
    private LinearLayout stepContainer;
    private int playingCount = 0;
    private int classCount = 0;
    /**
     * Starts in single seek bar mode. Nothing changes on screen until setType or setClassCount
     * triggers refreshViews.
     */
    private ProgressType progressType = ProgressType.JustProgress;
    private View rootView;
    private ImageView fullScreenButton;
    private Context context;
    private SeekBar seekBar;
    private TextView lessonsButton;
    private TextView timeTextView;

    SeekBar.OnSeekBarChangeListener seekBarListener = null;

    public enum ProgressType {JustProgress, StepWiseProgress}

    ;

    public NewStepWiseProgress(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NewStepWiseProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setType(ProgressType progressType) {
        this.progressType = progressType;
        refreshViews();
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void setPlayingCount(int playingCount) {
        this.playingCount = playingCount;
    }

    public void setClassCount(int count) {
        this.classCount = count;
        refreshViews();
    }

    private void initViews() {
        // The layout is inflated into this view itself, so these ids are looked up among its own
        // children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_stepwise, this);
        stepContainer = (LinearLayout) rootView.findViewById(R.id.ll_progress);
        timeTextView = (TextView) rootView.findViewById(R.id.tv_time);
        fullScreenButton = (ImageView) rootView.findViewById(R.id.iv_fullscreen);
        lessonsButton = (TextView) rootView.findViewById(R.id.tv_couselessons);
        seekBar = (SeekBar) rootView.findViewById(R.id.sk_singleseekbar);
    }

    public SeekBar getSeekbar() {
        return seekBar;
    }

    private void refreshViews() {
        // Unlike the segment row, the seek bar here is fully VISIBLE in JustProgress, and it is
        // GONE otherwise.
        if (progressType == ProgressType.JustProgress) {
            seekBar.setVisibility(View.VISIBLE);
            stepContainer.setVisibility(View.GONE);
        } else {
            seekBar.setVisibility(View.GONE);
            stepContainer.setVisibility(View.VISIBLE);
        }
        if (progressType == ProgressType.StepWiseProgress) {
            // The segment row is cleared and rebuilt, so any earlier segment progress is lost.
            // Three classes give three segments of weight 1.0 sharing the row equally.
            stepContainer.removeAllViews();
            for (int i = 0; i < classCount; i++) {
                StepSegmentView stepSegmentView = new StepSegmentView(context);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                stepSegmentView.setLayoutParams(layoutParams);
                if (this.seekBarListener != null) {
                    stepSegmentView.setSeekBarListener(this.seekBarListener);
                }
                stepContainer.addView(stepSegmentView);
            }

        }
    }

    public void updateStepProgress(int playingCount) {
        // All segments are zeroed before the first playingCount are marked completed, so lowering
        // the count also clears segments that were completed before. A count larger than the
        // number of segments makes getChildAt return null and the cast call throw.
        for (int i = 0; i < stepContainer.getChildCount(); i++) {
            ((StepSegmentView) stepContainer.getChildAt(i)).setProgress(0);
        }
        for (int i = 0; i < playingCount; i++) {
            StepSegmentView stepSegmentView = (StepSegmentView) stepContainer.getChildAt(i);
            stepSegmentView.markCompleted();
        }
    }

    public void setSegmentProgress(int index, double progress, double max) {
        StepSegmentView stepSegmentView = (StepSegmentView) stepContainer.getChildAt(index);
        // Converts to an integer percent: progress 45 of max 90 gives 50. An index outside the row
        // yields a null child and throws.
        stepSegmentView.setProgress((int) ((progress / max) * 100));
    }

    public void setTime(String time) {
        // An empty or null time leaves the label unchanged.
        if (!TextUtils.isEmpty(time)) {
            timeTextView.setText(time);
        }
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

    public void setFullScreenClickListner(OnClickListener listner) {
        // Null listeners are skipped, so a listener already set cannot be removed here.
        if (listner != null) {
            fullScreenButton.setOnClickListener(listner);
        }
    }

    public void setLessonsClickListner(OnClickListener listner) {
        if (listner != null) {
            lessonsButton.setOnClickListener(listner);
        }
    }
}
