/*
 * Shows timed lyric rows and keeps the row that matches the playback position highlighted at the
 * centre of the view. An LrcBuilder turns text into LrcRow objects, one per "[mm:ss.xx]text" line.
 * DefaultLrcBuilder is used unless another builder is set, and file loading runs on an AsyncTask
 * that reports back through the seek listener. start() schedules an LrcTimerTask every
 * refreshInterval ms, and each run reads the position, moves highLightRow and posts a redraw.
 * onDraw then paints either one centred line (singleLine) or the highlighted row with fading rows
 * above and below it. The timer thread and the UI thread share rows, highLightRow, mode and the
 * scroll fields, and rows must be loaded before start() or nothing is scheduled.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

/**
 * 歌词显示控件
 * 
 */
public class SimpleLrcView extends View 
{
	public final static String TAG = "SimpleLrcView";
	public final static int MODE_NORMAL = 0; //正常状态
	public final static int MODE_MOVE = 1; //移动歌词状态
	public final static int MODE_SCALE = 2; //缩放歌词状态

	public final static int MODE_INTRO = 3; //前奏状态
	/**
	 * Static, so it is shared by every view and every parse; an "[offset:n]" line sets it, and it
	 * is added to the time of each row parsed after that.
	 */
	private static int timeOffset = 0;
	
	private int highLightColor = 0xffffd200;  
	private int lineColor = Color.WHITE;
	private int normalColor = 0xffd9d9d9;  
	
	private int shadowColor = 0x4c000000; 
	
	private int backgroundColor = 0; 
	/**
	 * Integer division comes first, so on a 720 px wide screen this gives 36 px, and the
	 * highlighted size below gives 41 px.
	 */
	private float textSize = NBApplication.screenWidth/20; 
	private float highLightTextSize = NBApplication.screenWidth/20 + 5;

	private float maxTextSize = 35;
	private float minTextSize = 15; 

	/**
	 * Both the timer period in ms and the half-width of the window in which a row's time counts as
	 * reached.
	 */
	int refreshInterval = 40;
	private Paint paint;
	private float lastTouchY;

	List<LrcRow> rows;
	/**
	 * The timer resets it to 50 when a new row is highlighted, and onDraw lowers it by scrollStep
	 * each frame; scrollStep also adds to the spacing between drawn rows.
	 */
	private int scrollOffset = 50; //滚动的剩余偏移量, 当新的一行高亮时启动滚动
	private int scrollStep = 40;
	
	private int mode = MODE_NORMAL;
	private boolean singleLine = false; 
	private boolean scrolling = false; 
	private boolean pendingScale = false; //2个手指头触碰到了
	private PointF firstPointer = new PointF();
	private PointF secondPointer = new PointF();
	private LrcBuilder lrcBuilder;
	
	private long startTime; //调用 start 的时间
	private long currentTime;

	private TimerTask progressTask;
	private Timer progressTimer;
	public Progressable progressable;
	private OnLrcViewSeekListener seekListener;
	/**
	 * Starts at -2 so that it never equals the initial highLightRow of -1; the first highlighted
	 * row therefore always starts a scroll.
	 */
	private int lastNotifiedRow = -2;
	/**
	 * A value of -1 means no row is highlighted yet; drawing and the timer's search both treat a
	 * negative value as "start from row 0".
	 */
	private int highLightRow = -1;
	String loadingTip = "";
	
	private int maxFontLevel = 5;
	private int minFontLevel = 3;
	private int moveThreshold = 10; //10个像素点门限
	private long baseTime = 0; //基准时间
	private int dragLineColor = Color.CYAN; //拖动歌词时中间显示线的颜色
	private int dragTextColor = Color.CYAN; //拖动歌词时显示的时间的颜色
	/**
	 * Used as the text size of the time label drawn while dragging; setNewFontSize clamps it to
	 * minFontLevel..maxFontLevel.
	 */
	private int fontLevel = 15;
	private int dragLineMargin = 0;
	public boolean running = false;

