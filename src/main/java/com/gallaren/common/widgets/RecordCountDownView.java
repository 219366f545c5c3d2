/*
 * Image that counts down before recording. A java.util.Timer ticks once a second, and each tick
 * decrements countDown and posts to a main-thread Handler. The Handler swaps the digit image and,
 * after the last digit, hides the view and calls onCountDownFinish. A cancelled Timer or TimerTask
 * cannot be reused, so stopCountDown drops both and initTimer creates new ones on the next start.
 * stopCountDown must therefore run between two calls to startCountDown, because Timer rejects a
 * task that is already scheduled.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.gallaren.R;
import com.gallaren.common.listener.SingRecordListener;

import java.util.Timer;
import java.util.TimerTask;

public class RecordCountDownView extends AppCompatImageView {
  public RecordCountDownView(Context context) {
    super(context);
    initTimer();
  }

  public RecordCountDownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initTimer();
  }

  public RecordCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initTimer();
  }

  int countDown = 3;
  Timer timer = null;
  CountDownTask countDownTask = null;
  SingRecordListener listener = null;

  private void initTimer() {
    if (timer == null) {
      timer = new Timer();
    }
    if (countDownTask == null) {
      countDownTask = new CountDownTask();
    }
  }

  public void startCountDown(SingRecordListener listener) {
    initTimer();
    countDown = 3;
    this.listener = listener;

    setVisibility(VISIBLE);
    // Delay 0, period 1 s. Starting from 3, the ticks produce 2, 1 and 0 at 0, 1 and 2 seconds,
    // which show countdown_3, countdown_2 and countdown_1; the value -1 at 3 seconds ends the
    // countdown.
    timer.schedule(countDownTask, 0, 1000);
  }

  public void stopCountDown() {
    countDown = 3;
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (countDownTask != null) {
      countDownTask.cancel();
      countDownTask = null;
    }
    setVisibility(GONE);
  }

  class CountDownTask extends TimerTask {
    @Override
    public void run() {
      countDown--;
      handler.sendEmptyMessage(0);
    }
  }

  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // countDown is written on the timer thread and read here on the main thread.
      switch (countDown) {
        case 4:
          setImageResource(R.mipmap.countdown_5);
          break;
        case 3:
          setImageResource(R.mipmap.countdown_4);
          break;
        case 2:
          setImageResource(R.mipmap.countdown_3);
          break;
        case 1:
          setImageResource(R.mipmap.countdown_2);
          break;
        case 0:
          setImageResource(R.mipmap.countdown_1);
          break;
        case -1:
          stopCountDown();
          setVisibility(GONE);
          if (listener != null) {
            listener.onCountDownFinish();
          }
          break;
      }
    }
  };
}
