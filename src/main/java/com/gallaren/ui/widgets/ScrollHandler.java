package com.gallaren.ui.widgets;

import android.os.Handler;
import android.os.Message;

/**
 * After the finger lifts, follows the fling: while the scroll position still changes it is
 * reported and looked at again 20 ms later.
 */
public class ScrollHandler extends Handler {

    private final HangScrollView view;

    public ScrollHandler(HangScrollView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        int scrollY = view.getScrollY();
        if (view.lastScrollY != scrollY) {
            view.lastScrollY = scrollY;
            sendMessageDelayed(obtainMessage(), 20);
        }
        if (view.scrollListener != null) {
            view.scrollListener.onScroll(scrollY);
        }
    }
}
