/*
 * Shows a user's recorded exercises in a list and uploads a chosen exercise in the background. The
 * adapter holds a list of TrExercise that callers can swap, clear or shorten, and getView draws
 * each entry with a freshly inflated row, choosing the cover from a local URI, a remote URL or a
 * default image. UploadTask takes one exercise: one without a video path is posted as form data to
 * a web service, and the reply later updates the local database row. One with a video sends the
 * video, then the audio, then the exercise details over SOAP, and on success writes the remote id
 * and status back to the local database. The task reports its outcome through the UploadCallback
 * set on the adapter.
 */
package com.gallaren.models.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestManager;
import com.gallaren.logic.http.request.RequestParams;
import com.gallaren.logic.http.request.RequestResponse;
import com.gallaren.logic.soap.ExerciseInfoRequest;
import com.gallaren.logic.soap.FileUploadRequest;
import com.gallaren.logic.upload.UploadCallback;
import com.gallaren.models.bean.AddExerciseResult;
import com.gallaren.models.bean.AddExerciseResultDataItem;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

public class ExerciseAdapter extends BaseAdapter {

    private Context context;

    /**
     * Read by UploadTask.onPostExecute without a null check, so it must be set before any upload
     * finishes.
     */
    private UploadCallback updateCallback;

    public UploadCallback getUpdateCallback() {
        return updateCallback;
    }

    public void setUpdateCallback(UploadCallback updateCallback) {
        this.updateCallback = updateCallback;
    }


    public ExerciseAdapter(Context context) {
        this.context = context;
        this.mExerciseList = new ArrayList<TrExercise>();
    }

    public ExerciseAdapter(Context context, List<TrExercise> trExercises) {
        this.context = context;
        // Keeps the given list itself, not a copy, so clear and remove also change the caller's
        // list.
        this.mExerciseList = trExercises;
    }

    public List<TrExercise> getExerciseList() {
        return mExerciseList;
    }

    public void setExerciseList(List<TrExercise> mExerciseList) {
        this.mExerciseList = mExerciseList;
    }

    /**
     * Neither clear nor remove notifies the view; the caller calls notifyDataSetChanged to redraw.
     */
    public void clear() {
        mExerciseList.clear();
    }

    /**
     * Returns the removed exercise; a position outside the list throws IndexOutOfBoundsException.
     */
    public TrExercise remove(int position) {
        return mExerciseList.remove(position);
    }

    private List<TrExercise> mExerciseList;

    @Override
    public int getCount() {
        // A null list, possible after setExerciseList(null), counts as empty.
        return (mExerciseList == null) ? 0 : mExerciseList.size();
    }

    @Override
    public TrExercise getItem(int position) {
        // With a non-null list, the position must be within range.
        return (mExerciseList == null) ? null : mExerciseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TrExercise exercise = getItem(position);
        // Inflates a fresh row on every call instead of reusing convertView, so each row starts
        // from the layout's defaults; the ViewHolder constructor also tags the row.
        convertView = View.inflate(context, R.layout.item_tr_exercises, null);
        ViewHolder viewHolder = new ViewHolder(convertView);

        // The play/pause image and the upload widgets (publish icon, progress bar, progress and
        // status text) are hidden on every bind.
        viewHolder.ex_item_img_cover_play_or_pause.setVisibility(View.GONE);
        viewHolder.ex_item_txt_name.setText(exercise.getSongName());
        viewHolder.ex_item_txt_datetime.setText(exercise.getFormatedTime());
        viewHolder.ex_item_txt_type.setText(exercise.getType());
        viewHolder.ex_item_txt_time.setText(exercise.getDuration());
        
        viewHolder.ex_item_img_publish.setVisibility(View.GONE);
        viewHolder.ex_item_upload_progress.setVisibility(View.GONE);
        viewHolder.ex_item_txt_progress.setVisibility(View.GONE);
        viewHolder.ex_item_txt_status.setVisibility(View.GONE);

        // Cover sources in priority order: a local cover URI, else a remote cover URL through
        // ImageLoader, else the default drawable. For example, an exercise with both a URI and a
        // URL shows the local URI.
        if (!StringUtil.isNullOrEmpty(exercise.getCoverUri())) {
            viewHolder.ex_item_img_cover.setImageURI(Uri.parse(exercise.getCoverUri()));
        } else if (!StringUtil.isNullOrEmpty(exercise.getCoverUrl())) {
            ImageLoader.getInstance().displayImage(exercise.getCoverUrl(), viewHolder.ex_item_img_cover, NBApplication.options);
        } else {
            viewHolder.ex_item_img_cover.setImageResource(R.drawable.record_ex_default_cover);
        }

        // The movie icon marks video exercises; UploadTask applies the same empty-video-path test
        // to treat an exercise as audio.
        if (StringUtil.isNullOrEmpty(exercise.getVideoSavepath())) {
            viewHolder.ex_item_img_mv.setVisibility(View.GONE);
        } else {
            viewHolder.ex_item_img_mv.setVisibility(View.VISIBLE);
        }

        convertView.setTag(viewHolder);

        return convertView;

    }

