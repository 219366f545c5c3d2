/*
 * Shows timed lyrics as a custom Android view. It draws either a highlighted current row, whose
 * colour fills left to right as it is sung, with fading rows above and below, or a single centred
 * row. Rows come from an LrcBuilder, which parses LRC-like text from a string right away or from a
 * file on an AsyncTask, or from already parsed LrcLine lists via setLrc. Progress comes either
 * from an internal Timer task, which reads a Progressable or the wall clock, or from outside
 * through setPosition, seekTo or updateTime. Each of these sets playTime and currentRow and then
 * requests a redraw. Touch drags move currentRow through the rows, pinches resize the text, and
 * seeks are reported to the LrcSeekListener.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallaren.app.NBApplication;
import com.gallaren.common.widgets.LrcWidget.LrcCallbacks;
import com.gallaren.common.widgets.LrcWidget.LrcLine;
import com.gallaren.common.widgets.LrcWidget.LrcSeekSource;
import com.gallaren.R;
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

import org.apache.http.util.EncodingUtils;

/**
 * The fields currentRow, playTime, scrollOffset and lrcRows are shared by the UI thread, the Timer
 * thread that runs ProgressTimerTask, and the background thread of LoadFileTask.
 */
public class LrcView extends View implements LrcSeekSource {

    public static final String TAG = "LrcView";

    /**
     * Exists only between start and stop; stop cancels it and sets it to null, so the next start
     * builds a fresh Timer.
     */
    private Timer timer;

    private TimerTask timerTask;

    // 高亮部分（已唱部分）字体颜色
    private int highLightColor = 0xffffb629;

    // 高亮行未唱部分的字体颜色
    private int playedColor = Color.WHITE;
    // 非高亮行字体颜色
    private int normalColor = 0xffd9d9d9;
    // 阴影颜色
    private int shadowColor = 0x4c000000;
    // 背景颜色
    private int backgroundColor = 0x000000;

    // 非高亮部分字体大小
    private float fontSize = NBApplication.screenWidth / 20;
    // 高亮部分字体大小
    private float highlightFontSize = NBApplication.screenWidth / 20 + 5;
    // 字体最大值
    private float maxFontSize = 35f;
    // 字体最小值
    private float minFontSize = 15f;

    // 刷新时间
    private int refreshInterval = 40;

    // 滚动偏移量
    private int scrollOffset = 50;

    // 每次向上滚动量
    private int scrollStep = 40;

    /**
     * Parser used by loadLrcFile and loadLrcText; ensureBuilder creates a DefaultLrcBuilder lazily
     * unless setLrcBuilder supplied one.
     */
    private LrcBuilder lrcBuilder;

    /**
     * Rows being drawn; null or empty makes drawLyrics show loadingText. Drawing and touch code
     * index it with currentRow, so currentRow must stay within 0..size-1.
     */
    private List<LrcRow> lrcRows;

    /**
     * Receives onLoaded once a loadLrcFile parse completes.
     */
    private OnSeekListener seekListener;

    /**
     * When set, the timer task takes playTime from it instead of computing it from baseTime and
     * the wall clock.
     */
    public Progressable progressable;

    /**
     * One Paint serves every draw call, so each drawing step sets colour, size and alignment again
     * before drawing.
     */
    private Paint paint;

    /**
     * Y of the touch point at which the drag last moved a row; it is not updated for smaller
     * moves, so slow drags add up.
     */
    private float lastY;

    /**
     * SCROLLING is set by handleDrag and ZOOMING by handleZoom; touch down and up return to IDLE,
     * and setPosition leaves currentRow alone unless the mode is IDLE.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_SCROLLING = MODE_IDLE + 1;
    public static final int MODE_ZOOMING = MODE_SCROLLING + 1;

    private int touchMode = MODE_IDLE;
    /**
     * When true, onDraw shows only the current row centred in normalColor, with no highlight sweep
     * or neighbouring rows.
     */
    private boolean singleLine = false;

    /**
     * Set when the highlighted row changes; onDraw then pushes the layout down by the remaining
     * scrollOffset until it reaches zero or below.
     */
    private boolean scrolling = false;
    /**
     * Set when a second finger goes down, so the first zoom move records the pointer positions
     * before measuring any scale.
     */
    private boolean pinching = false;

    /**
     * Wall-clock ms that playback counts from when no Progressable is set: playTime = now -
     * baseTime + startOffsetTime.
     */
    private long baseTime;

    /**
     * Song position in ms; it selects the current row and drives the highlight sweep.
     */
    private long playTime;

    /**
     * Positions of the two fingers at the previous zoom move; getScale compares the current spread
     * with them.
     */
    private PointF lastPointer0 = new PointF();

    private PointF lastPointer1 = new PointF();

    // 上一次画高亮行索引
    private int lastHighlightRow = -1;

    // 当前行索引
    private int currentRow = 0;

