/*
 * Draws a circular knob bitmap that turns with the finger and converts that turning into step-wise
 * speed events for a SpeedListener. Moves within radius of the centre rotate the drawing, feed
 * degree deltas to a VelocityTracker, and add small steps to a running total that fires
 * onSpeedChanged(+1 or -1). On release the tracked velocity, capped at ±8 degrees per ms, is added
 * to angularVelocity and sets the spin direction. A Handler loop on message 0 decays that velocity
 * by friction every 20 ms while still rotating, and message 1 stops it. The view measures itself
 * as a square the size of the bitmap's diagonal, so any rotation fits, and setRadius must precede
 * setRotatDrawable.
 */
package com.gallaren.metronome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gallaren.metronome.activity.SpeedListener;

public class RotateView extends View {

    Bitmap bitmap;

    /**
     * Hold the latest touch point; each move overwrites them, not only the down event.
     */
    float downX;
    float downY;
    float upX;
    float upY;
    float moveX;
    float moveY;
    /**
     * Time in ms of the latest move, used as the velocity sample timestamp.
     */
    double downTime;
    /**
     * Degrees per millisecond; the sign gives the spin direction.
     */
    double angularVelocity;
    /**
     * Angle of the previous touch point from computeAngle, in degrees.
     */
    float lastAngle;
    float upAngle;
    boolean spinPositive;
    /**
     * Drawing angle in degrees, kept within about ±360 by addRotation.
     */
    float rotation;
    /**
     * Sum of scaled small steps; when its magnitude reaches 1 a speed event fires.
     */
    float accumulatedDegree;
    /**
     * Deceleration in degrees per ms squared: 0.001 after release, 0.005 while a finger is down.
     */
    float friction;

    VelocityTracker velocityTracker;
    Handler handler;
    int frameDelay = 20;
    double lastTimeMillis = 0;

    private PaintFlagsDrawFilter drawFilter;
    private int radius = 0;
    float centerX;
    float centerY;
    int bitmapWidth;
    int bitmapHeight;
    /**
     * Bitmap diagonal, used as the measured size; the centre sits at half of it.
     */
    double diagonal;

    SpeedListener listener = null;

    Paint paint = new Paint();

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Turns on anti-aliasing and bitmap filtering so the rotated bitmap's edges are smoothed.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        downTime = 0.0;
        angularVelocity = 0.0;
        friction = 0.001f;

        velocityTracker = new VelocityTracker();
        // The no-argument Handler binds to the constructing thread's Looper, here the UI thread,
        // so invalidate is called there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Time since the previous frame, or since release for the first frame.
                double delta_time = System.currentTimeMillis() - lastTimeMillis;

                switch (msg.what) {
                    case 0: {
                        if (spinPositive) {

                            // Example: velocity 0.5, friction 0.001 and 20 ms give 0.48. Once it
                            // crosses zero the loop stops without drawing a last frame.
                            angularVelocity -= friction * delta_time;

                            if (angularVelocity <= 0) {
                                return;
                            } else {
                                handler.sendEmptyMessageDelayed(0, frameDelay);
                            }
                        } else {

                            angularVelocity += friction * delta_time;
                            if (angularVelocity >= 0) {
                                return;
                            } else {
                                handler.sendEmptyMessageDelayed(0, frameDelay);
                            }
                        }

                        // v*t + f*t²/2; with 0.48 and 20 ms that is 9.6 + 0.2 = 9.8 degrees.
                        // accumulateDegree drops steps above 1, so only slow coasting frames
                        // change the speed.
                        float delta_degree = (float) (angularVelocity * delta_time + (friction * delta_time) * delta_time / 2);
                        accumulateDegree(delta_degree);
                        addRotation(delta_degree);
                        // Stamped after the step so the next frame measures only the frame
                        // interval.
                        lastTimeMillis = System.currentTimeMillis();
                        invalidate();
                    }
                    break;
                    case 1:
                        // Zeroes the velocity and drops any pending frame, which halts the spin
                        // immediately.
                        angularVelocity = 0.0;
                        handler.removeMessages(0);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // The bitmap is still null during construction, so sizes stay 0 until a bitmap is set.
        updateBitmapSize();
    }

    /**
     * Set rotate listener.
     * @param listener SpeedListener.
     */
    public void setSwitchRotateListener(SpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Set rotate bitmap.
     * @param bitmap Bitmap.
     */
    public void setRotatBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateBitmapSize();
        postInvalidate();
    }

    /**
     * Get actual width.
     * @return actual width.
     */
    public double getActualWidth() {
        // Returns the diagonal rather than the side, since a rotated square needs that much room.
        return diagonal;
    }

    /**
     * Set rotate drawable resource id.
     * @param resid Resource id.
     */
    public void setRotatDrawableResource(int resid) {
        // The resource must resolve to a BitmapDrawable, or the cast throws ClassCastException.
        setRotatDrawable((BitmapDrawable) getContext().getResources().getDrawable(resid));
    }

