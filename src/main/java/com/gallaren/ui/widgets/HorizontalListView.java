/*
 * Keeps only the adapter views that cover the visible strip attached as children, laid left to
 * right at a scroll position tracked by nextX and currentX. Touch events reach a GestureDetector:
 * drags add to nextX, flings start the Scroller, and both request a layout. Each onLayout clamps
 * nextX to the range 0 to maxX and recycles children that moved fully off either side into
 * removedViews. It then asks the adapter for views to fill both edges, passing recycled ones as
 * convertView, and places the children from displayOffset. While a fling runs, onLayout posts
 * another layout request, so the list keeps moving until the Scroller finishes. onLayout, the
 * gesture callbacks and the data observer all change the scroll fields under this view's lock.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's items out side by side and scrolls horizontally (drag and
 * fling). Only the items in view are attached; items that scroll out are kept and handed back to
 * the adapter as convertView. A tap on an item reports it to the OnItemClickListener, a long press
 * to the OnItemLongClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    // Adapter positions of the item just left of the first attached child and just right of the
    // last one.
    private int leftViewIndex = -1;
    /**
     * With -1 and 0, an empty list has nothing to add on the left, and item 0 is the next to add
     * on the right.
     */
    private int rightViewIndex = 0;
    // Scroll position the last layout drew, and the one the next layout moves to.
    private int currentX;
    private int nextX;
    /**
     * Stays Integer.MAX_VALUE until fillListRight adds the adapter's last item, so the right-hand
     * clamp in onLayout only applies once that item has been measured.
     */
    private int maxX = Integer.MAX_VALUE;
    // Distance of the first attached child's left edge from this view's left edge (zero or
    // negative).
    private int displayOffset = 0;
    /**
     * onLayout reads the fling's current X from this on each pass; initView replaces it, which
     * ends any running fling.
     */
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Views leave this queue in the order they entered and may be handed to getView for any
     * position, not only the one they showed before.
     */
    private final Queue<View> removedViews = new LinkedList<View>();
    /**
     * Set by the observer and cleared by the next onLayout, which rebuilds the children but keeps
     * the scroll position.
     */
    private boolean dataChanged = false;

    /**
     * onChanged keeps the scroll position, and the next layout rebuilds the children.
     * onInvalidated goes back to item 0 and also drops the recycled views.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        initView();
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * gestureListener is a field initialiser, so it runs before the constructor body and is
     * already set when this creates the detector. Only the scroll state is reset here; callers
     * must remove the children themselves.
     */
    private synchronized void initView() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        // There is no selection: this returns null, and setSelection ignores its argument.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's changes must no longer trigger layouts of this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // reset also clears removedViews, so views made by the old adapter are not handed to the
        // new one as convertView.
        reset();
    }

    private synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        removedViews.clear();
        requestLayout();
    }

    /**
     * A viewPos of -1 appends the child and 0 puts it first. A positive size in the params is
     * measured EXACTLY. A MATCH_PARENT height is this list's height, exact. Any other height or
     * width is AT_MOST this list's height or width.
     */
    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // With true, adding the child does not request another layout while onLayout is running.
        addViewInLayout(child, viewPos, params, true);
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (params.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        }
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an open height, the list is as tall as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // The borrowed view goes back into removedViews below, so the next fill can reuse it.
            // Example: a first item 120px tall with 8px top and bottom padding gives 136, and an
            // AT_MOST limit of 100 cuts that to 100.
            View first = adapter.getView(0, removedViews.poll(), this);
            first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            removedViews.offer(first);
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Zeroes currentX, sets nextX to the old position and restarts from item 0. This pass adds
        // items from 0 until they reach the old visible range, then shifts them left by the old
        // scroll; items left of the view stay attached until the next layout drops them. The
        // recycled views are kept.
        if (dataChanged) {
            int oldCurrentX = currentX;
            initView();
            removeAllViewsInLayout();
            nextX = oldCurrentX;
            dataChanged = false;
        }
        // Returns true while the fling is running, and nextX follows it.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Ending the Scroller at either bound also stops the posted layout requests below.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // dx is how far every child moves in this pass. Example: currentX 300 and nextX 340 give
        // dx -40, so every child shifts 40px left.
        int dx = currentX - nextX;
        // Removing first puts off-screen views in removedViews before filling asks for new ones.
        // positionItems runs last because both earlier steps change displayOffset.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        // The posted request runs this layout again after the current pass, which moves the list
        // on to the Scroller's next position.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * The edges come from the last layout, before the shift, which is why both fill loops add dx.
     */
    private void fillList(int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // Example: width 1000, last child's right edge 900 and dx -50 give 850, which is less than
        // 1000, so another item is added.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            // rightEdge is the last item's right end before the shift, so this is the scroll
            // position where that end meets the right side of the view. Example: currentX 200,
            // rightEdge 1400 and width 1000 give maxX 600. Content narrower than the view floors
            // maxX at 0.
            if (rightViewIndex == adapter.getCount() - 1) {
                maxX = currentX + rightEdge - getWidth();
            }
            if (maxX < 0) {
                maxX = 0;
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // Each prepended item moves displayOffset left by its width, so the first child's left
        // edge stays where that item belongs.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A left child whose right edge, after the shift, is at or left of 0 is recycled. Adding
        // its width to displayOffset keeps the remaining children in place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // A child removed on the right leaves displayOffset unchanged, because displayOffset is
        // measured from the first child.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // Children are laid end to end from the shifted offset, each at the top padding and at
            // its measured size.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                int top = getPaddingTop();
                child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, even one a child already handled; the result is true if
        // either one handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    /**
     * A swipe to the left gives a negative velocityX, which has to become a rising X, hence the
     * negation. The fling starts at nextX and is bounded to the range 0 to maxX.
     */
    protected boolean onFling(float velocityX) {
        synchronized (HorizontalListView.this) {
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }

    /**
     * Returning true for the down event makes dispatchTouchEvent claim the gesture, so the later
     * move and up events reach the detector.
     */
    protected boolean onDown() {
        scroller.forceFinished(true);
        return true;
    }

    /**
     * Raw screen coordinates are compared with the child's on-screen rectangle, so the scroll
     * offset does not matter.
     */
    private boolean isEventWithinView(MotionEvent e, View child) {
        Rect viewRect = new Rect();
        int[] childPosition = new int[2];
        child.getLocationOnScreen(childPosition);
        viewRect.set(childPosition[0], childPosition[1], childPosition[0] + child.getWidth(),
                childPosition[1] + child.getHeight());
        return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return HorizontalListView.this.onDown();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalListView.this.onFling(velocityX);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which raises nextX. It is not
                // clamped here; onLayout clamps it.
                nextX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isEventWithinView(e, child)) {
                    // leftViewIndex is the item just before the first child, so child i is item
                    // leftViewIndex + 1 + i. Example: leftViewIndex 4 and the third child (i = 2)
                    // give position 7.
                    int position = leftViewIndex + 1 + i;
                    OnItemClickListener listener = getOnItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                    }
                    break;
                }
            }
            // The tap is reported as handled even when it hits no child.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isEventWithinView(e, child)) {
                    // Uses the same position rule as a tap, and only the first child under the
                    // press is reported.
                    int position = leftViewIndex + 1 + i;
                    OnItemLongClickListener listener = getOnItemLongClickListener();
                    if (listener != null) {
                        listener.onItemLongClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                    }
                    break;
                }
            }
        }
    };
}
