package com.gallaren.common.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * One class's segment of the step-wise progress bars: a seek bar from 0 to 100 filling the
 * segment. Built in code only.
 */
public class StepSegmentView extends LinearLayout {
    private SeekBar seekBar;

    public StepSegmentView(Context context) {
        super(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void markCompleted() {
        seekBar.setProgress(100);
    }
}
