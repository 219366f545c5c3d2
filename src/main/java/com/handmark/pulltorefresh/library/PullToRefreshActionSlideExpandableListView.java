/*
 * Adapts an ActionSlideExpandableListView to the pull-to-refresh base class, which hosts the list
 * that createRefreshableView builds. On API 9 and later, the list passes each overscroll, along
 * with the outer view, to OverscrollHelper; earlier versions get the plain subclass. setEmptyView
 * calls on the list are redirected to the outer view, and setEmptyViewInternal is the route to the
 * list's own setEmptyView.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

public class PullToRefreshActionSlideExpandableListView extends PullToRefreshAdapterViewBase<ActionSlideExpandableListView> {

    public PullToRefreshActionSlideExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshActionSlideExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshActionSlideExpandableListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * The method is final, so subclasses cannot change the pull direction away from vertical.
     */
    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ActionSlideExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ActionSlideExpandableListView lv;
        // GINGERBREAD is API 9, the level at which View.overScrollBy exists. Only then is the
        // subclass that overrides it used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalExpandableListViewSDK9(context, attrs);
        } else {
            lv = new InternalExpandableListView(context, attrs);
        }

        // Giving the list the framework id android.R.id.list lets code that looks the list up by
        // that standard id find it.
        lv.setId(android.R.id.list);
        return lv;
    }

    @TargetApi(9)
    final class InternalExpandableListViewSDK9 extends InternalExpandableListView {

        public InternalExpandableListViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                       int maxOverScrollY, boolean isTouchEvent) {

            // The base overScrollBy runs first, and its result is returned unchanged after
            // OverscrollHelper receives the deltas and scroll positions.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);
            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshActionSlideExpandableListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }
    }

    /**
     * This inner class is non-static because it needs the enclosing pull-to-refresh view to
     * forward empty-view calls.
     */
    class InternalExpandableListView extends ActionSlideExpandableListView implements EmptyViewMethodAccessor {

        public InternalExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void setEmptyView(View emptyView) {
            // Empty views set on the list are sent to the outer view. Only setEmptyViewInternal
            // below reaches the list's own implementation.
            PullToRefreshActionSlideExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
