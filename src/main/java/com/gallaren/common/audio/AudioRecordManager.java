/*
 * Manages a lesson's local recordings and their upload. Saving moves the temporary recording into
 * a per-lesson folder and inserts a row into the ORMLite recording table; other methods query
 * rows, delete rows, or flip their upload flag. Upload is two chained requests: a multipart file
 * upload that returns a file id, then a POST linking that id to the lesson. On success, the saved
 * recording is marked uploaded and the flag is cleared on the lesson's other recordings. The
 * Thread subclasses are started with run(), not start(), so their bodies execute synchronously on
 * the calling thread.
 */
package com.gallaren.common.audio;

import android.content.Context;

import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.gallaren.R;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.UploadManager2;
import com.gallaren.common.db.DbHelper;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.AudioRecordInfo;
import com.gallaren.model.bean.AudioRecordingFile;
import com.gallaren.model.bean.UploadFileInfo;
import com.gallaren.model.request.AudioRecordRequest;
import com.gallaren.model.response.UploadFileInfoResponse;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecordManager {
    /**
     * tempPath, audioName, audioPath and lessonId are shared by saving, uploading and status sync.
     * They are filled by the setters or by saveRecording.
     */
    String tempPath = null;//temp录音文件地址
    String audioName = null;// 录音文件名称
    String audioPath = null;// 录音文件地址
    /**
     * While this is -1, syncUploadStatus does nothing.
     */
    int lessonId = -1;// 课程Id
    Context context;
    UploadCallback listener = null;

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public AudioRecordManager(Context context) {
        this.context = context;
    }

    /* tools function */

    /**
     * 查询数据库中所有的本地录音
     *
     * @param context
     * @return
     */
    public static ArrayList<AudioRecordingFile> getAllRecordings(Context context) {
        // Returns null if the query throws SQLException.
        QueryBuilder<AudioRecordingFile, Integer> builder = DbHelper.getInstance(context).getAudioRuntimeDao().queryBuilder();
        ArrayList<AudioRecordingFile> recordings = null;
        try {
            recordings = (ArrayList<AudioRecordingFile>) builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recordings;
    }

    private boolean hasLocalRecording(String audioName) {
        ArrayList<AudioRecordingFile> recordings = getAllRecordings(context);
        Logger.debug("local audio count:" + recordings.size());
        for (AudioRecordingFile recording : recordings) {
            Logger.debug("file name:" + recording.getAudioName());
            // A match needs both the same name and the current lessonId; the same name under
            // another lesson does not count.
            if (recording.getAudioName().equals(audioName) && recording.getLessonId() == lessonId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without touching files when the name already exists for this lesson; otherwise
     * it saves and returns true.
     */
    public boolean saveRecording(final String audioName) {
        if (hasLocalRecording(audioName)) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                // Stored in seconds since the epoch, not milliseconds.
                long recordTime = System.currentTimeMillis()/1000L;
                AudioRecordManager.this.audioName = audioName;
                // Example: lessonId 12 and name "take1" give the audio directory + "/12/take1".
                AudioRecordManager.this.audioPath = StorageUtils.getAudioPath() + File.separator + lessonId + File.separator + AudioRecordManager.this.audioName;
                StorageUtils.moveFile(tempPath, audioPath);
                StorageUtils.deleteFile(tempPath);
                // The temp file is removed and its path cleared, so a new temp path must be set
                // before the next save.
                tempPath = null;
                AudioRecordingFile recording = new AudioRecordingFile();
                recording.setAudioName(AudioRecordManager.this.audioName);
                recording.setAudioPath(AudioRecordManager.this.audioPath);
                recording.setRecordTime(recordTime);
                recording.setLessonId(lessonId);
                // New rows always start as not uploaded.
                recording.setUploadStatus(false);
                DbHelper.getInstance(context).getAudioRuntimeDao().create(recording);
            }
        }.run();
        return true;
    }

    /**
     * 根据audioId删除音频文件
     *
     * @param context
     * @param audioId 音频文件在数据库中的id
     */
    public static void deleteRecording(final Context context, final int audioId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The row is read first to get the file path; if no row has this audioId,
                    // nothing is deleted.
                    AudioRecordingFile audioFile = DbHelper.getInstance(context).getAudioRuntimeDao().queryBuilder().where().eq("audioId", audioId).queryForFirst();
                    if (audioFile != null) {
                        FileUtils2.deleteFile(audioFile.getAudioPath());
                        DeleteBuilder<AudioRecordingFile, Integer> audioDeleteBuilder = DbHelper.getInstance(context).getAudioRuntimeDao().deleteBuilder();
                        audioDeleteBuilder.where().eq("audioId", audioId);
                        // status is the number of rows removed by the delete.
                        int status = audioDeleteBuilder.delete();
                        Logger.debug("delete db status:" + status);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * 查询某一课的本地音频列表
     *
     * @param lessonId
     * @return
     */
    public static ArrayList<AudioRecordingFile> getRecordingsByLesson(int lessonId, Context context) {
        // Returns null if the query throws SQLException.
        QueryBuilder<AudioRecordingFile, Integer> builder = DbHelper.getInstance(context).getAudioRuntimeDao().queryBuilder();
        ArrayList<AudioRecordingFile> recordings = null;
        try {
            recordings = (ArrayList<AudioRecordingFile>) builder.where().eq("lessonId", lessonId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return recordings;
    }

    /**
     * 将录音文件保存到数据库
     *
     * @param file
     */
    private void saveRecordToDb(final AudioRecordingFile file) {
        new Thread() {
            @Override
            public void run() {
                // Inserts the row when its id is new and updates it otherwise.
                Dao.CreateOrUpdateStatus status = DbHelper.getInstance(context).getAudioRuntimeDao().createOrUpdate(file);
                Logger.debug("is created:" + status.isCreated());
                Logger.debug("is updated:" + status.isUpdated());
            }
        }.run();
    }

    /**
     * 上传成功后, 在数据库里同步状态
     */
    private void syncUploadStatus() {
        if (lessonId == -1) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                ArrayList<AudioRecordingFile> recordings = getRecordingsByLesson(lessonId, context);
                Logger.debug("local audio count:" + recordings.size());
                for (AudioRecordingFile file : recordings) {
                    // The match uses the audioPath and audioName last set on this manager. That
                    // row is flagged true and any other flagged row is reset, so afterwards only
                    // the matching recording of the lesson stays marked uploaded.
                    if (file.getAudioPath().equals(audioPath) && file.getAudioName().equals(audioName)) {
                        file.setUploadStatus(true);
                        saveRecordToDb(file);
                    } else if (file.uploadStatus()) {//将其他录音的上传状态复原
                        file.setUploadStatus(false);
                        saveRecordToDb(file);
                    }
                }
            }
        }.run();
    }
    /* network function */

    /**
     * 上传录音到课程接口
     */
    private void uploadRecordInfo(final UploadFileInfo uploadFileInfo) {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // For lesson 12 this gives v1Url("lesson") + "/12/recording".
                return ApiUrls.v1Url("lesson") + "/" + lessonId + "/recording";
            }

            @Override
            public JSONObject getParams() {
                AudioRecordRequest request = new AudioRecordRequest();
                AudioRecordInfo recordInfo = new AudioRecordInfo();
                recordInfo.setTitle(audioName);
                // Links the recording to the id returned by the earlier file upload.
                recordInfo.setFile(String.valueOf(uploadFileInfo.getId()));
                request.setRecord(recordInfo);
                String json = JsonUtils.toJson(request);
                JSONObject jsonObject = null;
                try {
                    // If the serialized JSON cannot be parsed, the request is sent with null
                    // params.
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        // Order: notify the callback, sync the local upload flags, then show the
                        // toast.
                        if (listener != null) {
                            listener.onUploadSuccess();
                        }
                        syncUploadStatus();
                        ToastUtils.showToast(context, R.string.upload_success);
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, this);
    }

    /**
     * 上传文件
     */
    public void uploadFile() {
        // Does nothing unless audioPath is set and non-empty.
        if (audioPath != null && !audioPath.equals("")) {
            String url = ApiUrls.v1Url("file/upload/formData");
            UploadManager2.getInstance().uploadFile(url, audioPath, new ResponseListener() {
                @Override
                public void requestSuccess(String response) {
                    Logger.debug("upload success");
                    UploadFileInfoResponse uploadFileInfoResponse = JsonUtils.fromJson(response, UploadFileInfoResponse.class);
                    // If the response cannot be parsed into UploadFileInfoResponse, the second
                    // request is never sent.
                    if (uploadFileInfoResponse != null) {
                        uploadRecordInfo(uploadFileInfoResponse.getFile());
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    Logger.debug("upload error");
                }

                @Override
                public void noConnectionError(VolleyError error) {

                }
            }, context);
        }
    }

    /**
     * onUploadSuccess fires only after both the file upload and the lesson link succeed.
     */
    public static interface UploadCallback {
        public void onUploadSuccess();
    }
}