    /**
     * Looks up all row child views once in its constructor and stores itself as the row's tag.
     */
    public class ViewHolder {

        private ImageView ex_item_img_cover;
        private ImageView ex_item_img_mv;
        public ImageView ex_item_img_cover_play_or_pause;

        private TextView ex_item_txt_name;
        private TextView ex_item_txt_datetime;
        private TextView ex_item_txt_type;
        private TextView ex_item_txt_time;

        public ImageView ex_item_img_publish;
        public ProgressBar ex_item_upload_progress;
        public TextView ex_item_txt_progress;
        public TextView ex_item_txt_status;

        public ViewHolder(View itemView) {
            ex_item_img_cover = (ImageView) itemView.findViewById(R.id.ex_item_img_cover);
            ex_item_img_mv = (ImageView) itemView.findViewById(R.id.ex_item_img_mv);
            ex_item_img_cover_play_or_pause = (ImageView) itemView.findViewById(R.id.ex_item_img_cover_play_or_pause);

            ex_item_txt_name = (TextView) itemView.findViewById(R.id.ex_item_txt_name);
            ex_item_txt_datetime = (TextView) itemView.findViewById(R.id.ex_item_txt_datetime);
            ex_item_txt_type = (TextView) itemView.findViewById(R.id.ex_item_txt_type);
            ex_item_txt_time = (TextView) itemView.findViewById(R.id.ex_item_txt_time);

            ex_item_img_publish = (ImageView) itemView.findViewById(R.id.ex_item_img_publish);
            ex_item_upload_progress = (ProgressBar) itemView.findViewById(R.id.ex_item_upload_progress);
            ex_item_txt_progress = (TextView) itemView.findViewById(R.id.ex_item_txt_progress);
            ex_item_txt_status = (TextView) itemView.findViewById(R.id.ex_item_txt_status);

            itemView.setTag(this);
        }

    }


    public class UploadTask extends AsyncTask<TrExercise, Void, Boolean> {

        /**
         * One 256 KiB (262,144-byte) buffer per task, reused for every chunk of both files.
         */
        private byte[] buf = new byte[256 * 1024];
        private TrExercise currentExercise;
        /**
         * Shadows the adapter's context; requestAddExercise casts this one to Activity, so the
         * task must be built with an Activity.
         */
        Context context;

