/*
 * Stand-in for SwipeToLoadLayout of Aspsine's SwipeToLoadLayout library
 * (com.aspsine.swipetoloadlayout.SwipeToLoadLayout), which no registry serves. A FrameLayout
 * holding a header (a SwipeRefreshTrigger), a target (the scrolling content) and a footer (a
 * SwipeLoadMoreTrigger). Pulling the target down past its top shows the header; let go beyond
 * the header's height and the layout settles there, refreshing: the header is told and the
 * refresh listener is called. Pulling up past the target's bottom does the same with the footer
 * and the load-more listener. setRefreshing(true) / setLoadingMore(true) start the same from
 * code; setRefreshing(false) / setLoadingMore(false) complete and slide back.
 */
package com.aspsine.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    private static final float DRAG_RATIO = 0.5f;
    private static final int ANIMATION_DURATION = 200;

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;
    private static final int STATUS_RETURNING = 5;

    private View headerView;
    private View targetView;
    private View footerView;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    private int status = STATUS_DEFAULT;
    /** How far the target is moved: positive shows the header, negative the footer. */
    private int offset = 0;

    private final int touchSlop;
    private float initialY;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING_MORE;
    }

    public void setRefreshing(boolean refreshing) {
        findChildren();
        if (refreshing) {
            if (status != STATUS_DEFAULT || !refreshEnabled || headerView == null) {
                return;
            }
            status = STATUS_SWIPING_TO_REFRESH;
            trigger(headerView).onPrepare();
            animateTo(headerView.getMeasuredHeight(), headerView, false, true, new Runnable() {
                @Override
                public void run() {
                    trigger(headerView).onRelease();
                    startRefresh();
                }
            });
        } else if (status == STATUS_REFRESHING) {
            status = STATUS_RETURNING;
            trigger(headerView).onComplete();
            returnToStart(headerView, true);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        findChildren();
        if (loadingMore) {
            if (status != STATUS_DEFAULT || !loadMoreEnabled || footerView == null) {
                return;
            }
            status = STATUS_SWIPING_TO_LOAD_MORE;
            trigger(footerView).onPrepare();
            animateTo(-footerView.getMeasuredHeight(), footerView, false, true, new Runnable() {
                @Override
                public void run() {
                    trigger(footerView).onRelease();
                    startLoadMore();
                }
            });
        } else if (status == STATUS_LOADING_MORE) {
            status = STATUS_RETURNING;
            trigger(footerView).onComplete();
            returnToStart(footerView, true);
        }
    }

    /** Header: the child that is a SwipeRefreshTrigger; footer: a SwipeLoadMoreTrigger; target: any other. */
    private void findChildren() {
        headerView = null;
        targetView = null;
        footerView = null;
        // This stub tells header, target and footer apart by the interfaces they implement, taking
        // the first of each in child order and any other child as the target. The library's own
        // layout finds them by the view ids swipe_refresh_header, swipe_target and
        // swipe_load_more_footer instead.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerView == null && child instanceof SwipeRefreshTrigger && child instanceof SwipeTrigger) {
                headerView = child;
            } else if (footerView == null && child instanceof SwipeLoadMoreTrigger && child instanceof SwipeTrigger) {
                footerView = child;
            } else if (targetView == null) {
                targetView = child;
            }
        }
    }

    private static SwipeTrigger trigger(View view) {
        return (SwipeTrigger) view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        findChildren();
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (targetView != null) {
            targetView.layout(left, top + offset, left + targetView.getMeasuredWidth(),
                    top + offset + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            int height = headerView.getMeasuredHeight();
            headerView.layout(left, top + offset - height, left + headerView.getMeasuredWidth(), top + offset);
        }
        if (footerView != null) {
            int footerTop = getHeight() - getPaddingBottom() + offset;
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(),
                    footerTop + footerView.getMeasuredHeight());
        }
    }

    private void setOffset(int value) {
        offset = value;
        layoutChildren();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findChildren();
        if (!isEnabled() || targetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || targetView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    tryStartDrag(ev.getY());
                    return true;
                }
                int distance = (int) ((ev.getY() - initialY) * DRAG_RATIO);
                if (status == STATUS_SWIPING_TO_REFRESH) {
                    setOffset(Math.max(0, distance));
                    trigger(headerView).onMove(offset, false, false);
                } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
                    setOffset(Math.min(0, distance));
                    trigger(footerView).onMove(offset, false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull once the finger has moved past the slop where the target can't scroll on. */
    private void tryStartDrag(float y) {
        if (status != STATUS_DEFAULT) {
            return;
        }
        float dy = y - initialY;
        if (dy > touchSlop && refreshEnabled && headerView != null && !targetView.canScrollVertically(-1)) {
            dragging = true;
            status = STATUS_SWIPING_TO_REFRESH;
            initialY = y;
            trigger(headerView).onPrepare();
        } else if (dy < -touchSlop && loadMoreEnabled && footerView != null && !targetView.canScrollVertically(1)) {
            dragging = true;
            status = STATUS_SWIPING_TO_LOAD_MORE;
            initialY = y;
            trigger(footerView).onPrepare();
        }
    }

    private void release() {
        if (status == STATUS_SWIPING_TO_REFRESH) {
            int height = headerView.getMeasuredHeight();
            if (height > 0 && offset >= height) {
                trigger(headerView).onRelease();
                animateTo(height, headerView, false, false, new Runnable() {
                    @Override
                    public void run() {
                        startRefresh();
                    }
                });
            } else {
                status = STATUS_RETURNING;
                returnToStart(headerView, false);
            }
        } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
            int height = footerView.getMeasuredHeight();
            if (height > 0 && -offset >= height) {
                trigger(footerView).onRelease();
                animateTo(-height, footerView, false, false, new Runnable() {
                    @Override
                    public void run() {
                        startLoadMore();
                    }
                });
            } else {
                status = STATUS_RETURNING;
                returnToStart(footerView, false);
            }
        }
    }

    private void startRefresh() {
        status = STATUS_REFRESHING;
        ((SwipeRefreshTrigger) headerView).onRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        status = STATUS_LOADING_MORE;
        ((SwipeLoadMoreTrigger) footerView).onLoadMore();
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void returnToStart(final View triggerView, boolean isComplete) {
        animateTo(0, triggerView, isComplete, true, new Runnable() {
            @Override
            public void run() {
                status = STATUS_DEFAULT;
                trigger(triggerView).onReset();
            }
        });
    }

    /** Slides the target to the given offset, telling the trigger view each step, then runs end. */
    private void animateTo(int to, final View triggerView, final boolean isComplete, final boolean automatic,
            final Runnable end) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (offset == to) {
            end.run();
            return;
        }
        final ValueAnimator current = ValueAnimator.ofInt(offset, to);
        current.setDuration(ANIMATION_DURATION);
        current.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
                trigger(triggerView).onMove(offset, isComplete, automatic);
            }
        });
        current.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == current) {
                    animator = null;
                }
                if (!cancelled) {
                    end.run();
                }
            }
        });
        animator = current;
        current.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Jumps to the end, so the pending step (refresh start or reset) still happens.
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
