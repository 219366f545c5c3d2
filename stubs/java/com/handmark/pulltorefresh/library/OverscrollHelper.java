// Stand-in for com.handmark.pulltorefresh.library.OverscrollHelper of the Android-PullToRefresh
// library, called from the refreshable views' overScrollBy.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * A drag past the edge is already a pull (the wrapper's touch handling); a fling that runs into
     * the edge (no touch) lets the loading layout of that end peek out and spring back, where the
     * wrapper's mode allows a pull from that end.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
        if (!isTouchEvent) {
            view.bounce(deltaY);
        }
    }
}
