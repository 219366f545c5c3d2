/*
 * Press-and-hold record button. Pressing starts a background thread that counts recording time in
 * tenths of a second, and sliding up far enough arms a cancel. Releasing reports cancel, too-short
 * or finish to a RecordActionListener. recordState is shared by the touch handler and that thread:
 * the thread stops once it reads 0, and at 60 seconds it ends the recording itself through the
 * main-thread handler.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.gallaren.R;
import com.gallaren.common.util.Logger;

public class RecordButton extends Button {
  Context context;

  public RecordButton(Context context) {
    super(context);
    initView(context);
  }

  public RecordButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public RecordButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  /**
   * 1 while recording, 0 otherwise.
   */
  private int recordState = 0;
  private float touchDownY;
  private double slideDistance = 0;
  private boolean cancelled = false;
  private Thread recordThread;
  /**
   * Elapsed time, written by the recording thread and read on release.
   */
  private float recordSeconds = 0;

  public interface RecordActionListener {

    void onRecordStart();

    void onRecordCancelReady();

    void onRecordCancel();

    void onRecordFinish();

    void onRecordTooShort();
  }

  RecordActionListener listener = null;

  public void setRecordActionListener(RecordActionListener listener) {
    this.listener = listener;
  }

  /**
   * Created on the thread that constructs the view, so the 60-second stop runs there and can
   * change the button's look.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      Logger.debug("record 60s");
      if (listener != null) {
        setStatus(false);
        listener.onRecordFinish();
      }
    }
  };

  private void initView(Context context) {
    this.context = context;
    setStatus(false);
  }

  private Runnable recordTask = new Runnable() {

    @Override
    public void run() {
      recordSeconds = 0;
      while (recordState == 1) {
        // At 60 seconds the thread clears recordState itself, so a later ACTION_UP finds 0 and
        // does not report a second finish.
        if (recordSeconds >= 60) {
          recordState = 0;
          handler.sendEmptyMessage(0);
          break;
        }
        Logger.debug("recodeTime:" + recordSeconds);
        try {
          Thread.sleep(100);
          // Adds 0.1 for each 100 ms sleep, so about 600 passes reach 60; the sleep time is only
          // approximate.
          recordSeconds += 0.1;
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private void startRecording() {
    recordThread = new Thread(recordTask);
    recordThread.start();
  }

  private void setStatus(boolean isRecording) {
    if (isRecording) {
      this.setBackgroundResource(R.drawable.rectangle_cornor_record_button_press);
      this.setTextSize(16f);
      this.setTextColor(context.getResources().getColor(R.color.white));
    } else {
      this.setBackgroundResource(R.drawable.rectangle_cornor_record_button_normal);
      this.setTextSize(16f);
      this.setTextColor(context.getResources().getColor(R.color.text_black));
    }
  }

  @Override
  public boolean onTouchEvent(android.view.MotionEvent ev) {
    float y = 0;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (recordState != 1) {
          setStatus(true);
          touchDownY = ev.getY();
          recordState = 1;
          // The timing thread starts only when a listener is set.
          if (listener != null) {
            listener.onRecordStart();
            startRecording();
          }
        }
        break;

      case MotionEvent.ACTION_UP:
        if (recordState == 1) {
          setStatus(false);
          recordState = 0;
          // Wakes the thread from its sleep; with recordState already 0, its loop then exits.
          recordThread.interrupt();
          slideDistance = 0;
          if (cancelled) {
            if (listener != null) {
              listener.onRecordCancel();
            }
          } else {
            if (listener != null) {
              // A release before one second, for example at 0.7, counts as too short.
              if (recordSeconds < 1) {
                listener.onRecordTooShort();
              } else {
                listener.onRecordFinish();
              }
            }
          }
          cancelled = false;
        }
        break;

      case MotionEvent.ACTION_MOVE:
        y = ev.getY();
        if (recordState == 1) {
          // Moving up more than 50 px arms the cancel and notifies on every such move, and
          // dropping back within 20 px disarms it; between the two the state holds. With the
          // finger down at y 300, moving to 240 arms the cancel, 270 keeps it armed and 285
          // disarms it.
          if (touchDownY - y > 50) {
            cancelled = true;
            if (listener != null) {
              listener.onRecordCancelReady();
            }
          }
          if (touchDownY - y < 20) {
            cancelled = false;
          }
        }
        break;
    }
    // Consuming every event keeps the whole gesture on this button.
    return true;
  }
}