    /**
     * Drawn when there are no rows; null draws nothing.
     */
    private String loadingText = "Loading...";

    /**
     * Bounds applied to lineSize, the time text size, when pinch zoom changes it.
     */
    private int maxLineSize = 5;

    private int minLineSize = 3;

    /**
     * Minimum vertical movement in px before a single-finger move counts as a drag.
     */
    private int touchSlop = 10;
    // 开始播放的偏移时间
    private long startOffsetTime = 0;

    /**
     * Colour of the guide line and of the time text drawn across the centre while dragging.
     */
    private int lineColor = 0xff00ffff;

    private int timeTextColor = 0xff00ffff;

    // 时间文字大小
    private int lineSize = 15;

    /**
     * Left and right inset of the guide line.
     */
    private int horizontalPadding = 0;

    /**
     * Static, so a value set by an offset line is added to every row parsed afterwards, in any
     * instance and any later text, until another offset line replaces it.
     */
    private static int timeOffset = 0;

    /**
     * Inflation constructor; all styling comes from the R.styleable.LrcView attributes, and the
     * remaining fields keep their defaults.
     */
    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    /**
     * Must run before any drawing because it is where paint is created.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LrcView,
                defStyle, 0);

        // The indices follow the attribute order of R.styleable.LrcView, and the current field
        // values act as defaults.
        normalColor = a.getColor(0, normalColor);
        highLightColor = a.getColor(1, highLightColor);
        playedColor = a.getColor(2, playedColor);
        shadowColor = a.getColor(3, shadowColor);
        backgroundColor = a.getColor(4, backgroundColor);
        fontSize = a.getDimension(5, fontSize);
        highlightFontSize = a.getDimension(6, highlightFontSize);
        minFontSize = a.getDimension(7, minFontSize);
        maxFontSize = a.getDimension(8, maxFontSize);

        // refreshInterval is both the timer period in ms and the half-width of the window the
        // timer uses to match row start times.
        refreshInterval = a.getInt(9, refreshInterval);
        scrollOffset = a.getInt(10, scrollOffset);
        scrollStep = a.getInt(11, scrollStep);

        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);

    }

    /**
     * In multi-line mode every draw lowers scrollOffset by scrollStep. For example, with offset 50
     * and step 40, draws use h+50, then h+10, then h, so the centre line drops 25 px, then 5 px,
     * then settles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        int w = getWidth();

        if (this.singleLine) {
            drawSingleLine(canvas, h, w);
        } else {
            if (this.scrolling) {
                if (scrollOffset > 0) {
                    h = h + scrollOffset;
                }
            }

            if (scrollOffset <= 0) {
                this.scrolling = false;
            }
            // The decrement also runs when scrolling is false, so scrollOffset keeps falling until
            // setPosition or the timer resets it to 50.
            scrollOffset = scrollOffset - scrollStep;

            drawLyrics(canvas, h, w);
        }

    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    public int getNormalColor() {
        return this.normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Only records the value and does not call the View method; the actual view background is set
     * through setHasBackgroundColor.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * 触摸测量
     * 
     * @param event
     */
    private void handleZoom(MotionEvent event) {
        // 缩放
        if (touchMode == MODE_SCROLLING) {

            // A two-finger move that arrives during a drag only switches modes; sizing starts on
            // later moves.
            this.touchMode = MODE_ZOOMING;

            LogUtil.d(TAG, "two move but teaking ...change mode");
        } else {
            // On the first zoom move after a second finger lands, the pointers are stored before
            // getScale runs, so the scale is measured against this move and not against stale
            // positions, and returns 0.
            if (this.pinching) {
                this.touchMode = MODE_ZOOMING;
                invalidate();
                this.pinching = false;

                setTwoPointerLocation(event);
            }

            // Pointer spread change turned into a font size delta; 0 means the change was under 10
            // px.
            int scaleSize = getScale(event);

            LogUtil.d(TAG, "scaleSize:" + scaleSize);

            if (scaleSize != 0) {
                setNewFontSize(scaleSize);
                invalidate();
            }

            // Saving the positions after each move makes the next move measure only the new
            // change.
            setTwoPointerLocation(event);

        }
    }

