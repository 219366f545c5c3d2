/*
 * Control strip for a sing recording: a seek bar with current and total time labels, a
 * pause/resume toggle, and more and setting buttons, all forwarded to one SingRecordListener.
 * paused holds 0 or 1 and decides both the pause icon and which callback the next tap sends.
 * showResumeIcon and showPauseIcon set it without any callback, so the host can match the toggle
 * to a pause or resume it made itself.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.gallaren.R;
import com.gallaren.common.listener.SingRecordListener;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.Logger;

public class RecordControlPanel extends LinearLayout {
  Context context;
  LayoutInflater inflater = null;
  SingSeekBarView singSeekBar;
  ImageView moreButton;
  ImageView pauseButton;
  ImageView settingButton;
  /**
   * 0 shows the pause icon, 1 the resume icon.
   */
  int paused = 0;
  SingRecordListener singRecordListener = null;

  public RecordControlPanel(Context context) {
    super(context);
    initView(context);
  }

  public RecordControlPanel(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public RecordControlPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    View resultView = inflater.inflate(R.layout.view_record_control_panel, this);

    this.singSeekBar = (SingSeekBarView) resultView.findViewById(R.id.sing_seekbar);
    this.moreButton = (ImageView) resultView.findViewById(R.id.record_more);
    this.pauseButton = (ImageView) resultView.findViewById(R.id.record_pause);
    this.settingButton = (ImageView) resultView.findViewById(R.id.record_setting);

    pauseButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Calls the listener directly, so a listener must be set before the pause button can be
        // tapped; the other two buttons skip the call when none is set.
        if (paused == 0) {
          pauseButton.setImageResource(R.mipmap.record_resume);
          paused = 1;
          singRecordListener.onRecordPaused();
        } else {
          pauseButton.setImageResource(R.mipmap.record_pause);
          paused = 0;
          singRecordListener.onRecordResumed();
        }
      }
    });

    moreButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (singRecordListener != null) {
          singRecordListener.onMore();
        }
      }
    });

    settingButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (singRecordListener != null) {
          singRecordListener.onSetting();
        }
      }
    });
  }

  public void setSingRecordListener(SingRecordListener singRecordListener) {
    this.singRecordListener = singRecordListener;
  }

  public void setMoreImageResource(int resId) {
    moreButton.setImageResource(resId);
  }

  public void setSettingImageResource(int resId) {
    settingButton.setImageResource(resId);
  }

  public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
    singSeekBar.setOnSeekBarChangeListener(listener);
  }

  public void hideSettingButton() {
    settingButton.setVisibility(GONE);
  }

  public void showResumeIcon() {
    pauseButton.setImageResource(R.mipmap.record_resume);
    paused = 1;
  }

  public void showPauseIcon() {
    pauseButton.setImageResource(R.mipmap.record_pause);
    paused = 0;
  }

  public void resetSingSeekBar(long milliSecondsTotalTime) {
    // Shows 0 and the total time, with progress 0.
    updateSingSeekBar(0l, milliSecondsTotalTime);
  }

  public void updateSingSeekBar(long milliSecondsCurrTime, long milliSecondsTotalTime) {
    Logger.debug("setSingSeekBar currentTime:" + milliSecondsCurrTime + " totalTime:" + milliSecondsTotalTime);
    // Casts to int and then truncates to whole seconds; despite its name, totalTime holds the
    // current position.
    int totalTime = (int) milliSecondsCurrTime / 1000;
    int duration = (int) milliSecondsTotalTime / 1000;
    singSeekBar.setCurrentTime(DateUtils.formatDuration(totalTime));
    singSeekBar.setTotalTime(DateUtils.formatDuration(duration));

    // Integer percent of whole seconds, so the total must be at least 1000 ms to keep the divisor
    // above zero. A current time of 45,500 ms out of 180,000 gives 45 of 180 seconds and a
    // progress of 25.
    int progress = (100 * totalTime / duration);
    singSeekBar.setProgress(progress);
  }

  public void updateSingSeekBarTime(long milliSecondsCurrTime, long milliSecondsTotalTime) {
    Logger.debug("setSingSeekBar currentTime:" + milliSecondsCurrTime + " totalTime:" + milliSecondsTotalTime);
    int totalTime = (int) milliSecondsCurrTime / 1000;
    // Updates only the time labels and leaves the bar's progress as it is.
    int duration = (int) milliSecondsTotalTime / 1000;
    singSeekBar.setCurrentTime(DateUtils.formatDuration(totalTime));
    singSeekBar.setTotalTime(DateUtils.formatDuration(duration));

  }
}
