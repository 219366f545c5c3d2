/*
 * Stand-in for the KF5 customer-service SDK's scroll callback of its pull-to-refresh list (not
 * served by any registry).
 */
package com.kf5sdk.b;

import android.widget.AbsListView;

public interface OnScrollChangeListener {

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
