/*
 * Runs the karaoke recording screen: it downloads a backing track, counts down, and records either
 * camera video through the GL surface view (mode 0) or audio only through RecordingFlow (mode 1).
 * The recordState field moves through 0 (waiting), 1 (ready), 2 (recording), 3 (paused) and 4
 * (stopped), and updateViewVisibility maps mode, state and headset flag onto the widgets.
 * Callbacks from the player, control panel, download view and countdown drive startRecording and
 * finishRecording. Each recorded segment gets its own file, and RecordWorkflow merges or clears
 * those files once capture has ended. Permissions are checked on the first resume, microphone
 * first and then camera.
 */
package com.gallaren.activity.works;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.record.RecordStateListener;
import com.gallaren.common.record.RecordingFlow;
import com.gallaren.common.audio.HeadsetReceiver;
import com.gallaren.common.callback.ImageLoadCallback;
import com.gallaren.common.listener.SingRecordListener;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.FilterMenu;
import com.gallaren.common.util.KaraokePlayer;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.PermissionUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.session.RecordWorkflow;
import com.gallaren.common.widgets.ActionSheetDialog;
import com.gallaren.common.widgets.HorizontalMenu.HorizontalScrollMenu;
import com.gallaren.ui.widgets.LrcView;
import com.gallaren.common.widgets.MusicDownloadView;
import com.gallaren.common.widgets.RecordControlPanel;
import com.gallaren.common.widgets.RecordCountDownView;
import com.gallaren.common.widgets.SquareImageView;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.MusicInfo;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;
import org.wysaid.view.RecordVoiceView;