    /**
     * 触摸测量
     * 
     * @param event
     */
    private void handleDrag(MotionEvent event) {

        // Drag
        float newY = event.getY();

        LogUtil.d(TAG, "newY : " + newY + " LastY: " + this.lastY);

        // Measured from lastY, which only moves when rows change, so several small moves can add
        // up to one row.
        float offsetY = newY - this.lastY;

        if (Math.abs(offsetY) < this.touchSlop) {
            return;
        }

        this.touchMode = MODE_SCROLLING;
        // Rows moved = |offset| / fontSize, truncated. With fontSize 40, an upward move of 95 px
        // gives offsetY -95, so two rows forward.
        int rowOffset = (int) Math.abs(offsetY / fontSize);

        LogUtil.d(TAG, "move new hightlightrow : " + this.currentRow + " offsetY: "
                + offsetY + " rowOffset:" + rowOffset);

        // Moving the finger up advances to later rows, and moving it down goes back.
        if (offsetY < 0) {// 往上滑了

            this.currentRow += rowOffset;

        } else if (offsetY > 0) {// 往下滑了
            this.currentRow -= rowOffset;
        }

        // Clamped to 0..size-1; lrcRows is non-empty here because onTouchEvent returns early
        // otherwise.
        this.currentRow = Math.max(0, this.currentRow);
        this.currentRow = Math.min(this.currentRow, this.lrcRows.size() - 1);

        // Mode is already SCROLLING even when the move was past touchSlop but under one row, so
        // the guide line appears before any row changes.
        if (rowOffset > 0) {
            this.lastY = newY;
            invalidate();
        }
    }

    /**
     * 设置放大后的字体大小
     * 
     * @param delta
     * 
     */
    private void setNewFontSize(int delta) {
        // Both sizes shift by the same delta and are then clamped, e.g. fontSize 30 with delta +8
        // gives 38, clamped to maxFontSize 35. highlightFontSize is not changed here.
        this.fontSize = (delta + this.fontSize);
        this.lineSize += delta;

        fontSize = Math.max(fontSize, this.minFontSize);
        fontSize = Math.min(fontSize, this.maxFontSize);
        lineSize = Math.max(this.lineSize, this.minLineSize);
        this.lineSize = Math.min(this.lineSize, this.maxLineSize);
    }

    /**
     * Needs at least two pointers in the event; handleZoom only runs when the pointer count is two
     * or more.
     */
    private void setTwoPointerLocation(MotionEvent event) {
        lastPointer0.x = event.getX(0);
        lastPointer0.y = event.getY(0);
        lastPointer1.x = event.getX(1);
        lastPointer1.y = event.getY(1);
    }

    /**
     * Compares the current finger spread (x1, y1) with the last stored one (x2, y2) along
     * whichever axis changed more. For example, an x spread from 200 to 260 with a 10 px y change
     * gives maxOffset 60 and returns +6.
     */
    private int getScale(MotionEvent event) {
        boolean zoomOut = false;

        LogUtil.d(TAG, "scaleSize getScale");

        float x1 = Math.abs(event.getX(1) - event.getX(0));
        float y1 = Math.abs(event.getY(1) - event.getY(0));
        float x2 = Math.abs(this.lastPointer0.x - this.lastPointer1.x);
        float y2 = Math.abs(this.lastPointer0.y - this.lastPointer1.y);

        float maxOffset = Math.max(Math.abs(x1 - x2), Math.abs(y1 - y2));

        LogUtil.d(TAG, "scaleSize maxOffset:" + maxOffset);
        // When the x and y changes are equal, the x axis decides the sign.
        if (maxOffset == Math.abs(x1 - x2)) { // x

            if (x1 > x2) {// 放大
                zoomOut = true;
            }
        } else if (y1 > y2) {// y

            zoomOut = true;
        }

        // A growing spread gives a positive delta (bigger text), and a shrinking one gives a
        // negative delta; changes under 10 px give 0.
        return zoomOut == true ? (int) (maxOffset / 10) : -(int) (maxOffset / 10);
    }

    /**
     * Returns without drawing when there are no rows or currentRow is past the end; the shadow is
     * the same text shifted 2 px up and left.
     */
    private void drawSingleLine(Canvas canvas, int h, int w) {
        if (this.lrcRows == null || this.lrcRows.size() == 0) {
            return;
        }

        if (this.currentRow >= this.lrcRows.size()) {
            return;
        }

        String text = this.lrcRows.get(this.currentRow).content;

        // 绘制阴影
        paint.setColor(shadowColor);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(this.fontSize);
        canvas.drawText(text, w / 2 - 2, h / 2 - 2, paint);// 绘制阴影

        // 绘制字体
        paint.setColor(normalColor);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(this.fontSize);
        canvas.drawText(text, w / 2, h / 2, paint);

    }

