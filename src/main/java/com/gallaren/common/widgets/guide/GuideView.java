/*
 * Draws a full-window dimmed overlay with holes cut around chosen target views, and places a close
 * button and an optional caller-supplied view on top. Targets are registered with addTarget, then
 * show() records the one-time flag, waits the delay, attaches the overlay to the activity's decor
 * view and fades it in. onDraw paints the dim layer into a fresh bitmap and clears each target's
 * shape out of it, using each target's on-screen centre. The first target marked as reference
 * drives a one-shot global-layout listener that redraws and builds the child views; the close
 * button calls onDismiss and detaches the overlay.
 */
package com.gallaren.common.widgets.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gallaren.R;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ScreenUtils;
import com.gallaren.model.bean.GuideTarget;

import java.util.ArrayList;

public class GuideView extends RelativeLayout {
	private int width;
	private int height;

	private boolean displayOneTime;
	/**
	 * Suffix of the GuidePreferences key; only consulted when displayOneTime is true, and guides
	 * given the same id share one shown flag.
	 */
	private int displayOneTimeId = 0;
	private GuideCallback callback;
	private GuidePreferences preferences;
	/**
	 * Milliseconds passed to Handler.postDelayed in show(); 0 attaches the overlay on the next
	 * pass of the message loop.
	 */
	private int delay = 0;

	private String title;
	private int titleColor;
	private String description;
	private int descriptionColor;

	private int backgroundColor;
	private String buttonText;
	private int circleColor;

	/**
	 * Set by the layout listener once the reference target has a non-zero width and height; the
	 * listener's body only runs while this is false.
	 */
	boolean targetMeasured;

	/**
	 * Drawn in insertion order by drawTargets; show() uses the first entry flagged as reference
	 * and ignores any later ones.
	 */
	ArrayList<GuideTarget> targets = new ArrayList<GuideTarget>();

	Context context;
	private Bitmap bitmap;
	private Paint backgroundPaint;
	private Paint bitmapPaint;
	private Paint shapePaint;
	private Paint clearPaint;
	private Canvas bitmapCanvas;
	private PorterDuffXfermode clearXfermode;

