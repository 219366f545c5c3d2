/*
 * Screen that records the user playing one instrument along with a song's multitrack backing. It
 * starts by checking the song's resource folder. If the folder is incomplete it downloads a zip
 * through the base download machinery, unzips it on a background task, and then posts READY. READY
 * opens the track files in the NbAudio player, loads the staff view and unlocks the buttons. A
 * start click plays the tracks, starts AudioRecordUtil and launches a timer thread that posts one
 * TIME message per second. Every step funnels through UpdateHandler message codes. Recording ends
 * with the preview screen (GOTO_PREVIEW) or a return to practice (CANCEL).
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
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.gallaren.ui.widgets.StaffView;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.NetworkUtils;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.utils.ZipUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class InstrumentRecordActivity extends DownloadBaseActivity {
    /**
     * Set in setupViews and used as the owner of every dialog and toast on this screen.
     */
    Context mContext;

    /**
     * Set true in start() and false in stop() and reprepared(). While true, cancel, re-record and
     * back ask for confirmation first.
     */
    boolean isRecording = false;
    /**
     * Starts false to match initVolume, which mutes track 7 (the BeatAudio file) on every READY.
     */
    boolean isMetronomeOpen = false;

    /**
     * Track key of the user's own instrument, read from the "INSTRUMENT" extra. initVolume mutes
     * the track with this key so the user's part is not heard.
     */
    private int mInstrument;
    private StaffView staffView;
    private TrStudioSongListItem mCurrentSong = null;
    /**
     * Song resource directory ending with a separator, so track file names are appended directly,
     * e.g. "<res>/<id>/" + "PianoAudio.mp3".
     */
    private String mCurrentSongPath;
    private TimerRunnable mTimerRunnable;
    private Thread mTimerThread;
    /**
     * Song length in seconds, parsed in init from the song's duration string. Recording moves to
     * preview once the timer count reaches it.
     */
    int mTotalSeconds = 0;
    /**
     * Latest second count delivered by TIME. The stop-button click reads it to decide whether the
     * stop comes before the end of the song.
     */
    Integer mRecordSecondsNow = 0;

    /**
     * Track key to file path, filled by initMediaPlayer. Keys 1–5 and 7 are added whenever the
     * vocal file is found; key 6 is added only if a SpecialAudio file exists.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> mAudioPaths = new HashMap<Integer, String>();
    /**
     * Per-track volume in 0..1, except the metronome on value of 2.0. Filled for every loaded
     * track by initVolume; setVolume turns it into the volumes actually applied.
     */
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Float> mAudioVolumes = new HashMap<Integer, Float>();
    private NbAudio player = new NbAudio();
    /**
     * Path of the WAV take, fetched from AudioRecordUtil in prepare and again after stopping. It
     * becomes key 0 in the preview's audio map.
     */
    private String mRecordAudioPath;

    // UI references.
    private TextView txt_r_record_time;
    private TextView txt_r_start_or_stop;
    /**
     * Built in setupViews and handed to TuningPopupWindow in initVolume, so the popup's seek bars
     * write into mAudioVolumes and the stored preferences.
     */
    private SeekBar.OnSeekBarChangeListener volOnSeekBarChangeListener;

    /**
     * What-codes for UpdateHandler. The handler also takes 0 for download state and 2010 for
     * volume changes, so new codes must not reuse those values.
     */
    private final int READY = 2000;
    private final int TIME = 2002;
    private final int CANCEL = 2004;

    /**
     * Failed
     */
    private final int FAIL = 2005;

    /** 开始播放 */
    private final int START = 2007;
    private final int RESET = 2008;
    private final int GOTO_PREVIEW = 3000;

    /**
     * Created on the first READY in initVolume. setVolume reads its trackSwitches, so it must
     * exist before setVolume runs.
     */
    TuningPopupWindow popupWindowTuning;
    /**
     * Progress dialog for the download and unzip phases. Its back key goes through onKeyListener.
     */
    private RedBullTipProgressDialog progressDialog;

    UpdateHandler mHandler;
    /**
     * Blocking "processing" dialog shown during a confirmed re-record and dismissed when the
     * delayed RESET is handled.
     */
    ProgressDialog pd;
    // download
    long downloadId = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tr_instrument_record;
    }

    @Override
    protected void setupViews() {
        mContext = this;
        txt_r_record_time = (TextView) findViewById(R.id.txt_r_record_time);
        staffView = (StaffView) findViewById(R.id.record_staffView);

        txt_r_start_or_stop = (TextView) findViewById(R.id.txt_r_start_or_stop);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txt_cancel:// 取消
                        // Cancelling mid-take asks for confirmation first; otherwise CANCEL is
                        // posted at once.
                        if (isRecording) {
                            new IosAlertDialog(mContext)
                                    .builder()
                                    .setMessage(mContext.getResources().getString(R.string.record_cancel_tip))
                                    .setPositiveButton(mContext.getResources().getString(R.string.common_confirm),
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mHandler.sendMessage(mHandler
                                                            .obtainMessage(CANCEL));

                                                }
                                            })
                                    .setNegativeButton(mContext.getResources().getString(R.string.common_cancel),
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(CANCEL));
                        }
                        break;
                    case R.id.txt_r_start_or_stop:// 开始或停止录制
                        // A start click posts START instead of calling start() directly, so it
                        // runs in message order on the handler. The button then switches to its
                        // stop look.
                        if (!isRecording) {
                            mHandler.sendEmptyMessage(START);
                            v.setBackgroundResource(R.drawable.record_sing_stop);
                            ((TextView) v).setText("");
                        } else {
                            // An early stop needs confirmation before GOTO_PREVIEW. With a total
                            // of 180 and 95 seconds recorded, the dialog appears. Once the count
                            // has reached 180, the TIME handler has already posted GOTO_PREVIEW,
                            // so nothing happens here.
                            synchronized (mRecordSecondsNow) {
                                LogUtil.d("record time: " + mRecordSecondsNow + "/"
                                        + mTotalSeconds);
                                if (mRecordSecondsNow < mTotalSeconds) {
                                    new IosAlertDialog(mContext)
                                            .builder()
                                            .setMessage(mContext.getResources().getString(
                                                    R.string.record_stop_not_normal_tip))
                                            .setPositiveButton(mContext.getResources().getString(
                                                    R.string.common_confirm),
                                                    new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mHandler.sendMessage(mHandler
                                                                    .obtainMessage(GOTO_PREVIEW));
                                                        }
                                                    })
                                            .setNegativeButton(mContext.getResources().getString(
                                                    R.string.common_cancel),
                                                    new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    }).show();
                                }
                            }
                        }
                        break;
                    case R.id.txt_rerecord:
                        // Re-record stops playback and recording through reset(), then RESET
                        // re-prepares. When a take is running, the RESET is delayed by one second
                        // behind a blocking dialog; otherwise it is posted at once.
                        if (isRecording) {
                            new IosAlertDialog(mContext)
                                    .builder()
                                    .setMessage(mContext.getResources().getString(R.string.record_reset_tip))
                                    .setPositiveButton(mContext.getResources().getString(R.string.common_confirm),
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    reset();
                                                    pd = new ProgressDialog(mContext);
                                                    pd.setMessage("拼命处理中，请稍候...");
                                                    pd.setCancelable(false);
                                                    pd.show();
                                                    mHandler.sendEmptyMessageDelayed(RESET, 1000);
                                                }
                                            })
                                    .setNegativeButton(mContext.getResources().getString(R.string.common_cancel),
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                        } else {
                            reset();
                            mHandler.sendEmptyMessage(RESET);
                        }
                        break;
                    case R.id.txt_click:
                        // Toggles the metronome (track 7, the BeatAudio file) between 0 and 2.0.
                        // The value is both persisted and put in mAudioVolumes, and setVolume then
                        // pushes it to the player.
                        if (isMetronomeOpen) {
                            NBApplication.getInstance().getSpUtil()
                                    .setVolume(7, 0.0f);
                            mAudioVolumes.put(7, 0.0f);
                            Drawable drawableClose = getResources().getDrawable(
                                    R.drawable.record_instrument_metronome_close);
                            drawableClose.setBounds(0, 0, drawableClose.getMinimumWidth(),
                                    drawableClose.getMinimumHeight());
                            ((TextView) findViewById(R.id.txt_click)).setCompoundDrawables(null,
                                    drawableClose, null, null);
                            isMetronomeOpen = false;
                        } else {
                            NBApplication.getInstance().getSpUtil()
                                    .setVolume(7, 2.0f);
                            mAudioVolumes.put(7, 2.0f);
                            Drawable drawableOpen = getResources().getDrawable(
                                    R.drawable.record_instrument_metronome_open);
                            drawableOpen.setBounds(0, 0, drawableOpen.getMinimumWidth(),
                                    drawableOpen.getMinimumHeight());
                            ((TextView) findViewById(R.id.txt_click)).setCompoundDrawables(null,
                                    drawableOpen, null, null);
                            isMetronomeOpen = true;
                        }
                        setVolume();
                        break;
                    case R.id.txt_tuning:
                        // The popup does not exist until the first READY, so taps before then do
                        // nothing.
                        if (popupWindowTuning != null) {
                            popupWindowTuning.showAtLocation(
                                    (View) findViewById(R.id.ll_bottom_buttons), Gravity.BOTTOM, 0, 0);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        // 设置点击监听 确定 取消
        findViewById(R.id.txt_cancel).setOnClickListener(clickListener);
        findViewById(R.id.txt_rerecord).setOnClickListener(clickListener);
        // Re-record stays disabled until start() enables it, and stop() and reprepared() disable
        // it again.
        findViewById(R.id.txt_rerecord).setEnabled(false);
        txt_r_start_or_stop.setOnClickListener(clickListener);
        findViewById(R.id.txt_click).setOnClickListener(clickListener);
        findViewById(R.id.txt_tuning).setOnClickListener(clickListener);
        volOnSeekBarChangeListener = new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volumes change in the player only when the drag ends. onProgressChanged just
                // records the values.
                setVolume();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps seek-bar progress 0..100 to a volume 0..1; for example, progress 75 gives
                // 0.75.
                float vol = (progress * 1.0f) / 100.0f;
                LogUtil.d("vol：" + vol + " seekid: " + seekBar.getId() + ", progess: " + progress
                        + ", isFromUser: " + fromUser);
                // A zero set by the app rather than by a drag is ignored, so the stored volume is
                // not wiped.
                if (progress == 0 && !fromUser) {
                    // 不是人为拖动的归零不处理
                    LogUtil.d("set 0 by app");
                } else {
                    // Each seek bar maps to a track key: orig 1, piano 2, agt 3, bass 4, drum 5,
                    // pgm 6. The value is always persisted but goes into mAudioVolumes only if
                    // that track is loaded.
                    switch (seekBar.getId()) {
                        case R.id.tuning_orig_vol_seekbar:
                            if (mAudioVolumes.containsKey(1))
                                mAudioVolumes.put(1, vol);
                            NBApplication.getInstance().getSpUtil()
                                    .setVolume(1, vol);
                            break;
                        case R.id.tuning_piano_vol_seekbar:
                            if (mAudioVolumes.containsKey(2))
                                mAudioVolumes.put(2, vol);
                            NBApplication.getInstance().getSpUtil()
                                    .setVolume(2, vol);
                            break;
                        case R.id.tuning_agt_vol_seekbar:
                            if (mAudioVolumes.containsKey(3))
                                mAudioVolumes.put(3, vol);
                            NBApplication.getInstance().getSpUtil()
                                    .setVolume(3, vol);
                            break;
                        case R.id.tuning_bass_vol_seekbar:
                            if (mAudioVolumes.containsKey(4))
                                mAudioVolumes.put(4, vol);
                            NBApplication.getInstance().getSpUtil()
                                    .setVolume(4, vol);
                            break;
                        case R.id.tuning_drum_vol_seekbar:
                            if (mAudioVolumes.containsKey(5))
                                mAudioVolumes.put(5, vol);
                            NBApplication.getInstance().getSpUtil()
                                    .setVolume(5, vol);
                            break;
                        case R.id.tuning_pgm_vol_seekbar:
                            if (mAudioVolumes.containsKey(6))
                                mAudioVolumes.put(6, vol);
                            NBApplication.getInstance().getSpUtil()
                                    .setVolume(6, vol);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

    }

    @Override
    protected void initialized() {

        // Keeps the screen on for the whole screen session, so a long take is not cut off by the
        // display sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The order matters. getExtras must fill mCurrentSong before init reads it, and init must
        // create mHandler before checkRes posts READY to it.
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
        // Leaving the screen halts playback and recording and re-prepares the tracks, so an
        // in-progress take is discarded.
        reset();
        mHandler.sendEmptyMessage(RESET);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the download or unzip dialog so it does not outlive the activity window.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (popupWindowTuning != null) {
            popupWindowTuning = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the cancel button. Returning true consumes the key, so the activity is
        // never closed by the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d("pressed back key...");
            if (isRecording) {
                new IosAlertDialog(mContext)
                        .builder()
                        .setMessage(mContext.getResources().getString(R.string.record_cancel_tip))
                        .setPositiveButton(mContext.getResources().getString(R.string.common_confirm),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mHandler.sendMessage(mHandler.obtainMessage(CANCEL));

                                    }
                                })
                        .setNegativeButton(mContext.getResources().getString(R.string.common_cancel),
                                new OnClickListener() {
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
     * Opens the track files, loads the staff layout for this song and instrument, and sends
     * message 0 to the recorder's handler. It then takes the WAV path the recorder reports.
     * mCurrentSongPath must already be set by checkRes.
     */
    private void prepare() {
        LogUtil.d("[prepare]");
        initMediaPlayer();
        staffView.loadStaffConfig(mCurrentSongPath, mInstrument);
        AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(0);
        mRecordAudioPath = AudioRecordUtil.getInstance().getWavFilePath();
    }

    /**
     * Backing playback starts before the microphone and the timer, and the staff view starts last.
     * The timer thread is launched inside doStartRecord.
     */
    private void start() {
        LogUtil.d("[start]");
        txt_r_record_time.setVisibility(View.VISIBLE);

        doStartPlay();
        doStartRecord();

        staffView.startPlayback();

        isRecording = true;
        findViewById(R.id.txt_rerecord).setEnabled(true);
    }

    /**
     * isStore picks which message the recorder gets: 6 when the take is kept for preview, 2 when
     * it is discarded. The timer, player and staff view are then shut down the same way in both
     * cases.
     */
    private void stop(boolean isStore) {
        LogUtil.d("stop...");
        txt_r_record_time.setText(
                getResources().getString(R.string.recording) + "  "
                        + getResources().getString(R.string.record_default_time) + " / "
                        + StringUtil.toTimeStr(mTotalSeconds));
        txt_r_record_time.setVisibility(View.GONE);

        if (isStore){
            AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(6);
        }else{
            AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(2);
        }


        if (mHandler != null) {
            // The timer runs on its own thread. It ends when stop() clears its running flag; the
            // interrupt is sent as well, and the references are dropped so a new start creates
            // fresh ones.
            mHandler.removeCallbacks(mTimerRunnable);
        }
        if (mTimerRunnable != null) {
            mTimerRunnable.stop();
            mTimerRunnable = null;
        }
        if (mTimerThread != null && mTimerThread.isAlive()) {
            mTimerThread.interrupt();
            mTimerThread = null;
        }

        player.StopPlay();

        staffView.pausePlayback();
        staffView.resetPlayback();

        isRecording = false;
        findViewById(R.id.txt_rerecord).setEnabled(false);

    }

    /**
     * Same teardown as stop(false), but it leaves isRecording and the re-record button alone.
     * Every caller follows it with RESET, whose reprepared() resets both.
     */
    final void reset() {
        LogUtil.d("reset...");
        txt_r_record_time.setText(
                getResources().getString(R.string.recording) + "  "
                        + getResources().getString(R.string.record_default_time) + " / "
                        + StringUtil.toTimeStr(mTotalSeconds));
        txt_r_record_time.setVisibility(View.GONE);
        AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(2);
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
        if (mTimerRunnable != null) {
            mTimerRunnable.stop();
            mTimerRunnable = null;
        }
        if (mTimerThread != null && mTimerThread.isAlive()) {
            mTimerThread.interrupt();
            mTimerThread = null;
        }

        player.StopPlay();

        staffView.pausePlayback();
        staffView.resetPlayback();
    }

    /**
     * Restores the start button and reopens the tracks, then reapplies the current volumes. After
     * this, a fresh take can begin.
     */
    private void reprepared() {
        txt_r_start_or_stop.setBackgroundResource(R.drawable.record_sing_start);
        txt_r_start_or_stop.setText("开始");
        prepare();
        setVolume();
        isRecording = false;
        findViewById(R.id.txt_rerecord).setEnabled(false);
    }

    /**
     * Drops any queued TIME message so no late tick reaches a closing screen, then frees the
     * player and staff view. It is called only on paths that leave the activity.
     */
    final void release() {
        LogUtil.d("release...");
        mHandler.removeMessages(TIME);
        player.Free();

        staffView.release();

        System.gc();
    }

    /**
     * 初始化乐器，获取要录音的乐谱的名字
     */
    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        mInstrument = bundle.getInt("INSTRUMENT");
        mCurrentSong = bundle.getParcelable("SONG");
        LogUtil.d(mCurrentSong.getId() + " " + mCurrentSong.getSongName() + " " + mInstrument
                + " " + mCurrentSong.getStarName() + " " + mCurrentSong.getDuration()
                + " FileURL: " + mCurrentSong.getFileUrl());

    }

    /**
     * Controls stay disabled from here until READY calls unBand, so nothing can start before the
     * tracks are in place.
     */
    private void init() {
        doBand();

        ((TextView) findViewById(R.id.txt_title)).setText(mCurrentSong.getSongName());
        // 获取总时长
        mTotalSeconds = StringUtil.toTimeSeconds(mCurrentSong.getDuration());
        LogUtil.d("total tims: " + mTotalSeconds);

        mHandler = new UpdateHandler();
        // Download updates from the base class arrive on this handler as message 0.
        setDownloadHandler(mHandler);

        player.Init();
    }

    /**
     * Builds the per-song resource path, then either posts READY for complete local files or goes
     * down the download path. With no network, the screen shows a toast and closes, since
     * recording cannot go ahead.
     */
    private void checkRes() {

        mCurrentSongPath = FileUtils.getResPath() + File.separator + mCurrentSong.getId()
                + File.separator;

        if (checkIsAllResExist()) {
            LogUtil.d("------>>", "all res exist!");
            mHandler.sendMessage(mHandler.obtainMessage(READY));

        } else {
            // Clears any partial folder so the unzip writes into an empty directory.
            FileUtils.deleteDirectory(mCurrentSongPath);

            if (!NetworkUtils.isConnected(mContext)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.showLong(mContext, "当前没有可用网络，请检查您的网络设置");
                finish();
            } else {
                TrDownloadSong trDownloadSong = new TrDownloadSong();
                trDownloadSong.setSongId(mCurrentSong.getId());
                trDownloadSong.setZipPath(FileUtils.getDownloadPath() + File.separator
                        + mCurrentSong.getId() + "resource.zip");
                trDownloadSong.setResPath(mCurrentSongPath);
                // Status -1 marks a record whose download has not finished. CompleteReceiver sets
                // 2 on success, and checkIsAllResExist writes 2 for files found only on disk.
                trDownloadSong.setStatus(-1);

                trDownloadSong.setSongName(mCurrentSong.getSongName());
                trDownloadSong.setStarName(mCurrentSong.getStarName());
                trDownloadSong.setDuration(mCurrentSong.getDuration());
                trDownloadSong.setComplexity(mCurrentSong.getComplexity());
                trDownloadSong.setPicUrl(mCurrentSong.getPicUrl());
                trDownloadSong.setFileUrl(mCurrentSong.getFileUrl());
                trDownloadSong.setTeachSongId(mCurrentSong.getTeachSongId());

                progressDialog = new RedBullTipProgressDialog(mContext, R.style.TipDialog);
                progressDialog.setLabel(getResources().getString(R.string.tip_downloading));
                progressDialog.setCancelable(true);
                progressDialog.setMax(100);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnKeyListener(onKeyListener);

                LogUtil.d("------>>", "all deleted or not exist! start download");

                // Removes earlier rows for this song, because CompleteReceiver matches the
                // broadcast ID against the first row found for the song ID.
                DeleteBuilder<TrDownloadSong, Integer> db = TrainingDBHelper
                        .getInstance(mContext).getDownloadRuntimeDao().deleteBuilder();
                try {
                    db.where().eq("songId", mCurrentSong.getId());
                    db.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                setDownloadUrl(mCurrentSong.getFileUrl());
                setDownloadFolderName(FileUtils.getDownloadShortPath());
                // The save name, the zip path on the record and the path CompleteReceiver unzips
                // and UnzipTask deletes are all built as "<songId>resource.zip". They must stay
                // identical.
                setDownloadFileSaveName(mCurrentSong.getId() + "resource.zip");
                setDownloadAllowedNetworkType(NBApplication.getInstance().getSpUtil()
                        .getDownloadAllowedNetworkType());
                setDownloadTip(mCurrentSong.getSongName());
                setDownloadTipDesc(mCurrentSong.getSongName() + "资源文件");
                setDownloadCompleteReceiver(new CompleteReceiver());

                LogUtil.d("download: " + mCurrentSong.getFileUrl());
                LogUtil.d("save download file: " + getDownloadFolderName() + File.separator
                        + getDownloadFileSaveName());

                downloadId = startDownload(trDownloadSong);
            }
        }
    }

    /**
     * Unzips params[0] into params[1] off the main thread. With fewer than two parameters it
     * reports success without unzipping. On success it posts READY and deletes the zip; on failure
     * it shows a toast and leaves the controls disabled.
     */
    class UnzipTask extends AsyncTask<String, Void, Boolean> {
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

                // delete zip file
                FileUtils.deleteFile(FileUtils.getDownloadPath() + File.separator
                        + mCurrentSong.getId() + "resource.zip");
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
     * Handles download-complete broadcasts. A broadcast only acts when its ID matches the stored
     * downloadId for this song and the manager reports success; then the row is marked 2 and the
     * unzip begins under the same dialog.
     */
    private class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the broadcast carries no download ID, so it cannot match a
            // real stored ID.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            TrDownloadSong trDownloadSong = null;
            try {
                trDownloadSong = TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao()
                        .queryBuilder().where()
                        .eq("songId", mCurrentSong.getId()).queryForFirst();
            } catch (SQLException e) {
                LogUtil.e(e.getMessage(), e);
            }
            if (trDownloadSong != null && id == trDownloadSong.getDownloadId()) {
                int downloadStatus = getDownloadManagerPro().getStatusById(id);
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    LogUtil.d("下载完成(" + id + ")");
                    trDownloadSong.setStatus(2);
                    TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao()
                            .createOrUpdate(trDownloadSong);

                    progressDialog
                            .setLabel(getResources().getString(R.string.tip_unziping));
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    new UnzipTask().execute(
                            FileUtils.getDownloadPath() + File.separator + mCurrentSong.getId()
                                    + "resource.zip", mCurrentSongPath);
                }
            }
        }
    }

    /**
     * Central state machine of the screen. It runs on the looper of the thread that built it in
     * init, so the UI updates here are made on that thread.
     */
    class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case READY:
                    prepare();
                    initVolume();
                    unBand();
                    break;
                case TIME:
                    // msg.obj is the boxed second count from TimerRunnable. With a total of 180,
                    // tick 180 updates the label and posts GOTO_PREVIEW once. Later ticks before
                    // the timer stops are blocked by isCompleted.
                    int nowSeconds = (Integer) msg.obj;
                    synchronized (mRecordSecondsNow) {
                        mRecordSecondsNow = nowSeconds;
                    }
                    txt_r_record_time.setText(
                            getResources().getString(R.string.recording) + "  "
                                    + StringUtil.toTimeStr(nowSeconds) + " / "
                                    + StringUtil.toTimeStr(mTotalSeconds));

                    if (!isCompleted && mRecordSecondsNow >= mTotalSeconds) {
                        isCompleted = true;
                        mHandler.sendMessage(mHandler.obtainMessage(GOTO_PREVIEW));
                        LogUtil.d("record completed. " + mRecordSecondsNow + "/" + mTotalSeconds);

                    }
                    break;
                case GOTO_PREVIEW:
                    // The recorder is stopped in keep mode before the file size and path are read,
                    // and release() runs before the screen is left.
                    stop(true);
                    long recordAudioFileSize = AudioRecordUtil.getInstance().getWavFileSize();
                    LogUtil.i(getResources().getString(R.string.record_stoped)
                            + ".\nfile:" + mRecordAudioPath + "\nsize：" + recordAudioFileSize);

                    mRecordAudioPath = AudioRecordUtil.getInstance().getWavFilePath();
                    release();

                    goToPreviewMode();
                    break;
                case CANCEL:
                    // Tears down without keeping the take, then closes this screen and reopens
                    // practice with the same instrument and song extras.
                    stop(false);
                    release();
                    finish();

                    Intent intent = new Intent(mContext, InstrumentPracticeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("INSTRUMENT", mInstrument);
                    bundle.putParcelable("SONG", mCurrentSong);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case FAIL:
                    // Only the label changes. The code 1002 sent with FAIL is not read here.
                    txt_r_record_time.setText(getResources().getString(R.string.record_failed));
                    LogUtil.e(getResources().getString(R.string.record_failed));
                    break;
                case START:
                    start();
                    break;
                case RESET:
                    // Re-prepares after reset(), then closes the re-record dialog if one is open.
                    reprepared();
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    break;
                case 0: // download state changed
                    // msg.obj is the download status, arg1 the bytes done and arg2 the total. A
                    // negative total shows an indeterminate bar at 0. Otherwise, 512 of 2048 gives
                    // progress 25.
                    int downloadStatus = (Integer) msg.obj;
                    if (isDownloading(downloadStatus)) {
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
                                progressDialog.setProgress((int) (100.0f * msg.arg1 / msg.arg2));
                            }
                        }
                    } else {
                        // Any status other than downloading turns the bar indeterminate, and only
                        // a failure also shows a toast.
                        if (progressDialog != null)
                            progressDialog.setIndeterminate(true);
                        if (downloadStatus == DownloadManager.STATUS_FAILED) {
                            ToastUtil.showLong(mContext, R.string.app_status_download_fail);
                        }
                    }
                    break;
                // mHandler is handed to TuningPopupWindow, and code 2010 re-applies the volumes,
                // for example after a track switch changes.
                case 2010: // volume changed
                    setVolume();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set once when the count first reaches the total, so the automatic stop posts GOTO_PREVIEW
     * only one time.
     */
    boolean isCompleted = false;

    /**
     * Polls the elapsed clock on the timer thread and posts TIME with a 1-based second count each
     * time 1000 ms pass. Overshoot is carried forward: if 1003 ms passed, lastTime is set 3 ms
     * back, so the next tick comes 997 ms later and the seconds do not drift.
     */
    class TimerRunnable implements Runnable {
        int mTimeMill = 0;
        boolean running = true;
        boolean firstRun = true;
        long lastTime = 0;
        long passedTime = 0;

        public void stop() {
            this.running = false;
        }

        @Override
        public void run() {
            if (firstRun) {
                firstRun = false;
                lastTime = SystemClock.elapsedRealtime();
                LogUtil.d("TimerThread", "==========>start time: " + lastTime);
            }
            while (running) {
                passedTime = SystemClock.elapsedRealtime() - lastTime;
                if (passedTime >= 1000) {
                    lastTime = SystemClock.elapsedRealtime() - (passedTime - 1000);
                    mTimeMill++;

                    mHandler.sendMessage(mHandler.obtainMessage(TIME, mTimeMill));
                }
            }
        }
    }

    /**
     * Uses .mp3 when VocalAudio.mp3 exists and .aac otherwise; the other tracks are assumed to
     * share the vocal file's extension. Nothing is opened when the vocal file is missing in the
     * chosen format. Returns whether the player opened the mapped files without error.
     */
    private boolean initMediaPlayer() {
        LogUtil.d("[initMediaPlayers]");
        boolean ret = false;
        String format = ".mp3";

        File file = new File(mCurrentSongPath + "VocalAudio" + format);
        if (!file.exists()) {
            format = ".aac";
        }

        File file2 = new File(mCurrentSongPath + "VocalAudio" + format);
        if (file2.exists()) {
            mAudioPaths.put(1, mCurrentSongPath + "VocalAudio" + format);
            mAudioPaths.put(2, mCurrentSongPath + "PianoAudio" + format);
            mAudioPaths.put(3, mCurrentSongPath + "GuitarAudio" + format);
            mAudioPaths.put(4, mCurrentSongPath + "BassAudio" + format);
            mAudioPaths.put(5, mCurrentSongPath + "DrumAudio" + format);

            mAudioPaths.put(7, mCurrentSongPath + "BeatAudio" + format);

            if (new File(mCurrentSongPath + "SpecialAudio" + format).exists()) {
                mAudioPaths.put(6, mCurrentSongPath + "SpecialAudio"
                        + format);
            }

            ret = player.OpenFiles(mAudioPaths) == NbAudio.NbAudioError.NB_AUDIO_OK;
        }

        return ret;
    }

    /**
     * For each loaded track, the user's instrument is stored as 0 and then read back, the
     * metronome (7) is muted, and the others take their stored volume. Track 6 is stored as 0 when
     * absent and disabled in the popup. The popup is created only once.
     */
    private void initVolume() {
        LogUtil.d("[initMediaPlayersVolume]");

        Iterator<Entry<Integer, String>> iter = mAudioPaths.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            int instr = (Integer) entry.getKey();
            if (instr == mInstrument) {
                NBApplication.getInstance().getSpUtil().setVolume(instr, 0.0f);
                mAudioVolumes.put(instr, NBApplication.getInstance().getSpUtil().getVolume(instr));
            } else if (instr == 7) {
                mAudioVolumes.put(instr, 0.0f);
                NBApplication.getInstance().getSpUtil().setVolume(instr, 0.0f);
            } else {
                mAudioVolumes
                        .put(instr, NBApplication.getInstance().getSpUtil().getVolume(instr));
            }
        }
        if (!mAudioPaths.containsKey(6)) {
            NBApplication.getInstance().getSpUtil().setVolume(6, 0.0f);
        }

        if (popupWindowTuning == null) {
            popupWindowTuning = new TuningPopupWindow(this, null, volOnSeekBarChangeListener,
                    1, mHandler);
        }
        if (mAudioPaths.containsKey(6)) {
            popupWindowTuning.setSpecialTrackEnabled(true);
        } else {
            NBApplication.getInstance().getSpUtil().setVolume(6, 0.0f);
            popupWindowTuning.setSpecialTrackEnabled(false);
        }
        setVolume();
    }

    /**
     * Builds the volumes the player actually applies. A track whose popup switch reads false is
     * sent 0 whatever its stored volume, and a track with no switch entry defaults to on. For
     * example, piano at 0.8 switched off is sent as 0.
     */
    final void setVolume() {
        HashMap<Integer, Float> vols = new HashMap<>();

        Iterator<Entry<Integer, Float>> iter = mAudioVolumes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            int instr = (Integer) entry.getKey();
            float vol = (Float) entry.getValue();
            if (popupWindowTuning.trackSwitches.get(instr, true)) {
                vols.put(instr, vol);
            } else
                vols.put(instr, 0f);
        }
        player.SetVolumes(vols);
    }

    /**
     * 禁用控制按钮
     */
    private void doBand() {
        findViewById(R.id.txt_cancel).setEnabled(false);
        txt_r_start_or_stop.setEnabled(false);
        findViewById(R.id.txt_tuning).setEnabled(false);

    }

    /**
     * 启用控制按钮
     */
    private void unBand() {
        findViewById(R.id.txt_cancel).setEnabled(true);
        txt_r_start_or_stop.setEnabled(true);
        findViewById(R.id.txt_tuning).setEnabled(true);

    }

    /**
     * A folder counts as complete with at least 5 mp3, 4 png, 4 ini and 1 lrc files. If any
     * listing is null it returns false without deleting anything. When complete, a status-2 row is
     * added if none exists for the song; when incomplete, the folder and its rows are deleted.
     */
    private boolean checkIsAllResExist() {
        if (FileUtils.isFileExists(mCurrentSongPath)) {
            File dir = new File(mCurrentSongPath);
            File[] fileListMp3 = FileUtils.getFileListOfPrefixOrSubfix(dir, "mp3", false);
            File[] fileListPng = FileUtils.getFileListOfPrefixOrSubfix(dir, "png", false);
            File[] fileListIni = FileUtils.getFileListOfPrefixOrSubfix(dir, "ini", false);
            File[] fileilstLrc = FileUtils.getFileListOfPrefixOrSubfix(dir, "lrc", false);
            int mp3Size = 0;
            int pngSize = 0;
            int iniSize = 0;
            int lrcSize = 0;
            if (fileListMp3 != null && fileListPng != null && fileListIni != null
                    && fileilstLrc != null) {
                mp3Size = fileListMp3.length;
                pngSize = fileListPng.length;
                iniSize = fileListIni.length;
                lrcSize = fileilstLrc.length;

                if (mp3Size > 4 && pngSize > 3 && iniSize > 3 && lrcSize > 0) {
                    int existCount = 0;
                    try {
                        existCount = TrainingDBHelper.getInstance(mContext)
                                .getDownloadRuntimeDao().queryBuilder().where()
                                .eq("songId", mCurrentSong.getId()).query()
                                .size();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (existCount <= 0) {
                        LogUtil.d("only local res, not in db! save in db");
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
                        TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao()
                                .createOrUpdate(downloadSong);
                    }
                    return true;
                } else {
                    LogUtil.d("res not all exist, delete file and record in db");
                    FileUtils.deleteDirectory(mCurrentSongPath);
                    try {
                        DeleteBuilder<TrDownloadSong, Integer> db = TrainingDBHelper.getInstance(
                                mContext).getDownloadRuntimeDao().deleteBuilder();
                        db.where().eq("songId", mCurrentSong.getId());
                        db.delete();
                    } catch (SQLException e) {
                    }
                    return false;
                }
            }
        }

        return false;
    }

    @SuppressLint("UseSparseArrays")
    private void goToPreviewMode() {
        LogUtil.d("go to preview...");
        HashMap<Integer, String> audios = new HashMap<Integer, String>();
        String suffix = NBApplication.getInstance().getSpUtil().getMusicSuffix();
        audios.put(0, mRecordAudioPath);
        audios.put(1, mCurrentSongPath + "VocalAudio" + suffix);
        audios.put(2, mCurrentSongPath + "PianoAudio" + suffix);
        audios.put(3, mCurrentSongPath + "GuitarAudio" + suffix);
        audios.put(4, mCurrentSongPath + "BassAudio" + suffix);
        audios.put(5, mCurrentSongPath + "DrumAudio" + suffix);
        if (mAudioPaths.get(6) != null){
            audios.put(6, mCurrentSongPath + "SpecialAudio" + suffix);
        }

        Intent intent = new Intent(mContext, PreviewActivity.class);

        // 新建一个Bundle，并把需要传递的数据添加入Bundle中
        Bundle bundle = new Bundle();
        bundle.putInt("INSTRUMENT", mInstrument);
        bundle.putParcelable("SONG", mCurrentSong);
        bundle.putString("RESFOLDERNAME", mCurrentSongPath);
        bundle.putSerializable("AUDIOPATHS", audios);
        bundle.putString("VIDEOPATH", "");
        bundle.putInt("MODE", 1);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * If the recorder already reports recording, FAIL is posted and no timer starts. Otherwise
     * message 1 goes to the recorder and a fresh timer thread starts, so the seconds count from
     * this moment.
     */
    private void doStartRecord() {
        LogUtil.d("start recording...(true)");
        if (AudioRecordUtil.getInstance().isRecording) {
            mHandler.sendMessage(mHandler.obtainMessage(FAIL,
                    Integer.valueOf(1002)));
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
     * Handles the back key on the download dialog. Only back key-down asks for confirmation;
     * confirming cancels the download by downloadId, dismisses the dialog, releases the player and
     * closes the screen. Other keys return false and keep their default handling.
     */
    private final DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogUtil.d("onKeyListener...");
            boolean ret = false;

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                new IosAlertDialog(mContext).builder().setMessage("正在下载，确定退出？")
                        .setPositiveButton(mContext.getResources().getString(android.R.string.ok), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getDownloadManagerPro().remove(new long[]{downloadId});

                                dialog.dismiss();
                                release();

                                finish();
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(android.R.string.cancel), new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();

                ret = true;
            }

            return ret;
        }
    };
}
