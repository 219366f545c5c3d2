/*
 * Stand-in for ProgressAnimationListener of Eralp Yucel's CircleProgressView
 * (com.eralp.circleprogressview.ProgressAnimationListener), which no registry serves.
 */
package com.eralp.circleprogressview;

public interface ProgressAnimationListener {
    void onValueChanged(float value);

    void onAnimationEnd();
}
