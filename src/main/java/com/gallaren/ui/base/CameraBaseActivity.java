/*
 * Records video from a camera preview shown inside a PreviewFrameLayout. Subclasses pass the
 * layout and a focus view through the setters before setupViews runs. onResume opens the camera
 * chosen by cameraFacing, configures it in initCamera and adds a CameraPreview sized from
 * previewSize; onPause frees the recorder and then the camera. setRecording starts or stops a
 * MediaRecorder on that camera, and switchCamera reopens the other camera when not recording. Taps
 * on the preview become focus and metering areas through calculateTapArea.
 */
package com.gallaren.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gallaren.media.video.CameraHelper;
import com.gallaren.media.video.CameraPreview;
import com.gallaren.media.video.PreviewFrameLayout;
import com.gallaren.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 摄像基类
 */
public abstract class CameraBaseActivity extends BaseActivity {

    private Context context;

    /**
     * Container that the camera preview is added to and removed from; it also receives the touches
     * used for tap focus.
     */
    private PreviewFrameLayout previewLayout;
    //获取自定义相机预览
    private CameraPreview cameraPreview;
    //初始化相机对象
    private Camera camera;
    //初始化MediaRecorder协助视频录制
    private MediaRecorder mediaRecorder;
    //初始化聚焦
    View focusView = null;
    //初始化预览大小
    private Camera.Size previewSize;

    private String outputFilePath;

    private boolean recording = false;
    /**
     * 1 opens the front-facing camera and any other value the back-facing one; it starts at 0, the
     * back camera.
     */
    private int cameraFacing = 0;
    static final String TAG = CameraBaseActivity.class.getName();

    // 供触摸监听调用的触摸聚焦入口
    static void access$3600(CameraBaseActivity activity, MotionEvent event) {
        // Forwards the event to the private focusOnTouch, so code holding this activity can start
        // tap focus.
        activity.focusOnTouch(event);
    }

