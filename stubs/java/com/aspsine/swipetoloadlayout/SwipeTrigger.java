/*
 * Stand-in for SwipeTrigger of Aspsine's SwipeToLoadLayout
 * (com.aspsine.swipetoloadlayout.SwipeTrigger), which no registry serves: the steps a header or
 * footer view is told about during one pull. y is the pull distance in pixels, positive for a
 * header pulled down and negative for a footer pulled up.
 */
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