	public GuideView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Stays hidden until the delayed runnable in show() attaches it and makes it visible.
		this.setVisibility(View.GONE);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// no-op: allows the GuideView to capture a click event so
				// that it does NOT pass it down to a lower View in the view
				// hierarchy if there is one behind it
			}
		});
		preferences = new GuidePreferences(getContext());
		backgroundPaint = new Paint();
		bitmapPaint = new Paint();
		shapePaint = new Paint();
		clearPaint = new Paint();
		clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	private Point locateCenter(View view) {
		// Locate the center point of a view
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		// Uses screen coordinates, so holes line up with targets when the overlay's top-left is at
		// screen (0,0). Example: a view at (100, 200) sized 80x40 gives centre (140, 220); an odd
		// size loses half a pixel to integer division.
		int centerX = loc[0] + view.getWidth() / 2;
		int centerY = loc[1] + view.getHeight() / 2;
		Logger.debug("target x:" + loc[0] + " target y: " + loc[1]);
		return new Point(centerX, centerY);
	}

	private void drawTargets(Canvas canvas, Paint paint) {
		for (GuideTarget guideTarget : targets) {
			View tempView = guideTarget.getTargetView();
			int tempType = guideTarget.getShapeType();
			Point tempPoint = locateCenter(guideTarget.getTargetView());

			// Shape 0 is a circle of radius width/2 regardless of height, so the example view gets
			// radius 40 around (140, 220), overflowing its 40-pixel height.
			if (tempType == 0) {
				float radius = (float) (tempView.getWidth() / 2);
				canvas.drawCircle(tempPoint.x, tempPoint.y, radius, paint);
			} else if (tempType == 2) {
				RectF rect = new RectF(tempPoint.x
						- tempView.getWidth() / 2, tempPoint.y
						- tempView.getHeight() / 2, tempPoint.x
						+ tempView.getWidth() / 2, tempPoint.y
						+ tempView.getHeight() / 2);
				canvas.drawRoundRect(rect, guideTarget.getRadius(), guideTarget.getRadius(), paint);
			} else if (tempType == 1) {
				RectF rect = new RectF(tempPoint.x
						- tempView.getWidth() / 2, tempPoint.y
						- tempView.getHeight() / 2, tempPoint.x
						+ tempView.getWidth() / 2, tempPoint.y
						+ tempView.getHeight() / 2);
				canvas.drawRect(rect, paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.debug("onDraw");
		// The overlay is built in an offscreen ARGB_8888 bitmap the size of the canvas, so CLEAR
		// can reset its pixels to fully transparent before the finished bitmap is drawn onto the
		// view.
		bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
				Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);

		// A background colour of 0, which is Color.TRANSPARENT, falls back to black, so a fully
		// transparent dim layer cannot be requested.
		if (backgroundColor != 0) {
			backgroundPaint.setColor(backgroundColor);
		} else {
			backgroundPaint.setColor(Color.parseColor("#000000"));
		}
		// Set after the colour so it replaces any alpha in backgroundColor: the dim layer is
		// always 160 of 255 opaque.
		backgroundPaint.setAlpha(160);
		// Draw whole screen with a semi-transparent background
		bitmapCanvas.drawRect(0, 0, bitmapCanvas.getWidth(),
				bitmapCanvas.getHeight(), backgroundPaint);

		// Cut the target shapes out of the overlay
		clearPaint.setColor(getResources().getColor(android.R.color.transparent));
		// CLEAR zeroes every pixel the shape covers whatever the paint colour, leaving transparent
		// holes over the targets; anti-aliasing softens the hole edges.
		clearPaint.setXfermode(clearXfermode);
		clearPaint.setAntiAlias(true);
		drawTargets(bitmapCanvas, clearPaint);

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
	}

	// Display Guide View
	public void show(final Activity activity) {

		// Already shown once, so the overlay is detached instead of displayed. The cast requires
		// the view's Context to be an Activity, as GuideBuilder supplies.
		if (isDisplayOneTime() && preferences.isShown(getDisplayOneTimeID())) {
			this.setVisibility(View.GONE);
			((ViewGroup) ((Activity) this.getContext()).getWindow()
					.getDecorView()).removeView(this);
			return;
		}

		if (isDisplayOneTime()) {
			// Recorded when show() is called, before the delay runs, so the guide counts as shown
			// even if the window goes away before it appears.
			preferences.markShown(getDisplayOneTimeID());
		}

		// new Handler() binds to the calling thread's Looper, so show() must run on a thread that
		// has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) activity.getWindow().getDecorView())
						.addView(GuideView.this);
				GuideView.this.setVisibility(View.VISIBLE);
				// Animation
				Animation fadeInAnimation = AnimationUtils.loadAnimation(
						getContext(), R.anim.fade_in);
				GuideView.this.startAnimation(fadeInAnimation);
				// Determine Target Reference View
				GuideTarget referTargetView = null;
				for (GuideTarget tempTarget : targets) {
					if (tempTarget.isReferenceTarget()) {
						referTargetView = tempTarget;
						break;
					}
				}
				// With no reference target no listener is added, so createViews does not run and
				// neither the close button nor the custom view appears, while the dim overlay
				// still draws.
				if (referTargetView != null) {
					final View targetView = referTargetView.getTargetView();
					ViewTreeObserver observer = targetView
							.getViewTreeObserver();
					final ViewTreeObserver observer2 = observer;
					observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener removes itself after its first call even if the target
							// still had zero size, so invalidate and createViews run once per
							// listener.
							if (!targetMeasured) {
								if (targetView.getHeight() > 0
										&& targetView.getWidth() > 0) {
									targetMeasured = true;
								}
								invalidate();
								createViews();
								observer2
										.removeOnGlobalLayoutListener(this);
							}
						}
					});
				}

			}
		}, this.getDelay());
	}

	// Create Necessary Subviews
	private void createViews() {
		// Clears earlier children so a repeated call does not stack extra copies of the close
		// button or custom view.
		this.removeAllViews();
		Logger.debug("createViews");
		if (callback != null) {
			// providing custom view to the library user
			View customView = callback.createCustomView(this);
			// A null custom view is skipped, leaving only the close button.
			if (customView != null) {
				this.addView(customView);
			}
		}
		
		//close button
		Button close_button = new Button(this.getContext());
		close_button.setBackgroundResource(R.mipmap.guide_close);
		close_button.setTextColor(Color.WHITE);
		close_button.setTextSize(17);
		close_button.setGravity(Gravity.CENTER);
		// 30dp square, inset 30dp from the top and right edges, with every size converted to
		// pixels by ScreenUtils.dp2px.
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dp2px(this.getContext(), 30), ScreenUtils.dp2px(this.getContext(), 30));
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonParams.rightMargin = ScreenUtils.dp2px(context, 30);
		closeButtonParams.topMargin = ScreenUtils.dp2px(context, 30);

		close_button.setLayoutParams(closeButtonParams);
		close_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onDismiss runs before the overlay is hidden and detached, so the callback still
				// sees it attached; the cast again needs an Activity context.
				if (GuideView.this.getCallback() != null)
					GuideView.this.getCallback().onDismiss();
				GuideView.this.setVisibility(View.GONE);
				((ViewGroup) ((Activity) GuideView.this.getContext())
						.getWindow().getDecorView())
						.removeView(GuideView.this);
			}
		});
		this.addView(close_button);
	}
	
	
	// Buttun get&set
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getButtonText() {
		// Null or empty text falls back to "Got it".
		if (buttonText == null || buttonText.equals(""))
			return "Got it";
		else
			return this.buttonText;
	}

	// Targets
	public void addTarget(View targetView, int shapeType, boolean isReferenceTarget) {
		// No radius is set here, so the target keeps GuideTarget's default radius; use the other
		// overload for rounded rectangles (shape 2).
		GuideTarget tempTarget = new GuideTarget();
		tempTarget.setTargetView(targetView);
		tempTarget.setShapeType(shapeType);
		tempTarget.setReferenceTarget(isReferenceTarget);
		targets.add(tempTarget);
	}

	public void addTarget(View targetView, int shapeType, int radius, boolean isReferenceTarget) {
		GuideTarget tempTarget = new GuideTarget();
		tempTarget.setTargetView(targetView);
		tempTarget.setShapeType(shapeType);
		tempTarget.setRadius(radius);
		tempTarget.setReferenceTarget(isReferenceTarget);
		targets.add(tempTarget);
	}

	// Title get&set
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	// Description get&set
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	// DisplayOneTime get&set
	public boolean isDisplayOneTime() {
		return displayOneTime;
	}

	public void setDisplayOneTime(boolean displayOneTime) {
		this.displayOneTime = displayOneTime;
	}

	// Callback get&set
	public GuideCallback getCallback() {
		return callback;
	}

	public void setCallback(GuideCallback callback) {
		this.callback = callback;
	}

	// Delay get&set
	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	// DisplayOneTime
	public int getDisplayOneTimeID() {
		return displayOneTimeId;
	}

	/*
	 * A unique id value to distingulish a view to display only one time.
	 */
	public void setDisplayOneTimeID(int displayOneTimeId) {
		this.displayOneTimeId = displayOneTimeId;
	}

	
	public int getTitle_color() {
		return titleColor;
	}

	public void setTitle_color(int title_color) {
		this.titleColor = title_color;
	}

	public int getDescription_color() {
		return descriptionColor;
	}

	public void setDescription_color(int description_color) {
		this.descriptionColor = description_color;
	}

	public int getBackground_color() {
		return backgroundColor;
	}

	public void setBackground_color(int background_color) {
		this.backgroundColor = background_color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}
	
}