    //==========初始化生命周期==========
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which has already run setupViews; setupViews does not read it,
        // but openCamera does, and that runs later in onResume.
        this.context = this;
    }

    @Override
    protected void setupViews() {
        // getPreviewLayout returns this same field. setPreviewLayout and setFocusView must
        // therefore be called before super.onCreate reaches this point, or the listener line below
        // throws on a null layout.
        previewLayout = getPreviewLayout();
        focusView = getFocusView();
        previewLayout.setOnTouchListener(touchListener);
    }

    // 设置开始或结束
    protected void setRecording(boolean isRecording) {
        this.recording = isRecording;
        // Stopping ends and frees any active recorder and relocks the camera. Starting prepares a
        // new recorder and starts it, or, if prepare fails, asks the user whether to exit.
        if (!recording) {
            if (mediaRecorder != null) {
                // Stopped before releaseMediaRecorder, which resets the recorder, releases it and
                // relocks the camera.
                mediaRecorder.stop();
                releaseMediaRecorder();
            }
            if (camera != null) {
                //让普通相机可以使用
                camera.lock();
            }
            this.recording = false;
        } else {
            //开始录制视频之前，我们必须按照顺序配置MediaRecorder的对象，并准备
            if (prepareMediaRecorder()) {
                // Runs only after prepareMediaRecorder has unlocked the camera, handed it to the
                // recorder and prepared it.
                mediaRecorder.start();
                this.recording = true;
            } else {
                //处理错误，通知用户等等
                releaseMediaRecorder();
                // Reached after a failed prepare; the dialog lets the user choose whether to leave
                // recording.
                showExitDialog();
            }
        }
    }

    protected void switchCamera(boolean isRecording) {
        this.recording = isRecording;
        if (!recording) {
            // Flips between 1 (front) and 0 (back). The recorder is freed before the camera
            // because releaseMediaRecorder relocks the camera, then the camera reopens with the
            // new facing.
            if (cameraFacing == 0) {
                cameraFacing = 1;
            } else {
                cameraFacing = 0;
            }
            releaseMediaRecorder();
            releaseCamera();
            openCamera();
        } else {
            // While recording, the camera is left as it is and only a notice is shown.
            new AlertDialog.Builder(context).setTitle("提示").setMessage("录制视频过程中，不能切换摄像头")
                    .setPositiveButton("我知道了", new CameraSwitchTipListener(this)).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume");
        // Opened on every resume because onPause releases it, so the camera is held only while the
        // activity is in the foreground.
        openCamera();
    }

    private void openCamera() {
        // Does nothing when CameraHelper reports no camera hardware or returns no instance, and
        // camera is then left null.
        if (CameraHelper.getInstance().checkCameraHardware(context)) {
            // 获取一个摄像头实例
            if (cameraFacing == 1) {
                camera = CameraHelper.getInstance().getDefaultFrontFacingCameraInstance();
            } else {
                camera = CameraHelper.getInstance().getDefaultBackFacingCameraInstance();
            }
            if (camera != null) {
                // 初始化相机参数
                initCamera(camera);
                // 创建我们的预览类并设置它在我们的FrameLayout
                cameraPreview = new CameraPreview(this, camera);
                // initCamera must run first because it sets previewSize. The size's height becomes
                // the view's width and its width the view's height, which pairs with the 90-degree
                // display rotation initCamera applies outside landscape.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(previewSize.height, previewSize.width);
                previewLayout.addView(cameraPreview, params);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause");
        // The recorder goes first because releaseMediaRecorder calls camera.lock, so the camera
        // must still be open.
        releaseMediaRecorder();
        releaseCamera();
    }

    //===========方法区===========
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy");
    }

    private boolean prepareMediaRecorder() {
        // Setup follows the order MediaRecorder requires: camera, video source, output format,
        // encoder, output file and preview surface, with prepare last. The camera is unlocked so
        // the recorder can take it over.
        mediaRecorder = new MediaRecorder();
        // 解锁相机
        camera.unlock();
        // 设置视频摄像机
        mediaRecorder.setCamera(camera);
        // 设置视频的来源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // 设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 设置视频编码
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        // 设置输出文件（类型2）
        outputFilePath = CameraHelper.getInstance().getOutputMediaFile(2).toString();
        // outputFilePath keeps the path of the most recent recording for getOutputFilePath.
        mediaRecorder.setOutputFile(outputFilePath);
        // 设置此录制的视频预览，主要是为了展现给用户
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        // 准备配置
        try {
            // Either failure frees the recorder, which also relocks the camera, and returns false
            // so setRecording shows the exit dialog.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            LogUtil.d(TAG, "IllegalStateException preparing MediaRecorder: "
                    + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            LogUtil.d(TAG, "IOException preparing MediaRecorder: "
                    + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void initCamera(Camera camera) {
        LogUtil.e(TAG, "initCamera");
        // Works on the field this.camera, which openCamera has just set to the same instance it
        // passes in.
        Camera.Parameters parameters = this.camera.getParameters();
        try {
            // On API 14 and later, auto focus is selected and a focus pass starts at once; earlier
            // versions get continuous video focus. Any exception is logged and setup carries on.
            if (Build.VERSION.SDK_INT >= 14) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                this.camera.autoFocus(autoFocusCallback);
            } else {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        } catch (Exception e) {
            LogUtil.i("auto focus not supported!");
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // The preview size is picked by CameraHelper from the supported sizes and the display's
        // width in pixels.
        previewSize = CameraHelper.getInstance().getPreviewSize(sizes, defaultDisplay.getWidth());
        LogUtil.d("---------------->size:", "w: " + previewSize.width + " h:" + previewSize.height);
        // 2 is Configuration.ORIENTATION_LANDSCAPE; in every other orientation the preview and the
        // captured images are rotated 90 degrees.
        if (context.getResources().getConfiguration().orientation != 2) {
            this.camera.setDisplayOrientation(90);
            parameters.setRotation(90);
        }
        if (Build.VERSION.SDK_INT >= 9) {
            parameters.setRecordingHint(true);
        }
        // None of the parameter changes above take effect until this call.
        this.camera.setParameters(parameters);
    }

    private void releaseMediaRecorder() {
        LogUtil.e(TAG, "releaseMediaRecorder");
        // Does nothing when there is no recorder, so it can run on every pause and camera switch.
        // Otherwise the camera must still be open for the lock at the end.
        if (mediaRecorder != null) {
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            camera.lock(); // lock camera for later use
        }
    }

    private void releaseCamera() {
        LogUtil.e(TAG, "releaseCamera");
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (cameraPreview != null) {
            // Removing the preview lets the next openCamera add a fresh one instead of stacking a
            // second one beside it.
            previewLayout.removeView(cameraPreview);
        }
    }


    /**
     * Callback passed to both autoFocus calls, in initCamera and in focusOnTouch; its behaviour
     * lives in RecordAutoFocusCallback.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new RecordAutoFocusCallback(this);


    private void showExitDialog() {
        new AlertDialog.Builder(CameraBaseActivity.this).setTitle("退出").setMessage("确定退出视频录制吗？")
                .setPositiveButton("确定", new RecordExitConfirmListener(this))
                .setNegativeButton("取消", new RecordExitCancelListener(this)).show();
    }

    @SuppressLint("NewApi")
    final void delayFocus() {
        // Posts a RecordDelayFocusRunnable for this activity one second later, on a Handler bound
        // to the calling thread's looper.
        new Handler().postDelayed(new RecordDelayFocusRunnable(this), 1000L);
    }

    /**
     * 触摸聚焦
     */
    private View.OnTouchListener touchListener = new RecordTouchFocusListener(this);

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void focusOnTouch(MotionEvent event) {
        // The preview's position on screen and the focus view's size feed calculateTapArea twice.
        // The first call uses the focus view's size for the focus area, the second 1.5 times that
        // size for the larger metering area.
        int[] location = new int[2];
        previewLayout.getLocationOnScreen(location);
        int focusViewWidth = focusView.getWidth();
        int focusViewHeight = focusView.getHeight();
        Rect rect1 = calculateTapArea(focusViewWidth, focusViewHeight, 1.f, event.getRawX(), event.getRawY(),
                location[0], location[0] + previewLayout.getWidth(), location[1], location[1] + previewLayout.getHeight());
        Rect rect2 = calculateTapArea(focusViewWidth, focusViewHeight, 1.5f,
                event.getRawX(), event.getRawY(),
                location[0], location[0] + previewLayout.getWidth(),
                location[1], location[1] + previewLayout.getHeight()
        );
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Each area is set only when the camera reports support for at least one; 1000 is the
        // highest Camera.Area weight.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(rect1, 1000));
            parameters.setFocusAreas(focusAreas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(rect2, 1000));
            parameters.setMeteringAreas(meteringAreas);
        }
        // If the camera rejects the parameters, the exception is ignored and autoFocus still runs
        // with the camera's previous settings.
        try {
            camera.setParameters(parameters);
        } catch (Exception localException) {
        }
        camera.autoFocus(autoFocusCallback);
    }

    private Rect calculateTapArea(int focusWidth, int focusHeight, float areaMultiple,
                                  float x, float y, int previewleft, int previewRight, int previewTop,
                                  int previewBottom) {
        // Maps a tap in screen pixels to camera area coordinates, where the preview spans -1000 to
        // 1000 on each axis. Left and top are the tap minus half the area, measured from the
        // preview centre and divided by pixels per unit; right and bottom add the area size in
        // units. Example: preview x 0..1080, y 0..1920, focus view 200 by 200, multiple 1, tap at
        // (540, 960) gives unitx 0.54, unity 0.96 and the rect (-185, -104, 185, 104).
        int area = (int) (focusWidth * areaMultiple);
        int areaY = (int) (focusHeight * areaMultiple);
        int centerX = (previewleft + previewRight) / 2;
        int centerY = (previewTop + previewBottom) / 2;
        double unitx = ((double) previewRight - (double) previewleft) / 2000;
        double unity = ((double) previewBottom - (double) previewTop) / 2000;
        int left = clamp((int) (((x - area / 2) - centerX) / unitx), -1000, 1000);
        int top = clamp((int) (((y - areaY / 2) - centerY) / unity), -1000, 1000);
        int right = clamp((int) (left + area / unitx), -1000, 1000);
        int bottom = clamp((int) (top + areaY / unity), -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Keeps a coordinate within min..max, which here is the -1000..1000 range of camera areas.
     */
    private int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    //==========getter 和 setter==========
    private PreviewFrameLayout getPreviewLayout() {
        return previewLayout;
    }

    /**
     * Must be called before setupViews runs, because setupViews reads this field and attaches the
     * touch listener to it.
     */
    public void setPreviewLayout(PreviewFrameLayout previewLayout) {
        this.previewLayout = previewLayout;
    }

    private View getFocusView() {
        return focusView;
    }

    /**
     * Also needed before setupViews; focusOnTouch uses this view's width and height as the tap
     * area size.
     */
    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    //获取当前文件路径
    public String getOutputFilePath() {
        // Null until a recording has been prepared. After that it is the path of the latest one,
        // even if its prepare failed.
        return outputFilePath;
    }
}
