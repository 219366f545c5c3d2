/*
 * Runs a sing-along recording screen for one song. It first makes sure the song's resource folder
 * is complete on disk, which means the vocal and accompaniment audio plus a lyric file; if not, it
 * downloads a zip and unzips it. It then plays the tracks through an OpenSL player while
 * AudioRecordUtil writes a WAV file and the lyrics scroll. Most state changes go through the
 * RecordHandler created in initTitleAndHandler: lifecycle callbacks, the timer thread and the
 * unzip task post numbered messages to it, and it calls back into public methods such as prepare,
 * start, stop, reset and goToPreview. The recording flag, the track maps keyed 10 (vocal) and 11
 * (accompaniment), and the second counters are shared between these paths.
 */
package com.gallaren.ui.activities.filter;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.media.audio.AudioRecordUtil;
import com.gallaren.media.audio.HeadsetPlugReceiver;
import com.gallaren.media.audio.NBOpenslAudio;
import com.gallaren.media.audio.OpenslAudio;
import com.gallaren.models.bean.FilterDownloadSong;
import com.gallaren.models.bean.FilterSongListItem;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.ui.activities.filter.handler.RecordHandler;
import com.gallaren.ui.activities.training.DownloadCompleteReceiver;
import com.gallaren.ui.base.DownloadBaseActivity;
import com.gallaren.ui.dialog.RedBullTipProgressDialog;
import com.gallaren.ui.widgets.IosAlertDialog;
import org.wysaid.view.RecordVoiceView;
import com.gallaren.ui.widgets.SimpleLrcView;
import com.gallaren.util.RecordingBroadCaseReceiver;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.NetworkUtils;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.utils.ZipUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 录唱页面
 */
public class FilterVocalRecordActivity extends DownloadBaseActivity {

    /**
     * Set true by start() and false by stop() and showStartState(); onKeyDown reads it to decide
     * whether Back asks for confirmation.
     */
    boolean recording = false;
    /**
     * reset() and resetRecording() read this flag: when true they set track 10's volume back to 0,
     * restore the "origin off" icon and clear the flag.
     */
    boolean originSelected = false;

    private FilterSongListItem song = null;
    private RelativeLayout rootLayout;
    private TextView recordTimeView;
    private SimpleLrcView lrcView;
    private TextView startOrStopView;
    private RecordVoiceView recordVoiceView;

    private TimerRunnable timerRunnable;
    private Thread timerThread;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> audioPaths = new HashMap<Integer, String>();
    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Float> volumes = new HashMap<Integer, Float>();

    /**
     * Refreshed from AudioRecordUtil in prepare() and after a completed stop(); goToPreview passes
     * it to the preview screen under key 0.
     */
    private String wavFilePath;
    /**
     * Always ends with a separator, so file names are appended directly, for example resPath +
     * "/123/" + "Lyric.lrc" for song id 123.
     */
    private String resFolderPath;
    /**
     * Read from the "auto_start" extra; onResume uses it to choose between message 2011 and 2013.
     */
    private boolean autoStart = false;
    /**
     * The player's total duration in whole seconds, rounded; updateRecordTime compares the
     * recorded count against it.
     */
    int totalSeconds = 0;
    Integer recordedSeconds = 0;

    Context context;
    RecordHandler handler;
    private SharedPreferences preferences;
    ProgressDialog progressDialog;
    private NBOpenslAudio audioPlayer = new NBOpenslAudio();
    /**
     * Id returned by startDownload for the resource zip; it stays 0 when local resources were
     * already complete.
     */
    long downloadId = 0;
    RecordingBroadCaseReceiver recordingReceiver = null;
    private HeadsetPlugReceiver headsetPlugReceiver;
    IosAlertDialog cancelDialog;
    boolean ready = true;
    private RedBullTipProgressDialog tipDialog;

