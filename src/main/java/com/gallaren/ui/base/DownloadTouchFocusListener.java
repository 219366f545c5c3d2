/*
 * Centres CameraDownloadBaseActivity's focus mark on each finished tap on the preview, then passes
 * the event to CameraDownloadBaseActivity.access$3600.
 */
package com.gallaren.ui.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the preview: the focus mark moves to the tap and the camera focuses there.
 */
public class DownloadTouchFocusListener implements View.OnTouchListener {

    private final CameraDownloadBaseActivity activity;

    public DownloadTouchFocusListener(CameraDownloadBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Other actions are consumed with true so that the gesture's ACTION_UP still reaches this
        // listener.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        View focusView = activity.focusView;
        if (focusView != null) {
            // Subtracting half the size centres the mark; a 100 px wide mark tapped at x=300 goes
            // to x=250.
            focusView.setX(event.getX() - focusView.getWidth() / 2f);
            focusView.setY(event.getY() - focusView.getHeight() / 2f);
            focusView.setVisibility(View.VISIBLE);
        }
        CameraDownloadBaseActivity.access$3600(activity, event);
        return true;
    }
}
