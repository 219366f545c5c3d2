/*
 * Draws a scrolling bar graph of recording loudness over a background colour, with a vertical
 * ruler line and a circle at its foot. start() sets the static isRecord flag and launches a
 * DrawThread that, every 100 ms, snapshots the static audioBuffer, computes its RMS level and
 * writes it into the ring volumeList at currentIndex. onDraw reads that ring back leftward from
 * the ruler, one bar per 10 px. stop() clears the flag, which ends the thread loop, then resets
 * the ring and repaints.
 */
package org.wysaid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.AttributeSet;
import android.view.View;

public class RecordVoiceView extends View {
    private int mCenterLineColor = 0xff000000;
    private int mVoiceLineColor = 0xff2fb044;
    private int mBgColor = 0xff000000;

    public int baseLine = 0;
    private float startX = 0;
    private int currentIndex = 0;
    private final int listLen = 150;    //list长度
    /**
     * Ring buffer of RMS levels: at one entry per 100 ms its 150 slots hold about 15 seconds, and
     * slots never written stay null and are skipped when drawing.
     */
    private Float[] volumeList = new Float[listLen];    //振幅列表
    private float mPercent = 1.0f;
    /**
     * Static, so the flag is shared by every instance: stop() on any view ends the loops of all
     * running DrawThreads.
     */
    public static boolean isRecord = false; //是否开始录制
    /**
     * DrawThread clones this array while holding its lock, so a writer that fills it under the
     * same lock is never read halfway.
     */
    public static byte[] audioBuffer = new byte[RecordVoiceView.getBufferSize()];    //录制音频参数
    public static byte[] buf_clone = new byte[RecordVoiceView.getBufferSize()];    //录制音频参数

    static final int xMin = 1; // Lower limit/floor
    static final int xMax = 2;

    static final int yMin = 1;
    static final int yMax = 50;

    /**
     * Fraction of the width where the ruler sits; the default 1.0 puts it at the right edge, 0.5
     * in the middle.
     */
    public void setPercent(float percent) {
        mPercent = percent;
    }

    /**
     * The Paint for drawing centerLine.
     */
    private Paint mPaint;

    private Drawable mTriDrawable;

    public RecordVoiceView(Context context) {
        super(context);
        init(null, 0);
    }

    public RecordVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RecordVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        mPaint = new Paint();
    }

    /**
     * Doubles the platform minimum for 44100 Hz mono 16-bit PCM, e.g. a minimum of 4096 bytes
     * gives 8192.
     */
    public static int getBufferSize() {
        int bufferSize = 0;
        int SAMPLE_RATE_INHZ = 44100;

        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_INHZ,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        bufferSize *= 2;

        return bufferSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas. drawColor(mBgColor);
        // When not recording, only the background colour is painted.
        if(isRecord) {  //进行中振幅图 & 滚动线
            float mRulerX = getWidth() * mPercent;
            mPaint.setColor(mCenterLineColor);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(2);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawLine(mRulerX, 0, mRulerX, getHeight() * 1.0f - 2, mPaint);
            canvas.save();
            mPaint.setColor(mVoiceLineColor);
            mPaint.setStrokeWidth(5);
            // Clipping just left of the ruler hides bars at or past it; bars pushed beyond x=0
            // fall off the canvas.
            canvas.clipRect(0, 0, getWidth() * mPercent - 1, getHeight());
            // Bars walk backward from currentIndex, then wrap from the last slot down to
            // currentIndex+1, so entries appear in reverse write order, each 10 px further left;
            // 150 slots span 1500 px.
            startX = getWidth() * mPercent;
            for (int i = currentIndex; i >= 0; i--) {
                Float num = volumeList[i];
                if (num != null) {
                    SimpleDraw(canvas, startX, num);
                    startX -= 10;
                }
            }
            for (int i = volumeList.length - 1; i > currentIndex; i--) {
                Float num = volumeList[i];
                if (num != null) {
                    SimpleDraw(canvas, startX, num);
                    startX -= 10;
                }
            }
            canvas.restore();
            //move circle
            mPaint.setStrokeWidth(2);
            mPaint.setColor(mCenterLineColor);
            // Centred on the bottom edge, so only the circle's upper half is visible.
            canvas.drawCircle(mRulerX, getHeight() * 1.0f, 10, mPaint);
        }
    }

    float dif = 0;
    float volumeMin =  0,volumeMax =  0;
    void SimpleDraw(Canvas canvas, float x, Float v) {
        if(v == null || canvas == null) return;
        dif = volumeMax - volumeMin;
        // Bar rises from the bottom: v=50 on a 200 px view gives y=100, half height; v of 100 or
        // more reaches the top.
        float y = (getHeight() - (v/100)*getHeight());
        canvas.drawLine(x, getHeight(), x, y, mPaint);
    }

    public int getCenterLineColor() {
        return mCenterLineColor;
    }

    public void setCenterLineColor(int centerLineColor) {
        mCenterLineColor = centerLineColor;
    }

    public int getVoiceLineColor() {
        return mVoiceLineColor;
    }

    public void setVoiceLineColor(int color) {
        mVoiceLineColor = color;
    }

    public Drawable getTriDrawable() {
        return mTriDrawable;
    }

    public void setTriDrawable(Drawable drawable) {
        mTriDrawable = drawable;
    }

    public void start(){
        isRecord = true;
        new DrawThread().start();
    }

    public void startVoiceAnim() {
        start();
    }

    public void stopVoiceAnim() {
        stop();
    }

    /**
     * postInvalidate works from any thread; the repaint then sees isRecord false and draws only
     * the background.
     */
    public void stop() {
        for(int i = 0;i < buf_clone.length;i++){
            buf_clone[i] = 0;
        }
        for(int i=0;i<audioBuffer.length;i++){
            buf_clone[i] = 0;
        }
        isRecord = false;
        currentIndex = 0;
        int i=0;
        for(Float num: volumeList){
            volumeList[i++] = 0.0f;
        }
        postInvalidate();
    }

    class DrawThread extends  Thread{
        @Override
        public void run() {
            // Each new thread restarts writing from slot 0.
            currentIndex = 0;
            while(isRecord){
                synchronized (audioBuffer) {
                    buf_clone = audioBuffer.clone();
                }
                float volume = 0;
                double sum = 0;
                // Squares each signed byte, not 16-bit samples: bytes 3 and -4 give sum 25, mean
                // 12.5, volume about 3.54.
                for(int i = 0; i < buf_clone.length; i++) {
                    sum += buf_clone[i]*buf_clone[i];
                }
                // The length check keeps 0/0 from producing NaN.
                if(buf_clone.length > 0){
                    volume = (float) Math.sqrt(sum / buf_clone.length);
                    if(volumeMin >  volume){
                        volumeMin = volume;
                    }
                    if( volumeMax < volume){
                        volumeMax = volume;
                    }
                    volumeList[currentIndex] = volume;
                    // After slot 149 the index wraps to 0 and overwrites the oldest value.
                    currentIndex++;
                    currentIndex %= listLen;
                }
                // Runs off the UI thread, hence postInvalidate; the 100 ms sleep sets the sampling
                // rate.
                postInvalidate();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
