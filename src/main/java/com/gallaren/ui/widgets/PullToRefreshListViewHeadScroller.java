package com.gallaren.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list whose header (a tab bar above it) follows the list: the list reports how
 * far it has scrolled (onScroll, in px) and the velocity of a fling (onFling), so the owner can move
 * the header along.
 */
public class PullToRefreshListViewHeadScroller extends PullToRefreshListView {

    public interface OnHeaderScrollListener {
        void onFling(int velocity);

        void onScroll(int scrollY);
    }

    private OnHeaderScrollListener headerScrollListener;

    public PullToRefreshListViewHeadScroller(Context context) {
        super(context);
        watchScroll();
    }

    public PullToRefreshListViewHeadScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchScroll();
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        this.headerScrollListener = listener;
    }

    /** how far the list's top rows have scrolled out of view, in px */
    private int listScrollY() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        if (first == null) {
            return 0;
        }
        int scrollY = -first.getTop();
        for (int i = 0; i < list.getFirstVisiblePosition(); i++) {
            scrollY += first.getHeight();
        }
        return scrollY;
    }

    private void watchScroll() {
        getRefreshableView().getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (headerScrollListener != null) {
                            headerScrollListener.onScroll(listScrollY());
                        }
                    }
                });
    }
}
