// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of the Android-PullToRefresh
// library (no registry serves it in a form this build can use). Written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gallaren.R;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A vertical LinearLayout holding a loading layout, the refreshable view and a second loading
 * layout. The loading layouts lie outside the visible area (negative padding). Dragging down while
 * the content is at its start (or up while it is at its end) scrolls this layout so that the
 * loading layout comes into view; releasing it once it is fully shown starts a refresh and calls
 * the refresh listener. onRefreshComplete() hides it again. In XML, the attribute ptrMode
 * (disabled, pullFromStart, pullFromEnd, both) sets the mode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** The direction the content scrolls in; only vertical pulls are stood in for. */
    public enum Orientation {
        VERTICAL
    }

    /**
     * How the loading layout's arrow answers a pull: ROTATE turns it with the distance, FLIP turns it
     * over once the release point is passed.
     */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    /** Called when a pull from either end starts a refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end the refresh was pulled from. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The finger moves this many times as far as the layout. */
    private static final float FRICTION = 2.0f;
    private static final int LOADING_HEIGHT_DP = 60;
    private static final int SCROLL_DURATION_MS = 200;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final AnimationStyle animationStyle;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int loadingHeight;
    private final int touchSlop;
    private final boolean built;

    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean fromStart;
    private boolean beingDragged;
    private float initialX;
    private float initialY;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        this.mode = mode;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ptr_PullToRefresh);
            if (a.hasValue(R.styleable.ptr_PullToRefresh_ptrMode)) {
                // The attribute's values follow the order of Mode.
                this.mode = Mode.values()[a.getInt(R.styleable.ptr_PullToRefresh_ptrMode, 0)];
            }
            a.recycle();
        }
        animationStyle = animStyle;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = Math.round(LOADING_HEIGHT_DP * getResources().getDisplayMetrics().density);

        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView.getId() == getId()) {
            // It was built from this layout's attributes; the id belongs to this layout.
            refreshableView.setId(View.NO_ID);
        }
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        headerLayout = createLoadingLayout(context, true);
        footerLayout = createLoadingLayout(context, false);
        addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight));
        addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight));
        setPadding(0, -loadingHeight, 0, -loadingHeight);
        built = true;
    }

    /** Makes the view that is pulled; attrs are this layout's own XML attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /** True when the content is at its start, so a drag down becomes a pull. */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    /** True when the content is at its end, so a drag up becomes a pull. */
    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Children declared inside this layout in XML belong to the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!built) {
            super.addView(child, index, params);
        } else if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("The refreshable view is not a ViewGroup");
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** True while the loading layout at the start is in view: pulled down, or refreshing from there. */
    public boolean isHeaderShown() {
        return getScrollY() < 0 || (refreshing && fromStart);
    }

    /** Ends the refresh that a pull started and hides the loading layout. */
    public void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            onReset();
        }
    }

    /**
     * The loading layouts that label changes go to: the start's, the end's, or both.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    final LoadingLayout createLoadingLayout(Context context, boolean start) {
        return new LoadingLayout(context, start, animationStyle);
    }

    final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    final FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    final int getLoadingHeight() {
        return loadingHeight;
    }

    /** A refresh has started from the given end: keeps its loading layout in view. */
    void onRefreshing(boolean start) {
        smoothScrollTo(start ? -loadingHeight : loadingHeight);
    }

    /** The refresh has ended: hides the loading layouts. */
    void onReset() {
        headerLayout.reset();
        footerLayout.reset();
        smoothScrollTo(0);
    }

    /**
     * A fling that ran into an edge (OverscrollHelper): the loading layout of that end peeks out by
     * the overscroll and springs back.
     */
    final void bounce(int deltaY) {
        if (refreshing || beingDragged || deltaY == 0) {
            return;
        }
        boolean start = deltaY < 0;
        if (start ? !(mode.permitsPullFromStart() && isReadyForPullStart())
                : !(mode.permitsPullFromEnd() && isReadyForPullEnd())) {
            return;
        }
        int y = getScrollY() + Math.round(deltaY / FRICTION);
        scrollTo(0, Math.max(-loadingHeight, Math.min(loadingHeight, y)));
        smoothScrollTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkForPull(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch (an empty list, say): watch it if a pull could start.
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                return (mode.permitsPullFromStart() && isReadyForPullStart())
                        || (mode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkForPull(event);
                }
                if (beingDragged) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    release();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void checkForPull(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            fromStart = true;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            fromStart = false;
        } else {
            return;
        }
        beingDragged = true;
        initialY = event.getY();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    private void pullTo(float y) {
        float distance = (fromStart ? y - initialY : initialY - y) / FRICTION;
        int scroll = Math.round(Math.max(0f, Math.min(distance, getHeight())));
        scrollTo(0, fromStart ? -scroll : scroll);
        (fromStart ? headerLayout : footerLayout).onPull(scroll / (float) loadingHeight);
    }

    private void release() {
        if (Math.abs(getScrollY()) < loadingHeight) {
            onReset();
            return;
        }
        refreshing = true;
        (fromStart ? headerLayout : footerLayout).refreshing();
        onRefreshing(fromStart);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    final void smoothScrollTo(int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
