/*
 * Hosts a lesson web page next to an audio recording workflow. The page, shown in a WebView,
 * reports an accompaniment track through a special link. The record button drives the shared
 * AudioRecorder and can stream that track through the player borrowed from the bound NBService.
 * Stopping a take locks the screen until the user deletes it or names it in a WarningDialog, which
 * saves it through AudioRecordManager and can upload it. The isRecording, isPlaying and isDeleting
 * flags are shared state that the click, player and dialog callbacks read to decide what to do.
 */
package com.gallaren.activity.course;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.audio.AudioRecordManager;
import com.gallaren.common.audio.AudioRecorder;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.player.AudioPlayer;
import com.gallaren.common.player.PlayerListener;
import com.gallaren.common.service.NBService;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.ListenerManager;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.CountTimerTextView;
import com.gallaren.common.widgets.HorizontalSlidingMenu;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.MusicEnergy;
import com.gallaren.common.widgets.PermissionLimitedView;
import com.gallaren.common.widgets.WarningDialog;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;

public class RecordingActivity extends BaseActivity implements View.OnClickListener,
		PlayerListener,AudioRecorder.RecordCallback,ListenerManager.Listener,HorizontalSlidingMenu.MenuItemChangeListener,WarningDialog.WarningListener {

	WebView webView;
	MusicEnergy waveView;
	RelativeLayout waveLayout;
	PermissionLimitedView enrollView;
	LinearLayout recordingControlLayout;
	TextView deliverButton;
	TextView dropVoiceButton;
    /**
     * Lets the user choose between recording with the accompaniment (item 0) and without it (item
     * 1); see onItemSelected.
     */
    HorizontalSlidingMenu multiTrackMenu;
    Button recordingBeginButton;
    Button playButton;
    Button fileListButton;
    RelativeLayout countTextLayout;
    CountTimerTextView countTimeView;
    
    MasterCourseDetailBean courseDetail=null;
    /**
     * Replaced by the server copy in loadLessonDetail; its id keys saving, the file list and the
     * detail request.
     */
    MasterLessonBean lesson;
    String pageUrl=null;
    String[] trackNames=null;
    
    NBService service=null;
    /**
     * Stays null until the service is bound, and onStart or onServiceConnected sets it.
     */
    AudioPlayer player=null;
    boolean isRecording=false;
    boolean isPlaying=false;
    /**
     * Path of the last finished but unsaved take, set by onRecordSaved; null or empty means there
     * is nothing to play, save or delete, and onDestroy deletes whatever path is still held here.
     */
    String recordedPath=null;
    /**
     * Stays null until the page sends a notify_mmo link, and while it is null startPlayback
     * ignores the accompaniment request.
     */
    String accompanimentUrl=null;
    boolean useAccompaniment=true;
    boolean isLocalPlayback=false;
    /**
     * Records which WarningDialog was opened last, because both dialogs share onLeftAction and
     * onRightAction.
     */
    boolean isDeleting=false;
    
    String title=null;
    AudioRecordManager recordManager=null;
    
    boolean isPreparing=false;
    /**
     * Cleared by onRecordFailed; once false, toggleRecording refuses to start or stop.
     */
    boolean recorderReady=true;
    LoadingDialog loadingDialog=null;
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recording;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		//试图常亮
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//获取参数
		courseDetail=(MasterCourseDetailBean) this.getIntent().getParcelableExtra(Keys.IntentKeys.course);
		lesson=(MasterLessonBean) this.getIntent().getParcelableExtra(Keys.IntentKeys.lesson);
		pageUrl=this.getIntent().getStringExtra(Keys.IntentKeys.keyUrl);
		
		webView=(WebView) this.findViewById(R.id.web_view);
		enrollView=(PermissionLimitedView) this.findViewById(R.id.enroll_view);
		recordingControlLayout=(LinearLayout) this.findViewById(R.id.recording_control_layout);
		multiTrackMenu=(HorizontalSlidingMenu)this.findViewById(R.id.multi_track_menu);
		recordingBeginButton=(Button) this.findViewById(R.id.recording_begining_button);
		playButton=(Button) this.findViewById(R.id.play_button);
		fileListButton=(Button) this.findViewById(R.id.file_list_button);
		waveLayout=(RelativeLayout) this.findViewById(R.id.wave_layout);
		waveView=(MusicEnergy) this.findViewById(R.id.wave_view);
		dropVoiceButton=(TextView) this.findViewById(R.id.drop_voice);
		deliverButton=(TextView) this.findViewById(R.id.deliver);
		countTextLayout=(RelativeLayout) this.findViewById(R.id.count_text_layout);
		countTimeView=(CountTimerTextView) this.findViewById(R.id.count_time_view);
		
		waveView.setBackgroundColor(getResources().getColor(R.color.black));
		
		recordingBeginButton.setOnClickListener(this);
		fileListButton.setOnClickListener(this);
		dropVoiceButton.setOnClickListener(this);
		deliverButton.setOnClickListener(this);
		
		loadingDialog=LoadingDialog.newInstance(this);
		initTrackMenu();
		initWebView();
		this.refreshEnrollState();
		
		Intent serviceIntent=new Intent(this,NBService.class);
		this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		// Posts message 0 to the shared recorder's handler before registering this activity as its
		// callback.
		AudioRecorder.getInstance().helper.sendEmptyMessage(0);
		AudioRecorder.getInstance().setCallback(this);
		
		recordManager=new AudioRecordManager(this);
		this.setButtonDisabled(playButton,R.mipmap.recording_play_disable);
		
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		if(isRecording){
			this.toggleRecording();
			
		}
		if(isPlaying){
			this.stopPlayback();
			
		}

	}


	@Override
	protected void onStart() {
		super.onStart();
		if(service!=null){
			player=service.getPlayer();
		}
		if(player!=null){
			player.setListener(this);
			player.reset();	
		}	
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListenerManager.getInstance().removeListener(this);
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if(webView!=null){
			
			webView.destroy();
		}
		waveView.stopWave();
		// The player is stopped before the service releases it.
		if(player!=null){
			player.stop();
			service.releasePlayer();
		}
		this.unbindService(serviceConnection);
		
		if(recordedPath!=null && !recordedPath.equals("")){
			FileUtils2.deleteFile(recordedPath);
			recordedPath=null;
			this.setButtonDisabled(playButton,R.mipmap.recording_play_disable);
		}
		if(countTimeView!=null){
			countTimeView.stopCount();
		}
	}
	
	  @Override  
	    protected boolean interceptBackKey() {  
	        Logger.debug("keyBack");
	        if(isRecording){
				this.toggleRecording();
				return true;
			}
			setResult(BaseActivity.RESULT_OK);
	         finish(); 
	         return true;  
	    }
	

	private void initTrackMenu(){
		trackNames=getResources().getStringArray(R.array.track_name);
		multiTrackMenu.setMenuData(trackNames);
		multiTrackMenu.setChangeItemListener(this);
	}
	
	private void stopPlayback(){
		// Stops only a player that is actually playing, and unmutes it so the next playback is
		// audible even if the track menu muted it. The wave, the play button and isPlaying are
		// reset either way.
		Logger.debug("isplaying:"+player.isPlaying());
		if(player.isPlaying()){
			player.stop();
			player.setMuted(false);
		}
		
		waveView.stopWave();
		this.setButtonEnabled(playButton,R.drawable.recording_play_selector);
		isPlaying=false;
	}
	
	private void startPlayback(String url,boolean isUrl) {
		// isLocalPlayback takes the isUrl argument even when url is null. onPrepared reads it and
		// starts the wave only for path playback (isUrl false).
		isLocalPlayback=isUrl;
		if (url==null) {
			return;
		}
		// Acts as a toggle: a call while isPlaying is true stops playback instead. Otherwise the
		// source is set and prepare() is called, and actual playback begins in onPrepared.
		if (!isPlaying) {
			if (player != null) {
				player.reset();
				if (isUrl) {
					Logger.debug("play song url:" + url);
					player.setSourceUrl(this, url);
				} else {
					player.setSourcePath(url);
					player.startProgressTimer();
					playButton.setBackgroundResource(R.drawable.recording_pause_selector);
				}
				player.prepare();
				
				isPreparing=true;
				isPlaying = true;
				
			}
		} else {
			this.stopPlayback();
		}
	}
	
	private void toggleRecording(){
		// Without a usable recorder, both starting and stopping are refused with the same toast.
		if(!recorderReady){
			ToastUtils.showToast(this, this.getString(R.string.record_init_failed_hint));
			return;
		}
		if(!isRecording){
			// Start path: a handler message starts the take, the accompaniment is started when
			// selected, the timer counts from 0, and the track menu and file list are disabled.
			// For example, with item 1 selected, useAccompaniment is false, so no accompaniment is
			// started.
			AudioRecorder.getInstance().helper.sendEmptyMessage(5);
			recordingBeginButton.setBackgroundResource(R.mipmap.recording_stop);
			isRecording=true;
			if(useAccompaniment){
				this.startPlayback(accompanimentUrl, true);
			}
			
			this.countTextLayout.setVisibility(View.VISIBLE);
			this.countTimeView.setStartSecond(0);
			this.countTimeView.startCount();
			
			multiTrackMenu.setVisibility(View.GONE);
			this.setButtonDisabled(fileListButton, R.mipmap.recording_list_disable);
			
		}else{
			// Stop path: message 6 ends the take, playback stops, and lockRecordingUi keeps the
			// screen locked until onLeftAction or onRightAction saves or deletes the result.
			AudioRecorder.getInstance().helper.sendEmptyMessage(6);
			recordingBeginButton.setBackgroundResource(R.mipmap.recording_begin);
			isRecording=false;
			stopPlayback();
			lockRecordingUi();
			
			this.countTextLayout.setVisibility(View.GONE);
			this.countTimeView.stopCount();
		}
	}
	
	private void lockRecordingUi(){
		// Removes the record button's listener so a second take can't start over an unsaved one. A
		// touch listener that returns true consumes every touch on the page.
		waveLayout.setVisibility(View.VISIBLE);
		recordingBeginButton.setOnClickListener(null);
		this.setButtonDisabled(fileListButton, R.mipmap.recording_list_disable);
		multiTrackMenu.setVisibility(View.INVISIBLE);
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
	}
	
	private void unlockRecordingUi(){
		// Undoes lockRecordingUi: restores the record listener and file list and lets page touches
		// through again by returning false.
		waveLayout.setVisibility(View.GONE);
		recordingBeginButton.setOnClickListener(this);
		
		
		this.setButtonEnabled(fileListButton, R.drawable.recording_file_list_selector);
		multiTrackMenu.setVisibility(View.VISIBLE);
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
	}
	
	private void parseAccompanimentUrl(String url){
		Logger.debug("accompainment url:"+url);
		// Keeps everything after the first "url=". For example, "notify_mmo?url=a.mp3" gives
		// "a.mp3". A link without "url=" leaves the previous accompanimentUrl unchanged.
		String matchItem="url=";
		int index=url.indexOf(matchItem);
		if(index>=0){
		 accompanimentUrl=url.substring(index+matchItem.length());
		 
		 Logger.debug("final accompainment url:"+accompanimentUrl);
		}
		
	}

	private void initWebView() {
		WebSettings webSettings = webView.getSettings();  
		  webSettings.setJavaScriptEnabled(true); 
	        webSettings.setBuiltInZoomControls(false);  
	        webSettings.setUseWideViewPort(true);  
	        webSettings.setLoadWithOverviewMode(true);  
	        webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true means every link is handled here. show_tbar links are
					// swallowed, notify_mmo links only update the accompaniment, and any other
					// link is loaded in this same WebView. show_tbar is tested first, so a link
					// that contains both markers is ignored.
					Logger.debug("load url:"+url);
					ToastUtils.showDebugToast(RecordingActivity.this, url);
					if(url.contains("show_tbar")){
						
					}else if(url.contains("notify_mmo")){
						// the page reports the accompaniment track through this link
						RecordingActivity.this.parseAccompanimentUrl(url);
					}else{
						view.loadUrl(url);
					}
					
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// The loading dialog is shown on each page start and dismissed on finish or on
					// error.
					if(loadingDialog!=null){
						loadingDialog.show();
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}	
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					if(loadingDialog!=null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
				}
	        	
	        });
	        if(Build.VERSION.SDK_INT >= 19) {  
	                 
	        } 
			Logger.debug("webview url:"+pageUrl);
			webView.loadUrl(pageUrl);
	}
		
	private boolean saveRecording(String title){
		// Returns false when there is no manager or the manager's save fails, and callers then
		// show the duplicate-name toast. On success recordedPath is cleared, so onDestroy no
		// longer deletes it, and the screen is unlocked for a new take.
		boolean result=false;
		if(recordManager!=null){
			recordManager.setLessonId((int) lesson.id);
			recordManager.setTempPath(recordedPath);
			recordManager.setAudioName(title);
			if(recordManager.saveRecording(title)){
				recordedPath=null;
				this.setButtonDisabled(playButton,R.mipmap.recording_play_disable);
				this.unlockRecordingUi();
				result=true;
			}
		}
		return result;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			this.finish();
			break;
			
		case R.id.drop_voice:
			// Delete dialog: the left action deletes and the right action cancels, with no title
			// input.
			isDeleting=true;
			WarningDialog deleteDialog=new WarningDialog(this);
			deleteDialog.setListener(this);
			deleteDialog.setTitle(this.getString(R.string.delete_recroding));
			deleteDialog.setContent(this.getString(R.string.delete_recording_warning_hint));
			deleteDialog.setLeftActionText(this.getString(R.string.delete));
			deleteDialog.setRightActionText(this.getString(R.string.cancel));
			deleteDialog.hideExtraInput();
			deleteDialog.show();
			
			break;
			
		case R.id.deliver:
			// Deliver dialog: playback is stopped first. The left action saves locally and the
			// right action saves then uploads, and both use the typed title.
			isDeleting=false;
			this.stopPlayback();
			WarningDialog deliverDialog=new WarningDialog(this);
			deliverDialog.setListener(this);
			deliverDialog.setTitle(this.getString(R.string.recording_title));
			deliverDialog.setContent(this.getString(R.string.input_title_for_recording));
			deliverDialog.setLeftActionText(this.getString(R.string.save_local));
			deliverDialog.setRightActionText(this.getString(R.string.submit_server));
			deliverDialog.showExtraInput();
			deliverDialog.show();
			
			
			break;
			
		case R.id.recording_begining_button:
			this.toggleRecording();
			break;
		// Only reachable once onRecordSaved has given this button a listener; it is ignored while
		// a take is running.
		case R.id.play_button:

			if(!isRecording){
				this.startPlayback(recordedPath,false);
			}

			break;
		case R.id.file_list_button:
            
			if(!isRecording){
				Intent intent=new Intent();
				intent.setClass(this, LessonRecordListActivity.class);
				// The lesson id is narrowed to int, as in saveRecording.
				intent.putExtra(Keys.IntentKeys.keyId, (int)lesson.id);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemSelected(int position) {
		Logger.debug("selected item :"+position);
		if(position==1){
			useAccompaniment=false;
			if(player.isPlaying()){
				player.setMuted(true);
			}
		}else if(position==0){
			useAccompaniment=true;
			if(player.isPlaying()){
				player.setMuted(false);
			}
		}
		
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		isPreparing=false;
		player.play();
		if(!isLocalPlayback){
			Logger.debug("waveview start");
			waveView.startWave();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		player.stop();
		waveView.stopWave();
		playButton.setBackgroundResource(R.mipmap.recording_play);
		isPlaying=false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		Logger.debug("duration :"+percent+"  current position:"+percent);
	}

	@Override
	public void onProgressUpdate(int progress, int durationTime) {
		
	}
	
	private ServiceConnection serviceConnection=new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
				NBService.NBBinder binder=(NBService.NBBinder) service;
				RecordingActivity.this.service=binder.getService();
				player=RecordingActivity.this.service.getPlayer();
		        if(player!=null){
		        	player.setListener(RecordingActivity.this);
		        	player.reset();
		        }
		}
	};

	@Override
	public void onRecordFailed() {
		
		Logger.debug("recorder init failed");
		// From here on, toggleRecording rejects every tap.
		recorderReady=false;
		AudioRecorder.getInstance().helper.sendEmptyMessage(2);
		ToastUtils.showToast(this, this.getString(R.string.record_init_failed_hint));
		
	}

	@Override
	public void onRecordSaved(String result) {
		// Receives the finished take's path, which becomes playable, savable and deletable.
		this.recordedPath=result;
		this.setButtonEnabled(playButton, R.drawable.recording_play_selector);
	}
	
	private void setButtonDisabled(Button button,int resId){
		// Disabling only clears clickability. setButtonEnabled sets a click listener, and on
		// Android that makes the view clickable again.
		button.setClickable(false);
		button.setBackgroundResource(resId);
	}
	
	private void setButtonEnabled(Button button,int resId){
		button.setOnClickListener(this);
		button.setBackgroundResource(resId);
	}
	
	public boolean isLessonPaid(){
	// A null lesson counts as not paid. Otherwise paid access or a free lesson is enough.
	return 	lesson!=null && (lesson.paidAccess || lesson.isFree());
	}
	 private void refreshEnrollState(){
		 if(this.isLessonPaid()){
			 enrollView.setVisibility(View.GONE);
		 }else{
			 enrollView.setVisibility(View.VISIBLE);
			 enrollView.setCourseDetail(courseDetail);
			 // Registering makes onChanged reload the lesson, so the overlay can hide once access
			 // is granted. onDestroy removes the registration.
			 ListenerManager.getInstance().addListener(this);
		 }
	 }


	@Override
	public void onChanged() {
		loadLessonDetail();
	}
	
	private void loadLessonDetail(){
		// Fetches lesson/<id> with a wait dialog. On success the lesson is replaced and the
		// overlay is re-evaluated. On failure, or a response that fails to parse, the old lesson
		// stays.
		RequestManager.getInstance().getRequest(
				new ApiRequest() {

					@Override
					public String getUrl() {
						return ApiUrls.v1Url("lesson")+"/"+lesson.id;
					}
					
					@Override
					public boolean showWaitDialog(){
						return true;
					}

					@Override
					public ResponseListener getRespListener() {
						return new ResponseListener() {

							@Override
							public void requestSuccess(String result) {

								BaseData data = JsonUtils.fromJson(result,
										BaseData.class);
								if (data != null) {
									lesson=data.lesson;
									refreshEnrollState();
								}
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


	@Override
	public boolean onLeftAction(String input) {
		// Returning false after a toast signals that the left action did not complete. Returning
		// true covers a finished delete or a successful local save.
		boolean result=false;
		if(isDeleting){
			(new Thread(){
				public void run() {
					if(recordedPath!=null && !recordedPath.equals("")){
						if(player!=null && player.isPlaying()){
							player.stop();
						}
						isPlaying=false;
						boolean deleteStatue=FileUtils2.deleteFile(recordedPath);
						Logger.debug("deleteStatue :"+deleteStatue);
						recordedPath=null;
					}
				}
			}).run();
			this.setButtonDisabled(playButton,R.mipmap.recording_play_disable);
			this.unlockRecordingUi();
		}else{
			
				if(input==null || input.equals("")){
					ToastUtils.showToast(this, R.string.please_input_title);
					return result;
				}
				this.title=input;
				if(!saveRecording(title)){
					ToastUtils.showToast(this, R.string.name_repeat);
				    return result;
				}
			
		}
		
		return true;
	}


	@Override
	public boolean onRightAction(String input) {
		// In delete mode this is the cancel button and only returns true, leaving the take and the
		// locked UI as they were. In deliver mode the take must save under a non-empty title
		// before uploadFile is called.
		boolean result=false;
		if(!isDeleting){
			
			if(input==null || input.equals("")){
				ToastUtils.showToast(this, R.string.please_input_title);
				return result;
			}
			this.title=input;
			if(!saveRecording(title)){
				ToastUtils.showToast(this, R.string.name_repeat);
			    return result;
			}
		
			recordManager.uploadFile();
		}
		
		return true;
	}


}
