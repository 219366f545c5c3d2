/*
 * Runs the same camera-recording flow as CameraBaseActivity, built on DownloadBaseActivity, with a
 * fixed recording setup. setupViews captures the context, the preview layout and the focus view
 * supplied through the setters. onResume opens the camera chosen by cameraFacing, which starts at
 * 1 (front), and adds a CameraPreview given the layout; onPause frees the recorder and then the
 * camera. setRecording mutes the system sound stream around start and stop and schedules a task
 * 500 ms later. prepareMediaRecorder records H.264 at 640 by 480 and 15 frames per second with a
 * capped bit rate.
 */
package com.gallaren.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.gallaren.media.video.CameraHelper;
import com.gallaren.media.video.CameraPreview;
import com.gallaren.media.video.PreviewFrameLayout;
import com.gallaren.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 需要下载的摄像机的activity
 */
public abstract class CameraDownloadBaseActivity extends DownloadBaseActivity {

    private Context context;

    private PreviewFrameLayout previewLayout;
    //获取自定义相机预览
    private CameraPreview cameraPreview;
    //初始化相机对象
    private Camera camera;
    //初始化MediaRecorder协助视频录制
    private MediaRecorder mediaRecorder;
    //初始化聚焦
    View focusView = null;

    private String outputFilePath;

    protected int videoHeight;
    protected int videoWidth;

    private boolean recording = false;
    /**
     * 1 opens the front-facing camera and any other value the back-facing one; unlike
     * CameraBaseActivity, this starts on the front camera.
     */
    private int cameraFacing = 1;
    static final String TAG = CameraDownloadBaseActivity.class.getName();

    // 供触摸监听调用的触摸聚焦入口
    static void access$3600(CameraDownloadBaseActivity activity, MotionEvent event) {
        // Forwards the event to the private focusOnTouch, so code holding this activity can start
        // tap focus.
        activity.focusOnTouch(event);
    }

    @Override
    protected void setupViews() {
        // context is set here, so openCamera, initCamera and switchCamera depend on setupViews
        // having run first. previewLayout and focusView must already have been supplied through
        // the setters.
        this.context = this;
        previewLayout = getPreviewLayout();
        focusView = getFocusView();
        previewLayout.setOnTouchListener(touchListener);
    }

