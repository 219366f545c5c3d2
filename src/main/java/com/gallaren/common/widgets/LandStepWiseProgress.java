/*
 * Lays out a landscape progress bar that shows either one seek bar or a row of equal-width step
 * views, one per class, plus a time label and a small-screen button. Views are inflated once in
 * the constructor. setType and setClassCount both rebuild the step row, so step views exist only
 * after one of them has run. Callers then mark finished steps with setCompletedSteps and feed the
 * current step's progress with setStepProgress; both cast children of the step row to
 * VideoProgressView.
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

public class LandStepWiseProgress extends LinearLayout {
	public enum ProgressType {
		JustProgress, StepWiseProgress
	}

	;
	private Context context;
	private int playingCount = 0;
	private int classCount = 0;
	/**
	 * Default mode; the layout's own visibility stays in effect until setType or setClassCount is
	 * first called.
	 */
	private ProgressType type = ProgressType.StepWiseProgress;

	private LinearLayout stepContainer;
	private ImageView smallScreenButton;
	private TextView timeView;
	private SeekBar seekbar;
	private View rootView;

	public LandStepWiseProgress(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}

	public LandStepWiseProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}

	public void setPlayingCount(int playingCount) {
		this.playingCount = playingCount;
	}

	public void setType(ProgressType type) {
		this.type = type;
		updateStepViews();
	}

	public void setClassCount(int classCount) {
		this.classCount = classCount;
		updateStepViews();
	}

	private void initViews() {
		 rootView = LayoutInflater.from(context).inflate(
				R.layout.view_landscape_stepwise, this);
		stepContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_landscape_progress);
		timeView = (TextView) rootView.findViewById(R.id.tv_landscape_time);
		smallScreenButton = (ImageView) rootView
				.findViewById(R.id.iv_landscape_smallscreen);
		seekbar = (SeekBar) rootView.findViewById(R.id.sk_landsingleseekbar);		
	}
	
	public SeekBar getSeekbar(){
		return seekbar;
	}

	public void setTime(final String time) {
		// Null or empty text is ignored, leaving the previous time shown.
		if(!TextUtils.isEmpty(time)) {
			timeView.setText(time);
		}
	}

	private void updateStepViews() {
		if (type == ProgressType.JustProgress) {
			// INVISIBLE keeps the seek bar's space in the layout while the step row is taken out
			// of it.
			seekbar.setVisibility(INVISIBLE);
			stepContainer.setVisibility(GONE);
		} else {
			seekbar.setVisibility(GONE);
			stepContainer.setVisibility(VISIBLE);
		}
		if (type == ProgressType.StepWiseProgress) {
			// Old step views are discarded, so completed or partial progress must be set again
			// after any rebuild.
			stepContainer.removeAllViews();
			for (int index = 0; index < classCount; index++) {
				VideoProgressView progressView = new VideoProgressView(context);
				progressView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				stepContainer.addView(progressView);
			}
		}
	}

	/**
	 * completeSteps must not exceed the number of step views. Every step is reset to zero first,
	 * then the first completeSteps are marked complete.
	 */
	public void setCompletedSteps(int completeSteps) {
		for (int index = 0; index < stepContainer.getChildCount(); index++) {
			((VideoProgressView) stepContainer.getChildAt(index))
					.setProgress(0);
		}
		for (int index = 0; index < completeSteps; index++) {
			((VideoProgressView) stepContainer.getChildAt(index)).complete();
		}
	}

	/**
	 * Stores a truncated percentage; for example, progress 30 of duration 120 gives 25. step must
	 * be a valid child index. A zero duration gives Infinity or NaN, which the int cast turns into
	 * Integer.MAX_VALUE or 0.
	 */
	public void setStepProgress(int step, double progress, double duration) {
		((VideoProgressView) stepContainer.getChildAt(step))
				.setProgress((int) (progress / duration*100));
	}

	public TextView getTimeTextView()
	{
		return timeView;
	}
	
	public void setSmallScreenClickListner(View.OnClickListener clickListener) {
		// A null listener is ignored, so an existing listener cannot be cleared through this
		// method.
		if (clickListener != null) {
			smallScreenButton.setOnClickListener(clickListener);
		}
	}

}
