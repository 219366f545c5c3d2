/*
 * A ScrollView that reports its current vertical offset to an optional listener on every touch
 * event. When the finger lifts, it also posts a message to its ScrollHandler 20 ms later.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HangScrollView extends ScrollView {

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	OnScrollListener scrollListener;

	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	int lastScrollY;
	Handler scrollHandler = new ScrollHandler(this);

	public HangScrollView(Context context) {
		super(context, null);

	}

	public HangScrollView(Context context, AttributeSet attrs) {
		// Passes a default style of 0.
		super(context, attrs, 0);

	}

	public HangScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			// The offset is read before the superclass handles this event.
			lastScrollY = this.getScrollY();
			scrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}

}
