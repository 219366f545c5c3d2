/*
 * Stand-in for baoyongzhang's SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView),
 * which no registry serves. A ListView whose rows slide left under a horizontal swipe to show
 * the buttons that the menu creator made for them; letting go past half the menu's width opens
 * it, otherwise it closes. One row is open at a time; a touch elsewhere closes it. A tap on a
 * button tells the menu-item listener (row position, menu, button index) and closes the menu
 * unless the listener returns true. The swipe listener hears when a row's swipe starts and ends.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    private final int touchSlop;
    private int touchState = TOUCH_STATE_NONE;
    private float downX;
    private float downY;
    private int startOffset;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;
    /** Set while a touch that only closed an open menu goes on. */
    private boolean swallowTouch;

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        invalidateViews();
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /** A row handed to another position closes, so it is no longer the open one. */
    void onRowReused(SwipeMenuLayout layout) {
        if (openView == layout) {
            openView = null;
        }
    }

    void onMenuButtonClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        if (!keepOpen) {
            layout.smoothClose();
            if (openView == layout) {
                openView = null;
            }
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (handleDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways move that began on a menu button is taken from the button.
                float dx = Math.abs(ev.getX() - downX);
                if (touchState == TOUCH_STATE_NONE && touchView != null && touchView.getMenuWidth() > 0
                        && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    return true;
                }
                break;
            default:
                break;
        }
        if (touchState == TOUCH_STATE_X) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Returns true when the touch only closed another row's open menu. */
    private boolean handleDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_STATE_NONE;
        swallowTouch = false;
        touchView = rowAt(downX, downY);
        if (openView != null && openView != touchView) {
            openView.smoothClose();
            openView = null;
            touchView = null;
            swallowTouch = true;
            return true;
        }
        startOffset = touchView == null ? 0 : touchView.getScrollX();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swallowTouch) {
            // This touch closed another row's menu: it does nothing else.
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowTouch = false;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_STATE_NONE) {
                    if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_STATE_Y;
                    } else if (Math.abs(dx) > touchSlop && touchView != null && touchView.getMenuWidth() > 0) {
                        touchState = TOUCH_STATE_X;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchView.getPosition());
                        }
                        cancelListTouch(ev);
                    }
                }
                if (touchState == TOUCH_STATE_X) {
                    touchView.setSwipeOffset((int) (startOffset - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_X) {
                    if (touchView.getScrollX() > touchView.getMenuWidth() / 2) {
                        touchView.smoothOpen();
                        openView = touchView;
                    } else {
                        touchView.smoothClose();
                        if (openView == touchView) {
                            openView = null;
                        }
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchView.getPosition());
                    }
                    touchState = TOUCH_STATE_NONE;
                    cancelListTouch(ev);
                    return true;
                }
                touchState = TOUCH_STATE_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends the list's own handling of this touch, so no row click or scroll follows it. */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