    // 设置开始或结束
    protected void setRecording(boolean isRecording) {
        this.recording = isRecording;
        if (!recording) {
            if (mediaRecorder != null) {
                // Mutes the system stream before stopping, and clears the listeners so no error or
                // info callbacks arrive for a recorder that is being torn down.
                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                am.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.stop();
                releaseMediaRecorder();
                final Handler handler = new Handler();
                Timer timer = new Timer();
                // The stop task runs 500 ms later on the Timer's background thread. It receives a
                // Handler bound to the thread that called setRecording, for posting work back to
                // it.
                TimerTask task = new StopRecordTimerTask(this, handler);
                timer.schedule(task, 500);
            }
            if (camera != null) {
                //让普通相机可以使用
                camera.lock();
            }
            this.recording = false;
        } else {
            //开始录制视频之前，我们必须按照顺序配置MediaRecorder的对象，并准备
            if (prepareMediaRecorder()) {
                // The system stream is muted before start in the same way, and the start task
                // follows 500 ms later, just like the stop task.
                AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                am.setStreamMute(AudioManager.STREAM_SYSTEM, true);
                mediaRecorder.start();
                final Handler handler = new Handler();
                Timer timer = new Timer();
                TimerTask task = new StartRecordTimerTask(this, handler);
                timer.schedule(task, 500);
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

    /**
     * 旋转摄像头
     *
     * @param isRecording 即不能在录制的时候旋转摄像头
     */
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
                    .setPositiveButton("我知道了", new DownloadCameraSwitchTipListener(this)).show();
        }
    }

    /**
     * 打开摄像头
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume");
        // Reopened on every resume because onPause releases it.
        openCamera();
    }

    protected void openCamera() {
        // Does nothing without camera hardware or a camera instance, and camera is then left null.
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
                cameraPreview = new CameraPreview(this, camera);
                // The preview receives the layout through setLayout and is added with default
                // layout parameters; no preview size is chosen in this class.
                cameraPreview.setLayout(previewLayout);
                previewLayout.addView(cameraPreview);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause");
        // The recorder goes first because releaseMediaRecorder locks the camera, which must still
        // be open.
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
        // Setters follow the order MediaRecorder requires: camera and video source, then output
        // format, then size, rates and encoder, then output file and preview surface, with prepare
        // last. The camera is unlocked so the recorder can take it over.
        mediaRecorder = new MediaRecorder();
        // 解锁相机
        camera.unlock();
        // 设置视频摄像机
        mediaRecorder.setCamera(camera);
        // 设置视频的来源
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // 设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The 480p camcorder profile is read only for its video bit rate; the video size is fixed
        // at 640 by 480.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        mediaRecorder.setVideoSize(640, 480);
        mediaRecorder.setAudioEncodingBitRate(44100);  //音频编码的位率

        // Caps the video bit rate at 2 * 1024 * 1024 = 2,097,152 bits per second. A profile rate
        // of 3,000,000 is cut to the cap, while 1,500,000 is used as it is.
        if (camcorderProfile.videoBitRate > 2 * 1024 * 1024) {
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        } else {
            mediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);  //视频编码的位率，
        }
        mediaRecorder.setVideoFrameRate(15);  //视频采样帧率（每秒的帧数）

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Stores a rotation in the file: 270 degrees for the front camera (cameraFacing 1) and 90
        // for the back camera.
        if (cameraFacing == 1) {
            mediaRecorder.setOrientationHint(270);
        } else {
            mediaRecorder.setOrientationHint(90);
        }
        // 设置输出文件（类型2）
        outputFilePath = CameraHelper.getInstance().getOutputMediaFile(2).toString();
        // Keeps the path of the latest recording for getOutputFilePath.
        mediaRecorder.setOutputFile(outputFilePath);
        // 设置此录制的视频预览，主要是为了展现给用户
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
        // 准备配置
        try {
            // Either failure frees the recorder, which relocks the camera, and returns false so
            // setRecording shows the exit dialog.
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
        // Uses the field this.camera, which openCamera has just set to the instance it passes in.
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
        // 2 is Configuration.ORIENTATION_LANDSCAPE; in every other orientation the preview and the
        // captured images are rotated 90 degrees.
        if (context.getResources().getConfiguration().orientation != 2) {
            this.camera.setDisplayOrientation(90);
            parameters.setRotation(90);
        }
        if (Build.VERSION.SDK_INT >= 9) {
            parameters.setRecordingHint(true);
        }
        // The parameter changes above take effect only with this call.
        this.camera.setParameters(parameters);
    }

    public void releaseMediaRecorder() {
        LogUtil.e(TAG, "releaseMediaRecorder");
        // Does nothing when there is no recorder. Otherwise the camera must still be open for the
        // lock at the end.
        if (mediaRecorder != null) {
            mediaRecorder.reset(); // clear recorder configuration
            mediaRecorder.release(); // release the recorder object
            mediaRecorder = null;
            camera.lock(); // lock camera for later use
        }
    }

    public void releaseCamera() {
        LogUtil.e(TAG, "releaseCamera");
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Removing the preview lets the next openCamera add a new one instead of a second one
        // beside it.
        if (cameraPreview != null) {
            previewLayout.removeView(cameraPreview);
        }
    }


    /**
     * Callback passed to the autoFocus calls in initCamera and focusOnTouch; its behaviour lives
     * in DownloadAutoFocusCallback.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new DownloadAutoFocusCallback(this);


    private void showExitDialog() {
        new AlertDialog.Builder(CameraDownloadBaseActivity.this).setTitle("退出").setMessage("确定退出视频录制吗？")
                .setPositiveButton("确定", new ExitConfirmListener(this))
                .setNegativeButton("取消", new ExitCancelListener(this)).show();
    }

    @SuppressLint("NewApi")
    final void delayFocus() {
        // Posts a DownloadDelayFocusRunnable for this activity one second later, on a Handler
        // bound to the calling thread's looper.
        new Handler().postDelayed(new DownloadDelayFocusRunnable(this), 1000L);
    }

    /**
     * 触摸聚焦
     */
    private View.OnTouchListener touchListener = new DownloadTouchFocusListener(this);

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void focusOnTouch(MotionEvent event) {
        // Both areas are centred on the tap. The focus area has the focus view's size, and the
        // metering area is 1.5 times larger.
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
        // If the camera rejects the parameters, the exception is ignored and autoFocus still
        // starts.
        try {
            camera.setParameters(parameters);
        } catch (Exception localException) {
        }
        camera.autoFocus(autoFocusCallback);
    }

    private Rect calculateTapArea(int focusWidth, int focusHeight, float areaMultiple,
                                  float x, float y, int previewleft, int previewRight, int previewTop,
                                  int previewBottom) {
        // Converts a screen tap into camera coordinates from -1000 to 1000 across the preview,
        // using pixels per unit on each axis and clamping every edge. Example: preview x 0..720, y
        // 100..1380, focus view 120 by 120, multiple 1.5, tap at (100, 300) gives an area of 180,
        // centre (360, 740), unitx 0.36, unity 0.64 and the rect (-972, -828, -472, -546).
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

    private int clamp(int x, int min, int max) {
        // Keeps a coordinate within min..max, which here is the -1000..1000 range of camera areas.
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
     * Must be called before setupViews, which reads this field and attaches the touch listener to
     * it.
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