    /**
     * Set rotate drawable.
     * @param drawable BitmapDrawable.
     */
    public void setRotatDrawable(BitmapDrawable drawable) {

        if (radius == 0) {
            throw new RuntimeException("not set radius");
        }

        bitmap = drawable.getBitmap();
        // Scaled to a 2*radius square without filtering; a non-square source loses its aspect
        // ratio.
        bitmap = Bitmap.createScaledBitmap(bitmap, radius * 2, radius * 2, false);
        updateBitmapSize();
        postInvalidate();
    }

    /**
     * Set radius.
     * @param radius Radius.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    private void updateBitmapSize() {
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // Example: 200x200 gives a diagonal of about 282.8 and a centre at 141.4.
            diagonal = Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);
            centerY = (float) (diagonal / 2);
            // Equal because the view is a diagonal-by-diagonal square.
            centerX = centerY;
        }
    }

    private void addRotation(float value) {
        rotation += value;
        // Example: 370 becomes 10 and -365 becomes -5; exactly ±360 is kept.
        if (rotation > 360f || rotation < -360f) {
            rotation = rotation % 360f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Matrix transformationMatrix = new Matrix();
        // Builds T(centre)·R·T(-centre) to rotate about the bitmap centre, then the post-translate
        // shifts the result to the middle of the diagonal square.
        transformationMatrix.setTranslate(bitmapWidth / 2f, bitmapHeight / 2f);
        transformationMatrix.preRotate(rotation);
        transformationMatrix.preTranslate(-(float) bitmapWidth / 2f, -(float) bitmapHeight / 2f);
        transformationMatrix.postTranslate((float) (diagonal - bitmapWidth) / 2f, (float) (diagonal - bitmapHeight) / 2f);

        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(bitmap, transformationMatrix, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Replaces whatever the parent's spec allowed with the diagonal square.
        setMeasuredDimension((int) diagonal, (int) diagonal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touching before any bitmap is set throws RotateViewException.
        if (bitmap == null) {
            throw new RotateViewException("Error,No bitmap in RotatView!");
        }

        boolean handled = false;
        Log.d("RotateView", "onTouchEvent");

        // Only points within radius of the centre are handled; others return false so the event
        // passes on.
        if (isInsideCircle(event.getX(), event.getY())) {
            Log.d("RotateView", "onTouchEvent 111");
            double delta_time;
            float delta_degrees;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();

                    // Baseline angle for the first move's delta.
                    lastAngle = computeAngle(centerX, centerY, downX, downY);

                    velocityTracker.reset();
                    // Higher friction while touching, and the step total restarts with each
                    // gesture.
                    friction = 0.0050000004F;
                    accumulatedDegree = 0.0f;
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {

                    friction = 0.001f;
                    delta_time = System.currentTimeMillis() - downTime;
                    upX = event.getX();
                    upY = event.getY();
                    upAngle = computeAngle(centerX, centerY, upX, upY);
                    // Adds to any velocity still left from coasting, then clamps: 12 becomes 8 and
                    // -10 becomes -8.
                    angularVelocity += velocityTracker.computeVelocity();

                    if (angularVelocity > 0.0) {
                        angularVelocity = Math.min(8.0, angularVelocity);
                    } else {
                        angularVelocity = Math.max(-8.0, angularVelocity);
                    }

                    // A velocity of exactly 0 counts as negative spin.
                    if (angularVelocity > 0) {
                        spinPositive = true;
                    } else {
                        spinPositive = false;
                    }

                    // Baseline for the first handler frame's elapsed time.
                    lastTimeMillis = System.currentTimeMillis();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Keeps the previous point so angleDelta measures only this move.
                    float lastX = downX;
                    float lastY = downY;
                    downX = event.getX();
                    downY = event.getY();
                    moveX = downX;
                    moveY = downY;

                    // angleDelta works in radians with atan2(dx, dy), unlike computeAngle's
                    // degrees; accumulateDegree drops any result above 1, including jumps across
                    // the atan2 seam.
                    float rotate_degress = (float) angleDelta(centerX, centerY, lastX, lastY, moveX, moveY);
                    accumulateDegree(rotate_degress);

                    float currentAngle = computeAngle(centerX, centerY, moveX, moveY);
                    delta_degrees = currentAngle - lastAngle;

                    // Unwraps across 0/360: last 355 and current 5 give -350, which becomes +10.
                    if (delta_degrees < -270f) {
                        delta_degrees += 360f;
                    } else if (delta_degrees > 270f) {
                        delta_degrees -= 360f;
                    }

                    downTime = System.currentTimeMillis();
                    velocityTracker.addSample(delta_degrees, downTime);
                    addRotation(delta_degrees);

                    lastAngle = currentAngle;
                    postInvalidate();
                }
                break;
            }

            Log.d("RotateView", "down x:" + downX + " down y:" + downY);
            Log.d("RotateView", "up x:" + upX + " up y:" + upY);
            Log.d("RotateView", "deta_degree:" + rotation);

            // If rotation is 0 the event goes to View.onTouchEvent; otherwise it is consumed.
            // Either way release resets rotation to 0.
            if (rotation == 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rotation = 0f;
                }

                handled = super.onTouchEvent(event);
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rotation = 0f;
                }
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Example: a raw step of 0.05 becomes 0.5, plus 1 gives 1.5, and +1 fires at once. Negative
     * steps get no bonus, so -0.05 twice reaches -1.0 before -1 fires.
     */
    private void accumulateDegree(float degree) {

        Log.d("RotateView", "rotateDegree :" + degree);

        if (Math.abs(degree) > 1) { // large steps are ignored
            return;
        }

        degree = (float) (degree * 10);
        if (degree > 0.1) {
            degree += 1;
        }

        accumulatedDegree += degree;
        Log.d("RotateView", "total_degree :" + accumulatedDegree);

        if (Math.abs(accumulatedDegree) >= 1) {

            if (listener != null) {
                if (accumulatedDegree > 0) {
                    listener.onSpeedChanged(1);
                } else {
                    listener.onSpeedChanged(-1);
                }
            }
            // Cleared even when no listener is set.
            accumulatedDegree = 0;
        }
    }

