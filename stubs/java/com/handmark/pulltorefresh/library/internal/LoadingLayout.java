// Stand-in for com.handmark.pulltorefresh.library.internal.LoadingLayout of the Android-PullToRefresh
// library: the row shown at the start or end of the content while it is pulled or refreshing.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaren.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;

/**
 * An arrow and a label while pulled ("pull" label, then "release" label once the pull reaches the
 * full height), a spinner and the "refreshing" label while refreshing.
 */
public class LoadingLayout extends LinearLayout {

    private final AnimationStyle animationStyle;
    private final float baseRotation;
    private final TextView arrow;
    private final ProgressBar progress;
    private final TextView label;
    private CharSequence pullLabel;
    private final CharSequence releaseLabel;
    private final CharSequence refreshingLabel;
    private boolean showArrow = true;
    private boolean released;
    private boolean refreshing;

    public LoadingLayout(Context context, boolean start, AnimationStyle animationStyle) {
        super(context);
        this.animationStyle = animationStyle;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        pullLabel = context.getText(start ? R.string.ptr_pull_label : R.string.ptr_from_end_pull_label);
        releaseLabel = context.getText(start ? R.string.ptr_release_label : R.string.ptr_from_end_release_label);
        refreshingLabel = context.getText(start ? R.string.ptr_refreshing_label : R.string.ptr_from_end_refreshing_label);
        // The arrow points the way the content is pulled: down at the start, up at the end.
        baseRotation = start ? 0f : 180f;

        arrow = new TextView(context);
        arrow.setText("\u2193");
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        label = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        addView(arrow, params);
        addView(progress, new LayoutParams(params));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        if (!released && !refreshing) {
            label.setText(pullLabel);
        }
    }

    /** Shows or hides the arrow. */
    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        arrow.setVisibility(showArrow && !refreshing ? View.VISIBLE : View.GONE);
    }

    /** scale: the pull distance over the layout's height; 1 or more means release to refresh. */
    public void onPull(float scale) {
        released = scale >= 1f;
        label.setText(released ? releaseLabel : pullLabel);
        float turn = animationStyle == AnimationStyle.ROTATE ? Math.min(scale, 1f) * 180f : (released ? 180f : 0f);
        arrow.setRotation(baseRotation + turn);
    }

    public void refreshing() {
        refreshing = true;
        arrow.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        label.setText(refreshingLabel);
    }

    public void reset() {
        refreshing = false;
        released = false;
        arrow.setRotation(baseRotation);
        arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        progress.setVisibility(View.GONE);
        label.setText(pullLabel);
    }
}
