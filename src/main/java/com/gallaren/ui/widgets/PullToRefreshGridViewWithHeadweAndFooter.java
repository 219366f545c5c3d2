/*
 * Plugs GridViewWithHeaderAndFooter into the pull-to-refresh base class as its refreshable view.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * Pull-to-refresh around a GridViewWithHeaderAndFooter, so the refreshing grid can carry header
 * views.
 */
public class PullToRefreshGridViewWithHeadweAndFooter extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridViewWithHeadweAndFooter(Context context) {
        super(context);
    }

    public PullToRefreshGridViewWithHeadweAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context, attrs);
    }
}
