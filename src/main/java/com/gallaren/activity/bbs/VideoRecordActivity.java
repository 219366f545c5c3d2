/*
 * Activity that previews the camera on a SurfaceView and records an MPEG-4 clip (H.264 video, AAC
 * audio, 640x480, 15 fps) to a path taken from the launching intent. The surface callbacks open
 * and release the camera. The record button toggles startRecording and stopRecording, which hide
 * or show the controls and run a chronometer that ends the clip at "01:01". An orientation
 * listener rotates the controls and picks the recorder's orientation hint, but it is disabled
 * while recording. The camera is locked around each parameter change and left unlocked so
 * MediaRecorder can take it. Finish returns the file path with RESULT_OK; cancel just closes.
 */
package com.gallaren.activity.bbs;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener {
    SurfaceView surfaceView;
    ImageView flashButton;
    Chronometer recordTimer;
    ImageView switchCameraButton;
    ImageView recordButton;
    MediaRecorder recorder;
    SurfaceHolder surfaceHolder;
    Camera camera;
    OrientationEventListener orientationListener;
    File outputFile;

    /**
     * 0 means flash off and any other value means torch. Only applyFlashMode writes it.
     */
    int flashMode;
    /**
     * orientationHint is the rotation fed to the recorder, and currentRotation is the angle the
     * controls are turned to. Both change only through the orientation listener.
     */
    int orientationHint = 90;
    int currentRotation = 90;
    /**
     * Camera index passed to Camera.open; restartCamera updates it when switching.
     */
    int cameraId = 0;
    // 1 while the back camera is in use, 0 while the front camera is in use (flash button hidden)
    int preferredFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Both are filled only by updateDisplayRotation; cameraOrientation is read when choosing a
     * front-camera orientation hint.
     */
    int displayRotation;
    int cameraOrientation;
    /**
     * True only between a successful recorder.start() and the next stopRecording.
     */
    boolean recording = false;
    List<Camera.Size> supportedVideoSizes;
    Camera.Parameters cameraParameters;
    ImageView finishButton;
    TextView cancelButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_record;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording is stopped on pause. On the back camera, the camera is locked so the torch can
        // be switched off with lock=true, then unlocked again. Exceptions are swallowed so the
        // pause always completes.
        try{
            if (recording) {
                stopRecording();
                if (camera != null && cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera.lock();
                    applyFlashMode(camera.getParameters(), 0, true);
                    camera.unlock();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While recording, Back only stops the clip and keeps the screen open; a second press
        // leaves.
        if (recording) {
            onPause();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // Opens with lockCamera false, so the flash parameter is not pushed to the camera; only
        // the icon reflects flashMode.
        openCamera(cameraId, false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.surfaceHolder = holder;
        if (cameraParameters != null) cameraParameters.setPreviewSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording is stopped before the camera is released because the recorder is using that
        // camera.
        stopRecording();
        releaseCamera();
    }
    private void initViews(){
        // Called first so outputFile is set before any button can be pressed.
        initOutputFile();
        surfaceView = (SurfaceView)findViewById(R.id.camera_show_view);
        flashButton = (ImageView)findViewById(R.id.video_flash_light);
        recordTimer = (Chronometer)findViewById(R.id.video_time);
        switchCameraButton = (ImageView)findViewById(R.id.swicth_camera);
        recordButton = (ImageView)findViewById(R.id.record_button);
        finishButton = (ImageView)findViewById(R.id.finish_button);
        cancelButton = (TextView)findViewById(R.id.cancel_button);
        switchCameraButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        startOrientationListener();
    }
    private void hideControls() {
        switchCameraButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        recordButton.setImageResource(R.mipmap.stop_record);
        finishButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    private void showControls() {
        switchCameraButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        recordButton.setImageResource(R.mipmap.record);
        finishButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    private void toggleRecording() {
        if (!recording) {
            if (startRecording()) {
                hideControls();
                // Rebasing to now makes the display start at 00:00. The tick listener then stops
                // recording when the text reads "01:01", about 61 seconds in.
                recordTimer.setBase(SystemClock.elapsedRealtime());
                recordTimer.start();
                recordTimer
                        .setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                if (chronometer.getText().equals("01:01")&&recording) {
                                    stopRecording();
                                }
                            }
                        });
            }
        }
        else {
            stopRecording();
        }
    }

    /**
     * This listener helps automatically adjust button layout when device
     * orientation changes
     */
    private void startOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (recording)
                    return;
                // Bands: 0–30 or 330 and above turn the controls to 0 with hint 90; 230–310 give
                // 90 with hint 0; 31–94 give 270 with hint 180. Other readings, including -1 for
                // unknown, change nothing.
                if (((orientation >= 0) && (orientation <= 30))
                        || (orientation >= 330)) {

                    /**
                     * 设置拍摄视频旋转角度
                     */
                    if (currentRotation != 0) {
                        // The check means only a change of band animates; repeated readings in the
                        // same band do nothing.
                        animateRotation(currentRotation, 0);
                        orientationHint = 90;
                        currentRotation = 0;
                    }
                } else if ((orientation >= 230) && (orientation <= 310)) {
                    if (currentRotation != 90) {
                        animateRotation(currentRotation, 90);
                        orientationHint = 0;
                        currentRotation = 90;
                    }
                } else if (orientation > 30 && orientation < 95) {
                    if (currentRotation != 270) {
                        animateRotation(currentRotation, 270);
                        orientationHint = 180;
                        currentRotation = 270;
                    }
                }
            }
        };
        orientationListener.enable();
    }

    private void animateRotation(int from, int to) {
        // Over 300 ms, rotates every control except the record button between the two angles.
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                flashButton.setRotation(value);
                recordTimer.setRotation(value);
                switchCameraButton.setRotation(value);
                finishButton.setRotation(value);
                cancelButton.setRotation(value);

            }
        });
        va.start();
    }

    private void openCamera(int cameraPosition, boolean lockCamera) {
        // Any open camera is released first, so calling this on an open camera reopens it.
        if (camera != null) releaseCamera();
        try {
            camera = Camera.open(cameraPosition);
            // A null camera only shows the permission toast; the exception path releases the
            // camera and leaves it null.
            if (camera == null)
                showPermissionError();
            else {
                camera.lock();
                cameraParameters = camera.getParameters();
                supportedVideoSizes = camera.getParameters().getSupportedVideoSizes();
                // Set autofocus
                if (cameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK) {

                    cameraParameters.setFocusMode(
                                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    camera.cancelAutoFocus();
                }
                camera.setParameters(cameraParameters);
                // With lockCamera true, as from startRecording, the current flashMode is pushed to
                // the camera, so a torch chosen earlier turns on for the recording.
                applyFlashMode(camera.getParameters(), flashMode, lockCamera);
                // The front camera uses the computed displayRotation; any other index uses a fixed
                // 90.
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    updateDisplayRotation();
                    camera.setDisplayOrientation(displayRotation);
                } else {
                    camera.setDisplayOrientation(90);
                }
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                // Unlocking lets MediaRecorder.setCamera take the camera in startRecording.
                camera.unlock();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    /**
     * 开始录小视频
     */
    private boolean startRecording() {
        // Reopens the camera with lockCamera true so the torch state is applied before recording
        // starts.
        openCamera(cameraId, true);
        if (recorder == null)
            recorder = new MediaRecorder();
        // Only the CAMERA permission is checked. On failure both fields are cleared and false is
        // returned, so toggleRecording leaves the controls and timer untouched.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||camera == null ||
                recorder == null) {
            camera = null;
            recorder = null;
            showPermissionError();
            return false;
        }
        try {
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoFrameRate(15);
            recorder.setVideoSize(640, 480);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoEncodingBitRate(1536000);
            // Front-camera hint: 180 stays 180; hint 0 gives 270 - cameraOrientation, for example
            // 270 - 270 = 0; hint 90 uses cameraOrientation itself. The back camera passes
            // orientationHint unchanged.
            int orientation = orientationHint == 180 ? 180
                    : (orientationHint == 0) ? 270 - cameraOrientation
                    : cameraOrientation;
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? orientation : orientationHint);


            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            // Without an outputFile the recorder is configured but not started, and recording
            // stays false.
            if (outputFile != null) {
                recorder.setOutputFile(outputFile.getPath());
                recorder.prepare();
                recorder.start();
                // Disabling the listener keeps the controls and hint fixed for the whole clip;
                // stopRecording re-enables it.
                orientationListener.disable();
                recording = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure the recorder is released and dropped, and the partly written
            // output file is deleted.
            recorder.reset();
            recorder.release();
            recorder = null;
            showPermissionError();
            FileUtils2.deleteFile(outputFile.getPath());
            return false;
        }
        return true;
    }
    private void stopRecording() {
        if (recording) {
            // Clearing the flag first turns later calls (the timer tick, surfaceDestroyed after
            // onPause) into no-ops.
            recording = false;
            try {
                if (recorder != null) {
                    recorder.stop(); // stop the recording
                    recorder.reset();
                    recorder.release();
                    // The listener is re-enabled and the controls come back only if the recorder
                    // existed and stop() did not throw.
                    orientationListener.enable();
                    recorder = null;
                    showControls();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The timer is stopped and rebased even when stopping the recorder failed.
            recordTimer.stop();
            recordTimer.setBase(SystemClock.elapsedRealtime());
        }
    }
    /**
     * 切换闪光灯状态
     */
    public void toggleFlash() {
        // With no camera nothing happens. Otherwise flashMode flips between 0 and 1 with
        // lock=false, which changes only the icon; the torch follows at the next openCamera with
        // lockCamera true.
        if (camera == null)
            ;
        else {
            camera.lock();
            Camera.Parameters parameters = camera.getParameters();
            if (flashMode == 0)
                applyFlashMode(parameters, 1, false);
            else
                applyFlashMode(parameters, 0, false);
            camera.unlock();
        }
    }
    private void releaseCamera() {
        try {
            if (camera != null) {
                // Locking before release reclaims a camera that was left unlocked for the
                // recorder.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void applyFlashMode(Camera.Parameters parameters, int mode,
                                boolean lock) {
        // flashMode is stored even when lock is false. With lock true the parameter is also
        // written to the camera, which must then be non-null.
        flashMode = mode;
        if (mode == 0) {
            if (lock) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
                flashButton.setImageResource(R.mipmap.flash_off);
        } else {
            if (lock) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
            flashButton.setImageResource(R.mipmap.flash);
        }
        // The button is hidden whenever preferredFacing is 0, whatever the mode.
        if (preferredFacing == 0)
            flashButton.setVisibility(View.GONE);
        else
            flashButton.setVisibility(View.VISIBLE);
    }


    /*** Switch between front- and back-facing camera

     */
    public void switchCamera() {
        // Scans camera ids for the first one facing opposite to preferredFacing. A front camera
        // gets the computed displayRotation and flag 0; a back camera gets 90 and flag 1. If no id
        // matches, nothing changes; an exception ends the scan.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camId = 0; camId < cameraCount; camId++) {
            try {
                Camera.getCameraInfo(camId, cameraInfo);
                if (preferredFacing == 1) {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        updateDisplayRotation();
                        restartCamera(camId, 0,
                                displayRotation);
                        break;
                    }
                } else {
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        restartCamera(camId, 1,
                                90);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }
    private void restartCamera(int cameraId, int preferredFacing, int displayRotation) {
        // The controls are shown, the old camera is released, and the new id is opened; a
        // Camera.open failure propagates to switchCamera's catch. The flash is reset to off (icon
        // only), and the camera is left unlocked.
        if (camera != null)
            camera.lock();
        showControls();
        releaseCamera();
        camera = Camera.open(cameraId);
        try {
            camera.setDisplayOrientation(displayRotation);
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.preferredFacing = preferredFacing;
        applyFlashMode(camera.getParameters(), 0,
                false);
        camera.startPreview();
        this.cameraId = cameraId;
        camera.unlock();
    }

    private void updateDisplayRotation() {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        // Always reads the info of the camera whose id equals CAMERA_FACING_FRONT. For a front
        // camera at orientation 270 with rotation 0: (360 - 270 % 360) % 360 = 90. The back branch
        // with orientation 90 and rotation 0 gives (90 - 0 + 360) % 360 = 90.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
        int rotation = getDisplayRotation(this);
        int d;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            d = (360 - ((rotation + info.orientation) % 360)) % 360;
        } else {
            d = (info.orientation - rotation + 360) % 360;
        }
        cameraOrientation = info.orientation;
        displayRotation = d;
    }

    private int getDisplayRotation(Activity activity) {
        // Maps the Surface.ROTATION_* constants to degrees; any other value falls through to 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }
    private void showPermissionError() {
        Toast.makeText(this, "您没有开启相机权限或者录音权限", Toast.LENGTH_SHORT).show();

    }

    /*** 初始化输出文件
     */
    public String initOutputFile(){
        Intent intent = getIntent();
        // The path comes from the intent extra under keyString. The result of
        // FileUtils2.createFile is only logged; outputFile is set either way, and the method
        // always returns null.
        String outputFileName = intent.getStringExtra(Keys.IntentKeys.keyString);
        boolean createResult = FileUtils2.createFile(outputFileName);
        Logger.debug("create file result:"+createResult);
        outputFile = new File(outputFileName);
        return null;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_button:
                toggleRecording();
                break;
            case R.id.video_flash_light:
                toggleFlash();
                break;
            case R.id.swicth_camera:
                switchCamera();
                break;
            case R.id.finish_button:
                // The absolute path goes back under the same key that supplied it. Cancel finishes
                // without setResult, so the caller gets the default canceled result.
                Intent intent = new Intent();
                intent.putExtra(Keys.IntentKeys.keyString, outputFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.cancel_button:
                finish();
                break;
            default:
                break;
        }
    }
}
