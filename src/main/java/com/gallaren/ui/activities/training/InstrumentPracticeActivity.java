/*
 * Runs practice playback of one song for one instrument: it reads the song and instrument from the
 * intent, makes sure the song's resource folder is complete, and otherwise downloads and unzips it
 * before loading the tracks. It then loads the multi-track audio into NbAudio and the matching
 * staff into StaffView. Almost every state change goes through UpdateHandler messages. Download
 * progress arrives as what 0, and READY loads the player, sets volumes and enables the buttons.
 * START, PAUSE, STOP, RESET and CANCEL drive playback, while TIME polls the position every second.
 * PlayTask does loading, seeking and starting off the UI thread, and the shared flags isPlaying,
 * isSlidePage and the millisecond positions connect these paths.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.media.audio.NbAudio;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.popup.TuningPopupWindow;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.gallaren.ui.base.DownloadBaseActivity;
import com.gallaren.ui.dialog.RedBullTipProgressDialog;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.ui.widgets.StaffView;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.NetworkUtils;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.utils.ZipUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 【乐器训练】
 * 根据传入的instrument值播放歌曲各声部音频，并显示对应的五线谱
 */
public class InstrumentPracticeActivity extends DownloadBaseActivity {
	/**
	 * Set true only in PlayTask.onPostExecute after a successful start, and cleared by pause, stop
	 * and reset; back handling, onPause and the play button all branch on it.
	 */
	boolean isPlaying = false;
	/**
	 * Set by a staff touch; the next PlayTask then seeks to mSeekPostion and shows the waiting
	 * dialog, and clears the flag only when playback starts successfully.
	 */
	boolean isSlidePage = false;//段落滑动标示
	boolean isMetronomeOpen = false;//是否开启节拍器

	/**
	 * Last paused position in milliseconds; it is reset to 0 whenever the audio files are
	 * reopened.
	 */
	private int mPostion = 0;
	/**
	 * Target position in milliseconds reported by the staff view, consumed and zeroed by the seek
	 * branch of PlayTask.
	 */
	int mSeekPostion = 0;//音频段落滑动停止后的位置
	/**
	 * Total length in milliseconds, computed from NbAudio's seconds and compared against the
	 * polled position to detect the natural end.
	 */
	private int mDuration = 0;
	TrStudioSongListItem mCurrentSong = null;

	@SuppressLint("UseSparseArrays")
	private final HashMap<Integer, String> mAudioPaths = new HashMap<Integer,String>();
	@SuppressLint("UseSparseArrays")
	final HashMap<Integer, Float> mAudioVolumes = new HashMap<Integer,Float>();
	final NbAudio player = new NbAudio();
	/**
	 * Always 0 in this activity; it is only written to the stored settings.
	 */
	private int mReverb = 0;//混响类型
	private StaffView staffView;
	int mInstrument;//传入的乐器值

	private ProgressDialog progressDialogWaiting;//拖动五线谱后加载音频消息框

	/**
	 * Besides these codes, handleMessage also handles what 0 (download progress) and 2010 (reapply
	 * volumes).
	 */
	private static final int READY = 2000;//所有资源都已经就绪可以合成了
	private static final int TIME = 2002;//播放中
	private static final int STOP = 2003;//播放自然结束
	private static final int CANCEL = 2004;//退出播放
	private static final int START = 2007;//开始播放
	private static final int RESET = 2008;//模式重置
	private static final int PAUSE = 2009;//暂停播放

	private static final int GOTO_RECORD = 3001;//进入录制页
	private static final int DIALOG_SHOW = 5000;//加载提示对话框
	private static final int DIALOG_DISMISS = 5001;//加载提示对话框
	TuningPopupWindow popupWindowTuning;
	Context mContext;
	UpdateHandler mHandler;
	private String mCurrentSongPath;
	private ImageView img_play_pause;

