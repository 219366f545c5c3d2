/*
 * Shows the sheet-music page images for one instrument and moves a red vertical playback cursor
 * across the current unit as time passes. loadConfig picks an instrument-specific config file and
 * parses it into a Staff on a background task. Page images are found by file-name prefix, sorted
 * by their number and scaled to fill the view. startPlay schedules a 20 ms timer task that works
 * out the elapsed time, finds the matching page and unit and advances stepOffset, and onDraw then
 * places the cursor from those fields. Horizontal swipes change page and report the new start time
 * through TouchCallback, and a second drawing mode renders a page-curl effect from Bezier fold
 * geometry.
 */
package com.gallaren.ui.widgets.MusicScore;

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

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScoreView extends View {
    public static final int MODE_SINGLE = 0;

    public static final int MODE_DOUBLE = 1;

    /**
     * 触摸后事件外部回调接口
     */
    public static interface TouchCallback {
        /**
         * Receives the start time of the first unit of the page just swiped to, so the caller can
         * seek its own playback to match.
         */
        void didTouch(long passedTime);
    }

    /**
     * 事件追踪线程
     */
    class PlaybackTask extends TimerTask {
        /**
         * Stays true until the first tick, so startTime is taken when the timer first fires rather
         * than when the task is built.
         */
        boolean firstRun = true;

        @Override
        public void run() {
            LogUtil.d("running........................");
            if (firstRun) {
                firstRun = false;
                startTime = SystemClock.elapsedRealtime();
            }
            // Runs on the Timer thread every 20 ms and writes the shared fields passedTime,
            // pageIndex, unitIndex and stepOffset, which onDraw reads on the UI thread;
            // postInvalidate is used because invalidate cannot be called from this thread.
            if (playing) {
                // An external Progressable overrides the clock, so the cursor follows the player's
                // own position, including seeks, instead of wall time.
                if (progressable != null) {
                    passedTime = progressable.getCurrentTime();
                } else {
                    final long currTime = SystemClock.elapsedRealtime();
                    // Adds only the time since the previous tick and then moves startTime forward,
                    // so after a pause the gap is not counted: a new task resets startTime on its
                    // first run.
                    passedTime += currTime - startTime + startOffset;
                    startTime = currTime;
                }
                // Past the end of the piece, reset stops the timer and rewinds to page 0 from this
                // timer thread.
                if (passedTime > staff.getInfo().getTotalTime()) {// 谱子结尾，终止
                    reset();
                } else {
                    // 计算当前小节（units）
                    for (int i = 0; i < staff.getPages().size(); i++) {
                        StaffPage staffPage = (StaffPage) staff.getPages().get(i);
                        for (int j = 0; j < staffPage.getUnits().size(); j++) {
                            StaffUnit staffUnit = (StaffUnit) staffPage.getUnits().get(j);
                            long unitTime = staffUnit.getStartTime();
                            // Each unit matches a window 20 ms wider on both sides; with a start
                            // of 1000 ms and a duration of 500 ms, any passedTime from 981 to 1519
                            // selects it. The break leaves only the unit loop, so later pages are
                            // still scanned.
                            if (passedTime > unitTime - 20 && passedTime < unitTime + staffUnit.getDuration() + 20) {
                                if (unitIndex != j || pageIndex != i) {
                                    unitIndex = j;
                                    pageIndex = i;
                                    LogUtil.d("current page: " + pageIndex + " current unit: " + unitIndex);
                                    // Set to -1 so the increment below makes it 0, starting the
                                    // cursor at the left edge of the new unit.
                                    stepOffset = -1;
                                }
                                break;
                            }
                        }
                    }
                    // One step per 20 ms tick, capped at stepCount so the cursor stops at the
                    // unit's right edge if the unit runs longer than expected.
                    stepOffset++;
                    stepOffset = stepOffset > stepCount ? stepCount : stepOffset;
                    postInvalidate();

                }
            }
        }
    }

    /**
     * 异步方式加载配置文件
     */
    class ConfigLoadTask extends AsyncTask<File, Integer, Void> {

        @Override
        protected Void doInBackground(File... params) {
            return loadStaffInBackground(params);
        }

        /**
         * 这里在onLoadFinished中更新UI
         */
        @Override
        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }

        /**
         * Runs on the AsyncTask worker thread and replaces staff there; the view only redraws once
         * onPostExecute has run on the UI thread.
         */
        protected Void loadStaffInBackground(File... config) {
            staff = staffLoader.load(config[0]);
            return null;
        }

        protected void onLoadFinished(Void result) {
            invalidate();
        }

    }

    /**
     * 加载外部进度条接口
     */
    public interface Progressable {
        long getCurrentTime();
    }

    private class PageOrderComparator implements Comparator<Object> {

        @Override
        public int compare(Object obj1, Object obj2) {
            String s1 = (String) obj1;
            String s2 = (String) obj2;
            int result = 0;
            try {
                // Sorts by the integer between the first underscore and ".png", so
                // "PianoPic_2.png" comes before "PianoPic_10.png", unlike plain string order. The
                // strings are absolute paths, so the first underscore anywhere in the path is the
                // one used.
                int i1 = Integer.parseInt(s1.substring(s1.indexOf("_") + 1, s1.indexOf(".png")));
                int i2 = Integer.parseInt(s2.substring(s2.indexOf("_") + 1, s2.indexOf(".png")));
                result = Integer.valueOf(i1).compareTo(i2);
            } catch (Exception e) {
                e.printStackTrace();
                // When either name has no number in that position, parsing throws and the plain
                // string order is used instead.
                result = s1.compareTo(s2);
            }
            return result;
        }

    }

    /**
     * 根据乐器类型过滤小节图片
     */
    private class InstrumentFileFilter implements FilenameFilter {

        String pattern = "";

        /**
         * Instrument codes 2 to 5 map to the same prefixes as the config files chosen in
         * loadConfig; any other code leaves the pattern empty.
         */
        public InstrumentFileFilter(int instrument) {
            switch (instrument) {
            case 2:
                pattern = "PianoPic";
                break;
            case 3:
                pattern = "GuitarPic";
                break;
            case 4:
                pattern = "BassPic";
                break;
            case 5:
                pattern = "DrumPic";
                break;
            }
        }

        @Override
        public boolean accept(File dir, String name) {
            // With an empty pattern every file is rejected, so an unknown instrument yields no
            // page images.
            return (!pattern.equals("") && name.startsWith(pattern));

        }
    }

    private Path pageClipPath;
    private Path foldClipPath;
    private Bitmap staffBitmap;
    /**
     * View size divided by image size, set by loadPage; onDraw multiplies unit coordinates, which
     * are in image pixels, by these to place the cursor.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private TouchCallback touchCallback;
    /**
     * Public as well as settable; when non-null the playback task reads time from it on every
     * tick.
     */
    public Progressable progressable;
    private long startTime;
    private long passedTime;
    private final int minIndex = 0;// / 最小索引
    private float stepWidth = 0.0f;
    /**
     * Number of 20 ms steps taken inside the current unit; the cursor x is unitLeft + stepWidth *
     * stepOffset.
     */
    private int stepOffset = 0;// / 位置offset
    /**
     * Recomputed in each onDraw from the current unit's width and duration and used by the timer
     * task as the upper bound of stepOffset.
     */
    private int stepCount = 0;// /音符长度
    private int lineHeight = 100;// / 五线谱总高度

    private Paint paint;
    private Staff staff = new Staff();
    private String resPath;
    private int instrument;
    private StaffLoader staffLoader;

    /**
     * Also the step length in milliseconds that onDraw uses to split a unit's duration into cursor
     * steps, matching the 20 ms timer period.
     */
    private final int margin = 20;// / 刷新间隔
    private int pageIndex = 0;
    /**
     * Page whose bitmap is currently held in staffBitmap; -1 forces onDraw to load the page on the
     * next frame.
     */
    private int lastPageIndex = -1;
    private final long startOffset = 0;
    private Timer timer;
    private int viewWidth;
    private int viewHeight;
    private int unitIndex = 0;
    /**
     * Public flag read by the timer task on every tick; pause and reset clear it so a tick already
     * running does nothing more.
     */
    public boolean playing = false;

    /**
     * Sorted image paths, built lazily on the first loadPage call and kept until release clears
     * them.
     */
    private List<String> staffPics = null;

    private final String loadingText = "Loading...";

    private int drawMode = MODE_SINGLE;
    private TimerTask timerTask;

    /**
     * When false, touches go to the default View handling and swipes do not change page.
     */
    public boolean touchEnabled = false;

    public long getPassedTime() {
        return passedTime;
    }

    public ScoreView(Context context) {
        super(context);
        init(null, 0);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setOnTouchListener(TouchCallback cb) {
        touchCallback = cb;
    }

    public Progressable getProgressable() {
        return progressable;
    }

    public void setProgressable(Progressable progressable) {
        this.progressable = progressable;
    }

    private String getResPath() {
        return resPath;
    }

    private int getInstrument() {
        return instrument;
    }

    /**
     * Reads the view size at construction time; onSizeChanged later replaces viewWidth and
     * viewHeight, but _height keeps the value computed here.
     */
    private void init(AttributeSet attrs, int defStyle) {
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
        paint = new Paint();
        pageClipPath = new Path();
        foldClipPath = new Path();

        initShadows();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        ColorMatrix cm = new ColorMatrix();
        float a = 0.55f;
        float d = 80.0f;
        // Standard 4x5 ColorMatrix: each of R, G and B is multiplied by a and has d added, and
        // alpha becomes 0.2 of the source alpha. drawFoldedPage uses it to dim the mirrored flap.
        cm.set(new float[] { a, 0, 0, 0, d, 0, a, 0, 0, d, 0, 0, a, 0, d, 0, 0, 0, 0.2f, 0 });
        colorFilter = new ColorMatrixColorFilter(cm);
        matrix = new Matrix();

        scroller = new Scroller(getContext());
        // The starting corner is kept off the origin because computeCurve divides by midX and
        // midY, which would be zero at (0,0).
        cornerPoint.x = 0.01f;
        cornerPoint.y = 0.01f;

        _height = (float) Math.hypot(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until loadConfig has supplied a resource path and a nonzero instrument.
        if (StringUtil.isNullOrEmpty(resPath) || instrument == 0) {
            return;
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();

        canvas.drawColor(0xfff5f5f5);

        // The page-curl mode reloads both page bitmaps on every frame, then draws the layers in a
        // fixed order: front page outside the curl, next page under it, edge shadows, and the
        // mirrored flap on top.
        if (drawMode == MODE_DOUBLE) {
            if (!frontBitmap.isRecycled()) {
                frontBitmap.recycle();
            }
            if (!backBitmap.isRecycled()) {
                backBitmap.recycle();
            }
            frontBitmap = null;
            backBitmap = null;
            frontBitmap = loadPage(pageIndex);
            backBitmap = loadPage(pageIndex + 1);
            computeCurve();
            drawFrontPage(canvas, frontBitmap, pageClipPath);
            drawBackPage(canvas, backBitmap);
            drawShadows(canvas);
            drawFoldedPage(canvas, frontBitmap);
        } else {
            paint.setColor(Color.WHITE);
            // Reloads the page bitmap only when the page has changed since the last frame,
            // recycling the old one first.
            if (pageIndex != lastPageIndex) {
                lastPageIndex = pageIndex;
                if (staffBitmap != null) {
                    if (!staffBitmap.isRecycled()) {
                        staffBitmap.recycle();
                    }
                    staffBitmap = null;
                }
                staffBitmap = loadPage(pageIndex);
            }

            // loadPage returns null while the view size is still zero, so the load is retried on
            // each frame until it succeeds.
            if (staffBitmap == null) {
                staffBitmap = loadPage(pageIndex);
            }
            if (staffBitmap != null) {
                canvas.drawBitmap(staffBitmap, 0, 0, paint);
            }

            paint.setColor(Color.RED);
            paint.setStrokeWidth(3);
            if (staff != null && !staff.getPages().isEmpty()) {
                StaffPage staffPage = (StaffPage) staff.getPages().get(pageIndex);
                List<StaffUnit> staffUnits = staffPage.getUnits();
                // Clamps unitIndex to the last unit, since the timer may have set it from a page
                // with more units than the current one.
                unitIndex = unitIndex >= staffUnits.size() ? staffUnits.size() - 1 : unitIndex;
                StaffUnit staffUnit = staffUnits.get(unitIndex);
                // Splits the unit's width into steps of margin ms each. Example: width 200 px,
                // scaleX 1, duration 520 ms gives 200 / 500 * 20 = 8 px per step.
                stepWidth = staffUnit.getWidth() * scaleX / (staffUnit.getDuration() - margin) * margin;
                stepWidth = stepWidth > 0 ? stepWidth : 0;
                // Continuing the example, 200 / 8 rounds to 25 steps. A duration below margin
                // makes stepWidth negative, so it is clamped to 0 and stepCount becomes 0, leaving
                // the cursor at the unit's left edge.
                stepCount = stepWidth > 0 ? Math.round(staffUnit.getWidth() * scaleX / stepWidth) : 0;
                // Unit positions are in image pixels, so they are scaled by the same factors used
                // to stretch the bitmap to the view, then shifted by the padding.
                float unitLeft = staffUnit.getX() * scaleX + left;
                float unitTop = (0 + staffUnit.getY()) * scaleY + top;
                lineHeight = staff.getInfo().getLineHeight();
                float unitBottom = (0 + staffUnit.getY() + lineHeight) * scaleY + top;
                canvas.save();
                paint.setColor(Color.RED);
                canvas.drawLine(unitLeft + stepWidth * stepOffset, unitTop, unitLeft + stepWidth * stepOffset,
                        unitBottom, paint);
                canvas.restore();
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    private int touchDownX = 0;
    private int touchUpX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (touchEnabled) {
            int action = e.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) e.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = (int) e.getX();
                int subX = touchUpX - touchDownX;
                // Every touch-up switches back to the single-page mode.
                drawMode = MODE_SINGLE;
                // 至少移动10个像素
                if (Math.abs(subX) > 10) {
                    // A rightward swipe goes to the previous page and a leftward one to the next;
                    // at either end a toast is shown and the page stays the same.
                    if (subX > 0) {
                        if (pageIndex == 0) {
                            ToastUtil.showShort(getContext(), "已经是第一页了");
                        } else{
                            // Stores the old index before moving; onDraw then sees pageIndex
                            // differ from lastPageIndex and loads the page again.
                            lastPageIndex = pageIndex--;
                        }
                            
                    } else if (subX < 0) {
                        if (pageIndex == staff.getPages().size() - 1) {
                            ToastUtil.showShort(getContext(), "已经是最后一页了");
                        } else{
                            lastPageIndex = pageIndex++;
                        }
                            
                    }
                    // Playback time jumps to the start of the first unit of the page now shown,
                    // even when a boundary toast kept the page unchanged.
                    passedTime = ((StaffUnit) ((StaffPage) staff.getPages().get(pageIndex)).getUnits().get(0))
                            .getStartTime();
                    if (staffBitmap != null) {
                        if (!staffBitmap.isRecycled()) {
                            staffBitmap.recycle();
                        }
                        staffBitmap = null;
                    }
                    staffBitmap = loadPage(pageIndex);
                    // refresh the tracker
                    stepOffset = -1;
                    // Called only for swipes longer than 10 px, after passedTime has been updated,
                    // so the callback receives the new page's start time.
                    if (touchCallback != null)
                        touchCallback.didTouch(passedTime);
                }
                invalidate();
                break;
            }
            // Consumes every event while touch is enabled, so ACTION_UP is always delivered after
            // ACTION_DOWN.
            return true;
        } else {
            return super.onTouchEvent(e);
        }

    }

    private void ensureStaffLoader() {
        if (staffLoader == null) {
            staffLoader = new DefaultStaffLoader();
        }
    }

    /**
     * Returns null when there are no images, the index is past the last image, or the view has no
     * size yet.
     */
    private Bitmap loadPage(int pageIndex) {
        Bitmap bmp = null;
        if (staffPics == null) {
            staffPics = getStaffPics();
        }
        int pics = staffPics == null ? 0 : staffPics.size();
        if (pics > 0) {
            if (pageIndex < pics) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode reads only the image size into opts and returns no bitmap,
                // which is enough to compute the scale.
                opts.inJustDecodeBounds = true;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inDither = false;
                bmp = BitmapFactory.decodeFile(staffPics.get(pageIndex), opts);
                LogUtil.d("-----bmp------>", staffPics.get(pageIndex));
                // Scales each axis on its own, so the page fills the view without keeping its
                // aspect ratio. Example: a 1000x1400 image in an 800x1120 view gives 0.8 on both
                // axes.
                if (viewWidth > 0 && viewHeight > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
                    scaleX = viewWidth * 1.0f / opts.outWidth;
                    scaleY = viewHeight * 1.0f / opts.outHeight;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleX, scaleY);
                    // Resize the bitmap
                    opts.inJustDecodeBounds = false;
                    // Decodes the real pixels at full size, then createBitmap applies the scale
                    // matrix with filtering to produce the view-sized bitmap.
                    bmp = BitmapFactory.decodeFile(staffPics.get(pageIndex), opts);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, opts.outWidth, opts.outHeight, matrix, true);

                }
            }
        }
        return bmp;
    }

    /**
     * resPath is joined to the config file name without a separator, so it has to end with one.
     * The Staff is replaced only when the background task finishes, and the view redraws then.
     */
    public void loadConfig(String resPath, int instrument) {
        this.instrument = instrument;
        this.resPath = resPath;
        ensureStaffLoader();
        String cfgPath = "";
            // Instruments 2 to 5 each have their own config file; any other value leaves cfgPath
            // empty, so nothing is loaded.
            switch (getInstrument()) {
            case 2:
                cfgPath = resPath + "PianoConfig.ini";
                break;
            case 3:
                cfgPath = resPath + "GuitarConfig.ini";
                break;
            case 4:
                cfgPath = resPath + "BassConfig.ini";
                break;
            case 5:
                cfgPath = resPath + "DrumConfig.ini";
                break;
            default:
                LogUtil.e("wrong instrument or is vocal!");
                break;
            }

            if (!StringUtil.isNullOrEmpty(cfgPath)) {
                new ConfigLoadTask().execute(new File(cfgPath));
            }
            LogUtil.d("load staff config: " + cfgPath);
    }

    /**
     * 读取乐谱配置
     */
    public void loadStaff(String cfg) {
        // Unlike loadConfig, this parses on the calling thread and does not request a redraw.
        ensureStaffLoader();
        staff = staffLoader.load(cfg);
    }

    /**
     * 开始
     */
    public void startPlay() {
        LogUtil.d("start play staff");
        this.playing = true;
        // playing is set even when there are no pages, but the timer only starts if at least one
        // page exists.
        if (staff.getPages() != null && staff.getPages().size() != 0) {
            lineHeight = staff.getInfo().getLineHeight();
            LogUtil.d("--------->", "line height: " + lineHeight);
            timer = new Timer();
            timerTask = new PlaybackTask();
            // Runs the task right away and then every 20 ms; each call builds a new Timer and
            // task, so pause or reset has to run before the next start.
            timer.schedule(timerTask, 0, 20);
        }
    }

    public void pause() {
        LogUtil.d("pause..");
        // Keeps passedTime, pageIndex and unitIndex, so the next startPlay resumes from the same
        // point.
        playing = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 重播与播完
     */
    public void reset() {
        // Stops playback like pause and then rewinds every position field to the start of page 0.
        this.playing = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        pageIndex = 0;
        lastPageIndex = -1;
        if (staffBitmap != null) {
            if (!staffBitmap.isRecycled()) {
                staffBitmap.recycle();
            }
            staffBitmap = null;
        }
        // Loads page 0 right away; lastPageIndex is still -1 here, so the next onDraw loads it
        // again.
        staffBitmap = loadPage(pageIndex);
        this.postInvalidate();
        startTime = 0;
        passedTime = 0;
        unitIndex = 0;
        stepOffset = 0;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops the timer first so no tick can touch the staff while it is being cleared.
        reset();
        if (staff != null) {
            for (int i = 0; i < staff.getPages().size(); i++) {
                ((StaffPage) staff.getPages().get(i)).getUnits().clear();
            }
            staff.getPages().clear();
            staff.setStaffListener((StaffListener) null);
            staff.setPages((List) null);
            // staff is null afterwards, so loadConfig or loadStaff must run again before the view
            // can play.
            staff = null;
        }

        if (staffBitmap != null) {
            if (!staffBitmap.isRecycled()) {
                staffBitmap.recycle();
            }
            staffBitmap = null;
        }

        if (staffPics != null) {
            staffPics.clear();
            staffPics = null;
        }

        System.gc();
    }

    /* Multiple Pager */
    PointF cornerPoint = new PointF();
    PointF leftPoint = new PointF();
    PointF topPoint = new PointF();
    PointF controlPointA = new PointF();
    PointF curvePointA = new PointF();
    PointF bottomPoint = new PointF();
    PointF sidePoint = new PointF();
    PointF controlPointB = new PointF();
    PointF curvePointB = new PointF();
    private final int leadingOffset = 0;
    private final int trailingOffset = 0;
    Scroller scroller;
    float midX;
    float midY;
    /**
     * Diagonal of the view size read in init; used as the length of the rotated shadow strips so
     * they cover the whole fold line.
     */
    float _height;
    /**
     * Angle of the fold axis, set in drawBackPage and reused by drawFoldedPage, so drawBackPage
     * must run first within a frame.
     */
    float rotationDegrees;
    float cornerDistance;
    Bitmap frontBitmap = null;
    Bitmap backBitmap = null;
    ColorMatrixColorFilter colorFilter;
    Matrix matrix;
    /**
     * Only the first five entries are rewritten per frame to hold the reflection; the last entry
     * stays 1 so the matrix remains affine.
     */
    float[] matrixArray = { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };
    // 翻页方向，决定使用哪一组阴影
    boolean forward;
    GradientDrawable backwardFoldGradient;
    GradientDrawable forwardFoldGradient;
    GradientDrawable forwardLeftGradient;
    GradientDrawable backwardLeftGradient;
    GradientDrawable backwardCornerGradient;
    GradientDrawable forwardCornerGradient;
    GradientDrawable bottomEdgeGradient;
    GradientDrawable topEdgeGradient;
    int[] shadowColors;
    int[] curlColors;
    /**
     * Lists the image files in resPath that match the instrument prefix and orders them by page
     * number; returns an empty list when the path is empty or missing.
     */
    private List<String> getStaffPics() {
        List<String> lists = new ArrayList<String>();
        String path = getResPath();
        LogUtil.d("get staff pic in path: " + path);
        if (!StringUtil.isNullOrEmpty(path)) {
            File dir = new File(path);
            if(dir.exists()){
                File[] files = dir.listFiles(new InstrumentFileFilter(getInstrument()));
                if (files != null) {
                    for (File f : files) {
                        lists.add(f.getAbsolutePath());
                    }
                }
            }
            if (lists.size() > 1) {
                Collections.sort(lists, new PageOrderComparator());
            }
        }
        return lists;
    }

    /**
     * 计算二阶贝塞尔曲线的各个控制点的位置
     */
    private void computeCurve() {
        // The fold is computed against a page corner fixed at the origin; the midpoint of
        // cornerPoint and the origin lies on the fold line, the perpendicular bisector of that
        // segment.
        this.midX = (cornerPoint.x + 0) / 2;
        this.midY = (cornerPoint.y + 0) / 2;
        // topPoint is where the fold line meets y = 0 and sidePoint where it meets x = 0. Example:
        // cornerPoint (100,100) gives mid (50,50), topPoint.x = 50 + 50 = 100 and sidePoint.y =
        // 100.
        this.topPoint.x = midX - (0 - midY) * (0 - midY) / (0 - midX);
        this.topPoint.y = 0;
        this.sidePoint.x = 0;
        this.sidePoint.y = midY - (0 - midX) * (0 - midX) / (0 - midY);
        // leftPoint lies at 1.5 times topPoint.x along the top edge, where the curve of the bent
        // paper begins; in the example that is 150.
        this.leftPoint.x = topPoint.x - (0 - topPoint.x) / 2;
        this.leftPoint.y = 0;

        // When leftPoint falls outside the view width while the corner is inside, the corner is
        // scaled toward the origin and the whole fold is recomputed, which keeps the curve's start
        // inside the page.
        if (cornerPoint.x > 0 && cornerPoint.x < viewWidth) {
            if (leftPoint.x < 0 || leftPoint.x > viewWidth) {
                if (leftPoint.x < 0)
                    leftPoint.x = viewWidth - leftPoint.x;
                float cornerOffset = Math.abs(0 - cornerPoint.x);
                float scaledX = viewWidth * cornerOffset / leftPoint.x;
                this.cornerPoint.x = Math.abs(0 - scaledX);
                float scaledY = Math.abs(0 - cornerPoint.x) * Math.abs(0 - cornerPoint.y) / cornerOffset;
                this.cornerPoint.y = Math.abs(0 - scaledY);
                this.midX = (cornerPoint.x + 0) / 2;
                this.midY = (cornerPoint.y + 0) / 2;
                this.topPoint.x = midX - (0 - midY) * (0 - midY) / (0 - midX);
                this.topPoint.y = 0;
                this.sidePoint.x = 0;
                this.sidePoint.y = midY - (0 - midX) * (0 - midX) / (0 - midY);
                this.leftPoint.x = topPoint.x - (0 - topPoint.x) / 2;
            }
        }
        // bottomPoint is placed like leftPoint, at 1.5 times sidePoint.y on the left edge; in the
        // example that is 150.
        this.bottomPoint.x = 0;
        this.bottomPoint.y = sidePoint.y - (0 - sidePoint.y) / 2;
        this.cornerDistance = (float) Math.hypot(cornerPoint.x - 0, cornerPoint.y - 0);

        // curvePointA is where the line from cornerPoint to topPoint crosses the line from
        // leftPoint to bottomPoint, and curvePointB is the same crossing for the line through
        // sidePoint; these are the curve ends next to the lifted corner.
        this.curvePointA = intersect(cornerPoint, topPoint, leftPoint, bottomPoint);
        this.curvePointB = intersect(cornerPoint, sidePoint, leftPoint, bottomPoint);
        // (P0 + 2*P1 + P2) / 4 is the point at t = 0.5 of a quadratic Bezier, so each control
        // point here is the middle of a fold curve.
        this.controlPointA.x = (leftPoint.x + topPoint.x * 2 + curvePointA.x) / 4;
        this.controlPointA.y = (topPoint.y * 2 + leftPoint.y + curvePointA.y) / 4;
        this.controlPointB.x = (bottomPoint.x + sidePoint.x * 2 + curvePointB.x) / 4;
        this.controlPointB.y = (sidePoint.y * 2 + bottomPoint.y + curvePointB.y) / 4;
    }

    /**
     * 计算两条直线的交点
     */
    public PointF intersect(PointF p1, PointF p2, PointF p3, PointF p4) {
        // Uses the slope-intercept form of both lines; a vertical line has an infinite slope and
        // parallel lines divide by zero, giving infinite or NaN coordinates.
        PointF crossp = new PointF();
        // b1 is the y-intercept, y1 - a1*x1, rearranged as (x1*y2 - x2*y1) / (x1 - x2).
        float a1 = (p2.y - p1.y) / (p2.x - p1.x);
        float b1 = ((p1.x * p2.y) - (p2.x * p1.y)) / (p1.x - p2.x);

        float a2 = (p4.y - p3.y) / (p4.x - p3.x);
        float b2 = ((p3.x * p4.y) - (p4.x * p3.y)) / (p3.x - p4.x);
        // Setting a1*x + b1 equal to a2*x + b2 and solving gives x, and y follows from the first
        // line.
        crossp.x = (b2 - b1) / (a1 - a2);
        crossp.y = a1 * crossp.x + b1;
        return crossp;
    }

    /**
     * @param originClip
     *            用于二个path求xor的目标path，将这个path作为drawpage1的path
     */
    private void drawFrontPage(Canvas canvas, Bitmap bitmap, Path originClip) {
        // pageClipPath outlines the curled region: top edge to the first curve, out to the corner,
        // back along the second curve, and down the left edge to the origin. The shadow and flap
        // steps clip to it later.
        pageClipPath.reset();
        pageClipPath.moveTo(leftPoint.x, leftPoint.y);
        pageClipPath.quadTo(topPoint.x, topPoint.y, curvePointA.x, curvePointA.y);
        pageClipPath.lineTo(cornerPoint.x, cornerPoint.y);
        pageClipPath.lineTo(curvePointB.x, curvePointB.y);
        pageClipPath.quadTo(sidePoint.x, sidePoint.y, bottomPoint.x, bottomPoint.y);
        pageClipPath.lineTo(0, 0);
        pageClipPath.close();
        canvas.save();
        // The caller passes pageClipPath itself, so XOR with the full canvas clip leaves only the
        // area outside the curl, where the current page stays flat.
        canvas.clipPath(originClip, Region.Op.XOR);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();

    }

    private void drawBackPage(Canvas canvas, Bitmap bitmap) {
        // foldClipPath here is the area between the two curve midpoints and the origin, where the
        // next page shows under the lifted flap.
        foldClipPath.reset();
        foldClipPath.moveTo(leftPoint.x, leftPoint.y);
        foldClipPath.lineTo(controlPointA.x, controlPointA.y);
        foldClipPath.lineTo(controlPointB.x, controlPointB.y);
        foldClipPath.lineTo(bottomPoint.x, bottomPoint.y);
        foldClipPath.lineTo(0, 0);
        foldClipPath.close();
        // Angle of the fold line from (topPoint.x, 0) to (0, sidePoint.y); rotating by it lines
        // the gradient up with the fold.
        rotationDegrees = (float) Math.toDegrees(Math.atan2(topPoint.x - 0, sidePoint.y - 0));

        int left, right;
        GradientDrawable d;
        // forward picks which side of leftPoint the shadow strip covers and which gradient is
        // used; the strip is a quarter of the corner distance wide.
        if (forward) {
            left = (int) (leftPoint.x);
            right = (int) (leftPoint.x + cornerDistance / 4);
            d = forwardLeftGradient;
        } else {
            left = (int) (leftPoint.x - cornerDistance / 4);
            right = (int) leftPoint.x;
            d = backwardLeftGradient;
        }
        canvas.save();
        // Drawing is limited to the part of the curled region that lies inside the fold area.
        canvas.clipPath(pageClipPath);
        canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.rotate(rotationDegrees, leftPoint.x, leftPoint.y);
        d.setBounds(left, (int) leftPoint.y, right, (int) (leftPoint.y + _height));
        d.draw(canvas);
        canvas.restore();
    }

    public void drawShadows(Canvas canvas) {
        GradientDrawable d;
        double rads;
        float shadowX, shadowY;
        // Distance from the corner to the outer vertex of both shadow quads, at 45 degrees turned
        // by the angle of the corner-to-topPoint line.
        double width = 35.35;
        if (forward) {
            rads = Math.PI / 4 - Math.atan2(topPoint.y - cornerPoint.y, cornerPoint.x - topPoint.x);
        } else
            rads = Math.PI / 4 - Math.atan2(cornerPoint.y - topPoint.y, cornerPoint.x - topPoint.x);
        double offsetX = Math.cos(rads) * width;
        double offsetY = Math.sin(rads) * width;

        shadowX = (float) (cornerPoint.x + offsetX);
        if (forward) {
            shadowY = (float) (cornerPoint.y + offsetY);
        } else {
            shadowY = (float) (cornerPoint.y - offsetY);
        }
        // foldClipPath is reused as scratch space here, so this has to run after drawBackPage,
        // which also builds it.
        foldClipPath.reset();
        foldClipPath.moveTo(shadowX, shadowY);
        foldClipPath.lineTo(cornerPoint.x, cornerPoint.y);
        foldClipPath.lineTo(topPoint.x, topPoint.y);
        foldClipPath.lineTo(leftPoint.x, leftPoint.y);
        foldClipPath.close();
        canvas.save();
        // Each shadow is drawn only outside the curled region and inside a quad that runs from the
        // shifted corner along one fold edge.
        canvas.clipPath(pageClipPath, Region.Op.XOR);
        canvas.clipPath(foldClipPath, Region.Op.INTERSECT);

        int shadowLeft, shadowRight;
        if (forward) {
            shadowLeft = (int) (topPoint.x);
            shadowRight = (int) (topPoint.x) + 25;
            d = forwardCornerGradient;
        } else {
            shadowLeft = (int) (topPoint.x - 25);
            shadowRight = (int) (topPoint.x) + 1;
            d = backwardCornerGradient;
        }
        // The first strip, 25 px wide, is turned to follow the line from topPoint to the corner
        // and extends _height above topPoint.
        rads = Math.atan2(cornerPoint.x - topPoint.x, topPoint.y - cornerPoint.y);
        float degrees = (float) Math.toDegrees(rads);
        canvas.rotate(degrees, topPoint.x, topPoint.y);
        d.setBounds(shadowLeft, (int) (topPoint.y - _height), shadowRight, (int) topPoint.y);
        d.draw(canvas);
        canvas.restore();

        foldClipPath.reset();
        foldClipPath.moveTo(shadowX, shadowY);
        foldClipPath.lineTo(cornerPoint.x, cornerPoint.y);
        foldClipPath.lineTo(sidePoint.x, sidePoint.y);
        foldClipPath.lineTo(bottomPoint.x, bottomPoint.y);
        foldClipPath.close();
        canvas.save();
        canvas.clipPath(pageClipPath, Region.Op.XOR);
        canvas.clipPath(foldClipPath, Region.Op.INTERSECT);
        int shadowTop, shadowBottom;
        if (forward) {
            shadowTop = (int) (sidePoint.y);
            shadowBottom = (int) (sidePoint.y + 25);
            d = topEdgeGradient;
        } else {
            shadowTop = (int) (sidePoint.y - 25);
            shadowBottom = (int) (sidePoint.y + 1);
            d = bottomEdgeGradient;
        }
        rads = Math.atan2(sidePoint.y - cornerPoint.y, sidePoint.x - cornerPoint.x);
        degrees = (float) Math.toDegrees(rads);
        // The length from the origin to sidePoint decides where the second strip starts; when
        // sidePoint.y is negative the view height is subtracted first.
        float sideY = sidePoint.y < 0 ? sidePoint.y - viewHeight : sidePoint.y;
        int sideLength = (int) Math.hypot(sidePoint.x, sideY);
        // If that length exceeds the strip length, the strip is moved left by it so the strip's
        // far end still meets sidePoint after rotation.
        if (sideLength > _height) {
            d.setBounds((int) (sidePoint.x - 25) - sideLength, shadowTop, (int) (sidePoint.x + _height) - sideLength,
                    shadowBottom);
        } else {
            d.setBounds((int) (sidePoint.x - _height), shadowTop, (int) (sidePoint.x), shadowBottom);
        }
        canvas.rotate(degrees, sidePoint.x, sidePoint.y);
        d.draw(canvas);
        canvas.restore();

    }

    private void drawFoldedPage(Canvas canvas, Bitmap bitmap) {

        // Half the gap between leftPoint and topPoint, and the same on the left edge; the smaller
        // sets the fold shadow width. In the cornerPoint (100,100) example both are 25.
        float topGap = Math.abs((int) (leftPoint.x + topPoint.x) / 2 - topPoint.x);
        float sideGap = Math.abs((int) (bottomPoint.y + sidePoint.y) / 2 - sidePoint.y);
        // foldClipPath now outlines the flap itself: the two curve midpoints, the curve ends and
        // the lifted corner.
        float foldWidth = Math.min(topGap, sideGap);

        foldClipPath.reset();

        foldClipPath.moveTo(controlPointB.x, controlPointB.y);
        foldClipPath.lineTo(controlPointA.x, controlPointA.y);
        foldClipPath.lineTo(curvePointA.x, curvePointA.y);
        foldClipPath.lineTo(cornerPoint.x, cornerPoint.y);
        foldClipPath.lineTo(curvePointB.x, curvePointB.y);
        foldClipPath.close();

        int left, right;
        GradientDrawable d;
        if (forward) {
            left = (int) (leftPoint.x - 1);
            right = (int) (leftPoint.x + foldWidth + 1);
            d = forwardFoldGradient;
        } else {
            left = (int) (leftPoint.x - foldWidth - 1);
            right = (int) (leftPoint.x + 1);
            d = backwardFoldGradient;
        }
        canvas.save();
        canvas.clipPath(pageClipPath);
        canvas.clipPath(foldClipPath, Region.Op.INTERSECT);

        // The flap shows the current page mirrored and dimmed by colorFilter; the filter is
        // cleared right after so later draws with paint are not tinted.
        paint.setColorFilter(colorFilter);
        // (axisCos, axisSin) is the unit direction of the fold line; [1-2s², 2cs; 2cs, 1-2c²] is
        // the reflection across a line with that direction.
        float axisLength = (float) Math.hypot(0 - topPoint.x, sidePoint.y - 0);
        float axisCos = (0 - topPoint.x) / axisLength;
        float axisSin = (sidePoint.y - 0) / axisLength;
        matrixArray[0] = 1 - 2 * axisSin * axisSin;
        matrixArray[1] = 2 * axisCos * axisSin;
        matrixArray[3] = matrixArray[1];
        matrixArray[4] = 1 - 2 * axisCos * axisCos;
        matrix.reset();
        matrix.setValues(matrixArray);
        // Moving topPoint to the origin before reflecting and back afterwards makes the mirror
        // line pass through topPoint instead of the canvas origin.
        matrix.preTranslate(-topPoint.x, -topPoint.y);
        matrix.postTranslate(topPoint.x, topPoint.y);
        canvas.drawBitmap(bitmap, matrix, paint);
        paint.setColorFilter(null);
        // Reuses rotationDegrees from drawBackPage so the crease shadow lies along the same fold
        // axis.
        canvas.rotate(rotationDegrees, leftPoint.x, leftPoint.y);
        d.setBounds(left, (int) leftPoint.y, right, (int) (leftPoint.y + _height));
        d.draw(canvas);
        canvas.restore();
    }

    private void initShadows() {
        // Fold crease gradient from fully transparent to partly opaque dark grey; separate
        // left-to-right and right-to-left copies serve the two values of forward.
        int[] color = { 0x333333, 0xb0333333 };
        backwardFoldGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, color);
        backwardFoldGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        forwardFoldGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        forwardFoldGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Darker gradient for the shadow cast on the next page beside the fold, again one copy per
        // direction.
        shadowColors = new int[] { 0xff111111, 0x00111111 };
        backwardLeftGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        backwardLeftGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        forwardLeftGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        forwardLeftGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Lighter colors shared by the corner shadow and the edge shadows drawn in drawShadows.
        curlColors = new int[] { 0x80111111, 0x00111111 };
        forwardCornerGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, curlColors);
        forwardCornerGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backwardCornerGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, curlColors);
        backwardCornerGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        topEdgeGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, curlColors);
        topEdgeGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomEdgeGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, curlColors);
        bottomEdgeGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

    }
}
