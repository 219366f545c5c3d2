/*
 * Shows the recordings of one lesson in an expandable list, with at most one record fetched from
 * the server followed by the recordings stored locally for that lesson. initData reads the lesson
 * id, wires up the adapter, starts the server fetch and binds NBService. Once the service is
 * bound, its AudioPlayer is handed to the adapter for playback. Both the success and the error
 * callbacks of the fetch end in loadLocalRecordings, so local recordings appear even when the
 * server request fails. Every upload reported through onUploadSuccess repeats the fetch, and
 * leaving via the title bar or back key releases the adapter and the service's player.
 */
package com.gallaren.activity.course;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.RecordingListAdapter;
import com.gallaren.common.audio.AudioRecordManager;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.player.AudioPlayer;
import com.gallaren.common.service.NBService;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.AudioRecordingFile;
import com.gallaren.model.bean.RecordingAdapterAudioInfo;
import com.gallaren.model.bean.ServerAudioFileList;
import com.gallaren.model.bean.ServerRecordingAudioFile;

import java.util.ArrayList;

/**
 * 课次的录音，上传，播放界面
 *
 */
public class LessonRecordListActivity extends TitleBarActivity implements AudioRecordManager.UploadCallback{
	// 音频信息列表
    ArrayList<RecordingAdapterAudioInfo> recordingList = new ArrayList<RecordingAdapterAudioInfo>();
	// 录音信息列表
    ExpandableListView recordingListView;
	RecordingListAdapter adapter = null;
	
	AudioPlayer audioPlayer = null;
	NBService service = null;

	int lessonId;
	
	RelativeLayout noRecordingHintLayout = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lesson_recording_list;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// -1 is the fallback when the intent carries no lesson id; it is passed unchanged to the
		// adapter, the local lookup and the request URL.
		lessonId = getIntent().getIntExtra(Keys.IntentKeys.keyId, -1);
		
		recordingListView = (ExpandableListView) findViewById(R.id.recordingListView);
		noRecordingHintLayout = (RelativeLayout) findViewById(R.id.no_recording_hint_layout);
		adapter = new RecordingListAdapter(this, recordingList, lessonId);
		adapter.setUploadListener(this);
		recordingListView.setAdapter(adapter);
		// Null removes the default expand/collapse indicator drawn beside each group.
		recordingListView.setGroupIndicator(null);
		setLeftText(getString(R.string.recording_list));
		loadServerRecordings();
		
		Intent i = new Intent(this, NBService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; service and audioPlayer stay
		// null until onServiceConnected runs.
		bindService(i, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                IBinder binder) {
            NBService.NBBinder b = (NBService.NBBinder) binder;
            service = b.getService();
        	audioPlayer = service.getPlayer();
        	// The adapter gets the player only here, so playback from the list depends on the
        	// binding having completed.
        	adapter.setPlaybackListener(audioPlayer);
        	if (audioPlayer != null) {
        		audioPlayer.reset();
        	}
        }
        
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the bindService call made in initData.
		unbindService(serviceConnection);
	}

	@Override
	protected void onStop() {
		super.onStop();
		adapter.refresh();
	}
	
	@Override
	protected void onLeftClick() {
		// Both exit paths release the adapter before the service's player, then let the base class
		// carry on with navigation.
		adapter.release();
		service.releasePlayer();
		super.onLeftClick();
	}

	@Override
	protected boolean interceptBackKey() {
		adapter.release();
		service.releasePlayer();
		return super.interceptBackKey();
	}

	/**
	 * 把服务器端获取到的录音文件添加到listview
	 * @param audio
	 */
	private void addServerRecording(ServerRecordingAudioFile audio) {
		// Server records get isServer true and isTitleItem true; the server's id goes into the
		// lessonId field and its status goes through setStatus rather than setUploadStatus.
		RecordingAdapterAudioInfo info = new RecordingAdapterAudioInfo();
		info.setLessonId(audio.getId());
		info.setAudioPath(audio.getUrl());
		info.setAudioName(audio.getTitle());
		info.setRecordTime(audio.getCreatedAt());
		info.setStatus(audio.getStatus());
		info.setIsTitleItem(true);
		info.setIsServer(true);
		recordingList.add(info);
	}

	private void expandFirstGroup() {
		// expandGroup(0) needs at least one group, so an empty list skips it.
		if (adapter.getGroupCount() > 0) {
			recordingListView.expandGroup(0);
		}
	}

	/**
	 * 添加本地记录过程中保存的若干个录音文件到listview
	 */
	private void loadLocalRecordings() {
		ArrayList<AudioRecordingFile> audios = AudioRecordManager
				.getRecordingsByLesson(lessonId, this);
		Logger.debug("local audio count:" + audios.size());
		int index = 0;
		for(AudioRecordingFile audio : audios)
		{
			RecordingAdapterAudioInfo info = new RecordingAdapterAudioInfo();
			Logger.debug("audio id:" + audio.getAudioId());
			Logger.debug("audio name:" + audio.getAudioName());
			info.setAudioId(audio.getAudioId());
			info.setLessonId(audio.getLessonId());
			info.setAudioPath(audio.getAudioPath());
			info.setAudioName(audio.getAudioName());
			info.setRecordTime(audio.getRecordTime());
			info.setUploadStatus(audio.uploadStatus());
			// Only the first local file is flagged as a title item: with three files, index 0 gets
			// the flag and 1 and 2 do not. If a server record was added first, both it and the
			// first local file carry the flag.
			if(index == 0){
				info.setIsTitleItem(true);
			}
			info.setIsServer(false);
			recordingList.add(info);
			index++;
		}
		
		expandFirstGroup();
		// The empty hint appears only when neither the server nor local storage supplied any
		// recording.
		if (recordingList.size() > 0) {
			recordingListView.setVisibility(View.VISIBLE);
			noRecordingHintLayout.setVisibility(View.GONE);
		} else {
			recordingListView.setVisibility(View.GONE);
			noRecordingHintLayout.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取服务器端的录音文件信息
	 */
	private void loadServerRecordings() {
		ApiRequest request = new ApiRequest() {
			@Override
			public String getUrl() {
				// For lesson 42 this gives v1Url("lesson") + "/42/records".
				return ApiUrls.v1Url("lesson") + "/" + lessonId + "/records";
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String ret) {
						ServerAudioFileList al = JsonUtils.fromJson(ret,
								ServerAudioFileList.class);
						
						// Clearing before rebuilding keeps repeated fetches, such as the one after
						// each upload, from stacking entries.
						recordingList.clear();
						if (al != null) {
							// Only the first server record is shown, even if several come back.
							if ((al.getRecords() != null) && (al.getRecords().size() > 0)) {
								ServerRecordingAudioFile audio = al.getRecords().get(0);
								addServerRecording(audio);
							}
						}
						loadLocalRecordings();
					}

					@Override
					public void requestError(VolleyError error) {
						loadLocalRecordings();
					}

					// On this path neither list is loaded, so the screen keeps whatever it already
					// showed.
					@Override
					public void noConnectionError(VolleyError error) {
					}

				};
			}
			
			@Override
			public boolean showWaitDialog() {
				return true;
			}
		};
		RequestManager.getInstance().getRequest(request, this);
	}

	@Override
	public void onUploadSuccess() {
		// Fetches again so the list reflects the server's records after an upload.
		loadServerRecordings();
	}
}