	private RedBullTipProgressDialog progressDialog;
	/**
	 * Id returned by startDownload; the download dialog's back-key confirmation removes this
	 * download.
	 */
	long downloadId = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tr_instrument_practice;
	}

	@Override
	protected void setupViews() {
		mContext = this;
		staffView = (StaffView) findViewById(R.id.record_staffView);
		img_play_pause = (ImageView) findViewById(R.id.img_play_pause);
		//注册点击事件
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.tv_back:
					// While playing, leaving asks for confirmation first; otherwise CANCEL stops,
					// releases and finishes at once.
					if (isPlaying) {//播放中 ，alertdialog提示
						new IosAlertDialog(mContext).builder()
								.setMsg(mContext.getResources().getString(R.string.record_stop_instrumen_practice_tip) )
								.setPositiveButton(mContext.getResources().getString(R.string.common_confirm),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mHandler.sendMessage(mHandler.obtainMessage(CANCEL));

											}
										}).setNegativeButton(mContext.getResources().getString(R.string.common_cancel), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
					}else {
						mHandler.sendMessage(mHandler.obtainMessage(CANCEL));
					}
					break;
				case R.id.txt_course:
					// A course id of 0 means no lesson exists for this instrument, so only a toast
					// is shown.
					int teachid = mCurrentSong.getTeachVideoId(mInstrument);
					if (teachid == 0) {
						ToastUtil.showLong(mContext, "暂无对应课程");
					} else {
						Intent intent = new Intent(mContext, TeachDetailsActivity.class);
						intent.putExtra("VideoId", teachid);
						LogUtil.d("tech id: " + mCurrentSong.getTeachVideoId(mInstrument));
						startActivity(intent);
					}
					break;
				case R.id.txt_replay:
					mHandler.sendMessage(mHandler.obtainMessage(RESET));
					break;
				case R.id.txt_record_mini:
					mHandler.sendMessage(mHandler.obtainMessage(GOTO_RECORD));
					break;
				case R.id.img_play_pause:
					if (isPlaying) {
						mHandler.sendMessage(mHandler.obtainMessage(PAUSE));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(START));
					}
					break;
				// Toggles metronome track 7 between 0 and 2.0, stores the value and swaps the
				// icon; setVolume then pushes it to the player. setVolume reads popupWindowTuning,
				// which exists because these buttons stay disabled until READY has run initVolume.
				case R.id.txt_click:
					if (isMetronomeOpen) {//节拍器关闭
						NBApplication.getInstance().getSpUtil().setVolume(7, 0);
						mAudioVolumes.put(7, 0f);
						Drawable image = getResources().getDrawable(R.drawable.record_instrument_metronome_close);  
						image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());  
						((TextView)findViewById(R.id.txt_click)).setCompoundDrawables(null, image, null, null);
						isMetronomeOpen = false;
					}else {//节拍器开启
						NBApplication.getInstance().getSpUtil().setVolume(7, 2);
						mAudioVolumes.put(7, 2.0f);
						Drawable image = getResources().getDrawable(R.drawable.record_instrument_metronome_open);  
						image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());  
						((TextView)findViewById(R.id.txt_click)).setCompoundDrawables(null, image, null, null);
						isMetronomeOpen = true;
					}
					setVolume();
					break;
				case R.id.txt_tuning://显示调音弹窗
					// The tuning popup is created in initVolume, so before READY this click does
					// nothing.
					if (popupWindowTuning != null) {	
						popupWindowTuning.showAtLocation((View) findViewById(R.id.ll_bottom_buttons),
								Gravity.BOTTOM, 0, 0);
					}
					break;

				default:
					break;
				}
			}
		};
		findViewById(R.id.tv_back).setOnClickListener(clickListener);
		findViewById(R.id.txt_replay).setOnClickListener(clickListener);
		// Replay stays disabled until something has played or paused; pause and a successful
		// PlayTask enable it.
		findViewById(R.id.txt_replay).setEnabled(false);
		findViewById(R.id.txt_record_mini).setOnClickListener(clickListener);
		img_play_pause.setOnClickListener(clickListener);
		findViewById(R.id.txt_course).setOnClickListener(clickListener);
		findViewById(R.id.txt_click).setOnClickListener(clickListener);
		findViewById(R.id.txt_tuning).setOnClickListener(clickListener);

		//音量调节由滑块控制,变化完毕再调
		volOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setVolume();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean isFromUser) {
				// Maps SeekBar progress 0–100 to a volume, e.g. progress 50 gives 0.5.
				float fVol = (float) (progress*1.0/100);//音量区间0 - 1
				LogUtil.d("vol：" + fVol 
						+ " seekid: " + seekBar.getId()
						+ ", progess: " + progress 
						+ ", isFromUser: " + isFromUser);
				
				// A programmatic reset to 0 is ignored so that it cannot overwrite stored or
				// in-memory volumes; a user dragging to 0 is still applied.
				if (progress == 0 && !isFromUser) {//如果是以0的方式设置，且不是用户操作，则忽略
					LogUtil.d("set 0 by app");
				}else {
					switch (seekBar.getId()) {
					case R.id.tuning_orig_vol_seekbar:
						// The in-memory map is changed only for tracks already loaded, but the
						// stored setting is always written; the player gets the new value only in
						// onStopTrackingTouch.
						if(mAudioVolumes.containsKey(1)){//人声音量
							mAudioVolumes.put(1, fVol);
						}
						NBApplication.getInstance().getSpUtil().setVolume(1, fVol);
						break;
					case R.id.tuning_piano_vol_seekbar:
						if(mAudioVolumes.containsKey(2)){//钢琴音量
							mAudioVolumes.put(2, fVol);
						}
						NBApplication.getInstance().getSpUtil().setVolume(2, fVol);
						break;
					case R.id.tuning_agt_vol_seekbar:
						if(mAudioVolumes.containsKey(3)){//吉他音量
							mAudioVolumes.put(3, fVol);
						}
						NBApplication.getInstance().getSpUtil().setVolume(3, fVol);
						break;
					case R.id.tuning_bass_vol_seekbar:
						if(mAudioVolumes.containsKey(4)){//贝斯音量
							mAudioVolumes.put(4, fVol);
						}
						NBApplication.getInstance().getSpUtil().setVolume(4, fVol);
						break;
					case R.id.tuning_drum_vol_seekbar:
						if(mAudioVolumes.containsKey(5)){//鼓音量
							mAudioVolumes.put(5, fVol);
						}
						NBApplication.getInstance().getSpUtil().setVolume(5, fVol);
						break;
					case R.id.tuning_pgm_vol_seekbar:
						if(mAudioVolumes.containsKey(6)){//特效音量
							mAudioVolumes.put(6, fVol);
						}
						NBApplication.getInstance().getSpUtil().setVolume(6, fVol);
						break;
					default:
						break;
					}
				}
			}
		};

		//播放中对段落的拖动监听
		staffOnTouchListener = new StaffView.PageTouchListener() {
			@Override
			public void didTouch(long pos) {
				isSlidePage = true;
				if (player.GetStatus() == NbAudio.NbAudioStatus.NB_AUDIO_PLAY) {
					pause();
				}
				mSeekPostion = (int) pos;
				LogUtil.d("seek to new pos: " + mSeekPostion);
			}
		};
		staffView.setOnTouchListener(staffOnTouchListener);
	}
	@Override
	protected void initialized() {
		// Order matters: getExtras must fill mCurrentSong before init reads it, and init must
		// create mHandler before checkRes sends READY.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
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
		// PAUSE is queued rather than called directly, so it runs on the next handler pass.
		if (isPlaying) {
			mHandler.sendMessage(mHandler.obtainMessage(PAUSE));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses dialogs still showing so they are not left attached to a destroyed activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialogWaiting != null && progressDialogWaiting.isShowing()) {
			progressDialogWaiting.dismiss();
		}
		if (popupWindowTuning != null) {
			popupWindowTuning = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here and follows the same confirm-or-cancel path as the
		// on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//物理返回键
			LogUtil.d("pressed back key...");
			if (isPlaying) {//播放中 ，alertdialog提示
				new IosAlertDialog(mContext).builder()
						.setMsg(mContext.getResources().getString(R.string.record_stop_instrumen_practice_tip) )
						.setPositiveButton(mContext.getResources().getString(R.string.common_confirm),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mHandler.sendMessage(mHandler.obtainMessage(CANCEL));
									}
								}).setNegativeButton(mContext.getResources().getString(R.string.common_cancel), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
			}else {
				mHandler.sendMessage(mHandler.obtainMessage(CANCEL));
			}
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	class UpdateHandler extends Handler{
		private UpdateHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// msg.obj carries the DownloadManager status, and arg1/arg2 carry current and
				// total size; e.g. arg1 512 and arg2 2048 show 25%.
				int status = (Integer) msg.obj;
				if (isDownloading(status)) {
					// A negative total means the size is not yet known, so the dialog shows as
					// indeterminate at 0.
					if (msg.arg2 < 0) {
						if (progressDialog != null) {
							progressDialog.show();
							progressDialog.setProgress(0);
							progressDialog.setIndeterminate(true);
						}
					} else {
						if (progressDialog != null) {
							if (!progressDialog.isShowing()) {
								progressDialog.show();
							}
							if (msg.arg2 == 0) {
								progressDialog.setIndeterminate(true);
							} else {
								progressDialog.setIndeterminate(false);
							}
							progressDialog.setProgress((int) (msg.arg1 * 100.f / msg.arg2));
						}
					}

				} else {//下载结束或暂停
					if (progressDialog != null) {
						progressDialog.setIndeterminate(true);
					}
					// For a finished or paused download, only a failure shows a toast; success is
					// handled by CompleteReceiver.
					if (status == DownloadManager.STATUS_FAILED) {
						ToastUtil.showLong(mContext, R.string.app_status_download_fail);
					}
				}
				break;
			case READY:
				// prepare must run first because initVolume builds volumes from the mAudioPaths it
				// fills, and unBand enables the buttons only once the tuning popup exists.
				prepare();
				initVolume();
				unBand();
				break;
			case TIME:
				if (isPlaying) {
					// Polls once per second while playing; for example, with mDuration 183000, a
					// reading of 183020 ms sends STOP, and a lower reading schedules the next
					// TIME.
					int pos = (int) Math.round(player.GetCurSec() * 1000);//参数为毫秒
					LogUtil.d("====> pos: " + pos + " dur: " + mDuration);
					if (pos >= mDuration) {
						InstrumentPracticeActivity.this.mHandler.sendMessage(
								InstrumentPracticeActivity.this.mHandler.obtainMessage(STOP));
					}else {
						InstrumentPracticeActivity.this.mHandler.sendMessageDelayed(
								InstrumentPracticeActivity.this.mHandler.obtainMessage(TIME)
								, 1000);
					}
				}
				break;
			case STOP:
				// After a natural end the files are reopened and volumes reapplied, so the next
				// START plays from the beginning.
				stop();
				LogUtil.d("----> reprepare...");
				initMediaPlayer();
				setVolume();
				img_play_pause.setImageResource(R.drawable.record_instrument_play_selector);
				break;
			case CANCEL:
				// Stops, frees the player and staff, then finishes; it is used both for back and
				// for the confirm in the leave dialog.
				stop();
				release();
				InstrumentPracticeActivity.this.finish();
				break;
			case START:
				start();
				img_play_pause.setImageResource(R.drawable.record_instrument_pause_selector);
				break;
			case RESET:
				reset();
				// The 500 ms delay gives the reset reload time before PlayTask starts playback.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(START), 500);
				break;
			case PAUSE:
				pause();
				break;
			case GOTO_RECORD:
				stop();
				release();
				goToRecord();
				break;
			// No break here: after dismissing the waiting dialog, execution continues into case
			// 2010 and volumes are reapplied too.
			case DIALOG_DISMISS:
				if (progressDialogWaiting != null && progressDialogWaiting.isShowing()) {
					progressDialogWaiting.dismiss();
				}
			case 2010:
				setVolume();
				break;
			default:
				break;
			}
		}
	}
	private StaffView.PageTouchListener staffOnTouchListener;
	private SeekBar.OnSeekBarChangeListener volOnSeekBarChangeListener;
	/**准备播放*/
	private void prepare() {
		LogUtil.d("[prepare]");
		initMediaPlayer();
		staffView.loadStaffConfig(mCurrentSongPath,mInstrument);//加载五线谱配置文件
	}
	/**开始播放*/
	private void start() {
		LogUtil.d("[start]");
		//开始播放的时候，如果当前路径的音频没有加载，则进行加载。如果已加载并没修改段落，则跳过加载过程。否则，也进行加载
		//修改reset状态后再次播放进行加载
		//如果音频没有加载或修改加载过就重新初始化加载音频
		PlayTask task = new PlayTask();
		task.execute();
	}

	/**暂停播放*/
	final void pause() {
		LogUtil.d("pause...");
		// Removing pending TIME messages stops the position poll; a negative current time is
		// clamped, e.g. 12.345 s becomes 12345 ms.
		if (mHandler != null) {
			mHandler.removeMessages(TIME);
		}
		player.Pause();
		double dSec = player.GetCurSec();
		mPostion = (dSec < 0 ? 0 : (int) (dSec * 1000));
		LogUtil.d("pause position: " + mPostion);
		staffView.pausePlayback();
		isPlaying = false;
		findViewById(R.id.txt_replay).setEnabled(true);
		img_play_pause.setImageResource(R.drawable.record_instrument_play_selector);
	}
	/**播放停止*/
	private void stop() {
		LogUtil.d("stop...");
		player.StopPlay();
		staffView.pausePlayback();
		staffView.resetPlayback();
		isPlaying = false;
		findViewById(R.id.txt_replay).setEnabled(false);
	}
	/**从头开始播放*/
	private void reset() {
		LogUtil.d("reset...");
		player.StopPlay();
		staffView.pausePlayback();
		staffView.resetPlayback();
		img_play_pause.setImageResource(R.drawable.record_instrument_play_selector);
		prepare();
		setVolume();
		isPlaying = false;
		findViewById(R.id.txt_replay).setEnabled(false);
	}
	
	/**释放资源*/
	final void release() {
		LogUtil.d("release...");
		mHandler.removeMessages(TIME);
		player.Free();
		staffView.release();
		System.gc();
	}
	/**初始化或获取intent数据*/
	private void getExtras() {
		Bundle bundle = this.getIntent().getExtras();
		mInstrument = bundle.getInt("INSTRUMENT");
		mCurrentSong = bundle.getParcelable("SONG");
		LogUtil.d(mCurrentSong.getId() + " " + mCurrentSong.getSongName()
				+ " " + mInstrument + " " + mCurrentSong.getStarName() 
				+ " " + mCurrentSong.getDuration() +" FileURL: " + mCurrentSong.getFileUrl());
	}
	/**初始化界面与播放器*/
	private void init() {
		// Buttons stay disabled until READY calls unBand, so no control can reach the player
		// before it is loaded.
		doBand();
		//设置标题为曲目名称
		((TextView) findViewById(R.id.txt_title)).setText(mCurrentSong.getSongName());

		//重新合成音频提示 对话框
		progressDialogWaiting = new ProgressDialog(this);
		progressDialogWaiting.setMessage("拼命处理中，请稍候...");
		progressDialogWaiting.setCancelable(false);

		mHandler = new UpdateHandler();
		// The same handler receives download updates (what 0) and playback messages.
		setDownloadHandler(mHandler);

		player.Init();
		staffView.touchEnabled = true;
	}

	/**检查资源是否存在，不存在则下载*/
	private void checkRes() {
		// Resources live in a per-song folder named by song id under the resource root, ending
		// with a separator so file names can be appended directly.
		mCurrentSongPath = FileUtils.getResPath() + File.separator + mCurrentSong.getId() + File.separator;
		if (checkIsAllResExist()) {
			LogUtil.d("------>>", "all res exist!");
			mHandler.sendMessage(mHandler.obtainMessage(READY));
		}else {
			// Any partial folder is removed before downloading so the unzip starts from an empty
			// directory.
			FileUtils.deleteDirectory(mCurrentSongPath);
			//下载并解压歌曲资源压缩包到当前路径
			if (!NetworkUtils.isConnected(mContext)) {
				// Without a network, the activity closes at once because it cannot play without
				// resources.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.showLong(mContext, "当前没有可用网络，请检查您的网络设置");
				finish();
			} else {
				TrDownloadSong song = new TrDownloadSong();
				song.setSongId(mCurrentSong.getId());
				song.setZipPath(FileUtils.getDownloadPath()
						+ File.separator + mCurrentSong.getId() + "resource.zip");
				song.setResPath(mCurrentSongPath);
				// Status -1 marks a download that has not finished; CompleteReceiver later sets 2.
				song.setStatus(-1);
				song.setSongName(mCurrentSong.getSongName());
				song.setStarName(mCurrentSong.getStarName());
				song.setDuration(mCurrentSong.getDuration());
				song.setComplexity(mCurrentSong.getComplexity());
				song.setPicUrl(mCurrentSong.getPicUrl());
				song.setFileUrl(mCurrentSong.getFileUrl());
				song.setTeachSongId(mCurrentSong.getTeachSongId());//教学id

				progressDialog = new RedBullTipProgressDialog(mContext, R.style.TipDialog);
				progressDialog.setLabel(getResources().getString(R.string.tip_downloading));
				progressDialog.setCancelable(true);
				progressDialog.setMax(100);
				progressDialog.setIndeterminate(true);
				progressDialog.setOnKeyListener(onKeyListener);
				LogUtil.d("------>>", "all deleted or not exist! start download");
				//清除下载历史记录
				DeleteBuilder<TrDownloadSong, Integer> deleteBuilder = TrainingDBHelper.getInstance(mContext)
						.getDownloadRuntimeDao().deleteBuilder();
				try {
					deleteBuilder.where().eq("songId", mCurrentSong.getId());
					deleteBuilder.delete();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}

				setDownloadUrl(mCurrentSong.getFileUrl());//设置下载地址
				setDownloadFolderName(FileUtils.getDownloadShortPath());//设置存储相对路径
				setDownloadFileSaveName(mCurrentSong.getId() + "resource.zip");//设置存储文件名称

				setDownloadAllowedNetworkType(NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkType());
				setDownloadTip(mCurrentSong.getSongName());//设置通知tip
				setDownloadTipDesc(mCurrentSong.getSongName() + "资源文件");//设置通知描述
				setDownloadCompleteReceiver(new CompleteReceiver());//广播

				LogUtil.d("download: " + mCurrentSong.getFileUrl());
				LogUtil.d("save download file: " + getDownloadFolderName() + File.separator + getDownloadFileSaveName());
				downloadId = startDownload(song);
			}
		}
	}
	boolean isCompleted = false;
	private class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the download-complete broadcast: it checks that the id matches the song's
			// stored download, and on success marks it status 2, logs an analytics event and
			// unzips into the song folder.
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			TrDownloadSong mDownloadSong;
			try {
				mDownloadSong = TrainingDBHelper.getInstance(mContext)
						.getDownloadRuntimeDao().queryBuilder().where()
						.eq("songId", mCurrentSong.getId()).queryForFirst();
			} catch ( java.sql.SQLException e ) {
				LogUtil.e(e.getMessage(), e);
				mDownloadSong = null;
			}
			// Broadcasts for other downloads, or for a song with no database row, are ignored.
			if (mDownloadSong != null && completeDownloadId == mDownloadSong.getDownloadId()) {
				int status = getDownloadManagerPro().getStatusById(completeDownloadId);
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					LogUtil.d("下载完成(" + completeDownloadId + ")");
					mDownloadSong.setStatus(2);
					//更新缓存
					TrainingDBHelper.getInstance(mContext)
							.getDownloadRuntimeDao().createOrUpdate(mDownloadSong);

					//友盟统计 资源下载统计
					Map<String,String> map = new HashMap<String,String>();
					map.put("SongResName", mCurrentSong.getSongName());
					MobclickAgentUtil.onEventValue(mContext, "SongResDownload", map);
					
					progressDialog.setLabel(getResources().getString(R.string.tip_unziping));
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					//解压下载资源压缩包到指定路径
					new UnzipTask().execute(FileUtils.getDownloadPath()
							+ File.separator + mCurrentSong.getId() + "resource.zip"
							, mCurrentSongPath);
				}
			}

		}
	}
	/**解压资源压缩包*/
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
				return true;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only after a successful unzip does it send READY and delete the zip; on failure the
			// zip stays and the user is told to go back and retry.
			if (result) {
				LogUtil.d("---->", "解压完成");
				mHandler.sendMessage(mHandler.obtainMessage(READY));
				FileUtils.deleteFile(FileUtils.getDownloadPath()
						+ File.separator + mCurrentSong.getId() + "resource.zip");//解压后删除压缩包
			}else {
				//解压失败
				LogUtil.d("---->", "解压失败!");
				ToastUtil.showLong(mContext, "处理失败，请返回重试！");
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	/**加载全部音频文件到播放器*/
	private boolean initMediaPlayer(){
		boolean bRet = false;
		LogUtil.d("[initMediaPlayers]");
		//加载全部音频路径
		String sFileSuff = ".mp3";
		if (!new File(mCurrentSongPath + "VocalAudio" + ".mp3").exists()) {
			sFileSuff = ".aac";
		}
		if(new File(mCurrentSongPath + "VocalAudio" + sFileSuff).exists()){//音频可能为.aac格式
			//初始化音频
			mAudioPaths.put(1, mCurrentSongPath + "VocalAudio" + sFileSuff);
			// Tracks 2–5 and 7 are added without an existence check; only the special track 6 is
			// optional.
			mAudioPaths.put(2, mCurrentSongPath + "PianoAudio" + sFileSuff);
			mAudioPaths.put(3, mCurrentSongPath + "GuitarAudio" + sFileSuff);
			mAudioPaths.put(4, mCurrentSongPath + "BassAudio" + sFileSuff);
			mAudioPaths.put(5, mCurrentSongPath + "DrumAudio" + sFileSuff);
			mAudioPaths.put(7, mCurrentSongPath + "BeatAudio" + sFileSuff);
			if(new File(mCurrentSongPath + "SpecialAudio" + sFileSuff).exists()){
				mAudioPaths.put(6, mCurrentSongPath + "SpecialAudio" + sFileSuff);//特效
			}
			
			NbAudio.NbAudioError error = player.OpenFiles(mAudioPaths);
			bRet = (error == NbAudio.NbAudioError.NB_AUDIO_OK);
			mPostion = 0;
			// Converts seconds to milliseconds, e.g. 215.4 s gives 215400.
			mDuration = (int) Math.round(player.GetTotalSec() * 1000);//参数为毫秒
			LogUtil.d("====> duration: " + mDuration);
		}
		return bRet;
	}
	/**初始化音量*/
	private void initVolume() {
		LogUtil.d("[initMediaPlayersVolume]");
		// Every loaded track starts at full volume except the metronome (7), which starts muted to
		// match isMetronomeOpen being false.
		for (Map.Entry<Integer, String> entry : mAudioPaths.entrySet()) {
			int i = entry.getKey();
			if (i == 7) {
				NBApplication.getInstance().getSpUtil().setVolume(i, 0f);//初始化节拍器音量
				mAudioVolumes.put(i, 0f);//初始化节拍器音量
			} else {
				NBApplication.getInstance().getSpUtil().setVolume(i, 1);//缓存设置
				mAudioVolumes.put(i, 1f);
			}
		}
		// A song without a special-effects file has track 6 stored as muted, and its control is
		// disabled in the popup.
		if (!mAudioPaths.containsKey(6)) {//没有特效文件
			NBApplication.getInstance().getSpUtil().setVolume(6, 0);
		}
		mReverb = 0;//默认原声
		NBApplication.getInstance().getSpUtil().setReverb((short) mReverb);//混响

		// The popup is created only once, on the first READY, and reused afterwards.
		if (popupWindowTuning == null) {
			popupWindowTuning = new TuningPopupWindow(this, null
					, volOnSeekBarChangeListener
					, 1, this.mHandler);
		}
		if (mAudioPaths.containsKey(6)) {
			popupWindowTuning.setSpecialTrackEnabled(true);
		} else {//无特殊音效，将其静音
			NBApplication.getInstance().getSpUtil().setVolume(6, 0);//缓存设置
			popupWindowTuning.setSpecialTrackEnabled(false);//无效果不用设置
		}
		setVolume();
	}
	/**设置音量*/
	final void setVolume() {
		// Builds a fresh map each time: tracks switched off in the popup are sent as 0 without
		// losing their stored level, and tracks with no switch entry count as on.
		HashMap<Integer, Float> v = new HashMap<Integer, Float>();
		for(Map.Entry<Integer, Float> e : mAudioVolumes.entrySet()) {
			int i = e.getKey();
			float s = e.getValue();
			if (popupWindowTuning.trackSwitches.get(i, true)) {//选中，取音量
				v.put(i, s);
			}else {
				v.put(i, 0f);
			}
		}
		player.SetVolumes(v);
	}
	/**重新初始化播放器，载入音频*/
	private boolean reInitPlayers() {
		boolean bRet = false;
		LogUtil.i("[reInit Player]");
		if (initMediaPlayer()) {
			if (player.GetTotalSec() < 0) {//音频加载失败或不存在
				return bRet;
			}
			mPostion = 0;
			mDuration = (int) Math.round(player.GetTotalSec() * 1000);//参数为毫秒
			LogUtil.d("====> duration: " + mDuration);
			setVolume();
			bRet = true;
		}
		return bRet;
	}
	/**禁用操作按钮*/
	private void doBand() {
		findViewById(R.id.tv_back).setEnabled(false);
		findViewById(R.id.txt_replay).setEnabled(false);
		findViewById(R.id.txt_replay).setEnabled(false);
		findViewById(R.id.txt_record_mini).setEnabled(false);
		img_play_pause.setEnabled(false);
		findViewById(R.id.txt_click).setEnabled(false);
		findViewById(R.id.txt_tuning).setEnabled(false);
	}
	/**启用操作按钮*/
	private void unBand() {
		findViewById(R.id.tv_back).setEnabled(true);
		findViewById(R.id.txt_replay).setEnabled(true);
		findViewById(R.id.txt_replay).setEnabled(true);
		findViewById(R.id.txt_record_mini).setEnabled(true);
		img_play_pause.setEnabled(true);
		findViewById(R.id.txt_click).setEnabled(true);
		findViewById(R.id.txt_tuning).setEnabled(true);
	}
	/**检查本地的资源是否齐全：齐全时补全db记录，不齐全时删除本地文件和db记录
	 * */
	private boolean checkIsAllResExist() {
		int size = 0;
		if (FileUtils.isFileExists(mCurrentSongPath)) {
			File f = new File(mCurrentSongPath);
			File[] list = FileUtils.getFileListOfPrefixOrSubfix(f, "mp3", false);
			File[] listpng = FileUtils.getFileListOfPrefixOrSubfix(f, "png", false);
			File[] listxml = FileUtils.getFileListOfPrefixOrSubfix(f, "ini", false);
			File[] listlrc = FileUtils.getFileListOfPrefixOrSubfix(f, "lrc", false);
			if (list != null && listpng != null && listxml != null && listlrc != null) {
				//mp3音频所有类型文件
				//图片资源
				//五线谱配置文件
				//歌词文件
				if (list.length > 4 && listpng.length > 3 && listxml.length > 3 && listlrc.length > 0) {

					try {
						size = TrainingDBHelper.getInstance(mContext)
								.getDownloadRuntimeDao().queryBuilder().where()
								.eq("songId", mCurrentSong.getId()).query().size();
					} catch ( java.sql.SQLException e ) {
						e.printStackTrace();
					}
					// If the files are complete but no database row exists, it records one as
					// finished (status 2) so the song appears as downloaded.
					if (size <= 0) {
						LogUtil.d("only local res, not in db! save in db");
						//资源都在本地，但没有映射下载任务到本地，映射一个
						TrDownloadSong song = new TrDownloadSong();
						song.setSongId(mCurrentSong.getId());
						song.setZipPath(FileUtils.getDownloadPath()
								+ File.separator + mCurrentSong.getId() + "resource.zip");
						song.setResPath(mCurrentSongPath);
						song.setStatus(2);//下载完毕状态
						song.setSongName(mCurrentSong.getSongName());
						song.setStarName(mCurrentSong.getStarName());
						song.setDuration(mCurrentSong.getDuration());
						song.setComplexity(mCurrentSong.getComplexity());
						song.setPicUrl(mCurrentSong.getPicUrl());
						song.setFileUrl(mCurrentSong.getFileUrl());
						song.setTeachSongId(mCurrentSong.getTeachSongId());
						TrainingDBHelper.getInstance(mContext)
						.getDownloadRuntimeDao().createOrUpdate(song);
					}
					return true;
				}else {
					// When files are present but the counts fall short, it deletes both the folder
					// and the song's database rows, so checkRes downloads again.
					LogUtil.d("res not all exist, delete file and record in db");
					//删除本地文件夹
					FileUtils.deleteDirectory(mCurrentSongPath);
					//删除该下载记录
					try {
						DeleteBuilder<TrDownloadSong, Integer> deleteBuilder = TrainingDBHelper.getInstance(mContext)
								.getDownloadRuntimeDao().deleteBuilder();
						deleteBuilder.where().eq("songId", mCurrentSong.getId());
						deleteBuilder.delete();
					} catch (java.sql.SQLException e) {

					}
				}
			}
		}

		return false;
	}
	private final DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean ret = false;
			LogUtil.d("onKeyListener...");
			// Back on the download dialog is consumed and asks for confirmation; confirming
			// removes the DownloadManager task by downloadId, releases the player and closes the
			// activity.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				new IosAlertDialog(mContext).builder().setMsg( "正在下载，确定退出？")
				.setPositiveButton(mContext.getResources().getString(android.R.string.ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getDownloadManagerPro().remove(new long[]{downloadId});
								dialog.dismiss();
								release();
								finish();
							}
						}).setNegativeButton(mContext.getResources().getString(android.R.string.cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
				ret = true;
			}
			return ret;
		}
	};
	/**进入音频录制页*/
	private void goToRecord(){
		LogUtil.d("go to record...");
		Intent intent = new Intent(this, InstrumentRecordActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("INSTRUMENT", mInstrument);//乐器
		bundle.putParcelable("SONG", mCurrentSong);//歌曲
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	class PlayTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			LogUtil.d("---->before start play......");
			// The waiting dialog appears only for a seek, since only that path calls SetPosition.
			if (isSlidePage && progressDialogWaiting != null && !progressDialogWaiting.isShowing()) {
				progressDialogWaiting.show();
			}
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtil.d("---->start play is ready......");
			// After release, or before any load, the player reports idle, so the files are
			// reopened here before playing.
			if (player.GetStatus() == NbAudio.NbAudioStatus.NB_AUDIO_IDLE) {//尚未加载音频
				if (!reInitPlayers()) {
					return false;
				}
			}
			if (!isSlidePage) {
				LogUtil.d("start, from normal pause");
				NbAudio.NbAudioError error = player.Play();
				if(error != NbAudio.NbAudioError.NB_AUDIO_OK){
					return false;
				}
			}else {//段落滑动播放
				LogUtil.d("start, from seek page");
				LogUtil.d("new postion: " + mSeekPostion + " mPos: " + mPostion);

				// When no earlier position was recorded (mPostion 0), the player is first started
				// and paused, then positioned.
				if(mPostion <= 0){
					NbAudio.NbAudioError error = player.Play();
					if(error != NbAudio.NbAudioError.NB_AUDIO_OK){
						return false;
					}
					player.Pause();
				}
				mPostion = mSeekPostion;
				//设置新位置
				long t = System.currentTimeMillis();
				// NbAudio takes seconds, so a seek to 45000 ms is passed as 45.0; an error here
				// does not stop the following Play.
				NbAudio.NbAudioError error = player.SetPosition(mPostion / 1000.0);
				LogUtil.d("[t] set pos use time: " + (System.currentTimeMillis() - t));
				if(error != NbAudio.NbAudioError.NB_AUDIO_OK){

				}
				//开始播放
				error = player.Play();
				if(error != NbAudio.NbAudioError.NB_AUDIO_OK){
					return false;
				}

				mSeekPostion = 0;
			}

			// This line is reached only on success, so a failed start leaves isSlidePage set and
			// the next START retries the seek.
			isSlidePage = false;//重置状态
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Always sent, which dismisses the waiting dialog and, through the fall-through to
			// 2010, reapplies volumes.
			InstrumentPracticeActivity.this.mHandler.sendEmptyMessage(DIALOG_DISMISS);
			if (result) {
				LogUtil.d("---->play successed!");
				//移动页面
				staffView.startPlayback();
				// Starts the one-second TIME poll that detects the natural end of the song.
				InstrumentPracticeActivity.this.mHandler.sendMessage(InstrumentPracticeActivity.this.mHandler.obtainMessage(TIME));
				isPlaying = true;

				findViewById(R.id.txt_replay).setEnabled(true);
			}else {
				LogUtil.d("---->play failed!!!");
				ToastUtil.showLong(mContext, "音频播放失败，请返回重试！");
			}
		}
	};
}
