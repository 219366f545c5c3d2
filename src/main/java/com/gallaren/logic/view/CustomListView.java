/*
 * A ListView with a pull-down refresh header and an optional load-more footer. The header is
 * inflated, measured and hidden above the list by a negative top padding equal to its height.
 * onTouchEvent moves it through idle, pull, release and refreshing states, using a third of the
 * finger's drag distance, and updateHeadView redraws the arrow, tips and padding for each state.
 * onScroll records positions that onScrollStateChanged uses to start a load when the list stops on
 * its last row. Callers end each cycle with onRefreshComplete or onLoadComplete, which return
 * header and footer to their waiting states.
 */
package com.gallaren.logic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaren.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Pattern for the last-updated label, formatted with Locale.CHINA.
	 */
	private static final String DATE_FORMAT = "yyyy年MM月dd日 HH:mm";
	
	/**
	 * RELEASE means the pull has passed the threshold and lifting the finger will refresh; IDLE is
	 * the hidden, waiting header.
	 */
	private final static int HEAD_RELEASE_STATE = 0;
	private final static int HEAD_PULL_STATE = 1;
	private final static int HEAD_REFRESHING_STATE = 2;
	private final static int HEAD_IDLE_STATE = 3;
	private final static int HEAD_DONE_STATE = 4;
	
	int headState;
	/**
	 * Holds a FOOT_* value; it stays 0, matching none of them, until initFootView sets it.
	 */
	int footState;
	private final static int FOOT_LOADING_STATE = 1;
	private final static int FOOT_CLICK_LOAD_STATE = 2;
	private final static int FOOT_END_STATE = 3;
	
	/**
	 * Both flags are also switched on by setOnLoadListener and setOnRefreshListener respectively.
	 */
	boolean canLoadMore = false;
	boolean canRefresh = false;
	private boolean autoLoadMore = true;
	
	// 是否准备释放
	private boolean isReleasing;

	private RotateAnimation releaseAnimation;
	
	private boolean moveToFirstItemAfterRefresh = false;

	private RotateAnimation revertAnimation;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView headTipsView;
	private TextView lastUpdatedView;
	private ImageView arrowView;
	private ProgressBar headProgress;
	private View footView;

	private ProgressBar footProgress;
	private TextView footText;

	/**
	 * Touch Y where the current drag began; every drag distance is currentY - startY.
	 */
	private int startY;
	private boolean isDragStarted;

	private int firstVisibleItem;
	private int lastVisibleItem;
	private int totalItems;

	/**
	 * Measured once in initHeadView; headHeight is both the hiding offset and, times three, the
	 * drag needed to reach RELEASE.
	 */
	private int headHeight, headWidth;
	private boolean hasOverflow;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public boolean isCanLoadMore() {
		return canLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// The footer is inflated only the first time load-more is enabled while no footer is
		// attached.
		if(this.canLoadMore && getFooterViewsCount() == 0){
			initFootView();
		}
	}

	public boolean isCanRefresh() {
		return canRefresh;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public boolean isAutoLoadMore() {
		return autoLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public boolean isMoveToFirstItemAfterRefresh() {
		return moveToFirstItemAfterRefresh;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));

		inflater = LayoutInflater.from(context);
		initHeadView();
		// The list listens to its own scroll events to track positions and detect reaching the
		// bottom.
		setOnScrollListener(this);

		// 初始化动画
		initAnimations(0);
	}

	private void initHeadView() {
		// 顶部布局文件
		headView = (LinearLayout) inflater
				.inflate(R.layout.downrefresh_head, null);

		// 箭头图像
		arrowView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowView.setMinimumWidth(70);
		arrowView.setMinimumHeight(50);
		// 进度条
		headProgress = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);

		// 提示
		headTipsView = (TextView) headView
				.findViewById(R.id.head_tipsTextView);

		// 时间
		lastUpdatedView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// Measured before any layout pass so its height is known in time to hide it.
		measureView(headView);

		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();

		// Top padding of minus the full height pushes the header out of sight; with a height of 80
		// px the padding is -80.
		headView.setPadding(0, (-1 * headHeight), 0, 0);
		headView.invalidate();

		Log.v("size", "width:" + headWidth + " height:" + headHeight);

		addHeaderView(headView, null, false);
		
		headState = HEAD_IDLE_STATE;
	}
	
	private void initFootView(){
		footView = inflater.inflate(R.layout.listfooter_more, null);
		footView.setVisibility(View.VISIBLE);
		footProgress = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		footText = (TextView) footView.findViewById(R.id.load_more);
		// A tap asks for more rows regardless of scroll position, which is how the manual
		// (non-auto) mode loads.
		footView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				footState = FOOT_CLICK_LOAD_STATE;
				notifyLoadMore();
			}
		});
		addFooterView(footView);
		// The initial footer state follows the mode: auto waits for the bottom, manual waits for a
		// tap.
		if(autoLoadMore){
			footState = FOOT_END_STATE;
		} else {
			footState = FOOT_CLICK_LOAD_STATE;
		}
	}

	/**
	 * 初始化动画
	 * @param duration
	 * 		动画执行时间
	 */
	private void initAnimations(int duration) {
		// Any non-positive duration falls back to 250 ms.
		if(duration <= 0){
			duration = 250;
		}
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		// Flips the arrow 180 degrees about its centre; setFillAfter keeps the final angle so the
		// arrow stays flipped after the animation ends.
		releaseAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		releaseAnimation.setInterpolator(linearInterpolator);
		releaseAnimation.setDuration(duration);
		releaseAnimation.setFillAfter(true);

		// Undoes releaseAnimation, turning the arrow back from -180 to 0 degrees.
		revertAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		revertAnimation.setInterpolator(linearInterpolator);
		revertAnimation.setDuration(duration);
		revertAnimation.setFillAfter(true);
	}

	/**
	 * 计算headView的width及height值
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A view inflated with a null parent has no layout params, so a match-parent width and
		// wrap-content height are assumed.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Width spec derived from a parent spec of 0 (unspecified, size 0), so the width is not
		// constrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; match- or wrap-content heights are measured
		// unconstrained so the view reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	// 滚动事件处理

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;

		// Both values drop two rows, header and footer, so they compare on the same basis. With 1
		// header, 10 rows and 1 footer (12 items), first visible 8 and 4 visible: lastVisibleItem
		// = 8 + 4 - 2 = 10 and totalItems = 12 - 2 = 10, so the bottom is reached.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 2;
		// 多减1，是因为去除掉headView(个数为1)
		this.totalItems = totalItemCount - 2;

		if (totalItemCount > visibleItemCount) {
			hasOverflow = true;
		} else {
			hasOverflow = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 如果可以加载更多
		if (canLoadMore) {
			// 当滚动条到底部且停止滚动时
			if (lastVisibleItem == totalItems
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& (footState != FOOT_LOADING_STATE)) {
				// 自动触发到底部加载
				if(autoLoadMore) {
					// With refresh enabled, an automatic load waits while the header is
					// refreshing, so the two listeners never run together from this path.
					if(canRefresh) {
						// 如果headView没有处于刷新状态
						if(headState != HEAD_REFRESHING_STATE) {
							footState = FOOT_LOADING_STATE;
							notifyLoadMore();
							updateFootView();
						}
					//如果没有下拉刷新功能时，直接进行执行
					} else {
						footState = FOOT_LOADING_STATE;
						notifyLoadMore();
						updateFootView();
					}
				} else {
					// Manual mode only switches the footer to its tap-to-load text.
					footState = FOOT_CLICK_LOAD_STATE;
					updateFootView();
				}
			}
		} else {
			// Turning load-more off detaches the footer; setCanLoadMore(true) later inflates a new
			// one because the footer count is then 0.
			if (footView != null && footView.getVisibility() == View.VISIBLE) {
				System.out.println("this.removeFooterView(endRootView);...");
				footView.setVisibility(View.GONE);
				this.removeFooterView(footView);
			}
		}
	}
	
	private void updateFootView(){
		// Does nothing when load-more is off; the LOADING case only rewrites the text if
		// notifyLoadMore has not already set it.
		if(canLoadMore){
			switch (footState) {
			// 可以加载更多
			case FOOT_END_STATE:
				// 到底自动
				footText.setText(R.string.p2refresh_end_load_more);
				footText.setVisibility(View.VISIBLE);
				footProgress.setVisibility(View.GONE);
				footView.setVisibility(VISIBLE);
				break;
			// 点击加载更多
			case FOOT_CLICK_LOAD_STATE:
				// 点击加载
				footText.setText(R.string.p2refresh_end_click_load_more);
				footText.setVisibility(View.VISIBLE);
				footProgress.setVisibility(View.GONE);
				footView.setVisibility(VISIBLE);
				break;
			// 正在加载更多
			case FOOT_LOADING_STATE:
				// 正在加载
				if(!footText.getText().toString().equals(getContext().getString(R.string.p2refresh_doing_end_refresh))){
					footText.setText(R.string.p2refresh_doing_end_refresh);
					footText.setVisibility(View.VISIBLE);
					footProgress.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}

	// 触屏事件处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果可以刷新(且当footState为空闲或者点击刷新状态)
		if (canRefresh && !(canLoadMore && footState == FOOT_LOADING_STATE)) {

			switch (event.getAction()) {
			// 按下，算出开始按下的getY的值（相对于headView的Y值）
			case MotionEvent.ACTION_DOWN: {
				// 第一项才下拉刷新
				if (firstVisibleItem == 0 && !isDragStarted) {
					isDragStarted = true;
					startY = (int) event.getY();
				}
				break;
			}

			// 离开屏幕后弹回
			case MotionEvent.ACTION_UP:
				// 当状态为 非刷新(REFRESHING) 并且 非完成刷新（DONE） 时
				if (headState != HEAD_REFRESHING_STATE
						&& headState != HEAD_DONE_STATE) {
					if (headState == HEAD_IDLE_STATE) {

					}

					if (headState == HEAD_PULL_STATE) {
						headState = HEAD_IDLE_STATE;
						updateHeadView();
					}

					if (headState == HEAD_RELEASE_STATE) {
						headState = HEAD_REFRESHING_STATE;
						updateHeadView();

						// 调用接口刷新函数
						notifyRefresh();

					}
				}

				// Cleared so the next gesture records a new startY.
				isDragStarted = false;
				isReleasing = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int currentY = (int) event.getY();
				// Lets a drag begin mid-gesture once the list scrolls back to the top.
				if (((!isDragStarted && firstVisibleItem == 0)) ){
					isDragStarted = true;
					
					startY = currentY;
					
				}

				if ((headState != HEAD_REFRESHING_STATE) && isDragStarted && (headState != HEAD_DONE_STATE)) {

					if (headState == HEAD_RELEASE_STATE) {
						// 方便刚好刷新完又拉动时不至于出bug
						setSelection(0);
						// Dragging back under the threshold returns to PULL; moving up to or above
						// the start point returns to IDLE.
						if (((currentY - startY) / 3 < headHeight)
								&& (currentY - startY) > 0) {
							headState = HEAD_PULL_STATE;
							updateHeadView();
						} else if ((currentY - startY) <= 0) {
							headState = HEAD_IDLE_STATE;
							updateHeadView();
						}

					}

					// 当前状态为 拉动状态时，
					if (headState == HEAD_PULL_STATE) {
						setSelection(0);
						// 下滑高度超过 headHeight时，设为该释放状态为 准备释放
						if ((currentY - startY) / 3 >= headHeight) {
							headState = HEAD_RELEASE_STATE;
							isReleasing = true;
							updateHeadView();
						}
						// 下滑距离为0，设为头部状态为待定
						else if ((currentY - startY) <= 0) {
							headState = HEAD_IDLE_STATE;
							updateHeadView();
						}
					}

					// 当前状态为 待定态 且 下滑距离超过0时
					if (headState == HEAD_IDLE_STATE) {
						// Any downward movement from the start point starts a pull.
						if ((currentY - startY) > 0) {
							headState = HEAD_PULL_STATE;
							updateHeadView();
						}
					}

					// 移动的时候，不断改变头部headView的上下pading距离，来画出动画
					if (headState == HEAD_PULL_STATE) {
						// Padding is -headHeight + drag / 3: with headHeight 80 and a 120 px drag
						// it is -40, half of the header showing.
						headView.setPadding(0, (-1 * headHeight)
								+ ((currentY - startY) / 3), 0, 0);
					}

					if (headState == HEAD_RELEASE_STATE) {
						// Past the threshold the padding keeps growing; a 300 px drag with
						// headHeight 80 gives 20 px of space above the header.
						headView.setPadding(0,
								((currentY - startY) / 3) - headHeight, 0, 0);
					}
				}
				break;

			}
		}
		return super.onTouchEvent(event);
	}

	// 根据状态调整headView的箭头、字样等
	private void updateHeadView() {
		switch (headState) {
		case HEAD_RELEASE_STATE:
			arrowView.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);

			// 放下动画
			arrowView.clearAnimation();
			arrowView.startAnimation(releaseAnimation);
			headTipsView.setText(R.string.p2refresh_release_refresh);
			break;
		case HEAD_IDLE_STATE:
			// Returning to IDLE hides the header again and restores the plain down arrow.
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			// 清除头部动画
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.down_arrows);

			headTipsView.setText(R.string.p2refresh_pull_to_refresh);
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		case HEAD_PULL_STATE:
			headProgress.setVisibility(View.GONE);
			headTipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			// 清除箭头动画
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			// 是释放状态的话，从底部向上提拉
			if (isReleasing) {
				isReleasing = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(revertAnimation);
				headTipsView.setText(R.string.p2refresh_pull_to_refresh);
			}
			else {
				headTipsView.setText(R.string.p2refresh_pull_to_refresh);
			}

			break;
		case HEAD_REFRESHING_STATE:
			// Zero padding shows the whole header for as long as the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);

			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);

			// 正在下拉刷新
			headTipsView.setText(R.string.p2refresh_doing_head_refresh);
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		// A null listener is ignored, so this can enable refresh but never disable it.
		if (refreshListener != null) {
			this.refreshListener = refreshListener;
			canRefresh = true;
		}
	}
	
	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		// Registering a load listener also enables load-more and creates the footer if none is
		// attached.
		if (loadMoreListener != null) {
			this.loadMoreListener = loadMoreListener;
			canLoadMore = true;
			if(canLoadMore && getFooterViewsCount() == 0){
				initFootView();
			}
		}
	}

	// 用于刷新
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	// 用于加载更多
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	/**
	 * Must be called when refresh work finishes; until then the header stays in REFRESHING and
	 * pulls are ignored. It also stamps the current time on the last-updated label.
	 */
	public void onRefreshComplete(){
		if(moveToFirstItemAfterRefresh){
			setSelection(0);
		}
		headState = HEAD_IDLE_STATE;
		lastUpdatedView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat(DATE_FORMAT, Locale.CHINA)
				.format(new Date()));
		updateHeadView();
	}
	
	/**
	 * Shows the loading text and progress before calling the listener; with no listener nothing
	 * changes.
	 */
	final void notifyLoadMore(){
		if(loadMoreListener != null){
			footText.setText(R.string.p2refresh_doing_end_refresh);
			footText.setVisibility(View.VISIBLE);
			footProgress.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}
	
	/**
	 * Must be called after each load; while footState stays LOADING, onScrollStateChanged starts
	 * no new load and onTouchEvent ignores pulls.
	 */
	public void onLoadComplete(){
		if(autoLoadMore){
			footState = FOOT_END_STATE;
		} else {
			footState = FOOT_CLICK_LOAD_STATE;
		}
		updateFootView();
	}
	
	
	/**
	 * An overload for BaseAdapter, not an override: it stamps the initial last-updated time, and
	 * only calls made with a BaseAdapter reach it.
	 */
	public void setAdapter(BaseAdapter adapter) {
		lastUpdatedView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat(DATE_FORMAT, Locale.CHINA)
				.format(new Date()));
		super.setAdapter(adapter);
	}

}