/**
 * 录制界面
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener,RecordStateListener.RecordStateCallback,
		SingRecordListener{

	//Record source
	PracticeMusic practiceMusic;
	/**
	 * Set when the download finishes; startRecording passes it to the session as the backing track
	 * for every segment, so recording must not start before onMusicDownloaded.
	 */
	MusicInfo musicInfo ;
	/**
	 * Read from the launching intent; its record source decides whether the pitch switch is shown,
	 * and mode changes are written back into it.
	 */
	RecordInfo recordInfo;

	//UI
	HorizontalScrollMenu scrollMenu;
	/**
	 * Drives the filter menu for the camera view; the camera view's create callback re-applies the
	 * current filter.
	 */
	FilterMenu cameraController;
	/**
	 * Audio-only recorder; onRecordStart and onRecordEnd on this activity are its callbacks.
	 */
	RecordingFlow recordingFlow;
	/**
	 * Only asked whether camera permission is granted, which gates resuming and releasing the
	 * camera view.
	 */
	PermissionUtils permissionChecker;
    private AudioManager audioManager;

	//Top Panel
	ImageView quitButton;
	TextView songNameView;

	//Bottom Panel
	TextView recordingHintView;
	ImageView finishButton;
	ImageView switchCameraButton;
	CameraRecordGLSurfaceView cameraView;
	Button recordButton;
	RelativeLayout surfaceLayout;
	MusicDownloadView downloadButton;
	ImageView recordModeSwitch;
	ImageView pitchModeSwitch;
	ImageView songCover;
	LinearLayout headsetLayout;
	/**
	 * The instance registered in registerHeadsetReceiver, which onDestroy unregisters.
	 */
	HeadsetReceiver headsetReceiver;


	/**
	 * The bottom panel for states 0, 1 and 4; recordingBottomPanel replaces it in states 2 and 3.
	 */
	RelativeLayout readyBottomPanel;
	RelativeLayout recordingBottomPanel;

	//CountDown
	RecordCountDownView countDownView;

	//Services
	RecordWorkflow recordSession;
	/**
	 * Rebuilt each time the options sheet is opened.
	 */
	ActionSheetDialog optionDialog;

	//States
	// 0 waiting for download, 1 ready to record, 2 recording, 3 paused, 4 stopped
	int recordState;
	// 0 camera (MV) mode, 1 audio-only mode
	int mode = 0;
	// 0 male pitch, 1 female pitch
	int pitchMode = 0;
	/**
	 * True from startCountDown until onCountDownFinished, pause or a restart; while set,
	 * showCountDown ignores calls and the camera, mode and pitch toggles do nothing.
	 */
	boolean countDownShowing = false;
    /**
     * Tracks the original-vocal toggle, and picks the label and the action of the options sheet's
     * second item.
     */
    boolean originalSinging = false;
    /**
     * Makes the permission check in onResume run only once per activity instance, so returning
     * from a system dialog does not ask again.
     */
    boolean permissionsRequested = false;

    //歌词模块
	LrcView lrcView;
	RecordControlPanel controlPanel;
	KaraokePlayer singController;
	RecordVoiceView voiceView;
	/**
	 * Output path of the segment being recorded now; startRecording gets a new one from the
	 * session for every segment.
	 */
	String recordFilePath;

	@Override
	protected int getLayoutId(){
		return R.layout.activity_record;
	}
	/**
	 * Starts in state 0, so the download button shows until the track arrives.
	 */
	public RecordActivity() {
		recordState = 0;
		recordSession = null;
	}

	/**
	 * Finds the views and builds the player, audio recorder and session from the intent extras. It
	 * then sets the headset flag and wires the listeners. practiceMusic and recordInfo are used
	 * below without null checks, so the launching intent must carry both extras.
	 */
	@Override
	protected void initData(Bundle savedInstanceState){
		// Keeps the screen on while the activity's window is shown, so a long take is not cut off
		// by the screen timing out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		practiceMusic = getIntent().getParcelableExtra(Keys.IntentKeys.keyPracticeMusic);
		recordInfo = getIntent().getParcelableExtra(Keys.IntentKeys.keyRecordInfo);

		cameraView = (CameraRecordGLSurfaceView) findViewById(R.id.myGLSurfaceView);
		surfaceLayout = (RelativeLayout) findViewById(R.id.surface_layout);
		switchCameraButton = (ImageView) findViewById(R.id.switch_camera);
		recordButton = (Button) findViewById(R.id.record_button);
		downloadButton =  (MusicDownloadView) findViewById(R.id.music_down_button);
		recordModeSwitch = (ImageView) findViewById(R.id.recordmode_switch);
		pitchModeSwitch = (ImageView) findViewById(R.id.pitchmode_switch);
		countDownView = (RecordCountDownView) findViewById(R.id.countdown_view);
		headsetLayout = (LinearLayout) findViewById(R.id.headset_layout);
		songCover = (SquareImageView) findViewById(R.id.song_cover);

		quitButton = (ImageView) findViewById(R.id.quit_button);
		songNameView = (TextView) findViewById(R.id.song_name);
		recordingHintView = (TextView) findViewById(R.id.recording_hint);
		finishButton = (ImageView) findViewById(R.id.finish_button);
		scrollMenu = (HorizontalScrollMenu) findViewById(R.id.horizontal_scrollmenu);

		//bottom
		controlPanel = (RecordControlPanel) findViewById(R.id.record_panel);
		readyBottomPanel = (RelativeLayout) findViewById(R.id.readytorecord_bottom_panel);
		recordingBottomPanel = (RelativeLayout) findViewById(R.id.recording_bottom_panel);
		lrcView = (LrcView) findViewById(R.id.song_lrcview);
		voiceView =(RecordVoiceView)findViewById(R.id.recordVoiceView);

		// The player shows lyrics in lrcView and progress in controlPanel, and reports pause,
		// resume and finish back through SingRecordListener.
		singController = new KaraokePlayer(RecordActivity.this, lrcView, controlPanel);
		singController.setSingRecordListener(RecordActivity.this);
		singController.setPracticeMusic(practiceMusic);
		recordingFlow = new RecordingFlow();
		recordingFlow.setRecordStateCallback(RecordActivity.this);
		// Owns the segment files: it hands out a new path per segment, and clips, merges or clears
		// them later.
		recordSession = new RecordWorkflow(RecordActivity.this, recordInfo);
		recordSession.setPracticeMusic(practiceMusic);
        // Sets the shared static headset flag from the current wired-headset state, because the
        // receiver only reports later plug changes and updateViewVisibility needs a value now.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn())
            HeadsetReceiver.headsetPlugged = true;
        else
            HeadsetReceiver.headsetPlugged = false;

		songNameView.setText(practiceMusic.getTitle());
		permissionChecker = new PermissionUtils(this);
		downloadButton.setSingRecordListener(this);
		downloadButton.setDownloadUrl(practiceMusic.getFile().getFull_url());
		controlPanel.setSingRecordListener(this);
		controlPanel.hideSettingButton();
		// Puts the filter menu in charge of the camera view's filters.
		cameraController = new FilterMenu(this, scrollMenu, cameraView);
		recordModeSwitch.setOnClickListener(this);
		pitchModeSwitch.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
        updateViewVisibility();
		// The record button only starts the countdown; recording itself begins in
		// onCountDownFinished.
		recordButton.setOnClickListener(new ResumeClickListener());

		// Record source 0 hides the pitch switch, so pitchMode stays 0 (male) for those
		// recordings.
		if (recordInfo.getRecordSource() == 0) {
			pitchModeSwitch.setVisibility(View.GONE);
		} else {
			pitchModeSwitch.setVisibility(View.VISIBLE);
		}
		quitButton.setOnClickListener(this);
		// Registered here and unregistered in onDestroy; onEvent receives headset changes through
		// it.
		EventBus.getDefault().register(RecordActivity.this);
		headsetReceiver = new HeadsetReceiver();
		registerHeadsetReceiver();
	 }
	/**
	 * Registers a new receiver for wired-headset plug broadcasts and stores it in headsetReceiver,
	 * the field onDestroy unregisters.
	 */
	private void registerHeadsetReceiver() {
		headsetReceiver = new HeadsetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(headsetReceiver, filter);
	}

    /**
     * Asks before leaving an unfinished take. Confirming ends capture with action 1, which
     * releases the player and clears the segment files, and then closes the activity.
     */
    private void showQuitDialog(){
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("录制未完成，确定退出吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        finishRecording(1);
                        finish();
                    }
                }
                ).build()
                .show();

	}

	/**
	 * Refreshes the layout when an event reports a headset change, so the plug-in hint appears or
	 * hides; null events and other events are ignored.
	 */
	@Subscribe
	public void onEvent(EventBusBean eventBusBean) {
		if (eventBusBean == null)
			return;
		if (eventBusBean.headsetChanged) {
			updateViewVisibility();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
        Logger.debug("onStop");
	}

	/**
	 * Undoes the registrations made in initData, stops the level meter and releases the player.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(RecordActivity.this);
        unregisterReceiver(headsetReceiver);
        voiceView.stop();
        if(singController != null)
			singController.release();
    }
	/**
	 * Runs the permission flow only on the first resume. The camera view is resumed only in camera
	 * mode with camera permission, matching the release done in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
        Logger.debug("onResume");
        if(!permissionsRequested){
            checkRecordAudioPermission();
            permissionsRequested = true;
        }
        if(permissionChecker.isCameraPermissionGranted() && mode == 0)
            cameraView.onResume();
	}

	/**
	 * Stops a running countdown and turns an active take into a pause, so the app never records in
	 * the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
        Logger.debug("onPause");
		countDownShowing = false;
		countDownView.stopCountDown();
		// Goes through onRecordPaused, so the hint and control panel switch to paused and the
		// segment is ended with action 2.
		if (recordState == 2) {
			onRecordPaused();
		}
        //如果未获取到相机权限, onPause时, 不需要进行相关操作
        if (mode == 0 && permissionChecker.isCameraPermissionGranted()) {
            // Stops the camera and releases the GL view under the same conditions in which
            // onResume resumes it.
            CameraInstance.getInstance().stopCamera();

			cameraView.release(null);
			cameraView.onPause();

		}
	}

	/**
	 * Mid-take (state 2 or 3) it asks through the quit dialog instead of leaving. In any other
	 * state it clears the session's record files and then leaves.
	 */
	@Override
	public void onBackPressed() {

		countDownView.stopCountDown();
		if (recordState == 2 || recordState == 3) {
            showQuitDialog();
            return;
		}else{
            if (recordSession != null) {
                recordSession.clearRecordFiles();
            }
        }
		super.onBackPressed();
	}

	/**
	 * Prepares the GL camera view for camera mode. It sets a 750 by 750 recording and picture
	 * size, z-order and a create callback that either starts the preview with the current filter
	 * or falls back to audio mode.
	 */
	private void setupCameraView() {
        cameraView.resumePreview();
		// Gives the native filter library a loader for images that filters refer to.
		CGENativeLibrary.setLoadImageCallback(new ImageLoadCallback(this), null);

		cameraView.presetCameraForward(false);
		cameraView.presetRecordingSize(750, 750);
		cameraView.setFitFullView(true);
		cameraView.setPictureSize(750, 750, true);
        cameraView.setZOrderOnTop(false);
		// With setZOrderOnTop(false), this places the surface above the window's other surfaces
		// but below regular views, so the overlaid buttons and lyrics stay visible.
		cameraView.setZOrderMediaOverlay(true);

		// A failed create usually means the camera could not be opened. The fallback is posted
		// with runOnUiThread because it changes views and shows a dialog.
		cameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
			@Override
			public void createOver(boolean success) {
				if(success){
					Logger.debug("view create OK");
					cameraView.resumePreview();
					cameraController.applyCurrentFilter();
				}else{
					Logger.debug("view create failed!");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            switchToMusicMode();
							showCameraPermissionDialog();
						}
					});
				}
			}
		});
	}
	/**
	 * Shows the recording label with an icon to its left. setCompoundDrawables uses the drawable's
	 * own bounds, so setBounds must come first or the icon is not drawn.
	 */
	public void showRecordingHint() {
		recordingHintView.setText("正在录制");
		Drawable drawable = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.recording_flag);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		recordingHintView.setCompoundDrawablePadding(2);
		recordingHintView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Shows the paused label and removes the recording icon.
	 */
	public void showPausedHint() {

		recordingHintView.setText("录制暂停");
		recordingHintView.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Called once the backing track is downloaded. It hands the files to the player, loads male
	 * pitch when pitchMode is 0, and moves to state 1 so the record button appears.
	 */
	@Override
	public void onMusicDownloaded(MusicInfo musicInfo) {
        Logger.debug("music download finish");
        this.musicInfo = musicInfo;
        singController.prepareFiles(musicInfo);
        singController.load(pitchMode == 0);
        recordState = 1;
        updateViewVisibility();
    }

	/**
	 * End of the countdown: the take or resumed segment starts here, not when the button is
	 * tapped.
	 */
	@Override
	public void onCountDownFinished() {
        Logger.debug("onFinishCountDown");
		countDownShowing = false;
		showRecordingHint();
		startRecording();
	}

	/**
	 * Pausing ends the current segment with action 2. The state stays 3, the player pauses and the
	 * segments so far are merged without finishing the take.
	 */
	@Override
	public void onRecordPaused() {
        Logger.debug("onPauseRecord");
		showPausedHint();
		controlPanel.showResumeIcon();
		finishRecording(2);
	}

	/**
	 * Resuming does not restart at once; it goes through the countdown, which then starts a new
	 * segment.
	 */
	@Override
	public void onRecordResumed() {
        Logger.debug("onResumeRecord");
        showCountDown();
	}

	/**
	 * Action 0 resets the player and, once capture ends, merges the segments as the final result.
	 */
	@Override
	public void onRecordFinished() {
        Logger.debug("onFinishRecord");
		finishRecording(0);
	}

	/**
	 * Action 3 pauses and, once capture ends, clears all segments and starts the countdown for a
	 * fresh take.
	 */
	@Override
	public void onRecordAgain() {
        Logger.debug("onReRecord");
		finishRecording(3);
	}

	/**
	 * Trims the recorded segments by the size the panel reports, then counts down to record again
	 * from there.
	 */
	@Override
	public void onBackRecordDeleted(int videoSize) {
        Logger.debug("onDeleteBackRecord");
		recordSession.clipLastVideo(videoSize);
        showCountDown();
	}

	@Override
	public void onShowOptions() {
		showRecordOptionsDialog();
	}

	@Override
	public void onDoNothing() {

	}
	/**
	 * Builds a cancelable sheet with two items: restart the song in the player, and toggle the
	 * original vocal. The toggle label is chosen from originalSinging when the sheet is built.
	 */
	private void showRecordOptionsDialog() {
		optionDialog = new ActionSheetDialog(this).create().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("重新录制", ActionSheetDialog.DialogButtonColor.Blue, new ActionSheetDialog.ActionSheetItemListener() {
					@Override
					public void onItemClick(int which) {
						singController.restart();
					}
				}).addSheetItem(originalSinging?"关闭原唱":"开启原唱", ActionSheetDialog.DialogButtonColor.Blue, new ActionSheetDialog.ActionSheetItemListener() {
					@Override
					public void onItemClick(int position) {
                        // Turning the original on calls setMaleVoice and turning it off calls
                        // setFemaleVoice; the flag flips in both cases so the next sheet shows the
                        // other label.
                        if(!originalSinging){
                            singController.setMaleVoice();
                            originalSinging = true;
                        }else {
							singController.setFemaleVoice();
							originalSinging = false;
						}
                    }
                });
        optionDialog.show();
	}

	/**
	 * Derives every widget's visibility from mode, recordState and the static headset flag; call
	 * it after changing any of them. During states 2 and 3 both modes hide the camera switch,
	 * filter menu and headset hint and show the control panel and lyrics.
	 */
	private void updateViewVisibility() {
		if (mode == 0) {
			switchCameraButton.setVisibility(View.VISIBLE);
			songCover.setVisibility(View.GONE);
			scrollMenu.setVisibility(View.VISIBLE);
			// Before and between takes, the headset hint shows whenever no wired headset is
			// plugged in.
			if (!HeadsetReceiver.headsetPlugged) {
				headsetLayout.setVisibility(View.VISIBLE);
			} else {
				headsetLayout.setVisibility(View.GONE);
			}
			// Camera mode shows three lyric lines over the video; audio mode shows all lines.
			lrcView.setDisplayLrcLines(3);
			// In camera mode a stopped take (state 4) shows the record button like state 1, so a
			// new take can start without downloading again.
			if (recordState == 0) {
                recordButton.setVisibility(View.GONE);
				downloadButton.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
				recordingHintView.setVisibility(View.GONE);
				controlPanel.setVisibility(View.GONE);
				readyBottomPanel.setVisibility(View.VISIBLE);
				recordingBottomPanel.setVisibility(View.GONE);
				lrcView.setVisibility(View.GONE);
			} else if (recordState == 1 || recordState == 4) {
				recordButton.setVisibility(View.VISIBLE);
				downloadButton.setVisibility(View.GONE);
				finishButton.setVisibility(View.GONE);
				recordingHintView.setVisibility(View.GONE);
				controlPanel.setVisibility(View.GONE);
				readyBottomPanel.setVisibility(View.VISIBLE);
				recordingBottomPanel.setVisibility(View.GONE);
				lrcView.setVisibility(View.GONE);
            } else if (recordState == 2 || recordState == 3) {
                recordButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                recordingHintView.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.GONE);
                scrollMenu.setVisibility(View.GONE);
                controlPanel.setVisibility(View.VISIBLE);
                readyBottomPanel.setVisibility(View.GONE);
                recordingBottomPanel.setVisibility(View.VISIBLE);
                lrcView.setVisibility(View.VISIBLE);
                headsetLayout.setVisibility(View.GONE);
            }
		} else {
			// Audio mode swaps the camera controls for the song cover.
			switchCameraButton.setVisibility(View.GONE);
			scrollMenu.setVisibility(View.GONE);
			songCover.setVisibility(View.VISIBLE);
			if (!HeadsetReceiver.headsetPlugged) {
				headsetLayout.setVisibility(View.VISIBLE);
			} else {
				headsetLayout.setVisibility(View.GONE);
			}

			lrcView.setDisplayLrcLines(Integer.MAX_VALUE);
			// In audio mode a stopped take (state 4) shows the download button, as state 0 does.
			if (recordState == 0 || recordState == 4) {
                recordButton.setVisibility(View.GONE);
				downloadButton.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
				recordingHintView.setVisibility(View.GONE);
				controlPanel.setVisibility(View.GONE);
				readyBottomPanel.setVisibility(View.VISIBLE);
				recordingBottomPanel.setVisibility(View.GONE);
				lrcView.setVisibility(View.GONE);
			} else if (recordState == 1) {
                recordButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                recordingHintView.setVisibility(View.GONE);
                controlPanel.setVisibility(View.GONE);
                readyBottomPanel.setVisibility(View.VISIBLE);
                recordingBottomPanel.setVisibility(View.GONE);
                lrcView.setVisibility(View.GONE);
            } else if (recordState == 2 || recordState == 3) {
                recordButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                recordingHintView.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.GONE);
                scrollMenu.setVisibility(View.GONE);
                controlPanel.setVisibility(View.VISIBLE);
                readyBottomPanel.setVisibility(View.GONE);
                recordingBottomPanel.setVisibility(View.VISIBLE);
                lrcView.setVisibility(View.VISIBLE);
                headsetLayout.setVisibility(View.GONE);
			}
		}
	}

	// action: 0 finish and save, 1 exit, 2 pause, 3 record again
	private void finishRecording(final int action) {

		// Does nothing unless a take is active or paused, so repeated pause, finish or quit calls
		// after a stop are ignored.
		if (recordState != 2 && recordState != 3)
			return;

		// Final actions 0 and 1 leave the state at 4. Pause and record-again set it back to 3
		// below, so the take still counts as active and a later finish or quit is accepted.
		recordState = 4;
		if (action == 1) {
            singController.release();
		} else if (action == 0){
            singController.reset();
        } else if (action == 2 || action == 3) {
            // Setting 3 here also lets showCountDown run, since it refuses only while the state is
            // 2.
            recordState = 3;
            singController.pause();
        }

		Logger.debug("End recording...");
		// Camera mode handles the files in the end-recording callback. Audio mode passes the
		// action to RecordingFlow, which returns it in onRecordEnd so the same file step runs
		// there.
		if (mode == 0) {
			// Clears the red tint that startRecording sets while recording.
			cameraView.setClearColor( 0.0F, 0.0F, 0.0F, 0.0F);

			cameraView.endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
				@Override
				public void endRecordingOK() {
					Logger.debug("End recording OK");
					// The file work and the countdown touch the UI, so they are posted to the main
					// thread from the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							voiceView.stop();
							if (action == 1) {
								recordSession.clearRecordFiles();
							} else if (action == 0) {
                                recordSession.mergeRecordFiles(true);
                            } else if (action == 2) {
								recordSession.mergeRecordFiles(false);
                            } else if (action == 3) {
								// The flag is cleared first because showCountDown ignores calls
								// while it is set.
								countDownShowing = false;
								recordSession.clearRecordFiles();
								showCountDown();
							}
						}
					});
				}
			});
		} else {
			recordingFlow.stopRecording(action);
		}
	}
	/**
	 * Starts one segment: it sets state 2, plays the track and updates the layout. It then adds
	 * the backing track and gets a fresh segment path before starting capture in the current mode.
	 */
	private void startRecording() {
        Logger.debug("Start recording...");
        recordState = 2;

        singController.play();
		updateViewVisibility();

        cameraView.setClearColor( 1.0F, 0.0F, 0.0F, 0.3F);
        // The backing track is added with every segment; true selects male pitch, so a pitch
        // change between segments applies to the next one.
        recordSession.addBackingTrack(musicInfo, pitchMode == 0);
        recordFilePath = recordSession.newRecordVideoPath();

		if (mode == 0) {
			// The level meter starts only if the GL recorder reports success; a failure is only
			// logged and the state stays 2.
			cameraView.startRecording(recordFilePath, new CameraRecordGLSurfaceView.StartRecordingCallback() {
				@Override
				public void startRecordingOver(boolean success) {
					Logger.debug("record success:" + success);
					if (success) {
						voiceView.start();
						Logger.debug("record finish");
					} else {
						Logger.debug("record failed");
					}
				}
			});

		} else {
			// In audio mode the level meter is started from onRecordStart instead.
			recordingFlow.startRecording(recordFilePath);
		}
   }

	/**
	 * Starts the countdown unless one is already running or a segment is recording, so repeated
	 * taps or resumes cannot stack countdowns.
	 */
	private void showCountDown() {
		if (countDownShowing == true || recordState == 2) {
			return;
		}
		countDownShowing = true;
		countDownView.startCountDown(RecordActivity.this);
	}

	/**
	 * RecordingFlow callback when audio capture begins; it starts the level meter, as the camera
	 * path's start callback does.
	 */
	@Override
	public void onRecordStart(RecordStateListener sender) {
	    voiceView.start();
    }

	/**
	 * RecordingFlow callback when audio capture ends. It runs on the main thread and does the same
	 * file step as the camera path, using the action stored by stopRecording.
	 */
	@Override
	public void onRecordEnd(RecordStateListener sender) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				voiceView.stop();
				int action = recordingFlow.getStopAction();
				if (action == 1) {
					recordSession.clearRecordFiles();
				} else if (action == 0) {
					recordSession.mergeRecordFiles(true);
				} else if (action == 2) {
					recordSession.mergeRecordFiles(false);
				} else if (action == 3) {
					countDownShowing = false;
					recordSession.clearRecordFiles();
					showCountDown();
				}
			}
		});
	}

	/**
	 * Switches to audio-only mode: it stores mode 1 in recordInfo, stops the preview, hides the
	 * camera view and shows the song cover. It is also the fallback when the camera cannot be
	 * used.
	 */
	private void switchToMusicMode(){
		mode = 1;
		recordInfo.setRecordMode(1);
		songCover.setVisibility(View.VISIBLE);
		cameraView.stopPreview();
		cameraView.setVisibility(View.GONE);

		recordModeSwitch.setImageResource(R.mipmap.record_switch_music);
		updateViewVisibility();
	}

	/**
	 * Switches to camera mode and stores mode 0 in recordInfo. It calls setupCameraView again, so
	 * the create callback and preview settings are applied each time, and should only run once
	 * camera permission is granted.
	 */
	private void switchToCameraMode(){
        mode = 0;
		cameraView.setVisibility(View.VISIBLE);
		songCover.setVisibility(View.GONE);
		recordInfo.setRecordMode(0);
		setupCameraView();
		recordModeSwitch.setImageResource(R.mipmap.record_switch_mv);
		updateViewVisibility();
	}

	/**
	 * Handles the top and bottom buttons. The camera, mode and pitch toggles are ignored while a
	 * countdown is running, so the setup cannot change just before a segment starts.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_camera:
			if (!countDownShowing) {
				cameraView.switchCamera();
			}
			break;
		case R.id.recordmode_switch:
			if (!countDownShowing) {
				if (mode == 0) {
					switchToMusicMode();
				} else {
                    // Going back to camera mode goes through the permission check, which switches
                    // right away only if permission is already granted.
                    checkCameraPermission();
				}
			}
			break;
		case R.id.pitchmode_switch:
			if (!countDownShowing) {
				// The pitch choice is read at onMusicDownloaded and at each startRecording, and
				// only changes the switch icon here.
				if (pitchMode == 0) {
					pitchMode = 1;
					pitchModeSwitch.setImageResource(R.mipmap.switch_pitch_female);
				} else {
					pitchMode = 0;
					pitchModeSwitch.setImageResource(R.mipmap.switch_pitch_male);
				}
			}
			break;
		case R.id.finish_button:
			// Saving needs more than 15 seconds of playback: at exactly 15 the toast is shown, and
			// at 16 finishRecording(0) merges the segments as the result.
			if(singController.getCurrentSec() > 15){
				finishRecording(0);
			}else{
				ToastUtils.show(this, "录制超过15s才可以保存");
			}
			break;
		case R.id.quit_button:
			onBackPressed();
			break;
		default:
			break;
		}
	}

    /**
     * Record button handler; it only starts the countdown.
     */
    class ResumeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            showCountDown();
        }
    }

    /**
     * Opens the system settings screen and closes this activity, so the permission flow runs again
     * on the next launch.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        startActivity(intent);
        finish();
    }

    /**
     * Shown when camera access is denied or the camera view failed. It cannot be dismissed: the
     * user either goes to settings, which finishes the activity, or falls back to audio mode.
     */
    public void showCameraPermissionDialog(){
        new MaterialDialog.Builder(this)
            .title("允许使用相机")
            .content("相机打开失败,请在系统设置中允许星歌访问相机")
            .positiveText("去设置")
            .negativeText("取消")
            .onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        openAppSettings();
                    }
                }
            )
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                    switchToMusicMode();
                }
            })
            .cancelable(false)
            .build().show();
    }

    /**
     * Shown when microphone access is denied. It cannot be dismissed, and both choices close the
     * screen, because neither mode can record without audio.
     */
    public void showMicPermissionDialog(){
        new MaterialDialog.Builder(this)
                .title("允许使麦克风")
                .content("麦克风打开失败,请在系统设置中允许星歌访问麦克风")
                .positiveText("去设置")
                .negativeText("取消")
                .onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                                openAppSettings();
                            }
                        }
                )
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        finish();
                    }
                })
                .cancelable(false)
                .build()
                .show();
    }

    /**
     * Switches to camera mode when the permission is granted and shows the dialog when it is
     * denied. Any other value requests it with request code 1, and onRequestPermissionsResult then
     * decides the mode.
     */
    private void checkCameraPermission(){
        int permissionState = PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);

        if (permissionState == PermissionChecker.PERMISSION_GRANTED)
            switchToCameraMode();
        else if (permissionState == PermissionChecker.PERMISSION_DENIED)
            showCameraPermissionDialog();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

    }

    /**
     * Checks the microphone first; in camera mode a grant leads on to the camera check. A denial
     * shows the blocking dialog, and any other value requests the permission with request code 0.
     */
    private void checkRecordAudioPermission(){
        int permissionState = PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO);

        if (permissionState == PermissionChecker.PERMISSION_GRANTED){
            if(mode == 0)
                checkCameraPermission();
        }
		else if (permissionState == PermissionChecker.PERMISSION_DENIED) {
			showMicPermissionDialog();
		}
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
    }

    /**
     * Request code 0 is the microphone and code 1 the camera. A microphone grant in camera mode
     * runs the audio check again, which now passes and leads on to the camera check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // an interrupted request delivers empty results and counts as denied
        if(requestCode == 0){
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
				finish();
            } else {
                // In audio mode nothing more is needed after the microphone is granted.
                if (mode == 0)
                    checkRecordAudioPermission();
            }
        }else if(requestCode == 1){
            // Refusing the camera falls back to audio mode and does not close the screen.
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                switchToMusicMode();
            }else{
                switchToCameraMode();
            }
        }
    }
}