    /**
     * Given to RecordingBroadCaseReceiver so broadcasts are turned into messages on the main
     * thread.
     */
    private Handler uiHandler = new UiHandlerCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_vocal_record;
    }

    @Override
    protected void setupViews() {
        context = this;

        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        recordTimeView = (TextView) findViewById(R.id.txt_r_record_time);

        lrcView = (SimpleLrcView) findViewById(R.id.lrcView);
        // The lyric view is started and stopped directly by start(), stop() and reset(), without
        // its own countdown.
        lrcView.setNeedCountDown(false);// no count down

        recordVoiceView = (RecordVoiceView) findViewById(R.id.record_recordVoiceView);

        startOrStopView = (TextView) findViewById(R.id.txt_r_start_or_stop);

        // A single listener instance receives clicks from the cancel, re-record, start/stop and
        // origin views.
        ViewClickListener clickListener = new ViewClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(clickListener);
        findViewById(R.id.txt_rerecord).setOnClickListener(clickListener);
        startOrStopView.setOnClickListener(clickListener);
        findViewById(R.id.txt_origin).setOnClickListener(clickListener);

    }

    @Override
    protected void initialized() {
        // Keeps the screen on while this window is visible, so a long recording is not cut off by
        // the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /***************************** 通知栏 ********************************/
        initSystemBar(rootLayout, getResources().getColor(R.color.common_header_bg_color_black), false, true);

        // Must run first, because the title, the handler setup and checkResources all dereference
        // song.
        loadIntentExtras();

        // The handler has to exist before checkResources, which either posts 2000 to it or starts
        // a download reporting through it.
        initTitleAndHandler();

        checkResources();

        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Both receivers registered here are unregistered in onDestroy, which keeps each
        // registration paired with its removal.
        registerReceiver(headsetPlugReceiver, mIntentFilter);
        recordingReceiver = new RecordingBroadCaseReceiver(uiHandler);
        // Listens only for the custom "action_recording_status_uninit" action; the receiver
        // forwards what it gets to uiHandler.
        IntentFilter recordingIntentFilter = new IntentFilter("action_recording_status_uninit");
        registerReceiver(recordingReceiver, recordingIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity returns to the foreground, the handler gets 2011 or 2013
        // depending on the auto_start extra.
        if (autoStart) {
            handler.sendEmptyMessage(2011);
        } else {
            handler.sendEmptyMessage(2013);
        }

        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Mutes the system stream while the screen is in the foreground; onPause unmutes it,
        // keeping the two calls paired.
        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.d("onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("onPause");
        // Leaving the foreground stops playback, the recorder and the timer through reset() before
        // message 2008 is sent.
        reset();
        handler.sendEmptyMessage(2008);

        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy");
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        handler.sendEmptyMessage(2003);

        // Drops every pending message and runnable on the handler, so nothing is dispatched to
        // this activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(headsetPlugReceiver);
        unregisterReceiver(recordingReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. While recording it opens the confirmation dialog; otherwise
        // message 2004 goes to the handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recording) {
                showCancelDialog();
            } else {
                handler.sendEmptyMessage(2004);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**************************** 业务 ***********************************/
    public void prepare(boolean needAccompVolume) {
        // Opens the tracks, and only when needAccompVolume is true also loads Lyric.lrc and resets
        // the volumes. showStartState passes false, so earlier lyric and volume state is kept.
        // After that the recorder's handler gets message 0 and the WAV path is read back from it.
        LogUtil.d("[prepare]");

        initMediaPlayers();
        if (needAccompVolume) {
            lrcView.loadLrcFile(new File(resFolderPath + "Lyric.lrc"));
            initMediaVolumes();
        }
        applyVolumes();

        AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(0);
        wavFilePath = AudioRecordUtil.getInstance().getWavFilePath();
    }

    public void start() {
        // Swaps the button to its stop background, then starts playback before recording, followed
        // by the voice animation and the lyric scroll.
        LogUtil.d("[start]");
        recordTimeView.setVisibility(View.VISIBLE);
        findViewById(R.id.txt_r_start_or_stop).setBackgroundResource(R.drawable.record_sing_stop);
        ((TextView) findViewById(R.id.txt_r_start_or_stop)).setText("");
        startPlaying();
        startRecording();
        recordVoiceView.startVoiceAnim();
        lrcView.start();

        recording = true;
    }

    public void stop(boolean completed) {
        // The completed flag chooses which message AudioRecordUtil receives: 6 for a finished take
        // and 2 otherwise. Both cases tear down the timer, the player and the lyrics. Only a
        // completed stop re-reads the WAV path that goToPreview will use.
        LogUtil.d("[stop]");
        recordVoiceView.stopVoiceAnim();
        if (completed) {
            AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(6);
        } else {
            AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(2);
        }
        if (handler != null) {
            // Removes any posting of the runnable on the handler; the timer thread itself is ended
            // through the runnable's flag below.
            handler.removeCallbacks(timerRunnable);
        }
        if (timerRunnable != null) {
            // The timer loop checks only its running flag, so this call, not the interrupt, is
            // what makes the thread leave its loop.
            timerRunnable.stop();
            timerRunnable = null;
        }
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
            timerThread = null;
        }
        audioPlayer.StopPlay();
        lrcView.stop();
        recording = false;

        long length = AudioRecordUtil.getInstance().getWavFileSize();
        LogUtil.i(getResources().getString(R.string.record_stopped) + ".\r\n file:" + wavFilePath + "\r\n size：" + length);
        if (completed) {
            wavFilePath = AudioRecordUtil.getInstance().getWavFilePath();
        }
    }

    public void deleteRecordedFile() {
        LogUtil.d("[clean]");
        // Deletes whatever path AudioRecordUtil currently reports, not the wavFilePath field; a
        // failed delete is only logged.
        if (!FileUtils.deleteFile(AudioRecordUtil.getInstance().getWavFilePath())) {
            LogUtil.e("delete file failed!!!");
        }
    }

    public void reset() {
        // Restores the idle time label, built as recording text, the default time and
        // totalSeconds, and hides it. It then stops the recorder (message 2), timer, player and
        // lyrics, and rewinds the lyrics.
        LogUtil.d("[reset]");
        recordTimeView.setText(getResources().getString(R.string.recording) + "  " + getResources().getString(R.string.record_default_time) + " / "
                + StringUtil.toTimeStr(totalSeconds));
        recordTimeView.setVisibility(View.GONE);
        recordVoiceView.stopVoiceAnim();
        AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(2);
        if (handler != null) {
            handler.removeCallbacks(timerRunnable);
        }
        if (timerRunnable != null) {
            timerRunnable.stop();
            timerRunnable = null;
        }
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
            timerThread = null;
        }
        audioPlayer.StopPlay();
        lrcView.stop();
        lrcView.reset();

        // Turning the original vocal back off is saved through SpUtil as well as in the map, so
        // the next applyVolumes mutes track 10.
        if (originSelected) {// reset origin
            NBApplication.getInstance().getSpUtil().setVolume(10, 0f);
            volumes.put(10, 0f);
            Drawable drawable = getResources().getDrawable(R.drawable.filter_sing_origin_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) findViewById(R.id.txt_origin)).setCompoundDrawables(null, drawable, null, null);
            originSelected = false;
        }
    }

    public void resetRecording() {
        // Does the same teardown as reset() but leaves the time label's text and visibility
        // unchanged.
        LogUtil.d("[reset]");
        recordVoiceView.stopVoiceAnim();
        AudioRecordUtil.getInstance().mHandler.sendEmptyMessage(2);
        if (handler != null) {
            handler.removeCallbacks(timerRunnable);
        }
        if (timerRunnable != null) {
            timerRunnable.stop();
            timerRunnable = null;
        }
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
            timerThread = null;
        }
        audioPlayer.StopPlay();
        lrcView.stop();
        lrcView.reset();

        if (originSelected) {// reset origin
            NBApplication.getInstance().getSpUtil().setVolume(10, 0f);
            volumes.put(10, 0f);
            Drawable drawable = getResources().getDrawable(R.drawable.filter_sing_origin_off);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) findViewById(R.id.txt_origin)).setCompoundDrawables(null, drawable, null, null);
            originSelected = false;
        }

    }

    public void showStartState() {
        // Shows the start button and reopens the tracks with prepare(false), which keeps the
        // current volumes and lyrics.
        startOrStopView.setBackgroundResource(R.drawable.record_sing_start);
        startOrStopView.setText(getResources().getString(R.string.common_start));
        prepare(false);
        recording = false;
    }

    public void release() {
        // Drops pending timer ticks (2002) and message 0 before freeing the native player; the
        // player must not be used after Free.
        LogUtil.d("[release]");
        handler.removeMessages(2002);
        handler.removeMessages(0);
        audioPlayer.Free();
        System.gc();
    }

    private void loadIntentExtras() {
        // The intent must carry extras holding a "SONG" parcelable; song is dereferenced right
        // after being read.
        Bundle bundle = getIntent().getExtras();
        song = bundle.getParcelable("SONG");
        autoStart = bundle.getBoolean("auto_start");
        LogUtil.d(song.getSongID() + " " + song.getSongName() + " " + song.getSinger() + " pciUrl" + song.getSongPICUrl() + " FileURL: "
                + song.getUrl_zip());
    }

    private void initTitleAndHandler() {
        ((TextView) findViewById(R.id.txt_title)).setText(song.getSongName());
        // Besides handling recording messages, the handler is registered with the base class
        // through setDownloadHandler, and handleDownloadMessage shows the download progress it
        // receives.
        handler = new RecordHandler(this);
        setDownloadHandler(handler);
        // The native player is initialised once here, before any OpenFiles call that prepare
        // makes.
        audioPlayer.Init();
    }

    private void checkResources() {
        LogUtil.d("check res...");
        // For song id 123 this gives <resPath>/123/, the folder the zip is unzipped into and the
        // tracks are read from.
        this.resFolderPath = FileUtils.getResPath() + java.io.File.separator + song.getSongID() + java.io.File.separator;
        if (checkLocalResources()) { // local resources complete
            LogUtil.d("------>>", "all res exist!");
            // Message 2000 is also what UnzipTask sends after a successful unzip, so both paths
            // continue the same way.
            handler.sendEmptyMessage(2000);
        } else { // download
            // delete half-baked resources
            FileUtils.deleteDirectory(resFolderPath);
            // no network connectivity -> finish
            if (!NetworkUtils.isConnected(context)) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                ToastUtil.showLong(context, "当前没有可用网络，请检查您的网络设置");
                // Without a network the missing resources cannot be fetched, so the screen closes
                // after the toast.
                finish();
            } else {
                // create download
                final FilterDownloadSong download = new FilterDownloadSong();
                download.setSongId(song.getSongID());
                download.setZipPath(FileUtils.getDownloadPath() + java.io.File.separator + song.getSongID() + "resource.zip");
                download.setResPath(this.resFolderPath);
                download.setStatus(-1);
                download.setSongName(song.getSongName());
                download.setStarName(song.getSinger());
                download.setPicUrl(song.getSongPICUrl());
                download.setFileUrl(song.getUrl_zip());
                download.setLrc(song.getSongContent());
                download.setLrcUrl(song.getLRCUrl());
                download.setAudioUrl(song.getSongAudioPath());
                download.setAudioSize(song.getSongAudioSize());
                download.setCount(song.getSingCount());

                // Created here but not shown; handleDownloadMessage or doAfterDownloaded shows it
                // once progress or completion arrives. Later code uses tipDialog only after null
                // checks, except doAfterDownloaded and the unzip task.
                tipDialog = new RedBullTipProgressDialog(context, R.style.TipDialog, true);
                tipDialog.setTipText(getResources().getString(R.string.tip_downloading));
                tipDialog.setCancelable(true);
                tipDialog.setMax(100);
                tipDialog.setIndeterminate(true);
                tipDialog.setOnKeyListener(keyListener);

                LogUtil.d("------>>", "all deleted or not exist! start download");
                // delete previous download records of this song
                DeleteBuilder<TrDownloadSong, Integer> deleteBuilder = TrainingDBHelper.getInstance(context).getDownloadRuntimeDao().deleteBuilder();
                try {
                    deleteBuilder.where().eq("songId", song.getSongID());
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // set download info
                setDownloadUrl(song.getUrl_zip());
                String downloadFolderName = FileUtils.getDownloadShortPath();
                setDownloadFolderName(downloadFolderName);
                // This is the same songId + "resource.zip" name that doAfterDownloaded and
                // onUnzipDone build under FileUtils.getDownloadPath() to unzip and then delete the
                // archive.
                setDownloadFileSaveName(song.getSongID() + "resource.zip");
                setDownloadAllowedNetworkType(NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkType());
                setDownloadTip(song.getSongName());
                setDownloadTipDesc(song.getSongName() + "资源文件");
                setDownloadCompleteReceiver(new DownloadCompleteReceiver(this, song.getSongID()));
                LogUtil.d("download: " + song.getUrl_zip());
                LogUtil.d("save download file: " + getDownloadFolderName() + File.separator + getDownloadFileSaveName());
                downloadId = startDownload(download);
            }
        }
    }

    public boolean initMediaPlayers() {
        // Picks one suffix for both tracks: .mp3 when VocalAudio.mp3 exists, otherwise .aac. For
        // example, with only VocalAudio.aac present, key 10 maps to .../VocalAudio.aac and key 11
        // to .../accompanyAudio.aac. Returns false when the vocal file is missing under both names
        // or OpenFiles does not report NB_AUDIO_OK.
        LogUtil.d("[initMediaPlayers]");
        String fileSuffix = ".mp3";
        File audioFile = new File(resFolderPath + "VocalAudio.mp3");
        if (!audioFile.exists()) {
            fileSuffix = ".aac";
        }
        audioFile = new File(resFolderPath + "VocalAudio" + fileSuffix);
        if (!audioFile.exists()) {
            return false;
        }

        audioPaths.put(10, resFolderPath + "VocalAudio" + fileSuffix);
        audioPaths.put(11, resFolderPath + "accompanyAudio" + fileSuffix);

        OpenslAudio.NbAudioError error = audioPlayer.OpenFiles(audioPaths);
        if (error == OpenslAudio.NbAudioError.NB_AUDIO_OK) {
            // Rounds the player's duration to whole seconds, so 214.6 becomes 215.
            totalSeconds = (int) Math.round(audioPlayer.GetTotalSec());
            LogUtil.d("total time: " + totalSeconds);
        } else {
            return false;
        }
        return true;
    }

    public void initMediaVolumes() {
        // Walks only the tracks that initMediaPlayers put in audioPaths: the vocal track (10)
        // starts muted at 0 and every other track at 1. Each value is saved through SpUtil and
        // also stored in volumes.
        LogUtil.d("[initMediaPlayersVolume]");
        Set<Map.Entry<Integer, String>> pathSet = audioPaths.entrySet();
        for (Map.Entry<Integer, String> entry : pathSet) {
            int musicId = entry.getKey();
            if (musicId == 10) {
                NBApplication.getInstance().getSpUtil().setVolume(musicId, 0f);
                volumes.put(musicId, 0f);
            } else {
                NBApplication.getInstance().getSpUtil().setVolume(musicId, 1f);
                volumes.put(musicId, 1f);
            }
        }
    }

    public void applyVolumes() {
        audioPlayer.SetVolumes(volumes);
    }

    @Override
    public void doAfterDownloaded() {
        // umeng自定义事件
        Map<String, String> param = new HashMap<String, String>();
        param.put("SongResName", song.getSongName());
        MobclickAgentUtil.onEventValue(context, "SongResDownload", param);

        tipDialog.setTipText(getResources().getString(R.string.tip_unzipping));
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        new UnzipTask().execute(FileUtils.getDownloadPath() + File.separator + song.getSongID() + "resource.zip", this.resFolderPath);
    }

    /**
     * Checks whether the song's resources are complete locally; if so and the
     * db has no record of them, a record is saved. Incomplete resources are
     * deleted together with their db record.
     * 
     * @return true if the local resources are complete
     */
    private boolean checkLocalResources() {// 检查资源是否存在
        // A missing folder counts as incomplete without any database change.
        if (FileUtils.isFileExists(resFolderPath)) {
            File folder = new File(resFolderPath);
            File[] mp3Files = FileUtils.getFileListOfPrefixOrSubfix(folder, "mp3", false);
            File[] lrcFiles = FileUtils.getFileListOfPrefixOrSubfix(folder, "lrc", false);
            if (mp3Files != null && lrcFiles != null) {
                // Complete means more than one file matched by "mp3" and at least one by "lrc"; a
                // folder with one mp3 and one lrc is deleted together with its database rows.
                if (mp3Files.length <= 1 || lrcFiles.length <= 0) {
                    // local res not full
                    LogUtil.d("res not all exist, delete file and record in db");
                    FileUtils.deleteDirectory(resFolderPath);
                    try {// delete local record if file not full
                        DeleteBuilder<TrDownloadSong, Integer> deleteBuilder = TrainingDBHelper.getInstance(context).getDownloadRuntimeDao().deleteBuilder();
                        deleteBuilder.where().eq("songId", song.getSongID());
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        LogUtil.e(e.getMessage());
                    }
                    return false;
                }
            } else {
                // A null listing counts as incomplete, but in this case nothing is deleted.
                return false;
            }
            // local file full
            // local database check
            List<TrDownloadSong> list = null;
            try {
                // If the query throws, list stays null and the song is treated as unrecorded, so a
                // record is written below.
                list = TrainingDBHelper.getInstance(context).getDownloadRuntimeDao().queryBuilder().where().eq("songId", song.getSongID()).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Files that are complete but have no row are recorded with status 2. The row is
            // written through getDownloadFilterRuntimeDao, while the lookup above uses
            // getDownloadRuntimeDao.
            if (list == null || list.size() <= 0) {
                LogUtil.d("only local res, not in db! save in db");
                final FilterDownloadSong download = new FilterDownloadSong();
                download.setSongId(song.getSongID());
                download.setZipPath(FileUtils.getDownloadPath() + java.io.File.separator + song.getSongID() + "resource.zip");
                download.setResPath(this.resFolderPath);
                download.setStatus(2);
                download.setSongName(song.getSongName());
                download.setStarName(song.getSinger());
                download.setPicUrl(song.getSongPICUrl());
                download.setFileUrl(song.getUrl_zip());
                download.setLrc(song.getSongContent());
                download.setLrcUrl(song.getLRCUrl());
                download.setAudioUrl(song.getSongAudioPath());
                download.setAudioSize(song.getSongAudioSize());
                download.setCount(song.getSingCount());
                TrainingDBHelper.getInstance(context).getDownloadFilterRuntimeDao().createOrUpdate(download);
            }
        } else {
            return false;
        }
        return true;
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void goToPreview() {
        // Hands the take to the preview screen and closes this one.
        LogUtil.d("go to preview...");
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        }
        // Stores the accompaniment path under "audioPath" in the default shared preferences;
        // commit writes it synchronously before the next screen starts.
        preferences.edit().putString("audioPath", audioPaths.get(11)).commit();// save
                                                                                // selected
                                                                                // accomp
                                                                                // file

        HashMap<Integer, String> previewAudioPaths = new HashMap<>();
        NBApplication.getInstance().getSpUtil().getMusicSuffix();
        // The preview map holds only two entries: the recorded WAV under key 0 and the
        // accompaniment under key 11; the vocal track is not passed on.
        previewAudioPaths.put(0, wavFilePath);// 重要:录人声(wav)
        previewAudioPaths.put(11, audioPaths.get(11));// 重要:伴奏音乐

        Intent intent = new Intent(context, FilterPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SONG", song);
        bundle.putSerializable("AUDIO_PATHS", previewAudioPaths);// 歌曲本地存储响应路径
        bundle.putString("RES_FOLDER_NAME", resFolderPath);
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    public void showRecordFailed() {
        recordTimeView.setText(getResources().getString(R.string.record_failed));
        LogUtil.e(getResources().getString(R.string.record_failed));
    }

    public void updateRecordTime(Message msg) {
        // msg.obj must be an Integer, as TimerRunnable sends it. The label then shows the recorded
        // time against totalSeconds.
        recordedSeconds = (Integer) msg.obj;
        recordTimeView.setText(getResources().getString(R.string.recording) + "  " + StringUtil.toTimeStr(recordedSeconds) + " / "
                + StringUtil.toTimeStr(totalSeconds));
        // The recordCompleted latch makes message 3000 go out only once: with totalSeconds 215,
        // the tick carrying 215 sends it and later ticks do not.
        if (!recordCompleted && recordedSeconds >= totalSeconds) {
            recordCompleted = true;
            handler.sendEmptyMessage(3000);
            LogUtil.d("record completed. " + recordedSeconds + "/" + totalSeconds);
        }
    }

    boolean recordCompleted = false;

    public void handleDownloadMessage(Message msg) {
        // msg.obj carries the download status; while downloading, arg1 is taken as progress so far
        // and arg2 as the total.
        int status = (Integer) msg.obj;
        if (isDownloading(status)) {// 预下载
            // A negative total means the size is unknown: progress is reset to 0 and the bar is
            // made indeterminate.
            if (msg.arg2 < 0) {
                if (tipDialog != null) {
                    tipDialog.show();
                    tipDialog.setProgress(0);
                    tipDialog.setIndeterminate(true);
                }
            } else {
                if (tipDialog != null) {
                    if (!tipDialog.isShowing()) {
                        tipDialog.show();
                    }
                    if (msg.arg2 == 0) {
                        tipDialog.setIndeterminate(true);
                    } else {
                        tipDialog.setIndeterminate(false);
                    }
                    // The percentage is computed in float before the cast, so arg1 512 of arg2
                    // 2048 gives 25.
                    tipDialog.setProgress((int) (100.0f * msg.arg1 / msg.arg2));
                }
            }
        } else {
            if (tipDialog != null) {
                tipDialog.setIndeterminate(true);
            }
            // Once the download is no longer in progress, a toast appears only for a failure;
            // success and other statuses are only logged.
            if (status == DownloadManager.STATUS_FAILED) {
                ToastUtil.showLong(this, R.string.app_status_download_fail);
            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                LogUtil.d("downloaded");
            } else {
                LogUtil.d("download");
            }
        }
    }

    /**************************** 录歌处理 *****************************/
    private void startRecording() {// 开始录制
        // If AudioRecordUtil already reports recording, message 2005 with 1002 goes to the handler
        // instead of starting again.
        LogUtil.d("start recording...(true)");
        if (AudioRecordUtil.getInstance().isRecording) {
            handler.sendMessage(handler.obtainMessage(2005, 1002));
        } else {
            // start recording: post the delayed task, then start the timer thread
            Handler timerDelayHandler = new Handler();
            // The DelayedStartRunnable runs 200 ms later on this thread's looper, while the timer
            // thread below starts counting right away.
            timerDelayHandler.postDelayed(new DelayedStartRunnable(this), 200);
            timerRunnable = new TimerRunnable(handler);
            timerThread = new Thread(timerRunnable);
            timerThread.start();
        }
    }

    private void startPlaying() {// 开始播放
        LogUtil.d("start playing...");
        audioPlayer.Play();
    }

    /******************************* 其他 *****************************/
    final void showCancelDialog() {
        // The dialog is built on first use and reused afterwards; its confirm and cancel listeners
        // hold this activity.
        if (cancelDialog == null) {
            cancelDialog = new IosAlertDialog(context).builder().setMsg(context.getResources().getString(R.string.record_cancel_tip)).setPositiveButton(context.getResources().getString(R.string.common_confirm), new ConfirmClickListener(this))
                    .setNegativeButton(context.getResources().getString(R.string.common_cancel), new CancelClickListener(this));
        }
        cancelDialog.show();
    }

    /**
     * Set at construction, so it already exists when checkResources attaches it to the download
     * dialog.
     */
    private final DialogInterface.OnKeyListener keyListener = new DownloadKeyListener(this);

    /**
     * Inner (non-static) task, so it can reach handler, song, context and tipDialog of this
     * activity.
     */
    class UnzipTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tipDialog.setTipText(getResources().getString(R.string.tip_unzipping));
            if (tipDialog != null && !tipDialog.isShowing()) {
                tipDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            LogUtil.d("---->", "准备解压");
            boolean result = true;
            // With fewer than two parameters nothing is unzipped and the result is still true.
            if (params.length > 1) {
                try {
                    ZipUtil.UnZipFolder(params[0], params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                    LogUtil.e(e.getMessage(), e);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onUnzipDone(result);
        }

        protected void onUnzipDone(Boolean result) {
            // On success the handler gets 2000, the same message sent when local resources are
            // complete, and the downloaded zip is deleted. On failure only a toast appears. Either
            // way the dialog is dismissed.
            if (result) {
                LogUtil.d("---->", "解压完成");
                handler.sendEmptyMessage(2000);
                FileUtils.deleteFile(FileUtils.getDownloadPath() + java.io.File.separator + song.getSongID() + "resource.zip");// 同时将压缩包删除
            } else {
                LogUtil.d("---->", "解压失败!");
                ToastUtil.showLong(context, "处理失败，请返回重试！");
            }
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }
    }

    /**
     * Runs on its own thread and, for every full second since it started, posts message 2002
     * carrying the running second count to the RecordHandler.
     */
    static final class TimerRunnable implements Runnable {
        int secondsElapsed = 0;
        boolean running = true;
        boolean firstRun = true;
        long startTime = 0;
        long elapsedMs = 0;// 从首次执行到现在的毫秒数
        private RecordHandler handler;

        protected TimerRunnable(RecordHandler handler) {// 静态内部类不会持有外部类的引用，所以这里通过构造函数把引用传入
            WeakReference<RecordHandler> handlerRef = new WeakReference<>(handler);
            this.handler = handlerRef.get();
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            // The start time is taken only on the first run, so counting begins when the thread
            // starts.
            if (firstRun) {
                firstRun = false;
                startTime = SystemClock.elapsedRealtime();
                LogUtil.d("TimerThread", "==========>start time: " + startTime);
            }
            // Polls the clock continuously until stop() clears running; nothing else ends the
            // loop.
            while (running) {
                elapsedMs = SystemClock.elapsedRealtime() - startTime;
                if (elapsedMs >= 1000) {
                    // Carries the overshoot into the next second: if 1030 ms have passed,
                    // startTime is set 30 ms back, so timing error does not build up over a long
                    // take.
                    startTime = SystemClock.elapsedRealtime() - (elapsedMs - 1000);
                    secondsElapsed++;
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(2002, secondsElapsed));
                    }
                }
            } // while
        }
    }

}
