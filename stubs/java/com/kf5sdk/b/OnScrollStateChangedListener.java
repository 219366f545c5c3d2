/*
 * Stand-in for the KF5 customer-service SDK's scroll-state callback of its pull-to-refresh list
 * (not served by any registry).
 */
package com.kf5sdk.b;

import android.widget.AbsListView;

public interface OnScrollStateChangedListener {

    void onScrollStateChanged(AbsListView view, int scrollState);
}
