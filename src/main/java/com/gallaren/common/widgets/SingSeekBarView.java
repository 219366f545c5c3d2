/*
 * Groups a seek bar between two time labels, all inflated from a layout into this view. Callers
 * push formatted time strings and an integer progress in, and observe user drags through the seek
 * bar listener. No playback state is kept here.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallaren.R;

public class SingSeekBarView extends LinearLayout {
    LayoutInflater inflater = null;
    TextView currentTimeView, totalTimeView;
    SeekBar seekBar;
    Context context;

    public SingSeekBarView(Context context) {
        super(context);
        init(context);
    }

    public SingSeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingSeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // With this view as root the returned view is this one, so the lookups below search its
        // new children.
        View container = inflater.inflate(R.layout.view_sing_seekbar, this);

        currentTimeView = (TextView) container.findViewById(R.id.current_time);
        seekBar = (SeekBar) container.findViewById(R.id.seek_bar);
        totalTimeView = (TextView) container.findViewById(R.id.total_time);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * The string is shown as given; formatting is up to the caller.
     */
    public void setCurrentTime(String time) {
        currentTimeView.setText(time);
    }

    public void setTotalTime(String time) {
        totalTimeView.setText(time);
    }

    /**
     * Progress is read against the seek bar's max, which comes from the layout or the platform
     * default of 100.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
