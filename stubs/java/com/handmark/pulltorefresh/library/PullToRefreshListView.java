// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView of the Android-PullToRefresh
// library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView. While a refresh runs, its loading row shows inside the
 * list (see ListLoadingRows): the list's header row takes position 0.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private final ListLoadingRows loadingRows;

    public PullToRefreshListView(Context context) {
        super(context);
        loadingRows = new ListLoadingRows(this);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingRows = new ListLoadingRows(this);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    void onRefreshing(boolean start) {
        getHeaderLayout().reset();
        getFooterLayout().reset();
        loadingRows.show(start);
        smoothScrollTo(0);
    }

    @Override
    void onReset() {
        loadingRows.hide();
        super.onReset();
    }
}
