/*
 * Shows one page image of a music staff at a time and, during playback, moves a red vertical
 * cursor across the note unit that matches the current play time. Loading starts with
 * loadStaffConfig, which picks an instrument config file under the resource path and parses it on
 * a background task into a Score of pages and note units. Page images are listed from the same
 * directory by instrument prefix and scaled to the view size. startPlayback schedules a 20 ms
 * timer task that reads the time from a ProgressSource or the clock, picks the matching page and
 * unit, advances the cursor offset and posts a redraw, while onDraw turns those shared fields into
 * the picture. A second drawing mode renders a page curl from a drag point using quadratic curves,
 * a reflection matrix and gradient shadows.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class StaffView extends View {
	
	/**
	 * Gradient color pairs kept as fields; initShadowDrawables fills them and builds the shadow
	 * drawables from them.
	 */
	int[] shadowColors; 
	int[] highlightColors;
	/**
	 * Each shadow drawable comes in a mirrored pair, and the curl drawing methods choose one of
	 * each pair by rightToLeft.
	 */
	GradientDrawable pageShadowLeft;
	GradientDrawable pageShadowRight;
	GradientDrawable bindingShadowLeft;
	GradientDrawable bindingShadowRight;
	GradientDrawable edgeShadowBottom;
	GradientDrawable edgeShadowTop;
	GradientDrawable curlShadowLeft;
	GradientDrawable curlShadowRight;
	Scroller scroller;
	/**
	 * Set by drawTurningPage and read by drawFoldedPage, so the turning page must be drawn before
	 * the folded page in a frame.
	 */
	float rotationAngle;
	/**
	 * Length given to every rotated shadow drawable; the constructors take it from Math.hypot of
	 * viewWidth and viewHeight before initView or onSizeChanged writes those fields.
	 */
	float curlLength;
	/**
	 * Distance from the corner at the origin to dragPoint, set in updateCurvePoints; a quarter of
	 * it is the width of the turning page shadow.
	 */
	float curlDistance;
	/**
	 * Ratios from the decoded image size to the view size, set by loadPageBitmap and used by
	 * onDraw to map note coordinates from image pixels to view pixels; they stay 1 until a page
	 * has been scaled.
	 */
	private float scaleX = 1,scaleY=1;
	/**
	 * Updated by onSizeChanged; while either is 0, loadPageBitmap skips scaling.
	 */
	private int viewHeight, viewWidth;
	/** 展示方式常量：普通模式 */
	public static final int MODE_PLAIN = 0;
	/** 展示方式常量：连环拉动模式 */
	public static final int MODE_SCROLL = 1;

	/**
	 * Playback position in milliseconds, either copied from the ProgressSource or summed from the
	 * clock by PlaybackTask, and moved to a page start by swipes.
	 */
	public long getPassedTime(){
		return passedTime;
		
	}

	/**
	 * Overloads View.setOnTouchListener by parameter type rather than overriding it; the stored
	 * listener is only called by onTouchEvent after a horizontal swipe longer than 10 pixels.
	 */
	public void setOnTouchListener(PageTouchListener pageTouchListener) {
		touchListener = pageTouchListener;
		
	}
	public ProgressSource getProgressable() {
		return progressSource;
	}

	/**
	 * When a ProgressSource is set, PlaybackTask takes the position from it on every tick instead
	 * of summing the clock.
	 */
	public void setProgressable(ProgressSource progressSource) {
		this.progressSource = progressSource;
	}

	/**
	 * Shared by onDraw and drawFoldedPage; drawFoldedPage sets a color filter and clears it again
	 * before drawing its shadow, so other draws get an unfiltered paint.
	 */
	private Paint paint;
	/**
	 * Outline of the page area outside the curl, rebuilt by drawPageWithClip each curl frame and
	 * reused as a clip by the other curl drawing methods.
	 */
	private Path pageClipPath;
	/**
	 * Scratch path that each curl drawing method resets and rebuilds for its own region.
	 */
	private Path curlClipPath;
	private PageTouchListener touchListener;
	/**
	 * Color filter for the back of the folded page, while shadowMatrix holds the reflection that
	 * mirrors the page across the fold.
	 */
	ColorMatrixColorFilter shadowFilter;
	Matrix shadowMatrix;

	private String getResPath() {
		return resPath;
	}

	private int getInstrument() {
		return instrument;
	}

	public ProgressSource progressSource;

	public StaffView(Context context) {
		super(context);
		curlLength = (float) Math.hypot(viewWidth, viewHeight);
		initView(null,0);
	}

	public StaffView(Context context, AttributeSet attrs) {
		super(context, attrs);
		curlLength = (float) Math.hypot(viewWidth, viewHeight);
		initView(attrs,0);
	}

	public StaffView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		curlLength = (float) Math.hypot(viewWidth, viewHeight);
		initView(attrs,defStyleAttr);
	}

	/**
	 * Builds the drawing objects used by every frame; getWidth and getHeight are still 0 while a
	 * constructor runs, so the real size arrives later through onSizeChanged.
	 */
	private void initView(AttributeSet attrs, int defStyleAttr) {
		viewHeight = getHeight();
		viewWidth = getWidth();
		paint = new Paint();
		pageClipPath = new Path();
		curlClipPath = new Path();

		initShadowDrawables();
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		ColorMatrix cm = new ColorMatrix();
		// In this ColorMatrix layout each of red, green and blue becomes a times the channel plus
		// d, and alpha becomes 0.2 times alpha.
		float a = 0.55f, d = 80.0f;

		  cm.set(new float[] { a, 0, 0, 0, d, 0, a, 0, 0, d, 0, 0, a, 0, d, 0,
		  0, 0, 0.2f, 0 });
		 

		shadowFilter = new ColorMatrixColorFilter(cm);
		shadowMatrix = new Matrix();

		scroller = new Scroller(getContext());
		// dragPoint starts slightly off the origin because updateCurvePoints divides by the halves
		// of its coordinates; at exactly 0 those divisions would be by zero.
		dragPoint.x = 0.01f;
		dragPoint.y = 0.01f;
	}

	/**
	 * Draws nothing beyond the base view until loadStaffConfig has set a resource path and a
	 * nonzero instrument.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (StringUtil.isNullOrEmpty(this.resPath)
				|| this.instrument == 0) {
		} else {

			int x = this.getPaddingLeft();
			int y = this.getPaddingTop();
			canvas.drawColor(Color.WHITE);
			if (drawMode == MODE_SCROLL) {
				// In curl mode both pages are decoded on every frame, and the steps must run in
				// this order: updateCurvePoints fills the points, drawPageWithClip rebuilds
				// pageClipPath and drawTurningPage sets rotationAngle, all of which the later
				// steps read.
				frontBitmap = loadPageBitmap(pageIndex);
				backBitmap = loadPageBitmap(pageIndex + 1);
				updateCurvePoints(); // all measurements are done in here
				drawPageWithClip(canvas, frontBitmap, pageClipPath); // current page
				drawTurningPage(canvas, backBitmap); // the page stands up
				drawCurlShadows(canvas);
				drawFoldedPage(canvas, frontBitmap);
			} else {
				paint.setColor(Color.WHITE);
				// Decodes only when the page changed since the last decode, or when no bitmap is
				// held yet, for example after a decode that returned null.
				if (pageIndex != lastPageIndex) {
					lastPageIndex = pageIndex;
					currentBitmap = loadPageBitmap(pageIndex);
				}
				if (currentBitmap == null) {
					currentBitmap = loadPageBitmap(pageIndex);
				}

				if (currentBitmap != null) {
					canvas.drawBitmap(currentBitmap, 0, 0, paint);
				}

				paint.setColor(Color.RED);
				paint.setStrokeWidth(3);

				// The cursor needs parsed pages; with none, only the page image is drawn.
				if (score == null || score.getPages().isEmpty()) {
				} else {

					List<NoteUnit> units = score.getPages().get(pageIndex)
							.getUnits();
					// Swipes change pageIndex without touching unitIndex, so the index can exceed
					// this page's unit list and is clamped to its last unit.
					unitIndex = unitIndex >= units.size() ? units.size() - 1
							: unitIndex;
					NoteUnit unit = units.get(unitIndex);
					// scrollStep is how far the cursor moves per tick: the unit width in view
					// pixels divided by the unit duration less timeMargin, times timeMargin. For
					// width 100, scaleX 0.5 and duration 520 this gives 50 / 500 * 20 = 2 pixels,
					// and maxScrollOffset becomes round(50 / 2) = 25 steps, which keeps the cursor
					// inside the unit.
					scrollStep = (unit.getWidth2() * scaleX)
							/ (unit.getDuration() - timeMargin) * timeMargin;
					scrollStep = scrollStep > 0 ? scrollStep
							: initialOffset;
					maxScrollOffset = scrollStep > 0 ? Math.round((unit.getWidth2() * scaleX)/scrollStep) : 0;
					// The cursor is a vertical line from the unit's y to y plus the configured
					// PointHeight, both in image pixels scaled to the view, shifted right by
					// scrollStep for each step taken within the unit.
					float startX = x + unit.getX() * scaleX;
					float startY = y + (unit.getY() + initialTop) * scaleY;
					lineHeight = score.getConfig().getPointHeight();
					float stopY = y
							+ (unit.getY() + initialTop + lineHeight)
							* scaleY;
					canvas.save();
					paint.setColor(Color.RED);
					canvas.drawLine(startX + scrollStep * scrollOffset,
							startY, startX + scrollStep * scrollOffset, stopY,
							paint);
					canvas.restore();
				}

			}

		}
	}

	/**
	 * Expects res to end with a path separator, because the config file name is appended directly.
	 * Instrument codes 2 to 5 choose a config file; any other code is logged and leaves filePath
	 * empty, so nothing is parsed. Parsing runs on an AsyncTask that replaces score and then
	 * invalidates the view.
	 */
	public void loadStaffConfig(String res, int instrument) {

		this.instrument = instrument;
		resPath = res;
		ensureParser();
		String filePath = "";
		switch (this.instrument) {
		case 2:
			filePath = res + "PianoConfig.ini";
			break;
		case 3:
			filePath = res + "GuitarConfig.ini";
			break;
		case 4:
			filePath = res + "BassConfig.ini";
			break;
		case 5:
			filePath = res + "DrumConfig.ini";
			break;
		default:
			LogUtil.e("wrong instrument or is vacal!");
			break;
		}

		if (!StringUtil.isNullOrEmpty(filePath)) {
			LoadScoreTask score2 = new LoadScoreTask();
			score2.execute(new File(filePath));
		}

		LogUtil.d("load staff config: " + filePath);
	}

	/**
	 * Parses synchronously on the caller's thread; score becomes null for null or empty text.
	 */
	public void parseScoreText(String fileText) {
		ensureParser();
		score = parser.parseText(fileText);

	}

	private void ensureParser() {
		if (parser == null) {
			parser = new FileScoreParser();
		}
	}

	/**
	 * playing is set even when there is nothing to play, but the 20 ms timer is only scheduled
	 * when pages exist. Each call creates a new task whose first run restarts the clock baseline,
	 * so time spent paused is not added to passedTime.
	 */
	public void startPlayback() {
		LogUtil.d("start play staff");
		playing = true;

		if (score == null || score.getPages() == null || score.getPages().size() == 0) {
		} else {
			lineHeight = score.getConfig().getPointHeight();
			LogUtil.d("--------->", "line height: " + lineHeight);
			playTimer = new Timer();
			playTask = new PlaybackTask();
			playTimer.schedule(playTask, 0, 20);
		}
	}

	/**
	 * Stops the timer but keeps pageIndex, unitIndex and passedTime, so a later startPlayback
	 * resumes from the same place.
	 */
	public void pausePlayback() {
		LogUtil.d("pause..");
		playing = false;
		if (playTask != null) {
			playTask.cancel();
			playTask = null;
		}

		if (playTimer != null) {
			playTimer.cancel();
			playTimer.purge();
			playTimer = null;
		}

	}

	/**
	 * Also called by PlaybackTask on the timer thread once the time passes the score duration,
	 * which is why it uses postInvalidate; cancelling the timer from inside its own task stops
	 * further runs. It rewinds to page 0, unit 0 and time 0.
	 */
	public void resetPlayback() {
		playing = false;
		if (playTask != null) {
			playTask.cancel();
			playTask = null;
		}

		if (playTimer != null) {
			playTimer.cancel();
			playTimer.purge();
			playTimer = null;
		}

		pageIndex = 0;
		// -1 differs from every page index, so the next onDraw decodes page 0 again.
		lastPageIndex = -1;
		currentBitmap = loadPageBitmap(pageIndex);
		postInvalidate();
		lastTickTime = 0;
		passedTime = 0;
		unitIndex = 0;
		scrollOffset = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * Stops playback and drops the score, the current bitmap and the image path list;
	 * loadPageBitmap rebuilds the path list when it finds it null, so a later load rescans the
	 * directory.
	 */
	public void release() {
		resetPlayback();

		if (score != null) {
			for (int i = 0; i < score.getPages().size(); i++) {
				score.getPages().get(i).getUnits().clear();
			}

			score.getPages().clear();
			score.setConfig(null);
			score.setPages(null);
			score = null;
		}

		if (currentBitmap != null) {
			if (!currentBitmap.isRecycled()) {
				currentBitmap.recycle();
			}

			currentBitmap = null;
		}

		if (picPaths != null) {
			picPaths.clear();
			picPaths = null;
		}

		System.gc();

	}

	/**
	 * Decodes the image at index in the sorted picture list and scales it to fill the view,
	 * storing the scale factors in scaleX and scaleY for onDraw. Returns null when the list is
	 * empty or index is past its end.
	 */
	private Bitmap loadPageBitmap(int index) {
		Bitmap bitmap = null;
		if (picPaths == null) {
			picPaths = getStaffPics();
		}
		int count = picPaths == null ? 0 : picPaths.size();

		if (count > 0 && index < count) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only reads the image size into opts and BitmapFactory returns no
			// pixels in this mode, so when the view has no size yet the method returns null.
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inDither = false;
			bitmap = BitmapFactory.decodeFile(picPaths.get(index), opts);
			LogUtil.d("-----bmp------>", picPaths.get(index));
			if (viewWidth > 0 && viewHeight > 0 && opts.outWidth > 0
					&& opts.outHeight > 0) {
				// scaleX and scaleY are computed separately, so the image is stretched to the view
				// rather than kept at its aspect ratio; for a 2400 by 3554 image in a 1200 by 1777
				// view both are 0.5.
				scaleX = viewWidth * 1.0f/ opts.outWidth;
				scaleY = viewHeight * 1.0f/ opts.outHeight;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleX, scaleY);
				opts.inJustDecodeBounds = false;
				bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(
						picPaths.get(index), opts), 0, 0, opts.outWidth,
						opts.outHeight, matrix, true);
			}

		}

		return bitmap;
	}

	/**
	 * Supplies the playback position in milliseconds; when set, it replaces the internal clock.
	 */
	public interface ProgressSource {
		public long getPosition();
	}

	/**
	 * Runs on the Timer thread every 20 ms and writes pageIndex, unitIndex, scrollOffset and
	 * passedTime, which onDraw reads on the UI thread.
	 */
	class PlaybackTask extends TimerTask {

		boolean firstRun = true;

		@Override
		public void run() {
			// The first tick sets the clock baseline so the first time delta is near zero.
			if (firstRun) {
				firstRun = false;
				lastTickTime = SystemClock.elapsedRealtime();
			}

			if (playing) {
				if (progressSource != null) {
					passedTime = progressSource.getPosition();
				} else {
					long now = SystemClock.elapsedRealtime();
					passedTime += 0 + now - lastTickTime;
					lastTickTime = now;

				}

				// Past the configured duration everything is rewound; otherwise the pages are
				// searched for the unit that holds the current time.
				if (passedTime > score.getConfig().getDuration()) {
					resetPlayback();
				} else {
					// find the current page and unit from the passed time
					for (int i = 0; i < score.getPages().size(); i++) {
						// A unit is current when passedTime lies strictly between its start minus
						// timeMargin and its start plus duration plus timeMargin; a unit starting
						// at 1000 with duration 500 matches from 981 to 1519.
						Page page = score.getPages().get(i);

						for (int k = 0; k < page.getUnits().size(); k++) {
							NoteUnit currentUnit = page.getUnits().get(k);
							long startTime = currentUnit.getStartTime();
							if (passedTime > startTime - timeMargin
									&& passedTime < startTime
											+ currentUnit.getDuration()
											+ timeMargin) { // found the current
															// page and unit
								if (unitIndex != k || pageIndex != i) {
									unitIndex = k;
									pageIndex = i;

									LogUtil.d("current page: " + pageIndex
											+ " current unit: " + unitIndex);
									// Setting the offset one below initialOffset lets the
									// increment below bring it back to initialOffset, so a newly
									// found unit draws its cursor at the unit's left edge.
									scrollOffset = initialOffset - 1;
								}
								break;
							}
						}
					}

					// The cursor then advances one step per tick and stops at maxScrollOffset,
					// which the last onDraw computed.
					scrollOffset++;
					scrollOffset = scrollOffset > maxScrollOffset ? maxScrollOffset : scrollOffset;
					postInvalidate();
				}
			}

		}
	}

	// *Page=0(num)
	// [ InstrumentType:0,文件类型:译谱软件配乐文件v0.1
	// Instrument:口琴,谱号（乐器）:口琴
	// SongName:同桌的你,谱名:测试音乐一
	// Explain:(124,572),本文件说明:第一行代表
	//
	// Duration:162140,单位:毫秒(ms)
	// FileName:MusicSheetOfMouthOrgan.pdf,对应的图片文件名:
	// PointWidth:3.61,音符横坐标/1毫秒:存储的是整张图片在720像素(pt)下的画点个数
	// PointHeight:100,音符纵坐标间隔（频率）:
	// NoteWidth:168,音符宽度in像素（横坐标）:
	// NoteHeight:174,音符高度in像素（纵坐标，音域）:
	// PicWidth:2400,页面宽度（单位应该为一寸的296.03分之一）:2667即378*7
	// PicHeight:3554,页面高度（±0.003）:3781即566*8
	// PicDPI:96 ]

	private Score score = new Score();

	/**
	 * Created on first use by ensureParser; both loading paths go through it.
	 */
	private ScoreParser parser;

	/**
	 * Current page and unit, shared between the timer thread, swipes and onDraw.
	 */
	private int pageIndex = 0;
	/**
	 * onDraw compares this with pageIndex to decide whether to decode the page image again.
	 */
	private int lastPageIndex = -1;
	private int unitIndex = 0;
	private final long startTime = 0;
	private int lineHeight = 100;
	public boolean playing = false;
	private long passedTime;
	private long lastTickTime;
	private Bitmap currentBitmap;
	/**
	 * Widens each unit's match window by this many milliseconds on each side and also enters the
	 * cursor step size.
	 */
	private final int timeMargin = 20;// ms
	private final int initialOffset = 0;
	private final int initialTop = 0;
	private final int initialLeft = 0;
	/**
	 * Count of cursor steps taken within the current unit, from initialOffset up to
	 * maxScrollOffset.
	 */
	private int scrollOffset = 0;
	private int maxScrollOffset = 0;
	private float scrollStep = 0;
	/**
	 * Absolute paths of this instrument's page images in page order; null until loadPageBitmap
	 * first fills it.
	 */
	private List<String> picPaths = null;
	private Timer playTimer;
	private TimerTask playTask;
	private String resPath;
	private final String loadingText = "Loading...";
	private int instrument;
	/**
	 * MODE_PLAIN draws the page image and cursor, MODE_SCROLL draws the page curl; onTouchEvent
	 * sets it back to MODE_PLAIN on every finger lift.
	 */
	private int drawMode = MODE_PLAIN;
	Bitmap frontBitmap = null;
	Bitmap backBitmap = null;
	/**
	 * Touch position that the curl geometry follows; the page corner being turned sits at the
	 * origin.
	 */
	PointF dragPoint = new PointF();

	float midX, midY;

	
	
	/**
	 * Curl geometry filled by updateCurvePoints: the top points lie on y = 0 and the bottom
	 * control and edge points on x = 0, each curve has an end and a control point, the cross
	 * points are where the drag lines meet the fold base, and the quad points are the curve
	 * midpoints.
	 */
	PointF topPoint = new PointF();
	PointF topControlPoint = new PointF();
	PointF topQuadPoint = new PointF();
	PointF topCrossPoint = new PointF();
	PointF bottomEdgePoint = new PointF();
	PointF bottomControlPoint = new PointF();
	PointF bottomQuadPoint = new PointF();
	PointF bottomCrossPoint = new PointF();

	/**
	 * Row-major 3x3 values for shadowMatrix; drawFoldedPage fills the upper-left 2x2 block with a
	 * reflection and the last value stays 1.
	 */
	float[] colorMatrixValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1 };

	/**
	 * Chooses between the mirrored shadow drawables and their side offsets in the curl drawing
	 * methods.
	 */
	boolean rightToLeft;

	/**
	 * Parsed score: header lines fill config, and each line of note units becomes one Page, in
	 * file order.
	 */
	private class Score {
		private StaffConfig config = new StaffConfig();
		private List<Page> pages = new ArrayList<>();

		/**
		 * A line containing a colon is read as header fields, and any other non-empty line as note
		 * units.
		 */
		public void parseLine(String line) {
			if (StringUtil.isNullOrEmpty(line)) {
				LogUtil.i("empty line!");
			} else {
				if (line.contains(":")) {
					// Header fields are separated by ']'; in each trimmed part the first character
					// is dropped and the text up to the first colon is the key, so a part
					// '[Duration:162140' gives key Duration and value 162140. Numbers that fail to
					// parse leave the config default in place.
					String[] contentParts = line.split("]");
					for (String string : contentParts) {
						if (string.contains(":")) {
							string = string.trim();
							int start = string.indexOf(":");
							String key = string.substring(1, start);
							String value = string.substring(start + 1);
							switch (key) {
							case "SongName":// 谱名:测试音乐一
								config.setSongName(value);
								break;
							case "Instrument":// 谱号（乐器）:口琴
								config.setInstrumentName(value);
								break;
							case "Explain":// 本文件说明:第一行代表
								break;
							case "Duration":// 单位:毫秒(ms)
								try {
									long temp = Long.parseLong(value);
									config.setDuration(temp);
								} catch (Exception e) {
									e.printStackTrace();
								}

								break;
							case "Offset":
								try {
									long temp = Long.parseLong(value);
									config.setOffset(temp);
								} catch (Exception e) {
									e.printStackTrace();
								}

								break;
							case "FileName":// 对应的图片文件名:
								break;
							case "PointWidth":// 音符横坐标/1毫秒:存储的是整张图片在720像素(pt)下的画点个数
								try {
									int i = Integer.parseInt(value);
									config.setPointWidth(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case "PointHeight":// 音符纵坐标间隔（频率）:
								try {
									int i = Integer.parseInt(value);
									config.setPointHeight(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case "NoteWidth":// 音符宽度in像素（横坐标）:
								try {
									int i = Integer.parseInt(value);
									config.setNoteWidth(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case "NoteHeight":// 音符高度in像素（纵坐标，音域）:
								try {
									int i = Integer.parseInt(value);
									config.setNoteHeight(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case "PicWidth":// 页面宽度
								break;
							case "PicHeight":// 页面高度（±0.003）:
								break;
							case "PicDPI":
								break;
							default:
								break;
							}
						}
					}
				} else {
					// After splitting on ')', a piece such as '[1000,500](10,20,30' yields start
					// 1000, duration 500, x 10, y 20 and width 30, because the text between its
					// first character and the character before '(' holds the first two numbers.
					List<NoteUnit> units = new ArrayList<>();
					try {
						String[] rows = line.split("\\)");
						for (String string : rows) {
							if (string.length() > 0) {
								int index = string.indexOf("(");
								if (index != -1) {
									String[] nums1 = string.substring(1,
											index - 1).split(",");
									String[] nums2 = string
											.substring(index + 1).split(",");
									if (nums1 == null || nums1.length < 2
											|| nums2 == null || nums2.length < 3) {

									} else {
										int duration = parseIntSafe(nums2[2]);
										// Units whose third number is zero, negative or unparsable
										// are dropped.
										if (duration > 0) {
											// Start and duration go through Long.valueOf, which
											// throws on bad text; the outer catch then ends this
											// line early, keeping the units already collected.
											long stime = parseTimestamp(nums1[0]);
											long ndraution = parseTimestamp(nums1[1]);
											int x = parseIntSafe(nums2[0]);
											int y = parseIntSafe(nums2[1]);
											NoteUnit u = new NoteUnit(stime,
													ndraution, x, y, duration);
											units.add(u);
										}

									}
								}

							}
						}
					} catch (Exception e) {
						LogUtil.e("createRows exception:" + e.getMessage(), e);
					}

					// Only lines with units become pages, so every Page holds at least one unit;
					// onTouchEvent relies on that when it reads a page's first unit.
					if (!units.isEmpty()) {
						Page curPage = new Page(units);
						pages.add(curPage);
					}

				}
			}
		}

		/**
		 * Returns 0 on unparsable text, which drops the unit when it is the width and places it at
		 * 0 when it is x or y.
		 */
		private int parseIntSafe(String value) {
			int ret = 0;
			try {
				ret = Integer.parseInt(value);
			} catch (Exception e) {
				LogUtil.e("parse error", e);
			}
			return ret;
		}

		private long parseTimestamp(String value) {

			return Long.valueOf(value);
		}

		public List<Page> getPages() {
			return pages;
		}

		public void setPages(List<Page> pages) {
			this.pages = pages;
		}

		public StaffConfig getConfig() {
			return config;
		}

		public void setConfig(StaffConfig config) {
			this.config = config;
		}

	}

	public abstract class Item {
	}

	/**
	 * Header values filled by Score.parseLine; in this view only Duration and PointHeight are read
	 * back, by PlaybackTask, startPlayback and onDraw.
	 */
	private class StaffConfig extends Item {
		private String songName = "";
		private String instrumentName = "";
		private int instrumentType = 0;
		private long duration = 0l;
		private long offset = 0l;
		private int pointWidth = 2;
		private int pointHeight = 100;
		private int noteWidth = 0;
		private int noteHeight = 0;

		public String getSongName() {
			return songName;
		}

		public void setSongName(String songName) {
			this.songName = songName;
		}

		public String getInstrumentName() {
			return instrumentName;
		}

		public int getInstrumentType() {
			return instrumentType;
		}

		/**
		 * 设置乐器名称，并据此设置乐器类型
		 *
		 * @param instrumentName
		 */
		public void setInstrumentName(String instrumentName) {
			this.instrumentName = instrumentName;
			// Names without a case set the type to -1.
			switch (instrumentName) {
			case "人声":
				this.instrumentType = 1;
				break;
			case "钢琴":
				this.instrumentType = 1;
				break;
			case "吉它":
			case "吉他":
				this.instrumentType = 3;
				break;
			case "贝斯":
			case "贝司":
				this.instrumentType = 4;
				break;
			case "鼓":
				this.instrumentType = 5;
				break;

			default:
				this.instrumentType = -1;
				break;
			}
		}

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public long getOffset() {
			return offset;
		}

		public void setOffset(long offset) {
			this.offset = offset;
		}

		public int getPointWidth() {
			return pointWidth;
		}

		public void setPointWidth(int pointWidth) {
			this.pointWidth = pointWidth;
		}

		public int getPointHeight() {
			return pointHeight;
		}

		public void setPointHeight(int pointHeight) {
			this.pointHeight = pointHeight;
		}

		public int getNoteWidth() {
			return noteWidth;
		}

		public void setNoteWidth(int noteWidth) {
			this.noteWidth = noteWidth;
		}

		public int getNoteHeight() {
			return noteHeight;
		}

		public void setNoteHeight(int noteHeight) {
			this.noteHeight = noteHeight;
		}

	}

	private class Page extends Item {
		private List<NoteUnit> units = null;

		public Page(List<NoteUnit> units) {
			super();
			this.units = units;
		}

		public List<NoteUnit> getUnits() {
			return units;
		}

	}

	/**
	 * Times are in milliseconds and x, y and width are in image pixels before scaling; getWidth2
	 * returns the width given to the constructor.
	 */
	public class NoteUnit {
		private long startTime;
		private long duration;
		private int x;
		private int y;
		private int width;

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getWidth2() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public NoteUnit() {
		}

		public NoteUnit(long startTime, long duration, int x, int y, int width) {
			super();
			this.startTime = startTime;
			this.duration = duration;
			this.x = x;
			this.y = y;
			this.width = width;
		}

	}

	/**
	 * Orders picture paths by the number between the first underscore in the path and '.png', so a
	 * path ending in _2.png comes before one ending in _10.png; if either path lacks such a
	 * number, plain string order is used.
	 */
	class PicNameComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {

			String left = (String) lhs;
			String right = (String) rhs;
			int ret = 0;
			try {
				int leftIndex = Integer.parseInt(left.substring(left
						.indexOf("_") + 1, left.indexOf(".png")));
				int rightIndex = Integer.parseInt(right.substring(
						right.indexOf("_") + 1, right.indexOf(".png")));
				ret = ((Integer) leftIndex).compareTo((Integer) rightIndex);
			} catch (Exception e) {
				e.printStackTrace();
				ret = left.compareTo(right);
			}

			return ret;
		}

	}

	/**
	 * Lists files in the resource directory whose names start with the instrument's picture prefix
	 * and sorts them into page order; returns an empty list when the path is empty or missing or
	 * nothing matches.
	 */
	private List<String> getStaffPics() {

		String picDir = getResPath();
		LogUtil.d("get staff pic in path: " + picDir);
		List<String> datas = new ArrayList<>();
		if (!StringUtil.isNullOrEmpty(picDir)) {
			File file = new File(picDir);
			if (file.exists()) {

				File[] files = file
						.listFiles(new InstrumentPicFilter(getInstrument()));

				if (files != null) {
					for (File picfile : files) {
						datas.add(picfile.getAbsolutePath());
					}
				}
			}

			if (datas.size() > 1) {
				Collections.sort(datas, new PicNameComparator());
			}
		}
		return datas;
	}

	private class InstrumentPicFilter implements FilenameFilter {

		String prefix = "";

		/**
		 * Instrument codes match those in loadStaffConfig; other codes give an empty prefix, which
		 * accept treats as matching nothing.
		 */
		public InstrumentPicFilter(int instrument) {
			switch (instrument) {
			case 5:
				prefix = "DrumPic";
				break;
			case 3:
				prefix = "GuitarPic";
				break;
			case 2:
				prefix = "PianoPic";
				break;
			case 4:
				prefix = "BassPic";
				break;
			default:
				prefix = "";
				break;
			}
		}

		@Override
		public boolean accept(File dir, String filename) {

			return !prefix.equals("") && filename.startsWith(prefix);
		}
	}

	public interface ScoreParser {
		public Score parseFile(File content);

		public Score parseText(String content);
	}

	public class FileScoreParser implements ScoreParser {

		@Override
		public Score parseFile(File file) {
			Score score = null;
			FileInputStream fis = null;
			try {
				if (file == null || !file.exists() || !file.canRead()) {
					LogUtil.e("file dos not exist or it can't read!");
					return null;
				} else {

					fis = new FileInputStream(file);
					byte[] buffer = new byte[fis.available()];
					fis.read(buffer);
					String text = EncodingUtils.getString(buffer, "UTF-8");
					fis.close();
					score = parseText(text);
				}
			} catch (FileNotFoundException e) {
				LogUtil.e(e.getMessage(), e);
				return null;
			} catch (IOException e) {
				LogUtil.e(e.getMessage(), e);
				return null;
			}

			finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// Ignored we are quitting anyway
					}
				}
			}
			return score;
		}

		@Override
		public Score parseText(String text) {
			if (StringUtil.isNullOrEmpty(text)) {
				LogUtil.e("str is null or empty!!");
				return null;
			} else {

				Score score = new Score();
				StringReader sr = new StringReader(text);
				BufferedReader br = new BufferedReader(sr);
				try {
					String myreadline = br.readLine();
					while (myreadline != null) {
						LogUtil.d("line content: " + myreadline);
						score.parseLine(myreadline);
						myreadline = br.readLine();
					}

				} catch (IOException e) {
					LogUtil.e(e.getMessage(), e);
					e.printStackTrace();
					return null;
				} finally {
					sr.close();
					try {
						br.close();
					} catch (IOException e) {
						// Ignored we are quitting anyway
					}
				}

				return score;
			}

		}
	}

	/**
	 * Draws two narrow gradient strips along the curled edges, one from the top control point and
	 * one from the bottom control point. Each strip is clipped to the area outside pageClipPath
	 * and inside a triangle that starts at dragPoint, so pageClipPath must already be built for
	 * this frame.
	 */
	public void drawCurlShadows(Canvas canvas) {

		// Drawing the right to left curl shadows
		double angle;
		if (rightToLeft) {
			angle = Math.PI / 4
					- Math.atan2(topControlPoint.y - dragPoint.y, dragPoint.x
							- topControlPoint.x);
		}
		// Drawing the left to right curl shadows
		else {
			angle = Math.PI / 4
					- Math.atan2(dragPoint.y - topControlPoint.y, dragPoint.x
							- topControlPoint.x);
		}

		double delta, dis1, dis2;
		float x, y;

		// Calculating the distances
		delta = 35.35;
		// Offsets a corner point from dragPoint along the direction computed above; that point
		// closes both clip triangles.
		dis1 = delta * Math.cos(angle);
		dis2 = delta * Math.sin(angle);

		// locating the corner point of the curl shadow area
		x = (float) (dragPoint.x + dis1);
		if (rightToLeft)
			y = (float) (dragPoint.y + dis2);
		else
			y = (float) (dragPoint.y - dis2);

		// Creating & Intersecting the area of top inner shadow
		curlClipPath.reset();
		curlClipPath.moveTo(x, y);
		curlClipPath.lineTo(dragPoint.x, dragPoint.y);
		curlClipPath.lineTo(topControlPoint.x, topControlPoint.y);
		curlClipPath.lineTo(topPoint.x, topPoint.y);
		curlClipPath.close();
		canvas.save();
		canvas.clipPath(pageClipPath, Region.Op.XOR);
		canvas.clipPath(curlClipPath, Region.Op.INTERSECT);
		// Creating the top up-curl - inner - shadow gradient and setting
		// its boundaries
		int left, right;
		GradientDrawable mFolderShadowDrawable;
		if (rightToLeft) {
			left = (int) topControlPoint.x;
			right = (int) topControlPoint.x + 25;
			mFolderShadowDrawable = curlShadowLeft;
		} else {
			left = (int) (topControlPoint.x - 25);
			right = (int) topControlPoint.x + 1;
			mFolderShadowDrawable = curlShadowRight;
		}

		// Finally rotate and drawing
		angle = Math.atan2(dragPoint.x - topControlPoint.x, topControlPoint.y
				- dragPoint.y);
		canvas.rotate((float) Math.toDegrees(angle), topControlPoint.x,
				topControlPoint.y);

		mFolderShadowDrawable.setBounds(left,
				(int) (topControlPoint.y - curlLength), right,
				(int) topControlPoint.y);
		mFolderShadowDrawable.draw(canvas);
		canvas.restore();

		// Creating & Intersecting the area of bottom inner shadow
		curlClipPath.reset();
		curlClipPath.moveTo(x, y);
		curlClipPath.lineTo(dragPoint.x, dragPoint.y);
		curlClipPath.lineTo(bottomControlPoint.x, bottomControlPoint.y);
		curlClipPath.lineTo(bottomEdgePoint.x, bottomEdgePoint.y);
		curlClipPath.close();
		canvas.save();
		canvas.clipPath(pageClipPath, Region.Op.XOR);
		canvas.clipPath(curlClipPath, Region.Op.INTERSECT);
		// Creating the bottom up-curl - inner - shadow gradient and
		// setting its boundaries
		if (rightToLeft) {
			left = (int) (bottomControlPoint.y);
			right = (int) (bottomControlPoint.y + 25);
			mFolderShadowDrawable = edgeShadowTop;
		} else {
			left = (int) (bottomControlPoint.y - 25);
			right = (int) (bottomControlPoint.y + 1);
			mFolderShadowDrawable = edgeShadowBottom;
		}

		// Finally rotate and drawing
		angle = Math.atan2(bottomControlPoint.y - dragPoint.y,
				bottomControlPoint.x - dragPoint.x);
		canvas.rotate((float) Math.toDegrees(angle), bottomControlPoint.x,
				bottomControlPoint.y);

		float p = (bottomControlPoint.y < 0) ? bottomControlPoint.y - viewHeight
				: bottomControlPoint.y;
		int diffX = (int) Math.hypot(bottomControlPoint.x, p);
		if (diffX > curlLength) {
			mFolderShadowDrawable.setBounds(
					(int) (bottomControlPoint.x - 25) - diffX,
					left,
					(int) (bottomControlPoint.x + curlLength) - diffX,
					right);
		} else {
			mFolderShadowDrawable.setBounds(
					(int) (bottomControlPoint.x - curlLength), left,
					(int) bottomControlPoint.x, right);
		}
		mFolderShadowDrawable.draw(canvas);
		canvas.restore();
	}

	/**
	 * Rebuilds pageClipPath as the outline from the top edge point along the top curve to
	 * dragPoint, back along the bottom curve to the left edge point and on to the origin, then
	 * draws page outside the clipPath argument; onDraw passes pageClipPath itself, so the image
	 * fills everything except the curled area.
	 */
	private void drawPageWithClip(Canvas canvas, Bitmap page, Path clipPath) {
		pageClipPath.reset();
		pageClipPath.moveTo(topPoint.x, topPoint.y);
		pageClipPath.quadTo(topControlPoint.x, topControlPoint.y,
				topCrossPoint.x, topCrossPoint.y);
		pageClipPath.lineTo(dragPoint.x, dragPoint.y);
		pageClipPath.lineTo(bottomCrossPoint.x, bottomCrossPoint.y);
		pageClipPath.quadTo(bottomControlPoint.x, bottomControlPoint.y,
				bottomEdgePoint.x, bottomEdgePoint.y);
		pageClipPath.lineTo(0, 0);
		pageClipPath.close();
		canvas.save();
		canvas.clipPath(clipPath, Region.Op.XOR);
		canvas.drawBitmap(page, 0, 0, null);
		canvas.restore();
	}

	/**
	 * Draws the back of the turned page: the front bitmap mirrored across the line through
	 * topControlPoint and bottomControlPoint, filtered by shadowFilter and clipped to the curl
	 * polygon inside pageClipPath, followed by a binding shadow along the fold.
	 */
	private void drawFoldedPage(Canvas canvas, Bitmap bitmap) {
		// The binding shadow width f is the smaller half gap between an end point and its control
		// point. With topPoint.x 187.5 and topControlPoint.x 125, (int)(312.5) / 2 - 125 = 156 -
		// 125 = 31, the bottom pair 375 and 250 gives 62, so f is 31.
		float f = Math.min(Math.abs((int) (topPoint.x + topControlPoint.x) / 2
				- topControlPoint.x), Math.abs((int) (bottomEdgePoint.y + bottomControlPoint.y) / 2
				- bottomControlPoint.y));

		curlClipPath.reset();
		curlClipPath.moveTo(bottomQuadPoint.x, bottomQuadPoint.y);
		curlClipPath.lineTo(topQuadPoint.x, topQuadPoint.y);
		curlClipPath.lineTo(topCrossPoint.x, topCrossPoint.y);
		curlClipPath.lineTo(dragPoint.x, dragPoint.y);
		curlClipPath.lineTo(bottomCrossPoint.x, bottomCrossPoint.y);
		curlClipPath.close();

		int left, right;
		GradientDrawable mFolderShadowDrawable;
		if (rightToLeft) {
			left = (int) (topPoint.x - 1);
			right = (int) (topPoint.x + f + 1);
			mFolderShadowDrawable = bindingShadowLeft;
		} else {
			left = (int) (topPoint.x - f - 1);
			right = (int) (topPoint.x + 1);
			mFolderShadowDrawable = bindingShadowRight;
		}

		canvas.save();
		canvas.clipPath(pageClipPath);
		canvas.clipPath(curlClipPath, Region.Op.INTERSECT);

		// Create the folded shadow paint
		paint.setColorFilter(shadowFilter);

		// Calculating the shadow matrix
		float k1 = 0 - topControlPoint.x;
		float k2 = bottomControlPoint.y - 0;
		float k = (float) Math.hypot(k1, k2);
		float k3 = k1 / k;
		float k4 = k2 / k;

		colorMatrixValues[0] = 1 - 2 * k4 * k4;
		colorMatrixValues[1] = 2 * k3 * k4;
		colorMatrixValues[3] = colorMatrixValues[1];
		colorMatrixValues[4] = 1 - 2 * k3 * k3;

		shadowMatrix.reset();
		shadowMatrix.setValues(colorMatrixValues);
		shadowMatrix.preTranslate(-topControlPoint.x, -topControlPoint.y);
		shadowMatrix.postTranslate(topControlPoint.x, topControlPoint.y);

		canvas.drawBitmap(bitmap, shadowMatrix, paint);

		paint.setColorFilter(null);

		// Rotates by the angle drawTurningPage stored, so the shadow strip lies along the fold.
		canvas.rotate(rotationAngle, topPoint.x, topPoint.y);
		mFolderShadowDrawable.setBounds(left, (int) (topPoint.y), right,
				(int) (topPoint.y + curlLength));
		mFolderShadowDrawable.draw(canvas);

		canvas.restore();
	}

	/**
	 * Computes the curl from dragPoint with the turned corner at the origin. With dragPoint (200,
	 * 100) the midpoint is (100, 50), topControlPoint.x = 100 + 50 * 50 / 100 = 125,
	 * bottomControlPoint.y = 50 + 100 * 100 / 50 = 250, topPoint.x = 125 + 125 / 2 = 187.5 and
	 * bottomEdgePoint.y = 250 + 125 = 375.
	 */
	private void updateCurvePoints()
	{
		midX = (dragPoint.x + 0) / 2;
		midY = (dragPoint.y + 0) / 2;
		topControlPoint.x = midX - (0 - midY) * (0 - midY) / (0 - midX);
		topControlPoint.y = 0;
		bottomControlPoint.x = 0;
		bottomControlPoint.y = midY - (0 - midX) * (0 - midX) / (0 - midY);
		topPoint.x = topControlPoint.x - (0 - topControlPoint.x) / 2;
		topPoint.y = 0;

		// When the top edge point would fall outside the view width, dragPoint is pulled towards
		// the origin along its own direction by the ratio viewWidth / topPoint.x and the points
		// are recomputed; a negative topPoint.x is first replaced by viewWidth minus it.
		if (dragPoint.x > 0 && dragPoint.x < viewWidth) {
			if ((topPoint.x < 0) || ((topPoint.x > (viewWidth)))) {
				if (topPoint.x < 0)
					topPoint.x = viewWidth - topPoint.x;

				float f1 = Math.abs(0 - dragPoint.x);
				float f2 = viewWidth * f1 / topPoint.x;
				dragPoint.x = Math.abs(0 - f2);
				float f3 = Math.abs(0 - dragPoint.x) * Math.abs(0 - dragPoint.y)
						/ f1;
				dragPoint.y = Math.abs(0 - f3);
				midX = (dragPoint.x + 0) / 2;
				midY = (dragPoint.y + 0) / 2;
				topControlPoint.x = midX - (0 - midY) * (0 - midY)
						/ (0 - midX);
				topControlPoint.y = 0;
				bottomControlPoint.x = 0;
				bottomControlPoint.y = midY - (0 - midX) * (0 - midX)
						/ (0 - midY);
				topPoint.x = topControlPoint.x - (0 - topControlPoint.x) / 2;
			}
		}
		bottomEdgePoint.x = 0;
		bottomEdgePoint.y = bottomControlPoint.y - (0 - bottomControlPoint.y)
				/ 2;
		curlDistance = (float) Math.hypot(dragPoint.x - 0, dragPoint.y - 0);

		// The cross points are where the lines from dragPoint to each control point meet the line
		// from topPoint to bottomEdgePoint.
		topCrossPoint = intersect(dragPoint, topControlPoint, topPoint, bottomEdgePoint);
		bottomCrossPoint = intersect(dragPoint, bottomControlPoint, topPoint, bottomEdgePoint);

		// Each quad point is the point at t = 0.5 of the quadratic curve from the end point
		// through the control point to the cross point, computed as (P0 + 2C + P2) / 4.
		topQuadPoint.x = (topPoint.x + (topControlPoint.x * 2) + topCrossPoint.x) / 4;
		topQuadPoint.y = (topControlPoint.y * 2 + topPoint.y + topCrossPoint.y) / 4;
		bottomQuadPoint.x = (bottomEdgePoint.x + (bottomControlPoint.x * 2) + bottomCrossPoint.x) / 4;
		bottomQuadPoint.y = (bottomControlPoint.y * 2 + bottomEdgePoint.y + bottomCrossPoint.y) / 4;
		
	}

	/**
	 * Intersects line ab with line cd by writing each as y = slope * x + intercept, where the
	 * intercept of ab is (a.x * b.y - b.x * a.y) / (a.x - b.x). Returns a new point, which
	 * updateCurvePoints stores in place of its previous cross points.
	 */
	public PointF intersect(PointF a, PointF b, PointF c, PointF d) {
		PointF k = new PointF();

		float al = (b.y - a.y) / (b.x - a.x);
		float am = (a.x * b.y - b.x * a.y) / (a.x - b.x);
		float bl = (d.y - c.y) / (d.x - c.x);
		float bm = (c.x * d.y - d.x * c.y) / (c.x - d.x);
		// y = al*x + am
		// y = bl*x + bm
		k.x = (bm - am) / (al - bl);
		k.y = al * k.x + am;
		return k;
	}

	/**
	 * Draws the next page inside both pageClipPath and the polygon from topPoint through the two
	 * quad points and bottomEdgePoint to the origin, then a shadow strip curlDistance / 4 wide
	 * beside the fold. It also stores rotationAngle, atan2(topControlPoint.x,
	 * bottomControlPoint.y) in degrees, for drawFoldedPage.
	 */
	private void drawTurningPage(Canvas canvas, Bitmap bitmap) {
		curlClipPath.reset();
		curlClipPath.moveTo(topPoint.x, topPoint.y);
		curlClipPath.lineTo(topQuadPoint.x, topQuadPoint.y);
		curlClipPath.lineTo(bottomQuadPoint.x, bottomQuadPoint.y);
		curlClipPath.lineTo(bottomEdgePoint.x, bottomEdgePoint.y);
		curlClipPath.lineTo(0, 0);
		curlClipPath.close();
		GradientDrawable mCurrentPageShadow;

		rotationAngle = (float) Math.toDegrees(Math.atan2(topControlPoint.x - 0,
				bottomControlPoint.y - 0));

		int left, right;
		if (rightToLeft) {
			left = (int) (topPoint.x);
			right = (int) (topPoint.x + curlDistance / 4);
			mCurrentPageShadow = pageShadowLeft;
		} else {
			left = (int) (topPoint.x - curlDistance / 4);
			right = (int) (topPoint.x);
			mCurrentPageShadow = pageShadowRight;
		}

		canvas.save();
		canvas.clipPath(pageClipPath);
		canvas.clipPath(curlClipPath, Region.Op.INTERSECT);
		canvas.drawBitmap(bitmap, 0, 0, null);

		canvas.rotate(rotationAngle, topPoint.x, topPoint.y);
		mCurrentPageShadow.setBounds(left, (int) (topPoint.y), right,
				(int) (curlLength + topPoint.y));
		mCurrentPageShadow.draw(canvas);
		canvas.restore();
	}

	/**
	 * Builds mirrored pairs of linear gradients: the binding, page and curl pairs run left and
	 * right, the edge pair top and bottom.
	 */
	private void initShadowDrawables() {
		int[] bindingColors = new int[] { 0x333333, 0xb0333333 };
		bindingShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				bindingColors);
		bindingShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		bindingShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				bindingColors);
		bindingShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowColors = new int[] { 0xff111111, 0x00111111 };
		pageShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				shadowColors);
		pageShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		pageShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				shadowColors);
		pageShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		highlightColors = new int[] { 0x80111111, 0x00111111 };
		curlShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				highlightColors);
		curlShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		curlShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				highlightColors);
		curlShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		edgeShadowTop = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				highlightColors);
		edgeShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		edgeShadowBottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				highlightColors);
		edgeShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);

	}

	/**
	 * With touchEnabled false, touches go to View's default handling. Otherwise only the
	 * horizontal travel between down and up counts: more than 10 pixels to the right shows the
	 * previous page, more than 10 to the left the next, with a toast instead at either end.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (!touchEnabled) {
			result = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				
				break;
			case MotionEvent.ACTION_UP:
				touchUpX = (int) event.getX();
				int direction = touchUpX - touchDownX;
				drawMode = MODE_PLAIN;

				if (Math.abs(direction) > 10) {
					if (direction > 0) {
						if (pageIndex == 0) {
							ToastUtil.showShort(getContext(), "已经是第一页了");
						} else {// show last page
							// lastPageIndex gets the page before the change, so it differs from
							// pageIndex and onDraw decodes the new page.
							lastPageIndex = pageIndex--;

						}
					} else if (direction < 0) {
						if (pageIndex == score.pages.size() - 1) {
							ToastUtil.showShort(getContext(), "已经是最后一页了");
						} else {// show next page
							lastPageIndex = pageIndex++;
						}
					}

					// Any swipe over 10 pixels, even at the first or last page, moves passedTime
					// to the first unit of the shown page, restarts the cursor and reports that
					// time to the listener.
					passedTime = score.pages.get(pageIndex).units.get(0).startTime;// beginning of page
					currentBitmap = loadPageBitmap(pageIndex);
					scrollOffset = initialOffset - 1;
					if (touchListener != null)
						touchListener.didTouch(passedTime);
				}
				invalidate();
				break;

			default:
				break;
			}
			result = true;
		}

		return result;
	}

	/**
	 * Parses the file off the UI thread and invalidates on the UI thread when done; score is
	 * replaced with the result, which is null if the file cannot be read.
	 */
	class LoadScoreTask extends AsyncTask<File, Void, Void> {

		@Override
		protected Void doInBackground(File... params) {
			score = parser.parseFile(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoadFinished(result);
		}

		protected void onLoadFinished(Void result) {
			invalidate();
		}
	}

	/**
	 * X positions of the last down and up events; only their difference is used.
	 */
	private int touchDownX = 0;
	private int touchUpX = 0;
	public boolean touchEnabled = false;

	/**
	 * Receives the new playback time in milliseconds after a swipe.
	 */
	public interface PageTouchListener {
		public void didTouch(long position);
	}
}
