/*
 * Records the user's voice over a song's multitrack backing while lyrics scroll, then hands the
 * recording to a preview screen. At start the activity reads the song and instrument from the
 * intent and looks for the song's unpacked files in a per-song folder. If they are missing, it
 * downloads a zip through the base download activity and unzips it. A READY message then opens the
 * tracks, loads the lyrics and sets the volumes. Every state change runs through UpdateHandler
 * messages. A background timer posts one TIME message per second, and when the count reaches the
 * song's length, GOTO_PREVIEW stops the take and starts PreviewActivity. Per-channel volumes are
 * kept in mAudioVolumes, saved through getSpUtil, and applied to the player by setVolume.
 */
package com.gallaren.ui.activities.training;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.media.audio.AudioRecordUtil;
import com.gallaren.media.audio.NbAudio;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.popup.TuningPopupWindow;
import com.gallaren.ui.base.DownloadBaseActivity;
import com.gallaren.ui.dialog.RedBullTipProgressDialog;
import com.gallaren.ui.widgets.IosAlertDialog;
import org.wysaid.view.RecordVoiceView;
import com.gallaren.ui.widgets.SimpleLrcView;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.NetworkUtils;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.utils.ZipUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Channels are small integers used as keys throughout: 1 to 5 are the vocal, piano, guitar, bass
 * and drum tracks, 6 is an optional special track, 7 is the beat (metronome) track, and 0 is the
 * recorded voice passed to preview.
 */
public class VocalRecordActivity extends DownloadBaseActivity {
	Context mContext;
	UpdateHandler mHandler;
	ProgressDialog loadingDialog;
	private RedBullTipProgressDialog progressDialog;
	/**
	 * Set in start() and cleared in stop(), reset() and rePrepared(). It decides whether cancel,
	 * re-record and back ask for confirmation first, and whether the start/stop button starts or
	 * ends a take.
	 */
	boolean isRecording = false;
	/**
	 * Tracks the metronome toggle, which drives channel 7 between volume 0 and 2.0. It starts
	 * false to match initVolume muting channel 7.
	 */
	boolean isMetronomeOpen = false;
	/**
	 * Created once in initVolume. setVolume reads its trackSwitches, so setVolume may only run
	 * after READY has been handled.
	 */
	TuningPopupWindow popupWindowTuning;
	private SimpleLrcView lrcView;
	private RecordVoiceView record_recordVoiceView;
	private TextView txt_r_record_time;
	private TextView txt_r_start_or_stop;
	private SeekBar.OnSeekBarChangeListener volOnSeekBarChangeListener;
	/**
	 * Ends with a file separator, so track and lyric file names are appended to it directly.
	 */
	private String mCurrentSongPath;// 自定义的sd卡路径
	private String mRecordAudioPath;// 自定义的sd卡路径
	/**
	 * The runnable and its thread exist only while a take is running; stop() and reset() clear
	 * both.
	 */
	private TimerRunnable mTimerRunnable;
	private Thread mTimerThread;
	private int mPosition = 0;
	private int mSeekPosition = 0;
	/**
	 * Length of the opened tracks in milliseconds, e.g. 212.4 s from the player becomes 212400.
	 */
	private int mDuration = 0;
	private TrStudioSongListItem mCurrentSong = null;
	/**
	 * Song length in seconds, converted from the song's duration string. A take ends on its own
	 * when the timer count reaches this value.
	 */
	int mTotalSeconds = 0;
	/**
	 * Latest whole-second count of the current take. It is written by the TIME handler, read by
	 * the stop button, and set to 0 by reset().
	 */
	Integer mRecordSecondsNow = 0;
	private int mInstrument;// 乐器名称(int)

	@SuppressLint("UseSparseArrays")
	private final HashMap<Integer, String> mAudioPaths = new HashMap<Integer, String>();

	@SuppressLint("UseSparseArrays")
	final HashMap<Integer, Float> mAudioVolumes = new HashMap<Integer, Float>();
	private final NbAudio player = new NbAudio();
	private int mReverb = 0;

	// Handler Message
	private final int READY = 2000;
	/**
	 * TIME carries the elapsed second count in msg.obj. The handler also acts on codes 0 (download
	 * status) and 2010 (reapply volumes), which have no named constant.
	 */
	private final int TIME = 2002;
	private final int CANCEL = 2004;
	private final int FAIL = 2005;
	private final int START = 2007;
	private final int RESET = 2008;
	private final int GOTO_PREVIEW = 3000;

