/*
 * Landscape playback progress bar that shows either one seek bar or a row of per-class segment
 * views. setType and setClassCount both rebuild the segment row, so a listener passed to
 * setSeekBarChangeListener reaches only segments built after it is set. updateStepProgress and
 * setSegmentProgress address segments by child index, so they need that row to exist first.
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

public class NewLandStepWiseProgress extends LinearLayout {
    private LinearLayout stepContainer;
    private int playingCount = 0;
    private int classCount = 0;
    /**
     * Defaults to the segmented mode, but no segments exist until setType or setClassCount calls
     * refreshViews.
     */
    private ProgressType progressType = ProgressType.StepWiseProgress;
    private View rootView;
    private ImageView smallScreenButton;
    private Context context;
    private SeekBar seekBar;
    private TextView timeTextView;

    SeekBar.OnSeekBarChangeListener seekBarListener = null;

    public enum ProgressType {JustProgress, StepWiseProgress}

    ;

    public NewLandStepWiseProgress(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NewLandStepWiseProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setPlayingCount(int playingCount) {
        this.playingCount = playingCount;
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void setType(ProgressType progressType) {
        this.progressType = progressType;
        refreshViews();
    }

    public void setClassCount(int count) {
        this.classCount = count;
        refreshViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children to it, which is what
        // lets the findViewById lookups below succeed.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_landscape_stepwise, this);
        stepContainer = (LinearLayout) rootView.findViewById(R.id.ll_landscape_progress);
        timeTextView = (TextView) rootView.findViewById(R.id.tv_landscape_time);
        smallScreenButton = (ImageView) rootView.findViewById(R.id.iv_landscape_smallscreen);
        seekBar = (SeekBar) rootView.findViewById(R.id.sk_landsingleseekbar);
    }

    public SeekBar getSeekbar() {
        return seekBar;
    }


    public void setTime(String time) {
        // Null or empty input is ignored, so the previous time text stays on screen.
        if (!TextUtils.isEmpty(time)) {
            timeTextView.setText(time);
        }
    }


    private void refreshViews() {
        // In JustProgress the seek bar is set INVISIBLE, so it still takes its space, while the
        // segment row is GONE and takes none.
        if (progressType == ProgressType.JustProgress) {
            seekBar.setVisibility(View.INVISIBLE);
            stepContainer.setVisibility(View.GONE);
        } else {
            seekBar.setVisibility(View.GONE);
            stepContainer.setVisibility(View.VISIBLE);
        }
        if (progressType == ProgressType.StepWiseProgress) {
            // Old segments and their progress are discarded on every refresh. For example,
            // classCount 4 yields four fresh segments of weight 1.0 each, so they split the row's
            // space equally.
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
        // First resets every segment to 0, then marks the first playingCount as completed. For
        // example, 2 of 5 leaves segments 0 and 1 completed. playingCount above the child count
        // makes getChildAt return null and the call throw.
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
        // The fraction is scaled to a 0–100 percent: progress 30 of max 120 gives 25. With max 0
        // the double division gives Infinity or NaN, which the cast turns into Integer.MAX_VALUE
        // or 0.
        stepSegmentView.setProgress((int) ((progress / max) * 100));
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

    public void setSmallScreenClickListner(OnClickListener listner) {
        // A null listener is ignored, so this cannot clear a listener already set.
        if (listner != null) {
            smallScreenButton.setOnClickListener(listner);
        }
    }
}
