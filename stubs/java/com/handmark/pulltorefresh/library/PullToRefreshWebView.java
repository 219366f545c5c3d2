// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshWebView of the Android-PullToRefresh
// library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh wrapper around a WebView.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * Unlike the library's constructors, neither sets a default refresh listener that reloads the
     * page.
     */
    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }
}