 	public SimpleLrcView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		readAttributes(attrs, 0);
	}
	
	/**
	 * Attributes are read by position 0..11, and each falls back to the field's current value. The
	 * method then builds the shared Paint and installs an LrcSeekAdapter, so a seek listener is
	 * present until setOnLrcViewSeekListener replaces it.
	 */
	private void readAttributes(AttributeSet attrs, int defStyle) 
	{
		// 属性按 LrcView styleable 中的下标读取
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LrcView, defStyle, 0);
		normalColor = array.getColor(0, normalColor);
		highLightColor = array.getColor(1, highLightColor);
		
		lineColor = array.getColor(2, lineColor);
		shadowColor = array.getColor(3, shadowColor);
		backgroundColor = array.getColor(4, backgroundColor);
		textSize = array.getDimension(5, textSize);
		highLightTextSize = array.getDimension(6, highLightTextSize);

		minTextSize = array.getDimension(7, minTextSize);
		maxTextSize = array.getDimension(8, maxTextSize);;

		refreshInterval = array.getInt(9, refreshInterval);
		scrollOffset = array.getInt(10, scrollOffset);
		
		scrollStep = array.getInt(11, scrollStep);
		array.recycle();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		paint.setTextSize(textSize);
		setOnLrcViewSeekListener(new LrcSeekAdapter(this));
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		int height = this.getHeight();
		int width = this.getWidth();
		if (singleLine)
		{
			drawIntro(canvas, height, width);
		}
		else
		{
			// Enlarging height pushes the centre line down by half of scrollOffset. The shift
			// shrinks each frame, so the rows slide up into place. With offset 50 and step 40,
			// frames add 50, then 10, then nothing, and on that third frame scrolling turns off.
			if (scrolling && scrollOffset > 0)
			{
				height += scrollOffset;
			}
			if (scrollOffset <= 0)
			{
				scrolling = false;
			}
			scrollOffset -= scrollStep;
			drawLyrics(canvas, height, width);
		}
	}

	public int getHighLightColor() 
	{
		return highLightColor;
	}
	
	public void setHighLightColor(int highLightColor) 
	{
		this.highLightColor = highLightColor;		
	}

	public int getNormalColor() 
	{
		return normalColor;
	}
	
	public void setNormalColor(int normalColor) 
	{
		this.normalColor = normalColor;
	}

	public int getBackgroundColor() 
	{
		return backgroundColor;
	}
	
	@Override
	public void setBackgroundColor(int backgroundColor) 
	{
		this.backgroundColor = backgroundColor;
	}
	
	/**
	 * Needs an event with at least two pointers. The first two-finger event after a drag only
	 * switches to scale mode. Later events compare the pointer spread with the stored one, apply
	 * the step, and then store the new spread for the next event.
	 */
	public void handleMultiTouch(MotionEvent event)
	{
		if (mode == MODE_MOVE)
		{
			mode = MODE_SCALE;
			LogUtil.d(TAG, "two move but teaking ...change mode");
		}
		else 
		{
			if (pendingScale)
			{
				mode = MODE_SCALE;
				invalidate();
				pendingScale = false;
				setTwoPointerLocation(event);
			}
			int scaleSize = calcScaleStep(event);
			LogUtil.d(TAG, "scaleSize:" + scaleSize);
			if (scaleSize != 0)
			{
				setNewFontSize(scaleSize);
				invalidate();
			}
			setTwoPointerLocation(event);
		}
	}
	
	public void handleDrag(MotionEvent event)
	{
		// lastTouchY only moves once at least one row has been passed, so small moves add up until
		// they cover a whole row.
		float newY = event.getY();
		LogUtil.d(TAG, "newY : " + newY + " LastY: " + lastTouchY);
		float offsetY = newY - lastTouchY;
		if (Math.abs(offsetY) < moveThreshold)
		{
			return;
		}
		mode = MODE_MOVE;
		
		// Each textSize pixels of travel is one row; with textSize 36, a move of -80 px advances
		// two rows. Moving the finger up (a negative offset) goes to later rows.
		int rowOffset = (int)Math.abs(offsetY / textSize);
		LogUtil.d(TAG, "move new hightlightrow : " + highLightRow + " offsetY: " + offsetY + " rowOffset:" + rowOffset);
		if (offsetY < 0)
		{
			highLightRow += rowOffset;
		}
		else if (offsetY > 0)
		{
			highLightRow -= rowOffset;
		}
		highLightRow = Math.max(0, highLightRow);
		highLightRow = Math.min(highLightRow, rows.size() - 1);

		if (rowOffset > 0) //只当滑过一个不为 0 的值时才触发屏幕更新
		{
			lastTouchY = newY;
			invalidate();
		}
	}
	
	/**
	 * The listener hears the raw position before any mapping. A negative position returns 0 and
	 * leaves the highlight unchanged.
	 */
	public long seekTo(long position) 
	{
		long postionSeek = 0;
		if (seekListener != null)
		{
			seekListener.onSeek(position);
		}
		LogUtil.d(TAG, "try seek to position: " + position);
		if (position < 0)
		{
			return postionSeek;
		}
		// This is a linear search for a row i with time[i] <= position < time[i+1], and the last
		// row takes any position at or after its time. With rows at 0, 12000 and 15500, position
		// 13000 picks row 1 and the method returns 12000. A position before the first row matches
		// nothing, so the old highlight is kept and clamped.
		for (int i = 0; i < rows.size(); i ++)
		{
			LrcRow current = rows.get(i);
			if (i == rows.size() - 1)
			{
				if (position >= current.time)
				{
					highLightRow = i;
					break;
				}
				continue;
			}

			LrcRow next = rows.get(i+1);
			if (position >= current.time && position < next.time)
			{
				highLightRow = i;
				break;
			}
		}

		highLightRow = Math.max(0, highLightRow);
		highLightRow = Math.min(highLightRow, rows.size() - 1);

		postionSeek = rows.get(highLightRow).time;
		LogUtil.d(TAG, "finally seek to postion: "  + postionSeek + " row index: " + highLightRow);
		
		invalidate();
		
		return postionSeek;
	}

	/**
	 * The same delta moves both sizes; textSize stays within minTextSize..maxTextSize and
	 * fontLevel within 3..5.
	 */
	private void setNewFontSize(int fontSizeDelta) 
	{
		textSize += fontSizeDelta;
		fontLevel += fontSizeDelta;
		textSize = Math.max(textSize, minTextSize);
		textSize = Math.min(textSize, maxTextSize);
		
		fontLevel = Math.max(fontLevel, minFontLevel);
		fontLevel = Math.min(fontLevel, maxFontLevel);
	}

	private void setTwoPointerLocation(MotionEvent event) 
	{
		float x1 = event.getX(0);
		float y1 = event.getY(0);
		float x2 = event.getX(1);
		float y2 = event.getY(1);
		firstPointer.x = x1;
		firstPointer.y = y1;

		secondPointer.x = x2;
		secondPointer.y = y2;
	}

	/**
	 * Takes the axis whose pointer spread changed most and grows the size if that spread widened,
	 * otherwise shrinks it, by change/10 truncated. For example, an x-spread going from 100 to 135
	 * with a y change of 5 gives +3. A change under 10 px per event gives 0. Pointer indices are
	 * swapped against setTwoPointerLocation, which the abs calls make irrelevant.
	 */
	private int calcScaleStep(MotionEvent event) 
	{
		int result = 0;
		float x1 = event.getX(1);
		float y1 = event.getY(1);

		float x2 = event.getX(0);
		float y2 = event.getY(0);

		float offsetX = Math.abs(x1 - x2);
		float offsetY = Math.abs(y1 - y2);
		
		float offsetXLast = Math.abs(firstPointer.x - secondPointer.x);
		float offsetYLast = Math.abs(firstPointer.y - secondPointer.y);
		
		float maxOffset = Math.max(Math.abs(offsetX - offsetXLast), Math.abs(offsetY - offsetYLast));
		LogUtil.d(TAG, "scaleSize maxOffset:" + maxOffset);
		int offsetMove = 0;
		if (maxOffset == Math.abs(offsetX - offsetXLast))
		{
			if(offsetX > offsetXLast)
			{
				offsetMove = 1;
			}
		}
		else if (offsetY > offsetYLast)
		{
			offsetMove = 1;
		}

		result = offsetMove == 1 ? (int)(maxOffset/10) : -(int)(maxOffset/10) ;
		return result;
	}

	/**
	 * Used in single-line mode. With no rows it shows loadingTip. In intro mode it draws introDots
	 * circles, 25 px apart, starting at the centre. In normal mode it draws the highlighted row
	 * over a shadow offset by 2 px. In move or scale mode it draws nothing.
	 */
	private void drawIntro(Canvas canvas, int height, int width) 
	{
		canvas.clipRect(new Rect(0, 0, width, height));
		int centerX = width/2;
		float middleY = height/2 + 10;
		if (rows == null || rows.isEmpty())
		{
			paint.setColor(highLightColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(loadingTip, centerX, middleY, paint); 

			return;
		}
		
		if (mode == MODE_INTRO)
		{
			if (introDots> 0)
			{
				canvas.save();
				paint.setColor(highLightColor);
				for (int i = 0; i < introDots; i ++)
				{
					canvas.drawCircle(i*25 + centerX, middleY, 10, paint);
				}
				canvas.restore();
			}
		}
		
		else if (mode == MODE_NORMAL && highLightRow >= 0 && highLightRow < rows.size()) //bounds check
		{
			LrcRow row = rows.get(highLightRow);
			String text = row.text ;
			canvas.save();
			paint.setColor(shadowColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(highLightTextSize);
			canvas.drawText(text, centerX+2, middleY+2, paint);
			paint.setColor(highLightColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(highLightTextSize);
			canvas.drawText(text, centerX, middleY, paint); 
			canvas.restore();
		}
	}

	/**
	 * middleY is the baseline of the highlighted row, and the other rows are placed from it
	 * outward. The loading tip and intro dots follow the same rules as in drawIntro, but the
	 * highlighted row is drawn here in any mode.
	 */
	private void drawLyrics(Canvas canvas, int height, int width) 
	{
		canvas.clipRect(new Rect(0, 0, width, height));		
		int centerX = width/2;
		float middleY = height/2 - textSize + 20;
		if (rows == null || rows.isEmpty())
		{
			paint.setColor(highLightColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(loadingTip, centerX, middleY, paint); 

			return;
		}		

 		if (mode == MODE_INTRO)
		{
			if (introDots> 0)
			{
				canvas.save();
				paint.setColor(highLightColor);
				for (int i = 0; i < introDots; i ++)
				{
					canvas.drawCircle(i*25 + centerX, middleY, 10, paint);
				}
				canvas.restore();
			}
		} 
		if (highLightRow >= 0)
		{
			LrcRow row = rows.get(highLightRow);
			String text = row.text ;
			paint.setColor(shadowColor);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(highLightTextSize);
			canvas.drawText(text, centerX+2, middleY+2, paint);
			drawHighLightRow(canvas, row, width, centerX, middleY);
		}
		
		if (mode == MODE_MOVE)
		{
			paint.setColor(dragLineColor);
			canvas.drawLine(dragLineMargin, middleY, width - dragLineMargin, middleY, paint);
			
			paint.setColor(dragTextColor);
			paint.setTextSize(fontLevel);
			paint.setTextAlign(Paint.Align.LEFT);
			
			// highLightRow can still be -1 before any row is reached, so it is raised to 0 before
			// its time tag is read.
			highLightRow = (highLightRow < 0) ? 0 : highLightRow;
			String text = rows.get(highLightRow).timeTag;
			canvas.drawText(text, 0, middleY, paint); 
		}
		
		paint.setColor(normalColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		int index = highLightRow -1;
		// Rows are spaced textSize + scrollStep + 5 apart; with 36 and 40 that is 81 px. The first
		// row above sits one step higher than the spacing between the lower rows.
		float y = middleY - scrollStep - textSize;
		// Starts opaque and drops by 50 per row away from the centre, so the rows fade out (255,
		// 205, 155, and so on).
		int alpha = 0xff; //透明度
		// Stops one text height above the top so that a partly visible line is still drawn, or
		// when the first row is reached.
		while (y > -textSize && index >= 0) 
		{
			String text = rows.get(index).text;
			paint.setColor(shadowColor);
			paint.setAlpha(alpha);
			paint.setTextSize(textSize);
			canvas.drawText(text, centerX + 2, y + 2, paint);

			paint.setColor(normalColor);
			paint.setAlpha(alpha);
			canvas.drawText(text, centerX, y, paint);

			y -= textSize + scrollStep + 5;
			index --;
			alpha -= 50;
		}
		
		alpha = 0xff;
		index = highLightRow + 1;
		y = middleY + scrollStep + textSize + 9;
		// Rows below continue until the baseline passes the bottom edge or the rows run out.
		while (y < height && index < rows.size()) 
		{
			String text = rows.get(index).text ;
			paint.setColor(shadowColor);
			paint.setAlpha(alpha);

			canvas.drawText(text, centerX + 2, y + 2, paint);
			
			paint.setColor(normalColor);
			paint.setAlpha(alpha);
			canvas.drawText(text, centerX, y, paint);
			
			y += textSize + scrollStep + 5;
			index ++;
			alpha -= 50;
		}
	}

	private void drawHighLightRow(Canvas canvas, LrcRow row, int width, int centerX, float middleY) 
	{
		String text = row.text;
		canvas.save();
		paint.setColor(highLightColor);
		paint.setTextSize(highLightTextSize);
		paint.setTextAlign(Paint.Align.CENTER);		

		canvas.drawText(text, centerX, middleY, paint);
		canvas.restore();
	}
	
	/**
	 * 指定一个builder
	 */
	private void ensureLrcBuilder()
	{
		// The load methods call this first, so parsing always has a builder even after
		// setLrcBuilder(null). DefaultLrcBuilder is an inner class and belongs to this view.
		if (lrcBuilder == null) 
		{
			lrcBuilder = new DefaultLrcBuilder();
		}
	}
	
	public void setOnLrcViewSeekListener(OnLrcViewSeekListener listener)
	{
		this.seekListener = listener;
	}
	
	public void setLoadingTipText(String loadingTip)
	{
		this.loadingTip = loadingTip;
	}  	
	
	public void setLrcBuilder(LrcBuilder builder)
	{
		this.lrcBuilder = builder;
	}   
	
	public boolean isSingleLine() 
	{
		return singleLine;
	}

	public void setSingleLine(boolean singleLine) 
	{
		this.singleLine = singleLine;
	}	

	/**
	 * Whether a count-down is wanted before the first row. This view shows the rows as their times
	 * come, with no count-down, so false (the recording screens' choice) is what it does.
	 */
	public boolean needCountDown = false;

	public void setNeedCountDown(boolean needCountDown)
	{
		this.needCountDown = needCountDown;
	}
	
	public void startAt(long position)
	{
		// Becomes the offset added to elapsed time when no Progressable is set. The timer task's
		// first run replaces startTime with the elapsed-time clock.
		baseTime = position;
		this.startTime = new Date().getTime();
		this.start();
	}
	
	/**
	 * onSeek is called from seekTo, and onLoadFinished after a file load, with true when parsing
	 * gave a non-null list.
	 */
	public static interface OnLrcViewSeekListener 
	{
		public void onSeek(long position);

		public void onLoadFinished(boolean success);
	}	

	/**
	 * DefaultLrcBuilder returns null on failure rather than throwing.
	 */
	public static interface LrcBuilder 
	{

		public List<LrcRow> parseFile(File file);
		
		public List<LrcRow> parseText(String str);
	}	  
	
	/**
	 * Orders only by startTime; endTime and label play no part in comparison.
	 */
	public static class TimedLine implements Comparable
	{
		public String text;
		public long startTime;
		public long endTime;
		public String label;

		public TimedLine(String _text, long _startTime, long _endTime, String _label)
		{
			text = _text;
			startTime = _startTime;
			endTime = _endTime;
			label = _label;
		}
		
		@Override
		public int compareTo(Object another) 
		{
			TimedLine line = (TimedLine)another;
			return compareByTime(line);
		}

		/**
		 * Returns -1, 0 or 1 from explicit comparisons, so large long times can't overflow as they
		 * could if one were subtracted from the other and cast to int.
		 */
		public int compareByTime(TimedLine line) 
		{
			int result = 0;
			if (this.startTime > line.startTime) 
			{
				result = 1;
			} 
			else if (this.startTime < line.startTime) 
			{
				result = -1;
			} 
			return result;
		}
	}
	
	public static class LrcRow implements Comparable
	{
		public static final String TAG = "LrcRow";
		/**
		 * Set by parse to the row's time in ms written as a string; the drag overlay draws it as
		 * the time label.
		 */
		public String timeTag;
		public long time;
		public String text; // indicate the lyric


		public LrcRow(String timeTag, long time, String text) 
		{
			this.timeTag = timeTag;
			this.time = time;
			this.text = text;
		}

		public static LrcRow parse(String line) 
		{
			try
			{
				// Only the last bracket pair is read: "[00:12.00][00:30.00]x" gives one row at the
				// second time, and the text is whatever follows the last ']'. A line with no
				// brackets throws inside substring, which is caught, so null is returned. An
				// offset tag sets timeOffset and also returns null.
				int pos2 = line.lastIndexOf("]");
				int pos1 = line.lastIndexOf("[");
				String text = line.substring(pos2 + 1, line.length());				
				String tag = line.substring(pos1 + 1, pos2);
				if(isTimeTag(tag))
				{
					return new LrcRow(String.valueOf(parseTime(tag) + timeOffset), parseTime(tag) + timeOffset, text);						
				}
				else if (tag.indexOf(":") != -1 && tag.contains("offset"))
				{
					// offset 标签会平移之后所有行的时间
					String[] values = tag.split(":");
					if (values.length > 1)
					{
						try 
						{
							timeOffset = Integer.parseInt(values[1]);
						} catch (NumberFormatException e) 
						{
							LogUtil.e(e.getMessage(), e);
						}
					}
				}
			}
			catch (Exception e)
			{
				LogUtil.e(TAG, "createRows exception:" + e.getMessage(), e);
			}

			return null;
		}

		/**
		 * Minutes, seconds and hundredths become ms: "01:02.50" gives 60000 + 2000 + 500 = 62500.
		 * A string that fails isTimeTag gives -1.
		 */
		private static long parseTime(String timestr)
		{
			long length = -1;
			if (isTimeTag(timestr))
			{
				try
				{
					length = Long.valueOf(Integer.parseInt(timestr.substring(0, 2)) * 60 *1000 
							+ Integer.parseInt(timestr.substring(3, 5))*1000 
							+ Integer.parseInt(timestr.substring(6, 8)) * 10);
				}
				catch (Exception e)
				{
					LogUtil.e(e.getMessage(), e);
				}
			}

			return length;
		}

		private static boolean isTimeTag(String timeTag) 
		{
			// The dot is not escaped, so any single character may separate seconds from
			// hundredths; the string is trimmed before matching.
			String regx = "^[0-9]{2}:[0-9]{2}.[0-9]{2}$";
			Pattern p = Pattern.compile(regx);
			timeTag = timeTag.trim();
			java.util.regex.Matcher m = p.matcher(timeTag);
			return m.matches();
		}

		@Override
		public int compareTo(Object another) 
		{
			LrcRow line = (LrcRow)another;
			return compareByTime(line);
		}

		public int compareByTime(LrcRow line) 
		{
			int result = 0;
			if (this.time > line.time) 
			{
				result = 1;
			} 
			else if (this.time < line.time) 
			{
				result = -1;
			} 
			return result;
		}
	}	
	
	/**
	 * When set, the timer takes the position from it instead of the elapsed clock.
	 */
	public static interface Progressable {
		//获取音乐当前的进度
		public long getCurrentTime();	
	}
	
	public Progressable getProgressable() 
	{
		return progressable;
	}

	public void setProgressable(Progressable progressable) {
		this.progressable = progressable;
	}

	long pendingTime;
	/**
	 * The timer enters intro mode when the position is within refreshInterval/2 of this time; at
	 * its default of 0, that is the first moments of playback.
	 */
	long highlightTime;
	private int introDots;
	HighlightTimer introTimer; 

	/**
	 * running is set even when there are no rows, but no timer is scheduled then. While a timer
	 * exists, later calls do nothing, so only one task runs at a time.
	 */
	public void start() 
	{
		running = true;
		if (rows == null || rows.size() == 0)
		{
			return;
		}
		if (progressTimer == null)
		{
			progressTimer = new Timer();
			progressTask = new LrcTimerTask();
			progressTimer.schedule(progressTask, 0, refreshInterval); 
			
		}
	}

	public void stop() 
	{
		running = false;
		// After a stop, the next start creates a new task, whose first run resets startTime.
		if (progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * Restores the initial -2 and -1 so that the next reached row highlights and scrolls as if
	 * from the beginning.
	 */
	public void reset()
	{
		stop();
		lastNotifiedRow = -2;
		highLightRow = -1;
		startTime = 0;
		currentTime = 0;
	}
	
	/**
	 * 导入歌词文件
	 */
	public void loadLrcFile(File file) 
	{
		// The builder is chosen on the caller's thread, while parsing runs in the background; rows
		// is replaced off the UI thread and read in onPostExecute.
		ensureLrcBuilder();
		LoadLrcTask loadLrcFileTask = new LoadLrcTask();
		loadLrcFileTask.execute(file);
	}	
	
	/**
	 * Parses synchronously on the caller's thread; unlike loadLrcFile it neither redraws nor
	 * notifies the listener.
	 */
	public void loadLrcText(String text) 
	{
		ensureLrcBuilder();
		rows = lrcBuilder.parseText(text);
	}	
	
	class LoadLrcTask extends AsyncTask<File, Void, Void>
	{
		@Override
		protected Void doInBackground(File... params)
		{
			rows = lrcBuilder.parseFile(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			invalidate();
			if (seekListener != null)
			{
				seekListener.onLoadFinished(rows != null);
			}
		}
	};
	
	
	/**
	 * Runs on the Timer thread, which is why it ends with postInvalidate rather than invalidate.
	 */
	class LrcTimerTask extends TimerTask 
	{		
		boolean firstRun = true;
		
		@Override
		public void run() 
		{
			if (firstRun)
			{
				firstRun = false;
				// Anchoring to the first run makes currentTime equal the time since the task began
				// plus baseTime.
				startTime = SystemClock.elapsedRealtime();
			}
			
			if (progressable != null)
			{
				currentTime = progressable.getCurrentTime();
			}
			else 
			{
				currentTime = SystemClock.elapsedRealtime() - startTime + baseTime;
			}
			if (currentTime >= highlightTime - refreshInterval/2 && currentTime < highlightTime + refreshInterval/2)
			{
				mode = MODE_INTRO;
				if (introTimer != null) introTimer.start();
			}
			int startRow = 0;
			if (highLightRow >= 0)
			{
				startRow = highLightRow;
			}
			
			// Only rows from the current highlight onward are checked, and a later match
			// overwrites an earlier one. A row matches when its time lies strictly within
			// refreshInterval of currentTime: with 40 ms and a position of 12010, a row at 12000
			// (window 11970..12050) is taken.
			for (int i = startRow; i < rows.size(); i++) 
			{
				LrcRow item = rows.get(i);
				
				long time = item.time;
				if (time < currentTime + refreshInterval && time > currentTime - refreshInterval)
				{
					if (highLightRow != i)
					{
						highLightRow = i;
						if (highLightRow != lastNotifiedRow)
						{
							// Starting a scroll only for a row not already announced keeps a row
							// that is reached again from scrolling twice.
							lastNotifiedRow = highLightRow;
							scrolling = true;
							scrollOffset = 50;
						}
						LogUtil.d("time: " + time + " passed Time: " +currentTime + " index: " + highLightRow);
					}
				}
			}

			postInvalidate();
		}
	}
	
	/**
	 * onTick maps whole seconds left to dots: 5 gives 4, 4 gives 3, 3 gives 2, 2 gives 1 and less
	 * gives 0; at 6 or more, introDots is left as it was. onFinish returns the view to normal
	 * mode.
	 */
	class HighlightTimer extends CountDownTimer 
	{
		public HighlightTimer(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{

			long secondsLeft = millisUntilFinished / 1000;
			if (secondsLeft < 2)
			{
				introDots = 0;
			}
			else if (secondsLeft < 3)
			{
				introDots = 1;				
			} 
			else if (secondsLeft < 4)
			{
				introDots = 2;				
			}
			else if (secondsLeft < 5)
			{
				introDots = 3;				
			}
			else if (secondsLeft < 6)
			{
				introDots = 4;				
			}
		}
		
		@Override
		public void onFinish() 
		{
			mode = MODE_NORMAL;
		}
	}
	
	public class DefaultLrcBuilder implements LrcBuilder 
	{
		static final String TAG = "DefaultLrcBuilder";

		/**
		 * parse lyric file using default format[mm:ss.SS]
		 */
		@Override
		public List<LrcRow> parseFile(File file) 
		{
			// Returns null for a null, missing or unreadable file or an IO error. Otherwise the
			// whole file is read into a buffer sized by available(), decoded as UTF-8 and passed
			// to parseText.
			try 
			{
				if (file == null || !file.exists() || !file.canRead())
				{
					LogUtil.e(TAG, "file dos not exist or it can't read!");
					return null;
				}
				FileInputStream f_input = new FileInputStream(file);
				byte[] buffer = new byte[f_input.available()];
				f_input.read(buffer);
				String str = EncodingUtils.getString(buffer, "UTF-8");
				f_input.close();
			
				return parseText(str);
				
			} catch (FileNotFoundException e) 
			{
				LogUtil.e(TAG, e.getMessage(), e);
			} catch (IOException e) 
			{
				LogUtil.e(TAG, e.getMessage(), e);
			}
			return null;
		}
		
		@Override
		public List<LrcRow> parseText(String str) 
		{
			// Returns null for null or empty text. Otherwise each non-empty line goes through
			// LrcRow.parse, and every non-null row is kept in file order without sorting.
			if (StringUtil.isNullOrEmpty(str))
			{
				LogUtil.e(TAG, "str is null or empty!!");
				return null;
			}
			List<LrcRow> list = new ArrayList<LrcRow>();	
			
			StringReader reader = new StringReader(str);
			BufferedReader br = new BufferedReader(reader);
			String line = null; 
			try 
			{
				do 
				{
					line = br.readLine();
					if (line != null && line.length() > 0) 
					{
						LrcRow lrcRow = LrcRow.parse(line);
						if (lrcRow != null) 
						{
							list.add(lrcRow);
						}
					}
				} while (line != null);
					
				reader.close();
				br.close();
				
				return list;
				
			} catch (IOException e) 
			{
				e.printStackTrace();
				LogUtil.e(e.getMessage(), e);
			}
			return null;
		}
	}
}
