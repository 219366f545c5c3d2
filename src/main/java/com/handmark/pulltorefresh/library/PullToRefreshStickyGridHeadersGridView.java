/*
 * Adapts a StickyGridHeadersGridView to the pull-to-refresh base class, which hosts the grid that
 * createRefreshableView builds with the app's R.id.gridview id. On API 9 and later, the grid
 * passes each overscroll, along with the outer view, to OverscrollHelper; earlier versions get the
 * plain subclass. setEmptyView calls on the grid are redirected to the outer view, and
 * setEmptyViewInternal reaches the grid's own setEmptyView.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.gallaren.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class PullToRefreshStickyGridHeadersGridView extends PullToRefreshAdapterViewBase<StickyGridHeadersGridView> {

    public PullToRefreshStickyGridHeadersGridView(Context context) {
        super(context);
    }

    public PullToRefreshStickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshStickyGridHeadersGridView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshStickyGridHeadersGridView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    /**
     * The method is final, so subclasses cannot change the pull direction away from vertical.
     */
    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * This method is final, so subclasses cannot replace the grid construction or its version
     * check.
     */
    @Override
    protected final StickyGridHeadersGridView createRefreshableView(Context context, AttributeSet attrs) {
        StickyGridHeadersGridView gridView;
        // GINGERBREAD is API 9, the level at which View.overScrollBy exists. Only then is the
        // overriding subclass used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gridView = new InternalGridViewSDK9(context, attrs);
        } else {
            gridView = new InternalGridView(context, attrs);
        }

        // The app's own R.id.gridview id is used here, not a framework id, so lookups must use
        // that resource id.
        gridView.setId(R.id.gridview);
        return gridView;
    }

    @TargetApi(9)
    final class InternalGridViewSDK9 extends InternalGridView {

        public InternalGridViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The base overScrollBy runs first, and its result is returned unchanged after
            // OverscrollHelper receives the deltas and scroll positions.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshStickyGridHeadersGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return returnValue;
        }
    }

    /**
     * This inner class is non-static so it can reach the enclosing pull-to-refresh view when
     * forwarding empty-view calls.
     */
    class InternalGridView extends StickyGridHeadersGridView implements EmptyViewMethodAccessor {

        public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void setEmptyView(View emptyView) {
            // An empty view set on the grid goes to the outer view. setEmptyViewInternal below is
            // the path to the grid's own implementation.
            PullToRefreshStickyGridHeadersGridView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }

}
