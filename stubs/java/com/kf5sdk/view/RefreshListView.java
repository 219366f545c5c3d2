/*
 * Stand-in for the KF5 customer-service SDK's pull-to-refresh list (not served by any registry): a
 * ListView with a header row; pulling down from the top and letting go asks for a refresh, and
 * onRefreshComplete restores the header. Scrolling is passed on to the two scroll listeners.
 */
package com.kf5sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5sdk.b.OnScrollStateChangedListener;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final String PULL_TEXT = "下拉刷新";

    private final TextView header;
    private OnRefreshListener refreshListener;
    // Named in full: View has a member type of the same simple name.
    private com.kf5sdk.b.OnScrollChangeListener scrollChangeListener;
    private OnScrollStateChangedListener scrollStateListener;
    private float downY;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        header.setText(PULL_TEXT);
        addHeaderView(header, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnScrollChange(com.kf5sdk.b.OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public void setOnScrollState(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    public void onRefreshComplete() {
        header.setText(PULL_TEXT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            // A pull of more than twice the header's height, begun with the header in view.
            if (getFirstVisiblePosition() == 0 && event.getY() - downY > 2 * header.getHeight() && refreshListener != null) {
                header.setText("正在刷新...");
                refreshListener.onRefresh();
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollChangeListener != null) {
            scrollChangeListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
