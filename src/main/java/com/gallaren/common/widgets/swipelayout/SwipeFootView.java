/*
 * Footer for the SwipeToLoadLayout library's load-more, switching between an arrow, a progress bar
 * and status texts as the library calls its trigger methods. While dragging, onMove flips the
 * arrow when the pull passes 50 units upward and flips it back when it returns; onRelease and
 * onLoadMore swap the arrow for the spinner; onComplete shows either the loaded text or the
 * no-more text; onReset restores the idle state. These methods share arrowRotated so each rotation
 * animation starts only on a threshold crossing.
 */
package com.gallaren.common.widgets.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.gallaren.R;

public class SwipeFootView extends RelativeLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    private TextView loadingText;
    private TextView noMoreText;
    private ProgressBar progressBar;
    private ImageView arrow;

    private Animation rotateUp;
    private Animation rotateDown;
    /**
     * True while the arrow holds the rotateUp pose; stops the animation from restarting on every
     * move event.
     */
    private boolean arrowRotated = false;

    /**
     * When true, onComplete hides the loading text and shows noMoreText in its place.
     */
    private boolean noMore;
    private int loadThreshold;


    public SwipeFootView(Context context) {
        super(context);
        init(context);
    }

    public SwipeFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_swipe_foot, this);
        // Compared with the negative drag offset in onMove, in the same units as y.
        loadThreshold = 50;
        loadingText = (TextView) findViewById(R.id.txt_loading);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        arrow = (ImageView) findViewById(R.id.img_arrow);
        // Base rotation of the arrow; the rotate animations play on top of it.
        arrow.setRotation(-180);
        noMoreText = (TextView) findViewById(R.id.txt_no_more);
        loadAnimations();
    }

    private void loadAnimations() {
        rotateUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
        rotateDown = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
    }

    @Override
    public void onLoadMore() {
        progressBar.setVisibility(VISIBLE);
        arrow.clearAnimation();
        // INVISIBLE keeps the arrow's layout space, unlike the GONE used in onRelease and
        // onComplete.
        arrow.setVisibility(INVISIBLE);
        loadingText.setText(R.string.txt_loading);
        invalidate();
    }

    @Override
    public void onPrepare() {
        progressBar.setVisibility(INVISIBLE);
        loadingText.setText(R.string.txt_before_load);
        arrow.setVisibility(VISIBLE);
        noMoreText.setVisibility(INVISIBLE);
        invalidate();
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Only drags before completion update the arrow; y is negative for an upward pull here.
        if (isComplete == false) { //up pull
            arrow.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            // With threshold 50: y = -60 shows the release text and rotates up once; y = -30
            // rotates back and restores the prompt; y = -50 exactly matches neither branch and
            // leaves everything as it was.
            if (y < -loadThreshold) {
                loadingText.setText(R.string.txt_loose_load);
                if (!arrowRotated) {
                    arrow.clearAnimation();
                    arrow.startAnimation(rotateUp);
                    arrowRotated = true;
                }
            } else if (y > -loadThreshold) {
                if (arrowRotated) {
                    arrow.clearAnimation();
                    arrow.startAnimation(rotateDown);
                    arrowRotated = false;
                }
                loadingText.setText(R.string.txt_before_load);
            }
        }
    }

    @Override
    public void onRelease() {
        progressBar.setVisibility(VISIBLE);
        arrow.clearAnimation();
        arrow.setVisibility(GONE);
        loadingText.setText(R.string.txt_loading);
        invalidate();
    }

    @Override
    public void onComplete() {
        // Reset so the next drag's first crossing starts rotateUp again; clearAnimation returns
        // the arrow to its base rotation.
        arrowRotated = false;
        progressBar.setVisibility(GONE);
        arrow.clearAnimation();
        arrow.setVisibility(GONE);
        if(noMore == true) {
            loadingText.setVisibility(GONE);
            noMoreText.setVisibility(VISIBLE);
        } else {
            loadingText.setText(R.string.txt_loaded);
            loadingText.setVisibility(VISIBLE);
            noMoreText.setVisibility(GONE);
        }
        invalidate();
    }

    @Override
    public void onReset() {
        arrowRotated = false;
        progressBar.setVisibility(GONE);
        loadingText.setVisibility(VISIBLE);
        loadingText.setText(R.string.txt_before_load);
        arrow.setVisibility(VISIBLE);
        noMoreText.setVisibility(GONE);
        invalidate();
    }

}