        public UploadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(TrExercise... e) {
            // An empty argument array skips all work and returns false.
            if (e.length > 0) {
                currentExercise = e[0];
                boolean isAudio = StringUtil.isNullOrEmpty(currentExercise.getVideoSavepath());
                // For audio, true only means the request was handed to RequestManager; the
                // server's answer is handled in responAddErercise, not here.
                if (isAudio) {
                    //audio模式
                    LogUtil.d("===>===>", "start upload! mode: audio");
                    requestAddExercise(currentExercise);
                    return true;
                }
                //video模式
                LogUtil.d("===>===>", "start upload! mode: video");

                String videoSavePath = currentExercise.getVideoSavepath();
                LogUtil.d("---->---->", "start upload video: " + videoSavePath);
                // Each call picks new random remote names, with the fixed .mp4 and .aac
                // extensions.
                String remoteVideoFileName = UUID.randomUUID().toString() + ".mp4";
                String remoteAudioFileName = UUID.randomUUID().toString() + ".aac";
                boolean video_success = uploadFile(videoSavePath, remoteVideoFileName);

                // Each step runs only if the previous one succeeded; any failure falls through to
                // return false and leaves the local row unchanged.
                if (video_success) {
                    String audioSavePath = currentExercise.getAudioSavePath();
                    LogUtil.d("---->---->", "Upload video successed! Continue to upload audio: " + audioSavePath);
                    boolean audio_success = uploadFile(audioSavePath, remoteAudioFileName);

                    if (audio_success) {
                        int remoteId = uploadExerciseInfo(currentExercise, remoteAudioFileName, remoteVideoFileName);
                        // A remote id greater than zero counts as success; zero or a negative id
                        // is treated as failure.
                        if (remoteId > 0) {
                            LogUtil.d("---->---->", "Upload audio successed! Continue to upload infomation: "
                                    + currentExercise.getSongName() + " (remoteId: " + remoteId + ")");
                            currentExercise.setRemoteId(remoteId);
                            // Status 1 is the same value the audio path's response handler stores
                            // after a successful publish.
                            currentExercise.setStatus(1);
                            //更新本地数据
                            TrainingDBHelper.getInstance(context).getExerciseSongRuntimeDao().update(currentExercise);
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                LogUtil.d("---->", "upload all successed!");
            } else {
                LogUtil.d("---->", "upload failed!");
            }

            // onPostExecute runs on the main thread, so the callback may touch views.
            getUpdateCallback().onResult(success);
        }

        /**
         * Sends the file in sequential chunks of up to the buffer size, all under the same remote
         * file name, and returns true only if every chunk's reply parses as true. For example, a
         * 600 KiB file usually takes three reads (256, 256 and 88 KiB), so segCount ends at 3 when
         * all succeed. An empty file sends nothing and returns false, and a missing file or any
         * exception during the calls also returns false.
         */
        private boolean uploadFile(String filePath, String remoteFileName) {
            LogUtil.d("------->", "start upload file..");
            boolean result = false;
            File file = new File(filePath);
            InputStream inputStream = null;

            int segCount = 0;

            try {
                inputStream = new FileInputStream(file);
                while (inputStream.read(buf) != -1) {
                    segCount++;
                    FileUploadRequest fu = new FileUploadRequest(remoteFileName, buf);
                    SoapObject di = fu.call();
                    if (di != null) {
                        Object dd = di.getProperty(0);
                        // Boolean.parseBoolean gives true only for the text "true", ignoring case;
                        // any other reply counts as failure.
                        result = Boolean.parseBoolean(dd.toString());
                    } else {
                        result = false;
                    }

                    // Stops at the first failed chunk, so later chunks are never sent.
                    if (!result)
                        break;

                }
                Log.v("========>", "segment count: " + segCount + " WCF result：" + result);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                // The stream is closed whether the upload succeeded, failed or threw.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }


        /**
         * 上传歌曲信息(WCF)
         */
        private int uploadExerciseInfo(TrExercise songRuntime, String remoteAudioFileName, String remoteVideoFileName) {
            LogUtil.d("------->", "start upload exercise info...");

            // Sends the exercise with both remote file names and reads the first property of the
            // SOAP reply as the remote id; a non-numeric reply makes Integer.parseInt throw
            // NumberFormatException.
            ExerciseInfoRequest eir = new ExerciseInfoRequest(songRuntime, remoteAudioFileName, remoteVideoFileName);
            SoapObject soapObject = eir.call();

            Object obj = soapObject.getProperty(0);
            int remoteId = Integer.parseInt(obj.toString());
            LogUtil.d("------->", "return remote id: " + remoteId);

            return remoteId;
        }

        /**
         * 发布歌曲无需UploadFile操作
         **/
        private void requestAddExercise(TrExercise runtime) {
            // A form-style POST that is not cached and shows no progress dialog.
            RequestParams params = new RequestParams();
            params.method = "POST";
            params.cacheable = false;
            params.showDialog = false;
            params.url = "http://203.0.113.10:9880/mobileservice.svc/AddStudioPractice";

            LogUtil.d("----->request url", params.url);

            String fileUrl = runtime.getAudioUrl();
            String picUrl = runtime.getCoverUrl();
            String duration = runtime.getDuration();

            // Only the file URL, picture URL and duration are URL-encoded; every Java platform
            // must support UTF-8, so the catch branch does not run in practice.
            try {
                fileUrl = URLEncoder.encode(fileUrl, "UTF-8");
                picUrl = URLEncoder.encode(picUrl, "UTF-8");
                duration = URLEncoder.encode(duration, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // An empty picture URL is sent as an empty PicUrl field.
            if (StringUtil.isNullOrEmpty(picUrl))
                picUrl = "";

            // Guid carries the local exerciseId; the response handler uses the Guid echoed back to
            // find this row again.
            params.body = "Token=" + UserSession.getToken() +
                    "&PicUrl=" + picUrl +
                    "&Description=" + runtime.getSongName() +
                    "&PracticeType=" + runtime.getInstrument() +
                    "&FileUrl=" + fileUrl +
                    "&SongId=" + runtime.getSongId() +
                    "&Duration=" + duration +
                    "&Guid=" + runtime.getExerciseId();

            LogUtil.d("----->request json", params.body);

            // The cast requires the task's context to be an Activity; the reply arrives at
            // responAddErercise.
            RequestManager.getInstance().send((Activity) context, params, responAddErercise);
        }

        private RequestCallback responAddErercise = new RequestCallback() {
            @Override
            public void handleMessage(RequestResponse respone) {

                String responURL = respone.getUrl();
                LogUtil.d("----->respone url", responURL);
                // Only replies to the AddStudioPractice request are processed; other responses are
                // ignored.
                if (responURL == "http://203.0.113.10:9880/mobileservice.svc/AddStudioPractice") {

                    AddExerciseResult ase = (AddExerciseResult) respone.getResult();

                    // Requires a true status and at least one data item; only the first item is
                    // used.
                    if (ase.isStatus() && ase.getData() != null && ase.getData().size() > 0) {

                        AddExerciseResultDataItem item = ase.getData().get(0);
                        LogUtil.v("======>", "fileUrl: " + item.getFileUrl() + " \r\nremote share id:" + item.getId() + " \r\nremote share id:" + item.getGuid());

                        try {
                            // Finds the local row whose exerciseId equals the returned Guid, the
                            // same value sent as Guid in the request body.
                            TrExercise entity = TrainingDBHelper.getInstance(context).getExerciseSongRuntimeDao()
                                    .queryBuilder().where().eq("exerciseId", item.getGuid()).queryForFirst();

                            //更新歌曲状态
                            entity.setAudioUrl(item.getFileUrl());
                            entity.setStatus(1);
                            entity.setRemoteId(item.getId());
                            // Persists the server's file URL, status 1 and remote id set above.
                            TrainingDBHelper.getInstance(context).getExerciseSongRuntimeDao().update(entity);
                        } catch (SQLException e) {
                            // Database errors are only logged, and the row stays as it was.
                            LogUtil.d(e.getMessage(), e);
                        }
                    } else {
                        LogUtil.e("error");
                    }
                }
            }

            @Override
            public void handleException() {
                // Request failures are only logged; this handler does not call the upload
                // callback.
                LogUtil.e("请求异常！");
            }
        };
    }
}