    /**
     * 绘制歌词
     * 
     * @param canvas
     */
    private void drawLyrics(Canvas canvas, int h, int w) {

        // The current row's baseline sits one fontSize above the vertical middle of h, and h
        // already includes any scroll offset.
        int centerX = w / 2;
        float centerY = h / 2 - this.fontSize;
        canvas.clipRect(new Rect(0, 0, w, h));

        if ((this.lrcRows == null) || (this.lrcRows.size() == 0)) {
            if (this.loadingText == null) {
                return;
            }

            paint.setColor(this.highLightColor);
            paint.setTextSize(this.fontSize);
            paint.setTextAlign(Align.CENTER);
            canvas.drawText(this.loadingText, w / 2, h / 2 - this.fontSize, paint);

            return;
        }

        // Relies on currentRow being a valid index.
        LrcRow lrcRow = this.lrcRows.get(this.currentRow);

        String text = lrcRow.content;

        // 绘制阴影
        paint.setColor(shadowColor);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(this.highlightFontSize);
        // Shadow is offset (2, 9) from the centre point, while drawHighlightRow draws the text
        // itself at y + 7.
        canvas.drawText(text, centerX + 2, centerY + 9, paint);

        drawHighlightRow(canvas, lrcRow, w, centerX, centerY);

        // While dragging, a guide line and the row's timeText at the left edge mark the row that
        // release would seek to.
        if (this.touchMode == MODE_SCROLLING) {

            paint.setColor(this.lineColor);
            canvas.drawLine(this.horizontalPadding, centerY, w - this.horizontalPadding, centerY,
                    paint);

            paint.setColor(this.timeTextColor);
            paint.setTextSize(this.lineSize);
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(this.lrcRows.get(this.currentRow).timeText, 0, centerY, paint);

        }

        paint.setColor(this.normalColor);
        paint.setTextSize(this.fontSize);
        paint.setTextAlign(Align.CENTER);
        // Each row further from the centre is 50 alpha more transparent: 255, 205, 155, 105, 55.
        int alphaStep = 50;
        // 上下各行的起始透明度，逐行递减
        int alpha = 255;

        int alpha2 = alpha;
        float textY2 = centerY - this.scrollStep - this.fontSize;
        int row2 = this.currentRow - 1;

        // Stops at the top edge, at the first row, or at the displayLines limit. With displayLines
        // 3, row current-1 passes (2 < 3) and current-2 fails (4 < 3), so one row is shown above.
        while ((textY2 > -this.fontSize) && (row2 >= 0) && (this.currentRow - row2) * 2 < this.displayLines) {
            String text2 = this.lrcRows.get(row2).content;

            // 绘制阴影
            paint.setColor(shadowColor);
            paint.setAlpha(alpha2);
            paint.setTextSize(this.fontSize);
            canvas.drawText(text2, centerX + 2, textY2 + 2, paint);

            paint.setColor(this.normalColor);
            paint.setAlpha(alpha2);
            canvas.drawText(text2, centerX, textY2, paint);
            // Rows are spaced fontSize + scrollStep + 5 px apart, so scrollStep also acts as line
            // spacing.
            textY2 -= 5f + (this.scrollStep + this.fontSize);
            row2--;
            alpha2 -= alphaStep;
        }

        int alpha3 = alpha;
        // The first lower row starts 9 px further from the centre than the first upper row is
        // above it.
        float textY3 = 9.0F + (this.scrollStep + centerY + this.fontSize);
        int row = this.currentRow + 1;
        // The same displayLines rule as above, counted downwards.
        while ((textY3 < h) && (row < this.lrcRows.size()) && (row - this.currentRow) * 2 < this.displayLines) {
            String text3 = this.lrcRows.get(row).content;
            // 绘制阴影
            paint.setColor(shadowColor);
            paint.setAlpha(alpha3);
            canvas.drawText(text3, centerX + 2, textY3 + 2, paint);

            paint.setColor(this.normalColor);
            paint.setAlpha(alpha3);
            canvas.drawText(text3, centerX, textY3, paint);
            textY3 += 5f + (this.scrollStep + this.fontSize);
            row++;
            alpha3 -= alphaStep;
        }

    }

    /**
     * 绘制高亮行
     * 
     * @param canvas
     * @param lrcRow
     * @param width
     * @param x
     * @param y
     */
    private void drawHighlightRow(Canvas canvas, LrcRow lrcRow, int width, int x, float y) {

        // Draws the text twice with complementary clips: left of the split in highLightColor,
        // right of it in playedColor. Word start times are relative to the row start.
        String text = lrcRow.content;

        // save/restore keeps each clipRect limited to its own half.
        canvas.save();
        long offsetTime = this.playTime - lrcRow.startTime;
        float rightRatio = 0;

        paint.setColor(highLightColor);// 当前播放部分字体颜色
        paint.setTextSize(highlightFontSize);
        paint.setTextAlign(Align.CENTER);
        // 计算led效果
        float textWidth = paint.measureText(lrcRow.content);
        float tempLength;
        // Finished words add their full width share, and the word being sung adds the elapsed part
        // of its share. For example, with a 200 px line, two 100 px words at 0–1000 and 1000–2000
        // ms, and offsetTime 1500, this gives 0.5 + 0.25 = 0.75. The checks are strict, so a word
        // contributes nothing at exactly its start or end time.
        for (LrcWord word : lrcRow.words) {

            tempLength = paint.measureText(word.word);

            if (word.startTime < offsetTime
                    && word.startTime + word.duration > offsetTime) {

                rightRatio += 1f * (offsetTime - word.startTime) / word.duration
                        * (tempLength / textWidth);
            }

            if (word.startTime + word.duration < offsetTime) {

                rightRatio += (1f * tempLength / textWidth);

            }
        }

        // Centred text begins at (width - textWidth) / 2, so the split lies rightRatio of the text
        // width past that point.
        int left = (int) ((width - textWidth) / 2 + rightRatio * textWidth);

        // 绘制已唱部分
        canvas.clipRect(new Rect(0, (int) (y - this.fontSize), left, (int) (y
                + this.fontSize)));
        // The sung part is drawn clipped to x from 0 up to left.
        canvas.drawText(text, x, y + 7, paint);
        canvas.restore();

        // 绘制未唱部分
        canvas.save();
        // The rest of the row is drawn clipped to x from left to width.
        paint.setColor(playedColor);
        paint.setTextSize(highlightFontSize);
        paint.setTextAlign(Align.CENTER);
        canvas.clipRect(new Rect(left, (int) (y - this.fontSize), width, (int) (y
                + this.fontSize)));
        canvas.drawText(text, x, y + 7, paint);
        canvas.restore();

    }

