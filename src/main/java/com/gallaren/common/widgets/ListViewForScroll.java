/*
 * Makes a ListView report the full height of all its rows rather than a scrolled window, so that
 * it can sit inside another scrolling container.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScroll extends ListView {

	public ListViewForScroll(Context context) {
		super(context);
	}

	public ListViewForScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The top two bits of a MeasureSpec hold the mode, so the size is shifted right to fit the
	 * remaining bits while staying effectively unbounded.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure all rows so the list can be placed inside a scrolling parent
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}

}
