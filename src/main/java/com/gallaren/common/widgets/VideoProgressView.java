/*
 * A LinearLayout that inflates a layout holding a ProgressBar into itself and passes progress
 * values on to it. complete() sets the bar to 100, which fills it only if the bar's maximum is
 * 100.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gallaren.R;

public class VideoProgressView extends LinearLayout {
    private ProgressBar progressBar;
    private Context context;

    public VideoProgressView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // With this as the root, the inflated views are attached to this layout, so view is this
        // layout and findViewById searches its new children.
        View view =  LayoutInflater.from(context).inflate(R.layout.view_videoprogress, this);
        progressBar = (ProgressBar)view.findViewById(R.id.pb_video_progress);
    }

    public void complete() {
        progressBar.setProgress(100);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
