/*
 * Shows a one-time guide overlay that dismisses itself on the first finished touch and reports
 * whether that touch landed inside a target rectangle. On the main page it only inflates a layout.
 * On the other page it also sizes the top image view so the guide image lines up with the target.
 * Before choosing that page, callers must pass the target rectangle to setRect, and the view must
 * have been built with an Activity through the one-argument constructor, the only one that stores
 * context.
 */
package com.gallaren.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.utils.LogUtil;

public class GuideView extends FrameLayout {

	private static final int OFFSET_NUMERATOR = 44;
	private static final int OFFSET_DENOMINATOR = 468;
	Context context;
	private boolean mainPage = true;

	public interface OnTargetClickListener {
		public void onTargetClick();
	}

	OnTargetClickListener listener = null;

	public GuideView(Context context) {
		super(context);
		this.context = context;
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	Rect targetRect = null;

	/**
	 * Scales the guide bitmap to screen width, centres it on the target, then shifts it up by the
	 * visible frame's top and by 44/468 of the scaled height. For example, a 540x468 image on a
	 * 1080-wide screen gives h = 936 and an offset of 88. With the target spanning 1000 to 1100
	 * and a frame top of 60, the result is 1050 - 468 - 60 - 88 = 434.
	 */
	public int getTopImgHeight() {
		Bitmap bp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.filter_main_guide_img);
		int width = bp.getWidth();
		int height = bp.getHeight();
		int h = (NBApplication.screenWidth * height) / width;
		int top = targetRect.top + (targetRect.bottom - targetRect.top) / 2 - h
				/ 2;

		Rect outRect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);

		LogUtil.d("top:" + outRect.top + " ; left: " + outRect.left);
		int scaleImgOffset = h * OFFSET_NUMERATOR / OFFSET_DENOMINATOR;
		LogUtil.d("scaleImgOffset:" + scaleImgOffset);

		top = top - outRect.top - scaleImgOffset; // 减去可见区域顶部及图片偏移

		return top;
	}

	public void setMainPageGuide(boolean isMainPage) {
		this.mainPage = isMainPage;
		if (mainPage) {
			LayoutInflater.from(context).inflate(
					R.layout.view_main_guide_layout, this, true);
		} else {

			ImageView guidePageTop = (ImageView) LayoutInflater.from(context)
					.inflate(R.layout.view_filter_page_guide_layout, this,
							true).findViewById(R.id.guide_page_top);

			// The returned offset becomes the height of guide_page_top, so it needs targetRect to
			// be set already.
			int top = getTopImgHeight();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, top);

			guidePageTop.setLayoutParams(params);
		}
	}

	public void setListener(OnTargetClickListener listener) {
		this.listener = listener;
	}

	public void setRect(Rect rect) {
		targetRect = rect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			float x = event.getRawX();
			float y = event.getRawY();
			LogUtil.d("click  x = " + x + " Y = " + y);
			if (targetRect != null) {
				LogUtil.d("target location x1 = " + targetRect.left);
				LogUtil.d("target location x2 = " + targetRect.right);
				LogUtil.d("target location y1 = " + targetRect.top);
				LogUtil.d("target location y2 = " + targetRect.bottom);
			}

			((ViewGroup) getParent()).removeView(this);

			// Raw screen coordinates are tested, so targetRect must be in screen coordinates.
			if (targetRect != null && targetRect.contains((int) x, (int) y)) {
				if (listener != null) {
					listener.onTargetClick();
				}

			}

			break;
		}
		// Returns true for every action, so no touch passes through to views underneath.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

}
