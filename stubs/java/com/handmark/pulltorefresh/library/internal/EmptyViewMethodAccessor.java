// Stand-in for com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor of the
// Android-PullToRefresh library.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Implemented by refreshable AdapterViews whose setEmptyView goes to the pull-to-refresh wrapper;
 * the wrapper reaches the view's own setEmptyView through setEmptyViewInternal.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