    boolean isInsideCircle(float x, float y) {

        float deltaX = Math.abs(x - centerX);
        float deltaY = Math.abs(y - centerY);

        // The distance is truncated before the comparison, so points up to radius + 0.99 px count
        // as inside.
        return (int) Math.sqrt(Math.pow((double) deltaX, 2) + Math.pow((double) deltaY, 2)) <= radius;
    }

    double angleDelta(float centerX, float centerY, float pAx, float pAy, float pBx, float pBy) {

        return Double.valueOf((Math.atan2((pAx - centerX), (pAy - centerY)) - Math.atan2((pBx - centerX), (pBy - centerY))));
    }

    /**
     * Returns degrees with screen y pointing down: dx=1, dy=1 gives 45 and dx=-1, dy=0 gives 180.
     * Off-vertical points fall in [0, 360), while dx=0 gives 90 below the centre and -90
     * otherwise.
     */
    float computeAngle(float centerX, float centerY, float x, float y) {
        float deltaX = x - centerX;
        float deltaY = y - centerY;
        double radianAngle;

        if (deltaX != 0) {
            float absTanValue = Math.abs(deltaY / deltaX);

            if (deltaX > 0) {
                if (deltaY >= 0) {
                    radianAngle = Math.atan(absTanValue);
                } else {
                    radianAngle = 2 * Math.PI - Math.atan(absTanValue);
                }
            } else {
                if (deltaY >= 0) {
                    radianAngle = Math.PI - Math.atan(absTanValue);
                } else {
                    radianAngle = Math.PI + Math.atan(absTanValue);
                }
            }
        } else {
            if (deltaY > 0) {
                radianAngle = Math.PI / 2;
            } else {
                radianAngle = -Math.PI / 2;
            }
        }

        return (float) (radianAngle * 180 / Math.PI);
    }

    /**
     * 回收资源.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (bitmap != null) {
            // Frees the pixel memory and nulls the field so the recycled bitmap is not reused.
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Shift buffer of 15 (degrees, ms) pairs with the newest at index 0.
     */
    static class VelocityTracker {

        double[][] samples;
        int sampleCount;

        VelocityTracker() {
            samples = new double[15][2];
        }

        public void addSample(double value, double timeStamp) {

            // Moves each entry one slot older, dropping the oldest.
            for (int i = 15 - 1; i > 0; i--) {

                samples[i][0] = samples[i - 1][0];
                samples[i][1] = samples[i - 1][1];
            }

            samples[0][0] = value;
            samples[0][1] = timeStamp;
            // Keeps counting past 15; computeVelocity caps the window.
            sampleCount++;
        }

        public double computeVelocity() {

            if (sampleCount == 0) return 0f;

            double velocity = 0f;
            int i = 0;

            int windowSize = Math.min(sampleCount , 15);
            int windowFloor = windowSize - 1;

            // A zero time span across the window returns 0 instead of dividing.
            if (samples[0][1] - samples[windowFloor][1] != 0d) {

                double deltaTime = samples[0][1] - samples[windowFloor][1];
                double degs = 0d;

                // Sums the stored deltas; example: after a reset, 5 samples of 2° at 0, 10, 20, 30
                // and 40 ms give 10 / 40 = 0.25.
                for (i = 0; i < 15 - 1; i++) {
                    degs += samples[i][0];
                }

                velocity = degs / deltaTime;
                // Capped to ±8 degrees per ms, the same limit used on release.
                velocity = velocity > 0f ? Math.min(velocity, 8.0f) : Math.max(velocity, -8.0f);

                return velocity;
            }

            return velocity;
        }

        public void reset() {
            // Zeroes the count and entries 1 to 14 at the start of each gesture.
            sampleCount = 0;
            for (int i = 15 - 1; i > 0; i--) {
                samples[i][0] = samples[i][1] = 0f;
            }
        }
    }

    /**
     * Thrown by onTouchEvent when no bitmap has been set.
     */
    static class RotateViewException extends RuntimeException {

        public RotateViewException(String message) {
            super(message);
        }
    }
}
