/*
 * Extends SwipeToLoadLayout so that every constructor inflates the app's head and foot layouts
 * into it, and adds two calls that end a refresh or a load-more.
 */
package com.gallaren.common.widgets.swipelayout;

import android.content.Context;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.gallaren.R;

public class SwipeLayout extends SwipeToLoadLayout {
    public SwipeLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * config head and foot layout
     */
    private void init(Context context) {
        // Runs during construction, so these two layouts are added before any children declared in
        // XML.
        inflate(context, R.layout.swipe_head, this);
        inflate(context, R.layout.swipe_foot, this);
    }

    /**
     * Ends the refresh state through setRefreshing(false), for screens to call when their data has
     * arrived.
     */
    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void stopLoadingMore() {
        setLoadingMore(false);
    }

}