    /**
     * Lets loadLrcFile and loadLrcText run without setLrcBuilder having been called.
     */
    private void ensureBuilder() {
        if (this.lrcBuilder == null) {
            this.lrcBuilder = new DefaultLrcBuilder();
        }
    }

    /**
     * This listener only gets onLoaded, after a file load completes.
     */
    public void setOnLrcViewSeekListener(OnSeekListener listener) {
        this.seekListener = listener;
    }

    public void setLoadingTipText(String text) {
        this.loadingText = text;
    }

    public void setLrcBuilder(LrcBuilder builder) {
        this.lrcBuilder = builder;
    }

    public boolean isSingleLine() {
        return this.singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    /**
     * 播放
     * 
     * @param offsetMillis
     */
    public void playFrom(long offsetMillis) {
        this.startOffsetTime = offsetMillis;
        this.baseTime = new Date().getTime();

        start();
    }

    public Progressable getProgressable() {
        return this.progressable;
    }

    public void setProgressable(Progressable progressable) {
        this.progressable = progressable;
    }

    public boolean playing = false;

    /**
     * playing becomes true even with no rows, but no timer starts then. An existing timer is kept,
     * so repeated calls do not schedule a second task.
     */
    public void start() {
        playing = true;
        if ((this.lrcRows == null) || (this.lrcRows.size() == 0)) {
            return;
        }

        if (this.timer == null) {
            this.timer = new Timer();
            this.timerTask = new ProgressTimerTask();
            // First tick runs at once, then one every refreshInterval ms.
            this.timer.schedule(timerTask, 0, refreshInterval);
        }
    }

    /**
     * A cancelled Timer cannot be reused, which is why it is set to null for start to replace.
     */
    public void stop() {
        playing = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Clears the indices so that the next row match counts as a change and restarts the scroll
     * animation.
     */
    public void reset() {
        this.stop();
        this.lastHighlightRow = -1;
        this.currentRow = 0;
        this.baseTime = 0;
        this.playTime = 0;
    }

    /**
     * Parsing runs on an AsyncTask; lrcRows is replaced when it finishes, and currentRow is left
     * unchanged.
     */
    public void loadLrcFile(File lrcFile) {
        ensureBuilder();
        new LoadFileTask()
                .execute(lrcFile);
    }

    /**
     * Parses on the calling thread; an empty or null string makes the default builder return null,
     * which leaves the view showing loadingText.
     */
    public void loadLrcText(String str) {
        ensureBuilder();
        this.lrcRows = this.lrcBuilder
                .parseString(str);
    }

    // Rows shown at once, the current one in the middle: 1 shows only it, 3 one above and one below.
    private int displayLines = Integer.MAX_VALUE;

    /**
     * When false, onTouchEvent hands every event to the default View handling.
     */
    private boolean canTouch = true;

    private LrcCallbacks.LrcSeekListener lrcSeekListener;

    // The lines given to setLrc, reported back to the seek listener.
    private List<LrcLine> lrcLines;

    /**
     * postInvalidate lets this be called from any thread.
     */
    public void setDisplayLrcLines(int lines) {
        this.displayLines = lines;
        postInvalidate();
    }

    /**
     * With a background the lyrics sit on a translucent dark panel (shadowColor); without, the view
     * is transparent.
     */
    public void setHasBackgroundColor(boolean hasBackground) {
        // Calls the View method directly because this class's own setBackgroundColor only stores a
        // field.
        super.setBackgroundColor(hasBackground ? shadowColor : Color.TRANSPARENT);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public void setListener(LrcCallbacks.LrcSeekListener listener) {
        this.lrcSeekListener = listener;
    }

    /**
     * Shows already parsed lines, sorted by time. Each line lasts until the next one starts (the last
     * one LAST_LINE_DURATION ms), and its highlight sweeps across it over that time. The view is then
     * moved by setPosition, seekTo or updateTime instead of its own timer.
     */
    public void setLrc(List<LrcLine> lines) {
        // Keeps the given list for lineAt so that seek callbacks return the caller's own LrcLine
        // objects.
        this.lrcLines = lines;
        List<LrcRow> rows = new ArrayList<LrcRow>();
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                LrcLine line = lines.get(i);
                // Lines at 1000 and 4000 ms give durations 3000 and LAST_LINE_DURATION.
                long duration = i + 1 < lines.size() ? lines.get(i + 1).time - line.time : LAST_LINE_DURATION;
                String text = line.text == null ? "" : line.text;
                ArrayList<LrcWord> words = new ArrayList<LrcWord>();
                // A single word starting at 0 and lasting the whole line makes the sweep fraction
                // (playTime - line.time) / duration.
                words.add(new LrcWord("0", 0, duration, text));
                // timeText is the start time in ms as a string, which is what the drag overlay
                // shows.
                rows.add(new LrcRow(String.valueOf(line.time), line.time, duration, text, words));
            }
        }
        this.lrcRows = rows;
        // Resetting lastHighlightRow makes the next setPosition animate into its row.
        this.currentRow = 0;
        this.lastHighlightRow = -1;
        this.playTime = 0;
        postInvalidate();
    }

    private static final long LAST_LINE_DURATION = 5000;

    /**
     * Moves the lyrics to a song position in ms: the current row is the last one started by then.
     */
    public void setPosition(long position) {
        this.playTime = position;
        // playTime is always updated, but while a touch gesture is active the row is left alone so
        // a drag is not overridden.
        if (this.lrcRows != null && this.lrcRows.size() > 0 && this.touchMode == MODE_IDLE) {
            int row = 0;
            // Scans in order and stops at the first row starting later, which relies on rows being
            // sorted. With starts at 0, 3000 and 6000, position 4500 gives row 1; a position
            // before the first start gives row 0.
            for (int i = 0; i < this.lrcRows.size(); i++) {
                if (this.lrcRows.get(i).startTime <= position) {
                    row = i;
                } else {
                    break;
                }
            }
            this.currentRow = row;
            // The scroll animation only restarts when the row actually changes.
            if (row != this.lastHighlightRow) {
                this.lastHighlightRow = row;
                this.scrolling = true;
                this.scrollOffset = 50;
            }
        }
        postInvalidate();
    }

    public void seekTo(long position) {
        setPosition(position);
    }

    public void updateTime(long position) {
        setPosition(position);
    }

    /**
     * One finger drags through the rows, two fingers zoom the text. While dragging the listener hears
     * each row reached, and on release the row let go at.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.canTouch || this.lrcRows == null || this.lrcRows.size() == 0) {
            return super.onTouchEvent(event);
        }
        // getActionMasked strips the pointer index bits, so the second finger's down arrives as
        // ACTION_POINTER_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastY = event.getY();
                this.touchMode = MODE_IDLE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.pinching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once zooming, single-finger moves are ignored until the next ACTION_DOWN resets
                // the mode.
                if (event.getPointerCount() >= 2) {
                    handleZoom(event);
                } else if (this.touchMode != MODE_ZOOMING) {
                    int row = this.currentRow;
                    handleDrag(event);
                    // Reports only moves that changed the row.
                    if (this.touchMode == MODE_SCROLLING && row != this.currentRow && this.lrcSeekListener != null) {
                        this.lrcSeekListener.onLrcSeeking(this.currentRow, lineAt(this.currentRow));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.touchMode == MODE_SCROLLING) {
                    // On release the sweep restarts at the chosen row's start. Setting
                    // lastHighlightRow means that a later setPosition landing on this row does not
                    // animate again.
                    this.playTime = this.lrcRows.get(this.currentRow).startTime;
                    this.lastHighlightRow = this.currentRow;
                    if (this.lrcSeekListener != null) {
                        this.lrcSeekListener.onLrcSeekFinished(this.currentRow, lineAt(this.currentRow));
                    }
                }
                this.touchMode = MODE_IDLE;
                this.pinching = false;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the following events of the gesture coming to this view.
        return true;
    }

    /**
     * Returns the original LrcLine when setLrc supplied one for this index, otherwise a new one
     * built from the row's start time and text.
     */
    private LrcLine lineAt(int row) {
        if (this.lrcLines != null && row < this.lrcLines.size()) {
            return this.lrcLines.get(row);
        }
        LrcRow lrcRow = this.lrcRows.get(row);
        return new LrcLine(lrcRow.startTime, lrcRow.content);
    }

    /**
     * Both methods return the parsed rows, or null when there is nothing to parse or reading
     * fails.
     */
    public static interface LrcBuilder {
        List<LrcRow> parseFile(File lrcFile);

        List<LrcRow> parseString(String str);
    }

    /**
     * 播放进度提供者
     * 
     */
    public static interface Progressable {
        /**
         * 获取当前播放进度
         * 
         * @return 毫秒
         */
        long getCurrentTime();
    }

    public static interface OnSeekListener {
        void onLineSelected(int time, LrcRow lrcRow);

        void onLoaded(boolean notEmpty);
    }

    /**
     * startTime is relative to the row start; text holds the raw start-time string and word holds
     * the characters drawn. Instances order by startTime.
     */
    public static class LrcWord implements Comparable {
        public String text;
        /**
         * 在该行内的开始时间
         */
        public long startTime;
        public String word;
        /**
         * 每个字的时间
         */
        public long duration;

        public LrcWord(String text, long startTime, long duration, String word) {
            this.text = text;
            this.startTime = startTime;
            this.duration = duration;
            this.word = word;
        }

        @Override
        public int compareTo(Object another) {
            return compareToWord((LrcWord) another);
        }

        public int compareToWord(LrcWord another) {
            return this.startTime > another.startTime ? 1 : this.startTime < another.startTime ? -1
                    : 0;
        }
    }

    /**
     * 歌词行
     * 
     */
    @SuppressWarnings("rawtypes")
    public static class LrcRow implements Comparable {

        /**
         * Instances order by startTime.
         */
        public static final String TAG = "LrcRow";
        /**
         * 开始显示时间
         */
        public String timeText;
        /**
         * 在歌曲里的开始播放时间
         */
        public long startTime;
        /**
         * 每句的时间
         */
        public long duration;

        /**
         * 内容,字幕
         */
        public String content;

        /**
         * Drawn word by word for the highlight sweep; content is these words joined.
         */
        public ArrayList<LrcWord> words;

        public LrcRow(String timeText, long startTime, long duration, String content,
                ArrayList<LrcWord> words) {
            this.timeText = timeText;
            this.startTime = startTime;
            this.duration = duration;
            this.content = content;
            this.words = words;
        }

        /**
         * 解析一行歌词，格式为"[开始时间,时长]字(开始时间,时长)字(开始时间,时长)..."，
         * 遇到"[offset:时间]"时记录整体偏移并返回null
         * 
         * @param str
         * @return
         */
        public static LrcRow parseLine(String str) {
            // For "[1000,2000]ab(0,500)c(500,700)" this gives start 1000 + timeOffset, duration
            // 2000, content "abc", and words ab (0, 500) and c (500, 700). Text after the last ']'
            // is the row text, and the bracket part gives start and duration.
            LrcRow lrcRow = null;
            try {
                int position = str.lastIndexOf("]");

                String content = str.substring(position + 1, str.length());
                String timeStr = str.substring(1, position);

                // There is the offset minus time in LRC file,
                // the offset minus time is the standard of how long the whole
                // lyrics
                // is delayed compared to the speech.
                // in tag
                // [offset:-1000] is often found.
                if ((timeStr.indexOf(":") == -1)
                        || !(timeStr.contains("offset"))) {

                    // Empty text after the bracket gives null, so the caller skips the line.
                    if (!StringUtil.isNullOrEmpty(content)) {
                        List<LrcWord> lrcWords = new ArrayList<LrcWord>();
                        String[] subLine = content.split("\\)");
                        StringBuffer buffer = new StringBuffer();
                        for (int j = 0; j < subLine.length; j++) {
                            if (subLine.length > 0) {

                                int index = subLine[j].indexOf("(");

                                // Segments without '(', such as text after the last ')', are left
                                // out of both the words and the content.
                                if (index == -1)
                                    continue;

                                String text = subLine[j].substring(0, index);

                                String[] attr = subLine[j]
                                        .substring(
                                                subLine[j].indexOf("(") + 1)
                                        .split(",");

                                // Non-numeric times, or a missing duration, throw here; the outer
                                // catch turns the whole line into null.
                                lrcWords.add(new LrcWord(attr[0], parseTime(attr[0]), parseTime(attr[1]), text));
                                buffer.append(text);
                            }
                        }

                        String[] timeArr = timeStr.split(",");

                        // timeOffset shifts only the row start; word times stay relative to it.
                        lrcRow = new LrcRow(String.valueOf(parseTime(timeArr[0]) + timeOffset),
                                parseTime(timeArr[0]) + timeOffset, parseTime(timeArr[1]),
                                buffer.toString(), (ArrayList<LrcWord>) lrcWords);

                    }

                }

                else {
                    // "[offset:500]" sets timeOffset to 500 and returns null, so this tag line is
                    // not a row.
                    String[] arr = timeStr.split(":");
                    if (arr.length > 1) {
                        try {
                            timeOffset = Integer.parseInt(arr[1]);
                        } catch (NumberFormatException e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "createRows exception:" + e.getMessage(), e);
                lrcRow = null;
            }

            return lrcRow;
        }

        /**
         * Times are plain decimal milliseconds; a value such as "01:02" throws
         * NumberFormatException.
         */
        private static long parseTime(String timeString) {

            return Long.valueOf(timeString);
        }

        @Override
        public int compareTo(Object another) {
            return compareToRow((LrcRow) another);
        }

        public int compareToRow(LrcRow another) {
            return this.startTime > another.startTime ? 1
                    : this.startTime < another.startTime ? -1
                            : 0;
        }
    }

    /**
     * Runs on the Timer thread, so it redraws with postInvalidate. It reads and writes the view's
     * fields directly.
     */
    class ProgressTimerTask extends TimerTask {

        boolean firstRun = true;

        @Override
        public void run() {

            // baseTime is taken at the first tick, which replaces any value set by playFrom.
            if (firstRun) {
                firstRun = false;
                Date date = new Date();
                // 获取播放的基准时间，后面获取的播放时间需要减去该时间
                baseTime = date.getTime();
            }

            // Stops once playTime is past the end of the last row; playTime here is still the
            // value from the previous tick.
            if (currentRow == (lrcRows.size() - 1)) {
                if (lrcRows.size() > 0) {
                    LrcRow row = lrcRows.get(lrcRows.size() - 1);
                    if (playTime > (row.startTime + row.duration)) {
                        stop();
                    }
                } else {
                    stop();
                }
            }

            if (progressable != null) {

                playTime = progressable.getCurrentTime();
            } else {

                Date date = new Date();
                playTime = date.getTime() - baseTime + startOffsetTime;

            }

            // Scans forward from currentRow and takes a row whose start is strictly within
            // refreshInterval of playTime, e.g. with interval 40 and playTime 3020, starts
            // 2981..3059. It never selects an earlier row, and a start outside the window is not
            // matched.
            for (int i = currentRow; i < lrcRows.size(); i++) {
                long t = lrcRows.get(i).startTime;

                if ((t < playTime + refreshInterval)
                        && ((t > playTime - refreshInterval))) {
                    currentRow = i;
                    if (currentRow != lastHighlightRow) {

                        lastHighlightRow = currentRow;
                        scrolling = true;
                        scrollOffset = 50;
                    }
                }
            }

            postInvalidate();
        }

    }

    /**
     * doInBackground parses off the UI thread; onPostExecute runs on the UI thread and can redraw
     * directly.
     */
    class LoadFileTask extends AsyncTask<File, Void, Void> {

        @Override
        protected Void doInBackground(File... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            notifyLoaded(result);
        }

        /**
         * Waits 500 ms before parsing; an interrupt is only logged and parsing still goes ahead.
         */
        protected Void loadInBackground(File... lrcFiles) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }

            // Only the first file is used, and lrcRows is assigned from the background thread.
            lrcRows = lrcBuilder.parseFile(lrcFiles[0]);
            return null;
        }

        /**
         * Reports true for any non-null result, including an empty list.
         */
        protected void notifyLoaded(Void result) {
            invalidate();
            if (seekListener != null) {
                seekListener.onLoaded(lrcRows != null);
            }
        }
    }

    /**
     * Non-static inner class, so creating one needs an LrcView instance; ensureBuilder provides
     * that.
     */
    public class DefaultLrcBuilder implements LrcBuilder {

        static final String TAG = "DefaultLrcBuilder";

        @Override
        public List<LrcRow> parseFile(File lrcFile) {
            try {
                // A missing or unreadable file is logged and gives null.
                if (lrcFile != null && lrcFile.exists() && lrcFile.canRead()) {

                    FileInputStream fis = new FileInputStream(lrcFile);
                    // The buffer is sized from available() and filled by one read call, then
                    // decoded as UTF-8.
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    String resultStr = EncodingUtils.getString(buffer, "UTF-8");

                    fis.close();
                    return parseString(resultStr);

                } else {
                    LogUtil.e(TAG, "file dos not exist or it can't read!");
                }
            } catch (FileNotFoundException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }

            return null;
        }

        @Override
        public List<LrcRow> parseString(String str) {
            // Null or empty input returns null rather than an empty list.
            if (StringUtil.isNullOrEmpty(str)) {
                LogUtil.e(TAG, "str is null or empty!!");
                return null;
            }
            List<LrcRow> datas = new ArrayList<LrcRow>();

            StringReader reader = new StringReader(str);
            BufferedReader br = new BufferedReader(reader);
            String line = null;
            try {
                // Blank lines are skipped, and each other line is parsed on its own in text order
                // without sorting; a line that parses to null is dropped.
                while ((line = br.readLine()) != null) {
                    if (line.length() > 0) {

                        LrcRow lrcRow = LrcRow.parseLine(line);

                        if (lrcRow != null) {
                            datas.add(lrcRow);
                        }
                    }
                }

                // The rows are returned only when the read loop finishes; an IOException is logged
                // and gives null.
                reader.close();
                br.close();
                return datas;
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(e.getMessage(), e);
            }

            return null;
        }

    }
}
