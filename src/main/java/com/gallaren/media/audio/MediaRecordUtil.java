/*
 * Drives the platform MediaRecorder to record audio, video or both to files named by RecordConfig,
 * through one shared instance from getInstance. The recorder is built lazily in startRecordAndFile
 * from the current record type and surface holder, so those setters take effect only while no
 * recorder exists. close and the error listener both stop, release and null the recorder, so the
 * next start builds a fresh one with the settings current at that time. isRecording guards against
 * starting twice.
 */
package com.gallaren.media.audio;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;

import java.io.IOException;

public class MediaRecordUtil {
    public enum RecordType {
        ONLY_AUDIO, ONLY_VIDEO, AUDIO_AND_VIDEO
    }

    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls still create
     * a single instance.
     */
    private static MediaRecordUtil mInstance = null;
    MediaRecorder mMediaRecorder;
    boolean isRecording = false;
    private RecordType mRecordType = RecordType.AUDIO_AND_VIDEO;
    /**
     * Needed by both video modes, which call getSurface on it, so it must be set before a start in
     * those modes.
     */
    private SurfaceHolder mSurfaceHolder;

    private MediaRecordUtil() {
    }

    public static synchronized MediaRecordUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MediaRecordUtil();
        }
        return mInstance;
    }


    /**
     * 设置录制类型
     *
     * @param type
     */
    public void setRecordType(RecordType type) {
        mRecordType = type;
    }


    /**
     * 设置surface
     *
     * @param surfaceHolder
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.mSurfaceHolder = surfaceHolder;
    }


    /**
     * 开始录制并保存文件
     */
    public int startRecordAndFile() {
        // 判断是否有外部存储设备sdcard
        if (FileUtils.isSdCardExist()) {
            // Return codes are 1000 started, 1001 no external storage, 1002 already recording, and
            // 1003 when prepare or start threw IOException; only 1000 sets isRecording.
            if (isRecording) {
                return 1002;
            } else {
                // A recorder left from an earlier call is reused as it is; only a null one is
                // rebuilt from the current type and surface holder.
                if (mMediaRecorder == null)
                    createMediaRecord();
                try {
                    // prepare must follow every setter called in createMediaRecord, and start must
                    // follow prepare.
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    // 让录制状态为true
                    isRecording = true;
                    return 1000;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return 1003;
                }
            }
        } else {
            return 1001;
        }

    }

    /**
     * 停止录制并保存文件
     */
    public void stopRecordAndFile() {
        // Goes through close, which leaves things alone when no recorder exists but still logs.
        close();
    }

    /**
     * 获取录制文件的大小
     *
     * @return
     */
    public long getRecordFileSize() {
        // Gets the size through RecordConfig.getFileSize, which returns -1 when no file exists at
        // the path it is given.
        return RecordConfig.getFileSize(RecordConfig.getAMRFilePath());
    }

    /**
     * 创建MediaRecord
     */
    private void createMediaRecord() {
        // 实例化MediaRecorder的实例
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.reset();
        // Each branch sets the sources, then the output format, then the encoders, then the output
        // file, in the order the comment in the audio branch requires. The video branches also fix
        // the frame rate at 4 and show the preview on the holder's surface.
        switch (mRecordType) {
            case ONLY_AUDIO:
                /* ①Initial：实例化MediaRecorder后，将会进入Initial状态 */
                /* ②setAudioSource/setVideo_Source,setOutputFormat,setAudioEncoder/
                 * setVideoEncoder,setOutputFile，设置顺序不能颠倒 调用顺序建议按照如下流程：
                 * setAudioSource/setVideo_Source ->setOutputFormat ->
                 * setAudioEncoder/setVideoEncoder ->setOutputFile */
                // 选择内置麦克风做为音频源！
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // 设置输出格式
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                // 设置音频编码
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                // 设置输出文件
                mMediaRecorder.setOutputFile(RecordConfig.getAMRFilePath());
                break;
            // Video only: camera source, MPEG-4 container and encoder, written to a RecordConfig
            // video path.
            case ONLY_VIDEO:
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                mMediaRecorder.setVideoFrameRate(4);
                mMediaRecorder.setOutputFile(RecordConfig.getVideoFilePath());
                mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                break;
            // Audio here uses the camcorder source, while audio-only recording uses the plain
            // microphone.
            case AUDIO_AND_VIDEO:
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                mMediaRecorder.setVideoFrameRate(4);
                mMediaRecorder.setOutputFile(RecordConfig.getVideoFilePath());
                mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                break;
            // Repeats the audio-and-video setup, so any record type not listed above records both.
            default:
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                mMediaRecorder.setVideoFrameRate(4);
                mMediaRecorder.setOutputFile(RecordConfig.getVideoFilePath());
                mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                break;

        }
        // On a recorder error the listener stops, releases and drops the recorder and clears
        // isRecording, so the next start builds a new one.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // 发生错误，停止录制
                if (null != mMediaRecorder) {
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
                isRecording = false;
                LogUtil.e("录制出错");

            }
        });
    }


    /**
     * 关闭录制
     */
    private void close() {
        // isRecording is cleared only when a recorder exists; with none, close only logs.
        if (null != mMediaRecorder) {
            isRecording = false;
            // 如果正在录制，停止并释放资源
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        LogUtil.e("停止录制");
    }
}
