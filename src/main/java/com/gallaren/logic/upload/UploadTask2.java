/*
 * Uploads one exercise off the UI thread: doInBackground hands the params to uploadExercise, and
 * onPostExecute logs the Boolean result through showResult. An exercise with no video path is
 * posted as a practice form through RequestManager, with the shared callback receiving the reply.
 * Otherwise the video and then the audio file are streamed in buffer-sized segments with
 * FileUploadRequest, and the exercise info is sent. Only after all three steps succeed are the
 * returned remote id and status 1 written to the local database.
 */
package com.gallaren.logic.upload;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.gallaren.common.util.UserSession;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestManager;
import com.gallaren.logic.http.request.RequestParams;
import com.gallaren.logic.soap.ExerciseInfoRequest;
import com.gallaren.logic.soap.FileUploadRequest;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class UploadTask2 extends AsyncTask {
 
	/**
	 * Used both to open TrainingDBHelper and, in submitPractice, cast to Activity, so audio-mode
	 * uploads need an Activity here.
	 */
	Context					   context;
	private RequestCallback		  callback;
	/**
	 * One 256 KB buffer (1024 * 256 = 262144 bytes), allocated once in the constructor and
	 * refilled for every segment of both files.
	 */
	private byte[]				  buffer;
	
	private TrExercise			  currentExercise;
	
	@Override
	protected Object doInBackground(Object[] params) {
		// The cast succeeds only if the array given to execute is itself a TrExercise[].
		return uploadExercise((TrExercise[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Boolean) result);
	}

	public UploadTask2(Context context) {
		buffer = new byte[1024 * 256];
		callback = new UploadCallback2(this);
		this.context = context;
	}

	/**
	 * Only params[0] is uploaded; an empty array skips everything and returns false.
	 */
	protected Boolean uploadExercise(TrExercise... params) {
		if (params.length > 0) {
			currentExercise = params[0];
			if (StringUtil.isNullOrEmpty(currentExercise.getVideoSavepath())) {
				// mode: audio
				LogUtil.d("===>===>", "start upload! mode: audio");
				submitPractice(currentExercise);
				// True here only means sendRequest returned; the server's answer is delivered to
				// callback, not to this method.
				return true;
			} else {
				// mode: video
				LogUtil.d("===>===>", "start upload! mode: video");
				String videoPath = currentExercise.getVideoSavepath();
				LogUtil.d("---->---->", "start upload video: " + videoPath);
				// Fresh random names per upload; the same two names are passed to
				// uploadExerciseInfo so the info record refers to the files just sent.
				String remoteName_video = UUID.randomUUID().toString() + ".mp4";
				String remoteName_audio = UUID.randomUUID().toString() + ".aac";
				boolean success = uploadFile(videoPath, remoteName_video);
				if (success) {
					String audioPath = currentExercise.getAudioSavePath();
					LogUtil.d("---->---->", "Upload video successed! Continue to upload audio: " + audioPath);
					success = uploadFile(audioPath, remoteName_audio);
					if (success) {
						// A remote id of 0 or less counts as failure and leaves the exercise and
						// database untouched.
						int remoteId = uploadExerciseInfo(currentExercise, remoteName_audio, remoteName_video);
						if (remoteId > 0) {
							LogUtil.d("---->---->", "Upload audio successed! Continue to upload infomation: " 
									+ currentExercise.getSongName() + " (remoteId: " + remoteId + ")");
							// Both fields are set before the single update call so they are
							// persisted together.
							currentExercise.setRemoteId(remoteId);
							currentExercise.setStatus(1);
							// update local database
							TrainingDBHelper.getInstance(context).getExerciseSongRuntimeDao().update(currentExercise);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	protected void showResult(Boolean result) {
		if (result) {
			LogUtil.d("---->", "upload all successed!");
		} else {
			LogUtil.d("---->", "upload failed!");
		}
	}

	/**
	 * Sends the file as consecutive buffer reads, each under the same remote name, and returns the
	 * reply to the last segment sent. A 600 KB file (614400 bytes) takes three reads: 262144,
	 * 262144 and 90112 bytes. An empty file never enters the loop and returns false; any exception
	 * is caught and the method returns whatever success held before it.
	 */
	private boolean uploadFile(String path, String remoteName) {
		LogUtil.d("------->", "start upload file..");
		InputStream is = null;
		File f = new File(path);
		boolean success = false;
		try {
			is = new FileInputStream(f);
			int count = 0;
			// upload the file segment by segment, stop at the first rejected segment
			while (is.read(buffer) != -1) {
				count++;
				// parseBoolean is true only for "true", ignoring case, so any other reply stops
				// the loop and fails the upload.
				success = Boolean.parseBoolean(new FileUploadRequest(remoteName, buffer)
						.request().getProperty(0).toString());
				if (!success) {
					break;
				}
			}
			Log.v("========>", "segment count: " + count + " WCF result：" + success);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike so the stream is always released.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	private int uploadExerciseInfo(TrExercise exercise, String audioFileName, String videoFileName) {
		LogUtil.d("------->", "start upload exercise info...");
		// The server's first result property holds the new remote id as text, parsed to int below.
		String id = new ExerciseInfoRequest(exercise, audioFileName, videoFileName)
				.request().getProperty(0).toString();
		int remoteId = Integer.parseInt(id);
		LogUtil.d("------->", "return remote id: " + remoteId);
		return remoteId;
	}
	
	private void submitPractice(TrExercise exercise){
		RequestParams params = new RequestParams();
		params.method = "POST";
		params.saveCache = false;
		params.showProgress = false;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/AddStudioPractice";
		LogUtil.d("----->request url", params.url);
		
		String fileUrl = exercise.getAudioUrl();
		String picUrl = exercise.getCoverUrl();
		String duration = exercise.getDuration();
		try {			
			// Only these three values are URL-encoded (UTF-8); song name, instrument, song id and
			// exercise id go into the body as they are.
			fileUrl = URLEncoder.encode(fileUrl, "UTF-8");
			picUrl = URLEncoder.encode(picUrl, "UTF-8");
			duration = URLEncoder.encode(duration, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(StringUtil.isNullOrEmpty(picUrl)){
			picUrl = "";
		}
		String query = "&PicUrl=" + picUrl + "&Description=" + exercise.getSongName()
				 + "&PracticeType=" + exercise.getInstrument() + "&FileUrl=" + fileUrl
				 + "&SongId=" + exercise.getSongId() + "&Duration=" + duration
				 + "&Guid=" + exercise.getExerciseId();
		// The query already starts with '&', so the body reads
		// Token=...&PicUrl=...&Description=... as a form-encoded string.
		params.body = "Token=" + UserSession.getToken() + query;
		// the token is masked in the log
		LogUtil.d("----->request json", "Token=***" + query);
		
		// Throws ClassCastException if context is not an Activity.
		RequestManager.getInstance().sendRequest((Activity)context, params, callback);
	}
}