	/**
	 * Id returned by startDownload. It is used to remove the download if the user backs out of the
	 * download dialog.
	 */
	long downloadId = 0L;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tr_vocal_record;
	}

	/**
	 * Binds the views, one shared click listener for all bottom buttons, and the seekbar listener
	 * that is later handed to the tuning popup.
	 */
	@Override
	protected void setupViews() {
		mContext = this;
		txt_r_record_time = (TextView) findViewById(R.id.txt_r_record_time);

		lrcView = (SimpleLrcView) findViewById(R.id.lrcView);
		record_recordVoiceView = (RecordVoiceView) findViewById(R.id.record_recordVoiceView);
		txt_r_start_or_stop = (TextView) findViewById(R.id.txt_r_start_or_stop);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.txt_cancel:
					// While a take runs, cancelling needs confirmation; otherwise CANCEL is sent
					// straight away.
					if (isRecording) {
						new IosAlertDialog(mContext).builder()
								.setMsg(mContext.getResources().getString(R.string.record_cancel_tip))
								.setPositiveButton(mContext.getResources().getString(R.string.common_confirm), new OnClickListener() {
									public void onClick(View v) {
										mHandler.sendMessage(mHandler.obtainMessage(CANCEL));
									}
								}).setNegativeButton(mContext.getResources().getString(R.string.common_cancel), new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(CANCEL));
					}

					break;
				case R.id.txt_rerecord:
					// During a take the audio is torn down at once, but RESET is delayed 1000 ms
					// behind a non-cancelable dialog that the RESET handler dismisses. When idle,
					// RESET is sent immediately.
					if (isRecording) {
						new IosAlertDialog(mContext).builder()
								.setMsg(mContext.getResources().getString(R.string.record_reset_tip))
								.setPositiveButton(mContext.getResources().getString(R.string.common_confirm), new OnClickListener() {
									@Override
									public void onClick(View v) {
										reset();
										loadingDialog = new ProgressDialog(mContext);
										loadingDialog.setMessage("拼命处理中，请稍候...");
										loadingDialog.setCancelable(false);
										loadingDialog.show();
										mHandler.sendEmptyMessageDelayed(RESET, 1000L);
									}
								}).setNegativeButton(mContext.getResources().getString(R.string.common_cancel), new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					} else {
						reset();
						mHandler.sendEmptyMessage(RESET);
					}

					break;
				case R.id.txt_r_start_or_stop:
					// Starting only posts START. The button switches to its stop image right away,
					// before the handler runs.
					if (!isRecording) {
						mHandler.sendEmptyMessage(START);
						v.setBackgroundResource(R.drawable.record_sing_stop);
						((TextView) v).setText("");
					} else {
						// Stopping early (e.g. at second 95 of 210) asks before saving the partial
						// take. When the count has reached the total, nothing is done here because
						// the TIME handler has already sent GOTO_PREVIEW.
						int time = 0;
						synchronized (mRecordSecondsNow) {
							time = mRecordSecondsNow;
							LogUtil.d("record time: " + time + "/" + mTotalSeconds);
						}
						if (time < mTotalSeconds) {
							new IosAlertDialog(mContext).builder()
									.setMsg(mContext.getResources().getString(R.string.record_stop_not_normal_tip))
									.setPositiveButton(mContext.getResources().getString(R.string.common_confirm), new OnClickListener() {
										@Override
										public void onClick(View v) {
											mHandler.sendMessage(mHandler.obtainMessage(GOTO_PREVIEW));
										}
									}).setNegativeButton(mContext.getResources().getString(R.string.common_cancel), new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					}
					break;
				case R.id.txt_click:
					// The metronome state is saved in preferences and in the map for channel 7,
					// then setVolume pushes it to the player.
					if (isMetronomeOpen) {
						NBApplication.getInstance().getSpUtil().setVolume(7, 0f);
						mAudioVolumes.put(7, 0f);
						Drawable drawable = getResources().getDrawable(R.drawable.record_instrument_metronome_close);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((TextView) findViewById(R.id.txt_click)).setCompoundDrawables(null, drawable, null, null);
						isMetronomeOpen = false;
					} else {
						NBApplication.getInstance().getSpUtil().setVolume(7, 2.0f);
						mAudioVolumes.put(7, 2.0f);
						Drawable drawable = getResources().getDrawable(R.drawable.record_instrument_metronome_open);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						((TextView) findViewById(R.id.txt_click)).setCompoundDrawables(null, drawable, null, null);
						isMetronomeOpen = true;
					}
					setVolume();

					break;
				case R.id.txt_tuning:
					// The popup is null until resources are ready, so a tap before READY does
					// nothing.
					if (popupWindowTuning != null) {
						popupWindowTuning.showAtLocation((View) findViewById(R.id.ll_bottom_buttons), Gravity.BOTTOM, 0, 0);
					}
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.txt_cancel).setOnClickListener(onClickListener);
		findViewById(R.id.txt_rerecord).setOnClickListener(onClickListener);
		// Re-record stays disabled until start() enables it.
		findViewById(R.id.txt_rerecord).setEnabled(false);
		txt_r_start_or_stop.setOnClickListener(onClickListener);
		findViewById(R.id.txt_click).setOnClickListener(onClickListener);
		findViewById(R.id.txt_tuning).setOnClickListener(onClickListener);

		// Slider progress 0 to 100 maps to volume 0 to 1 (progress 75 gives 0.75). Preferences and
		// the map change on every move, but the player only receives new volumes when the finger
		// lifts.
		volOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {// 绑定调音器滑动条监听器

			public void onStopTrackingTouch(SeekBar seekBar) {
				setVolume();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float vol = (progress * 1.0f) / 100f;
				LogUtil.d("vol：" + vol + " seekId: " + seekBar.getId() + ", progress: " + progress + ", isFromUser: " + fromUser);
				// 忽略由程序设置的0进度
				if (progress == 0 && !fromUser) {
					LogUtil.d("set 0 by app");
					return;
				}

				switch (seekBar.getId()) {
				case R.id.tuning_orig_vol_seekbar:
					if (mAudioVolumes.containsKey(1))
						mAudioVolumes.put(1, vol);
					NBApplication.getInstance().getSpUtil().setVolume(1, vol);
					break;
				case R.id.tuning_piano_vol_seekbar:
					if (mAudioVolumes.containsKey(2))
						mAudioVolumes.put(2, vol);
					NBApplication.getInstance().getSpUtil().setVolume(2, vol);
					break;
				case R.id.tuning_agt_vol_seekbar:
					if (mAudioVolumes.containsKey(3))
						mAudioVolumes.put(3, vol);
					NBApplication.getInstance().getSpUtil().setVolume(3, vol);
					break;
				case R.id.tuning_bass_vol_seekbar:
					if (mAudioVolumes.containsKey(4))
						mAudioVolumes.put(4, vol);
					NBApplication.getInstance().getSpUtil().setVolume(4, vol);
					break;
				case R.id.tuning_drum_vol_seekbar:
					if (mAudioVolumes.containsKey(5))
						mAudioVolumes.put(5, vol);
					NBApplication.getInstance().getSpUtil().setVolume(5, vol);
					break;
				case R.id.tuning_pgm_vol_seekbar:
					if (mAudioVolumes.containsKey(6))
						mAudioVolumes.put(6, vol);
					NBApplication.getInstance().getSpUtil().setVolume(6, vol);
					break;
				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void initialized() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getExtras();
		init();
		checkRes();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		reset();
		mHandler.sendEmptyMessage(RESET);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (popupWindowTuning != null) {
			popupWindowTuning = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.d("pressed back key...");
			if (isRecording) {
				new IosAlertDialog(mContext).builder().setMsg(mContext.getResources().getString(R.string.record_cancel_tip))
						.setPositiveButton(mContext.getResources().getString(R.string.common_confirm), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mHandler.sendMessage(mHandler.obtainMessage(CANCEL));
							}
						}).setNegativeButton(mContext.getResources().getString(R.string.common_cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(CANCEL));
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the tracks, loads Lyric.lrc from the song folder, sends message 0 to the recorder's
	 * handler, and then reads the path of the wav file the recorder will write.
	 */
	private void prepare() {
		LogUtil.d("[prepare]");
		initMediaPlayer();
		lrcView.loadLrcFile(new File(mCurrentSongPath + "Lyric.lrc"));
		AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(0);
		mRecordAudioPath = AudioRecordUtil.getInstance().getWavFilePath();
	}

	/**
	 * Playback is started before recording and the timer so that the recorded voice lines up with
	 * the backing tracks.
	 */
	private void start() {
		LogUtil.d("[start]");
		txt_r_record_time.setVisibility(View.VISIBLE);
		doStartPlay();
		doStartRecord();
		record_recordVoiceView.start();
		lrcView.start();
		isRecording = true;
		findViewById(R.id.txt_rerecord).setEnabled(true);
	}

	/**
	 * Same teardown as reset(), except that it sends 6 instead of 2 to the recorder when isSave is
	 * true, and it keeps mRecordSecondsNow.
	 */
	private void stop(boolean isSave) {
		LogUtil.d("stop...");
		txt_r_record_time.setText(getResources().getString(R.string.recording) + "  "
				+ getResources().getString(R.string.record_default_time) + " / " + StringUtil.toTimeStr(mTotalSeconds));

		txt_r_record_time.setVisibility(View.GONE);
		record_recordVoiceView.stop();

		if (isSave)
			AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(6);
		else
			AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(2);

		if (mHandler != null)
			mHandler.removeCallbacks(mTimerRunnable);// 停止定时器
		// The timer loop checks only vRun, so this flag is what ends the thread; the interrupt
		// alone would not stop it.
		if (mTimerRunnable != null) {
			mTimerRunnable.stop();
			mTimerRunnable = null;
		}
		if (mTimerThread != null && mTimerThread.isAlive()) {
			mTimerThread.interrupt();
			mTimerThread = null;
		}
		player.StopPlay();
		lrcView.stop();
		lrcView.reset();
		isRecording = false;
		findViewById(R.id.txt_rerecord).setEnabled(false);
	}

	/**
	 * Ends any take without keeping it and zeroes the second count. The caller then sends RESET to
	 * reload the tracks.
	 */
	final void reset() {
		LogUtil.d("reset...");
		txt_r_record_time.setText(getResources().getString(R.string.recording) + "  "
				+ getResources().getString(R.string.record_default_time) + " / " + StringUtil.toTimeStr(mTotalSeconds));

		txt_r_record_time.setVisibility(View.GONE);
		record_recordVoiceView.stop();
		AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(2);

		if (mHandler != null)
			mHandler.removeCallbacks(mTimerRunnable);// 停止定时器
		if (mTimerRunnable != null) {
			mTimerRunnable.stop();
			mTimerRunnable = null;
		}
		if (mTimerThread != null && mTimerThread.isAlive()) {
			mTimerThread.interrupt();
			mTimerThread = null;
		}
		player.StopPlay();
		lrcView.stop();
		lrcView.reset();
		isRecording = false;
		mRecordSecondsNow = 0;
		findViewById(R.id.txt_rerecord).setEnabled(false);
	}

	/**
	 * Reloads the tracks and reapplies the current volumes without calling initVolume, so the
	 * user's tuning carries over to the next take.
	 */
	private void rePrepared() {
		txt_r_start_or_stop.setBackgroundResource(R.drawable.record_sing_start);
		txt_r_start_or_stop.setText("开始");
		prepare();
		setVolume();
		isRecording = false;
		findViewById(R.id.txt_rerecord).setEnabled(false);
	}

	/**
	 * Frees the player and drops pending TIME ticks. Each caller finishes the activity afterwards,
	 * because the player is not initialised again here.
	 */
	final void release() {
		LogUtil.d("release...");
		mHandler.removeMessages(TIME);
		player.Free();
		System.gc();
	}

	/**
	 * Requires an INSTRUMENT int and a SONG parcelable in the intent; the log line reads the song
	 * immediately.
	 */
	private void getExtras() {
		Bundle extras = getIntent().getExtras();
		mInstrument = extras.getInt("INSTRUMENT");
		mCurrentSong = (TrStudioSongListItem) extras.getParcelable("SONG");
		LogUtil.d(mCurrentSong.getId() + " " + mCurrentSong.getSongName() + " " + mInstrument + " "
				+ mCurrentSong.getStarName() + " " + mCurrentSong.getDuration() + " FileURL: " + mCurrentSong.getFileUrl());
	}

	/**
	 * Disables the buttons until READY, creates the handler, registers it for download updates,
	 * and initialises the player.
	 */
	private void init() {
		doBand();

		((TextView) findViewById(R.id.txt_title)).setText(mCurrentSong.getSongName());
		mTotalSeconds = StringUtil.toTimeSeconds(mCurrentSong.getDuration());
		LogUtil.d("total time: " + mTotalSeconds);

		mHandler = new UpdateHandler();
		setDownloadHandler(mHandler);
		player.Init();
	}

	private void checkRes() {
		// Resources live in <res path>/<song id>/.
		mCurrentSongPath = FileUtils.getResPath() + File.separator + mCurrentSong.getId() + File.separator;
		if (checkIsAllResExist()) {
			LogUtil.d("------>>", "all res exist!");
			mHandler.sendMessage(mHandler.obtainMessage(READY));
		} else {
			// An incomplete folder is wiped so the unzip writes into an empty one.
			FileUtils.deleteDirectory(mCurrentSongPath);

			if (!NetworkUtils.isConnected(mContext)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.showLong(mContext, "当前没有可用网络，请检查您的网络设置");
				finish();
			} else {
				TrDownloadSong downloadSong = new TrDownloadSong();
				downloadSong.setSongId(mCurrentSong.getId());
				// The zip name is the song id followed by resource.zip. CompleteReceiver and
				// UnzipTask build the same path, so all three must stay in step.
				downloadSong.setZipPath(FileUtils.getDownloadPath() + File.separator + mCurrentSong.getId() + "resource.zip");
				downloadSong.setResPath(mCurrentSongPath);
				downloadSong.setStatus(-1);
				downloadSong.setSongName(mCurrentSong.getSongName());
				downloadSong.setStarName(mCurrentSong.getStarName());
				downloadSong.setDuration(mCurrentSong.getDuration());
				downloadSong.setComplexity(mCurrentSong.getComplexity());
				downloadSong.setPicUrl(mCurrentSong.getPicUrl());
				downloadSong.setFileUrl(mCurrentSong.getFileUrl());
				downloadSong.setTeachSongId(mCurrentSong.getTeachSongId());

				progressDialog = new RedBullTipProgressDialog(mContext, R.style.TipDialog);
				progressDialog.setLabel(getResources().getString(R.string.tip_downloading));
				progressDialog.setCancelable(true);
				progressDialog.setMax(100);
				progressDialog.setIndeterminate(true);
				// Back in this dialog goes through onKeyListener, which confirms and cancels the
				// download.
				progressDialog.setOnKeyListener(onKeyListener);

				// download res
				LogUtil.d("------>>", "all deleted or not exist! start download");
				// try delete record
				DeleteBuilder<TrDownloadSong, Integer> deleteBuilder2 = TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao()
						.deleteBuilder();
				try {
					deleteBuilder2.where().eq("songId", mCurrentSong.getId());
					deleteBuilder2.delete();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				setDownloadUrl(mCurrentSong.getFileUrl());
				setDownloadFolderName(FileUtils.getDownloadShortPath());
				setDownloadFileSaveName(mCurrentSong.getId() + "resource.zip");
				setDownloadAllowedNetworkType(NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkType());
				setDownloadTip(mCurrentSong.getSongName());
				setDownloadTipDesc(mCurrentSong.getSongName() + "资源文件");
				setDownloadCompleteReceiver(new CompleteReceiver());

				LogUtil.d("download: " + mCurrentSong.getFileUrl());
				LogUtil.d("save download file: " + getDownloadFolderName() + File.separator + getDownloadFileSaveName());
				downloadId = startDownload(downloadSong);
			}
		}
	}

	/**
	 * Uses .mp3 if VocalAudio.mp3 exists and .aac otherwise. Tracks are registered only when the
	 * vocal file with that suffix exists. Returns true when the player opens them all.
	 */
	private boolean initMediaPlayer() {
		boolean ret = false;
		LogUtil.d("[initMediaPlayers]");
		String musicSuffix = ".mp3";
		if (!new File(mCurrentSongPath + "VocalAudio.mp3").exists()) {
			musicSuffix = ".aac";
		}

		if (new File(mCurrentSongPath + "VocalAudio" + musicSuffix).exists()) {
			mAudioPaths.put(1, mCurrentSongPath + "VocalAudio" + musicSuffix);
			mAudioPaths.put(2, mCurrentSongPath + "PianoAudio" + musicSuffix);
			mAudioPaths.put(3, mCurrentSongPath + "GuitarAudio" + musicSuffix);
			mAudioPaths.put(4, mCurrentSongPath + "BassAudio" + musicSuffix);
			mAudioPaths.put(5, mCurrentSongPath + "DrumAudio" + musicSuffix);
			mAudioPaths.put(7, mCurrentSongPath + "BeatAudio" + musicSuffix);
			if (new File(mCurrentSongPath + "SpecialAudio" + musicSuffix).exists()) {
				mAudioPaths.put(6, mCurrentSongPath + "SpecialAudio" + musicSuffix);
			}
			ret = player.OpenFiles(mAudioPaths) == NbAudio.NbAudioError.NB_AUDIO_OK;

			mPosition = 0;
			mDuration = (int) Math.round(player.GetTotalSec() * 1000.0);
			LogUtil.d("====> duration: " + mDuration);
		}
		return ret;
	}

	/**
	 * The instrument being practised and the metronome start muted, and every other present
	 * channel starts at 1. For example, with mInstrument 1, channel 1 and channel 7 get 0,
	 * channels 2 to 5 get 1, and channel 6 gets 1 when present.
	 */
	private void initVolume() {
		LogUtil.d("[initMediaPlayersVolume]");
		// 初始化音量值
		for (Map.Entry<Integer, String> entry : mAudioPaths.entrySet()) {
			int ch = entry.getKey();
			if (ch == mInstrument || ch == 7) {
				NBApplication.getInstance().getSpUtil().setVolume(ch, 0f);
				mAudioVolumes.put(ch, 0f);
			} else {
				NBApplication.getInstance().getSpUtil().setVolume(ch, 1f);
				mAudioVolumes.put(ch, 1f);
			}
		}
		// 特殊音轨默认为静音
		if (!mAudioPaths.containsKey(6)) {
			NBApplication.getInstance().getSpUtil().setVolume(6, 0f);
		}

		mReverb = 0;
		NBApplication.getInstance().getSpUtil().setReverb((short) mReverb);
		if (popupWindowTuning == null)
			popupWindowTuning = new TuningPopupWindow(this, null, volOnSeekBarChangeListener, 1, mHandler);
		if (mAudioPaths.containsKey(6)) {
			popupWindowTuning.setSpecialTrackEnabled(true);
		} else {
			NBApplication.getInstance().getSpUtil().setVolume(6, 0f);
			popupWindowTuning.setSpecialTrackEnabled(false);
		}
		setVolume();
	}

	/**
	 * Sends the player a copy of mAudioVolumes in which channels switched off in the popup get 0
	 * while the stored volume is kept. For example, channel 3 at 1.0 with its switch off plays at
	 * 0 and returns to 1.0 when switched back on. Channels with no switch entry count as on.
	 */
	final void setVolume() {
		final HashMap<Integer, Float> audioVolumes = new HashMap<Integer, Float>();
		for (Map.Entry<Integer, Float> entry : mAudioVolumes.entrySet()) {
			int ch = entry.getKey(); // 音轨 Channel
			float vol = entry.getValue(); // 要设置的音量
			boolean open = true;
			if (popupWindowTuning.trackSwitches.get(ch, true)) {
				open = true;
			} else {
				open = false;
			}
			if (open) {
				audioVolumes.put(ch, vol);
			} else {
				audioVolumes.put(ch, 0f);
			}
		}
		player.SetVolumes(audioVolumes);
	}

	/**
	 * Disables cancel, start/stop, metronome and tuning while resources are missing; unBand
	 * re-enables them on READY.
	 */
	private void doBand() {
		findViewById(R.id.txt_cancel).setEnabled(false);
		txt_r_start_or_stop.setEnabled(false);
		findViewById(R.id.txt_click).setEnabled(false);
		findViewById(R.id.txt_tuning).setEnabled(false);
	}

	private void unBand() {
		findViewById(R.id.txt_cancel).setEnabled(true);
		txt_r_start_or_stop.setEnabled(true);
		findViewById(R.id.txt_click).setEnabled(true);
		findViewById(R.id.txt_tuning).setEnabled(true);
	}

	/**
	 * Counts files by extension in the song folder: it needs more than 4 mp3, more than 3 png,
	 * more than 3 ini and at least 1 lrc. Only mp3 files are counted. A complete folder with no
	 * database row gets a row with status 2. A folder that falls short is deleted together with
	 * its rows, and false is returned. A missing folder or a failed listing also gives false.
	 */
	private boolean checkIsAllResExist() {
		boolean ret = false;

		if (FileUtils.isFileExists(mCurrentSongPath)) {
			File file = new File(mCurrentSongPath);
			File[] files = FileUtils.getFileListOfPrefixOrSubfix(file, "mp3", false);
			File[] pics = FileUtils.getFileListOfPrefixOrSubfix(file, "png", false);
			File[] inis = FileUtils.getFileListOfPrefixOrSubfix(file, "ini", false);
			File[] lrcs = FileUtils.getFileListOfPrefixOrSubfix(file, "lrc", false);
			if (files != null && pics != null && inis != null && lrcs != null) {

				if (files.length > 4 && pics.length > 3 && inis.length > 3 && lrcs.length > 0) {
					ret = true;

					int num = 0;
					try {
						num = TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao().queryBuilder().where().eq("songId", mCurrentSong.getId()).query()
								.size();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					if (num <= 0) {
						LogUtil.d("only local res, not in db! save in db");
						// save in db
						TrDownloadSong downloadSong = new TrDownloadSong();
						downloadSong.setSongId(mCurrentSong.getId());
						downloadSong.setZipPath(FileUtils.getDownloadPath() + File.separator + mCurrentSong.getId() + "resource.zip");
						downloadSong.setResPath(mCurrentSongPath);
						downloadSong.setStatus(2);
						downloadSong.setSongName(mCurrentSong.getSongName());
						downloadSong.setStarName(mCurrentSong.getStarName());
						downloadSong.setDuration(mCurrentSong.getDuration());
						downloadSong.setComplexity(mCurrentSong.getComplexity());
						downloadSong.setPicUrl(mCurrentSong.getPicUrl());
						downloadSong.setFileUrl(mCurrentSong.getFileUrl());
						downloadSong.setTeachSongId(mCurrentSong.getTeachSongId());
						TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao().createOrUpdate(downloadSong);
					}
				} else {
					// corrupt
					LogUtil.d("res not all exist, delete file and record in db");
					FileUtils.deleteDirectory(mCurrentSongPath);
					try {
						DeleteBuilder<TrDownloadSong, Integer> deleteBuilder2 = TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao()
								.deleteBuilder();
						deleteBuilder2.where().eq("songId", mCurrentSong.getId());
						deleteBuilder2.delete();
					} catch (SQLException e) {
					}
				}
			} else {
				ret = false;
			}
		}

		return ret;
	}
	
	/**
	 * Passes the recorded wav as channel 0, tracks 1 to 5, and channel 6 only if this song has it;
	 * the metronome track is not passed. The suffix comes from preferences, not from the one
	 * chosen in initMediaPlayer. The activity finishes after starting preview.
	 */
	@SuppressLint("UseSparseArrays")
	private void goToPreviewMode() {
		LogUtil.d("go to preview...");
		HashMap<Integer, String> audioPaths = new HashMap<Integer, String>();
		String musicSuffix = NBApplication.getInstance().getSpUtil().getMusicSuffix();
		audioPaths.put(0, mRecordAudioPath);
		audioPaths.put(1, mCurrentSongPath + "VocalAudio" + musicSuffix);
		audioPaths.put(2, mCurrentSongPath + "PianoAudio" + musicSuffix);
		audioPaths.put(3, mCurrentSongPath + "GuitarAudio" + musicSuffix);
		audioPaths.put(4, mCurrentSongPath + "BassAudio" + musicSuffix);
		audioPaths.put(5, mCurrentSongPath + "DrumAudio" + musicSuffix);
		if (mAudioPaths.get(6) != null)
			audioPaths.put(6, mCurrentSongPath + "SpecialAudio" + musicSuffix);
		Intent intent = new Intent(mContext, PreviewActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("INSTRUMENT", mInstrument);
		extras.putParcelable("SONG", mCurrentSong);
		extras.putString("RESFOLDERNAME", mCurrentSongPath);
		extras.putSerializable("AUDIOPATHS", audioPaths);
		extras.putString("VIDEOPATH", "");
		extras.putInt("MODE", 1);
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	/**
	 * If the shared recorder already reports recording, FAIL is posted with 1002 and no timer
	 * starts. Otherwise message 1 goes to the recorder and a new timer thread starts.
	 */
	private void doStartRecord() {
		LogUtil.d("start recording...(" + true + ")");
		if (AudioRecordUtil.getInstance().isRecording) {
			mHandler.sendMessage(mHandler.obtainMessage(FAIL, Integer.valueOf(1002)));
		} else {
			AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(1);
			mTimerRunnable = new TimerRunnable();
			mTimerThread = new Thread(mTimerRunnable);
			mTimerThread.start();
		}
	}

	private void doStartPlay() {
		LogUtil.d("start playing...");

		player.Play();
	}

	/**
	 * Busy-waits on elapsedRealtime and posts the running count each time a full second passes.
	 * The overshoot is carried forward to avoid drift: if 1003 ms passed, lastTime is set 3 ms
	 * back, so the next tick comes after 997 ms.
	 */
	class TimerRunnable implements Runnable {

		int mTimeMill = 0;
		boolean vRun = true;
		boolean firstRun = true;

		long lastTime = 0L;
		long passedTime = 0L;

		public void stop() {
			vRun = false;
		}

		public void run() {
			// The start time is captured on the timer thread itself, just before the loop begins.
			if (firstRun) {
				firstRun = false;
				lastTime = SystemClock.elapsedRealtime();
				LogUtil.d("TimerThread", "==========>start time: " + lastTime);
			}
			while (vRun) {
				passedTime = SystemClock.elapsedRealtime() - lastTime;
				if (passedTime >= 1000L) {
					lastTime = SystemClock.elapsedRealtime() - (passedTime - 1000L);
					mTimeMill++;
					mHandler.sendMessage(mHandler.obtainMessage(TIME, mTimeMill));
				}
			}
		}
	}

	/**
	 * Reacts only when the broadcast id matches the download id stored in this song's database
	 * row. On success it marks the row status 2, logs an analytics event, switches the dialog to
	 * the unzip label, and unzips into the song folder. Other statuses are left to the handler's
	 * code 0.
	 */
	private class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			TrDownloadSong downloadSong = null;
			try {
				downloadSong = TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao().queryBuilder().where()
						.eq("songId", mCurrentSong.getId()).queryForFirst();
			} catch (SQLException e) {
				LogUtil.e(e.getMessage(), e);
			}

			if (downloadSong != null && completeDownloadId == downloadSong.getDownloadId()) {
				if (getDownloadManagerPro().getStatusById(completeDownloadId) == DownloadManager.STATUS_SUCCESSFUL) {
					LogUtil.d("下载完成(" + completeDownloadId + ")");

					downloadSong.setStatus(2);
					TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao().createOrUpdate(downloadSong);// 更新下载记录

					Map<String, String> params = new HashMap<String, String>();
					params.put("SongResName", "" + mCurrentSong.getSongName());
					MobclickAgentUtil.onEventValue(VocalRecordActivity.this, "SongResDownload", params);

					progressDialog.setLabel(getResources().getString(R.string.tip_unziping));
					if (!progressDialog.isShowing())
						progressDialog.show();

					new UnzipTask().execute(FileUtils.getDownloadPath()+ File.separator + mCurrentSong.getId() + "resource.zip", mCurrentSongPath);
				}
			}
		}
	}

	/**
	 * params[0] is the zip and params[1] the target folder. With fewer than two params nothing is
	 * unzipped, yet true is returned. On success READY is posted and the zip is deleted; on
	 * failure a toast is shown and the zip is kept.
	 */
	class UnzipTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setLabel(getResources().getString(R.string.tip_unziping));
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			LogUtil.d("---->", "准备解压");
			if (params.length > 1) {
				try {
					ZipUtil.UnZipFolder(params[0], params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage(), e);
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				LogUtil.d("---->", "解压完成");
				mHandler.sendMessage(mHandler.obtainMessage(READY));
				FileUtils.deleteFile(FileUtils.getDownloadPath() + File.separator + mCurrentSong.getId() + "resource.zip");
			} else {
				LogUtil.d("---->", "解压失败!");
				ToastUtil.showLong(mContext, "处理失败，请返回重试！");
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * All UI and player changes happen here on the main thread; the timer thread and the download
	 * callbacks only post messages.
	 */
	class UpdateHandler extends Handler {

		private UpdateHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// prepare must run before initVolume, which builds volumes from the paths prepare
			// filled. unBand comes last, so the buttons open only once playback is ready.
			case READY:
				prepare();
				initVolume();
				unBand();
				break;

			case START:
				start();
				break;

			case TIME:
				// The timer keeps ticking until stop, so isCompleted makes sure GOTO_PREVIEW is
				// sent only once. With a total of 210, tick 210 triggers it.
				int timeTick = (Integer) msg.obj;
				synchronized (mRecordSecondsNow) {
					mRecordSecondsNow = timeTick;
				}
				txt_r_record_time.setText(getResources().getString(R.string.recording) + "  "
						+ StringUtil.toTimeStr(timeTick) + " / " + StringUtil.toTimeStr(mTotalSeconds));
				if (!isCompleted) {
					if (mRecordSecondsNow >= mTotalSeconds) {
						isCompleted = true;
						mHandler.sendMessage(mHandler.obtainMessage(GOTO_PREVIEW));
						LogUtil.d("record completed. " + String.valueOf(mRecordSecondsNow) + "/"
								+ mTotalSeconds);
					}
				}
				break;
			case CANCEL:
				stop(false);
				release();
				finish();
				break;
			case GOTO_PREVIEW:
				// The take is saved and stopped first; the wav path is then read again from the
				// recorder before the player is freed and preview starts.
				stop(true);

				long fileSizeKB = AudioRecordUtil.getInstance().getWavFileSize();
				LogUtil.i(getResources().getString(R.string.record_stoped) + ".\nfile:" + mRecordAudioPath + "\n" + "size：" + fileSizeKB);
				mRecordAudioPath = AudioRecordUtil.getInstance().getWavFilePath();

				release();
				goToPreviewMode();
				break;
			case FAIL:
				txt_r_record_time.setText(getResources().getString(R.string.record_failed));
				LogUtil.e(getResources().getString(R.string.record_failed));
				break;
			case RESET:
				rePrepared();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			// Download status: obj is the event, and arg1 over arg2 gives the percentage. A
			// negative arg2 restarts at 0 as indeterminate, and 0 stays indeterminate. For
			// example, arg1 2,500,000 with arg2 10,000,000 shows 25.
			case 0:
				// 下载状态更新
				int event = (Integer) msg.obj;
				if (DownloadBaseActivity.isDownloading(event)) {
					if (msg.arg2 < 0) {
						if (progressDialog != null) {
							progressDialog.show();
							progressDialog.setProgress(0);
							progressDialog.setIndeterminate(true);
						}
					} else {
						if (progressDialog != null) {
							if (!progressDialog.isShowing())
								progressDialog.show();

							if (msg.arg2 == 0)
								progressDialog.setIndeterminate(true);
							else
								progressDialog.setIndeterminate(false);

							progressDialog.setProgress((int) (100f * msg.arg1 / msg.arg2));
						}
					}
				} else {
					if (progressDialog != null)
						progressDialog.setIndeterminate(true);
					// A failed download only shows a toast; the dialog stays up, and the back key
					// handles leaving.
					if (event == DownloadManager.STATUS_FAILED) {
						ToastUtil.showLong(mContext, R.string.app_status_download_fail);
					}
				}

				break;
			// Reapplies the volumes on request, e.g. after track switches change.
			case 2010:
				setVolume();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Back on the download dialog asks for confirmation. Confirming removes the download by
	 * downloadId, frees the player and finishes. Key-down of back is consumed whether or not the
	 * user confirms.
	 */
	private final DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
			LogUtil.d("onKeyListener...");

			boolean ret = false;

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					new IosAlertDialog(mContext).builder().setMsg("正在下载，确定退出？").setPositiveButton(mContext.getResources().getString(android.R.string.ok), new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 取消下载任务
							getDownloadManagerPro().remove(new long[]{downloadId});
							dialog.dismiss();
							release();
							finish();
						}
					}).setNegativeButton(mContext.getResources().getString(android.R.string.cancel), new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();

					ret = true;
				}
			}

			return ret;
		}
	};

	/**
	 * Set when the timer count first reaches mTotalSeconds.
	 */
	boolean isCompleted = false;
}
