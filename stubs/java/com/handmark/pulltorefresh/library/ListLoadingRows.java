// Part of the stand-in for the Android-PullToRefresh library: the loading rows that its ListView
// wrappers keep inside the list.
package com.handmark.pulltorefresh.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A header and a footer row of the list, each holding a loading layout that is hidden except while
 * a refresh from its end runs, so that it scrolls with the rows. The header row is the list's
 * position 0: item positions given to the list's listeners start at 1.
 */
final class ListLoadingRows {

    private final ListView list;
    private final LoadingLayout header;
    private final LoadingLayout footer;

    ListLoadingRows(PullToRefreshBase<? extends ListView> wrapper) {
        list = wrapper.getRefreshableView();
        header = wrapper.createLoadingLayout(wrapper.getContext(), true);
        footer = wrapper.createLoadingLayout(wrapper.getContext(), false);
        list.addHeaderView(frame(header, wrapper.getLoadingHeight()), null, false);
        list.addFooterView(frame(footer, wrapper.getLoadingHeight()), null, false);
    }

    private static FrameLayout frame(LoadingLayout layout, int height) {
        FrameLayout frame = new FrameLayout(layout.getContext());
        frame.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, height);
        layout.setVisibility(View.GONE);
        return frame;
    }

    /** Shows the row of the given end, refreshing, and scrolls the list to it. */
    void show(boolean start) {
        LoadingLayout row = start ? header : footer;
        row.refreshing();
        row.setVisibility(View.VISIBLE);
        list.setSelection(start ? 0 : list.getCount() - 1);
    }

    void hide() {
        header.setVisibility(View.GONE);
        header.reset();
        footer.setVisibility(View.GONE);
        footer.reset();
    }
}
