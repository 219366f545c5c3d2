/*
 * Header for the SwipeToLoadLayout library's pull-to-refresh, with the same arrow, spinner and
 * text states as the footer but driven by a positive drag offset. onMove compares the pull with
 * the swipe_widget_height dimension to switch between the pull and release prompts; onRelease and
 * onRefresh replace the arrow with the spinner; onComplete shows the refreshed text; onReset
 * returns to the idle prompt. arrowRotated is shared so the rotation animations start only on a
 * threshold crossing.
 */
package com.gallaren.common.widgets.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.gallaren.R;

public class SwipeHeadView extends FrameLayout implements SwipeRefreshTrigger, SwipeTrigger {

    ProgressBar progressBar;
    TextView refreshText;
    private ImageView arrow;

    private Animation rotateUp;
    private Animation rotateDown;

    /**
     * Records whether rotateUp was the last animation started, so onMove animates only on a
     * crossing and onComplete and onReset can clear the pose.
     */
    private boolean arrowRotated = false;

    private int swipeHeight;

    public SwipeHeadView(Context context) {
        super(context);
        init(context);
    }

    public SwipeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_swipe_head, this);
        // The dimension is truncated to whole pixels; this pull distance arms a refresh.
        swipeHeight = (int) getResources().getDimension(R.dimen.swipe_widget_height);
        arrow = (ImageView) findViewById(R.id.img_arrow);
        refreshText = (TextView) findViewById(R.id.txt_refresh_head);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loadAnimations();
    }

    private void loadAnimations() {
        rotateUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
        rotateDown = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
    }

    @Override
    public void onPrepare() {
        refreshText.setText(getContext().getResources().getString(R.string.txt_before_refresh));
        progressBar.setVisibility(GONE);
        arrow.setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (isComplete == false) { //down pull
            arrow.setVisibility(VISIBLE);
            // INVISIBLE keeps the spinner's space during the drag, while onPrepare and onComplete
            // use GONE.
            progressBar.setVisibility(INVISIBLE);
            // If swipeHeight is 60: y = 80 shows the release text and rotates up once; y = 40
            // rotates back and restores the prompt; y = 60 exactly matches neither branch and
            // changes nothing.
            if (y > swipeHeight) {
                refreshText.setText(R.string.txt_loose_refresh);
                if (!arrowRotated) {
                    arrow.clearAnimation();
                    arrow.startAnimation(rotateUp);
                    arrowRotated = true;
                }
            } else if (y < swipeHeight) {
                if (arrowRotated) {
                    arrow.clearAnimation();
                    arrow.startAnimation(rotateDown);
                    arrowRotated = false;
                }
                refreshText.setText(R.string.txt_before_refresh);
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshText.setText(getResources().getString(R.string.txt_refreshing));
        arrow.clearAnimation();
        arrow.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public void onRelease() {
        refreshText.setText(getResources().getString(R.string.txt_refreshing));
        // Hides the arrow without clearing its animation; onRefresh and onComplete clear it.
        arrow.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    public void onComplete() {
        arrowRotated = false;
        refreshText.setText(getResources().getString(R.string.txt_refreshed));
        arrow.clearAnimation();
        arrow.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        invalidate();
    }

    @Override
    public void onReset() {
        arrowRotated = false;
        refreshText.setText(getResources().getString(R.string.txt_before_refresh));
        arrow.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

}
