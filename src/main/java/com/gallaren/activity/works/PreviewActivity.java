/*
 * Plays back a just-finished recording so the user can review it, then mixes it and hands the
 * result to the upload screen. The NbAudio engine plays the vocal take and the accompaniment
 * together, and in record mode 0 a VideoView plays the recorded video alongside. initData reads
 * the intent extras, wires the views and lyric loader, then calls initPlayer, which opens the
 * engine at once or, in mode 0, only once the video is prepared. A one-second Handler loop drives
 * the seek bar and lyrics while playing. The volumes and reverbParams fields hold the user's
 * effect settings so startMix can rebuild a fresh engine with them before mixing on a background
 * thread.
 */
package com.gallaren.activity.works;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.listener.SingRecordListener;
import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LyricLoader;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.session.RecordListener;
import com.gallaren.common.util.session.VideoMixer;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.LrcWidget.LrcCallbacks;
import com.gallaren.common.widgets.LrcWidget.LrcLine;
import com.gallaren.ui.widgets.LrcView;
import com.gallaren.common.widgets.MagicVoicePopup;
import com.gallaren.common.widgets.RecordControlPanel;
import com.gallaren.common.widgets.SquareImageView;
import com.gallaren.media.audio.NbAudio;
import com.gallaren.model.bean.MusicInfo;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

// 录制后预览播放页

public class PreviewActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, RecordListener, SingRecordListener, LrcCallbacks.LrcSeekListener,
        MagicVoicePopup.MagicVoiceListener {

    /**
     * Title, status hint and navigation controls; finishButton is hidden and nextStepButton shown
     * in initData.
     */
    TextView songName;
    TextView recordingHint;
    ImageView finishButton;
    TextView nextStepButton;

    ImageView quitButton;

    VideoView videoView;
    SquareImageView songCover;
    RecordControlPanel recordPanel;
    LrcView lrcView;

    /**
     * Session inputs read from the launching intent; mediaPaths must hold at least three entries,
     * read by index in initPlayer.
     */
    PracticeMusic practiceMusic;
    RecordInfo recordInfo;
    ArrayList<String> mediaPaths;
    VideoMixer videoMixer;
    LoadingDialog loadingDialog = null;
    MagicVoicePopup effectHelper;

    NbAudio audioEngine = new NbAudio();
    /**
     * Engine track slots: key 0 is mediaPaths[1] (logged as the record file) and key 1 is
     * mediaPaths[2] (logged as the accompaniment); volumes uses the same keys.
     */
    private HashMap<Integer, String> filePaths = new HashMap<>();
    /**
     * Per-track gain keyed like filePaths, kept in a field so rebuildPlayer can reapply what the
     * user set with the volume sliders.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Float> volumes = new HashMap<>();

    LyricLoader lyricController;
    /**
     * isPaused tells resumeRecord to continue from the current spot instead of restarting;
     * isSeeking is true only while the user drags the seek bar.
     */
    boolean isPaused = false;
    boolean isSeeking = false;
    boolean isEffectPanelOpen = false;

    String mixFilePath;
    String finalFilePath;
    /**
     * In mode 0 this is first the video length from onPrepared, then overwritten by openPlayer
     * with the engine's total length, so the audio length bounds playback.
     */
    int durationMs;
    int seekPositionMs;
    /**
     * Eleven reverb values sent to the engine as one array; every preset and the default put 12 at
     * index 10.
     */
    int[] reverbParams = new int[11];

    /**
     * Polls the engine about once a second while playing; GetCurSec is in seconds, so 12.345
     * becomes 12345 ms. Reaching durationMs stops and rewinds, otherwise the seek bar and lyric
     * line follow and the next poll is queued.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int curSec = (int) (audioEngine.GetCurSec() * 1000.0);
            Logger.debug("current pos:" + curSec);
            if (curSec >= durationMs) {
                stopPlayback();
            } else {
                recordPanel.updateSingSeekBar(curSec, durationMs);
                lyricController.seekTo(curSec);
                scheduleProgress();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        practiceMusic = getIntent().getParcelableExtra(Keys.IntentKeys.PRACTICE_MUSIC);
        recordInfo = getIntent().getParcelableExtra(Keys.IntentKeys.RECORD_INFO);
        // Keeps the screen on for the length of the preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPaths = getIntent().getStringArrayListExtra(Keys.IntentKeys.RECORD_FILES);
        quitButton = (ImageView) findViewById(R.id.quit_button);
        songName = (TextView) findViewById(R.id.song_name);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        finishButton = (ImageView) findViewById(R.id.finish_button);
        nextStepButton = (TextView) findViewById(R.id.next_step);
        videoView = (VideoView) findViewById(R.id.video_view);
        songCover = (SquareImageView) findViewById(R.id.song_cover);
        lrcView = (LrcView) findViewById(R.id.song_lrcview);
        recordPanel = (RecordControlPanel) findViewById(R.id.play_panel);
        recordPanel.setMoreImageResource(R.mipmap.icon_rerecord);

        // The lyric view's own timer is disabled, so its position moves only through seekTo from
        // the progress loop and the seek bar.
        lyricController = new LyricLoader(this, lrcView, practiceMusic.getLyric().getFull_url());
        lyricController.setTimerDisabled(true);
        lyricController.setHasBackground(false);
        lyricController.setLrcListener(this);
        lyricController.setDisplayLines(1);
        lyricController.downloadLrc();
        songName.setText(practiceMusic.getTitle());
        effectHelper = new MagicVoicePopup(this, recordPanel, this);

        finishButton.setVisibility(View.GONE);
        nextStepButton.setVisibility(View.VISIBLE);
        recordingHint.setVisibility(View.VISIBLE);
        recordingHint.setCompoundDrawables(null, null, null, null);
        recordingHint.setText("录制结束,等待上传");
        // In video mode the cover is hidden so the video view can show.
        if (recordInfo.getRecordMode() == 0) {
            songCover.setVisibility(View.GONE);
        }
        recordPanel.setOnSeekBarChangeListener(this);
        recordPanel.setSingRecordListener(this);

        loadingDialog = LoadingDialog.create(this);
        videoMixer = new VideoMixer(this);
        nextStepButton.setOnClickListener(this);

        // Called after the listeners are set, since openPlayer may start playback and update the
        // panel right away.
        initPlayer();
        quitButton.setOnClickListener(this);

    }

    /**
     * Cancels the poll loop first so a queued message cannot reach a freed engine; the null check
     * lets this run more than once, as happens when a finish path is followed by onDestroy. After
     * this, rebuildPlayer must run before audioEngine is used again.
     */
    private void releasePlayer() {
        cancelProgress();
        if (audioEngine != null) {
            audioEngine.StopPlay();
            audioEngine.Free();
            audioEngine = null;
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Leaving the screen pauses playback; pauseRecord sets isPaused so the resume button continues
     * from the same position.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pauseRecord();
        recordPanel.showResumeIcon();
    }

    /**
     * A fixed name in the record directory, so each mix writes over the last one.
     */
    public String getMixFilePath() {
        String mixFile = StorageUtils.getRecordPath() + "/" + "mix.aac";
        Logger.debug("new file:" + mixFile);
        return mixFile;
    }

    public String getFinalFilePath() {
        String mixFile = StorageUtils.getRecordPath() + "/" + "finalmixed.mp4";
        Logger.debug("new file:" + mixFile);
        return mixFile;
    }

    /**
     * mediaPaths[0] is the video, used only in mode 0. In that mode openPlayer waits for
     * onPrepared so video and audio start together; mode 1 opens the engine at once, and any other
     * mode opens nothing.
     */
    private void initPlayer() {
        mixFilePath = getMixFilePath();
        finalFilePath = getFinalFilePath();

        filePaths.put(0, mediaPaths.get(1));
        filePaths.put(1, mediaPaths.get(2));
        Logger.debug("record file:" + mediaPaths.get(1));
        Logger.debug("accompany file:" + mediaPaths.get(2));
        //音频+有视频
        if (recordInfo.getRecordMode() == 0) {
            videoView.setVideoPath(mediaPaths.get(0));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    durationMs = videoView.getDuration();
                    Logger.debug("video duration:" + durationMs);
                    openPlayer();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });
            //纯音频
        } else if (recordInfo.getRecordMode() == 1) {
            openPlayer();
        }
    }

    /**
     * Starting state: vocal at 1.0, accompaniment at 0.8, and a reverb array equal to preset 1 in
     * onModeSelected (all zeros, 12 at index 10).
     */
    public void applyVolumesAndReverb() {
        volumes.put(0, 1.0f);
        volumes.put(1, 0.8f);
        audioEngine.SetVolumes(volumes);

        Arrays.fill(reverbParams, 0);
        reverbParams[10] = 12;
        audioEngine.SetReverb(reverbParams);
    }

    /**
     * The OpenFiles result is only logged; durationMs is then read from the engine either way
     * before playback starts.
     */
    private void openPlayer() {
        audioEngine.Init();
        if (audioEngine.OpenFiles(filePaths) == NbAudio.NbAudioError.NB_AUDIO_OK) {
            Logger.debug("openfiles ok");
        }
        durationMs = (int) (audioEngine.GetTotalSec() * 1000.0);

        applyVolumesAndReverb();
        startPlayback();
    }

    /**
     * Builds a new engine over the same two files and applies the stored volumes and reverb, so
     * the mix keeps the effect settings; it does not start playback.
     */
    private void rebuildPlayer() {
        audioEngine = new NbAudio();
        audioEngine.Init();
        if (audioEngine.OpenFiles(filePaths) == NbAudio.NbAudioError.NB_AUDIO_OK) {
            Logger.debug("openfiles ok");
        }
        audioEngine.SetVolumes(volumes);
        audioEngine.SetReverb(reverbParams);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is shown on the calling thread before the work thread starts. That thread
     * releases and rebuilds the engine, then DoMix writes the mixed audio to mixFilePath. In mode
     * 0 the video is mixed with that audio into finalFilePath, and this branch opens no screen;
     * onMixFinished does that with the name it receives. Any other mode goes straight to the
     * upload screen with mixFilePath.
     */
    public void startMix() {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("do mixe start");
                releasePlayer();
                rebuildPlayer();
                if (audioEngine.DoMix(mixFilePath) == NbAudio.NbAudioError.NB_AUDIO_OK) {
                    Logger.debug("do mix finish");
                    if (recordInfo.getRecordMode() == 0) {
                        Logger.debug("mix video andr audio start");
                        videoMixer.mix(mediaPaths.get(0), mixFilePath, finalFilePath);
                        Logger.debug("mix video andr audio finish");
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Intent intent = new Intent(PreviewActivity.this, WorkUploadActivity.class);
                        intent.putExtra(Keys.IntentKeys.PRACTICE_MUSIC, practiceMusic);
                        intent.putExtra(Keys.IntentKeys.MIXED_FILE, mixFilePath);
                        intent.putExtra(Keys.IntentKeys.RECORD_INFO, recordInfo);
                        startActivity(intent);
                        releasePlayer();
                        finish();
                    }
                } else {
                    ToastUtils.show(PreviewActivity.this,"合成失败!");
                    dismissLoading();
                    Logger.debug("do mix failed");
                }
            }
        }).start();
    }

    /**
     * Uses message code 0 only, so cancelProgress can drop every pending poll with one call.
     */
    private void scheduleProgress() {
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void cancelProgress() {
        progressHandler.removeMessages(0);
    }

    /**
     * The video starts before the engine so both begin from the same point.
     */
    private void startPlayback() {
        scheduleProgress();
        recordPanel.showPauseIcon();
        if (recordInfo.getRecordMode() == 0) {
            videoView.start();
        }
        audioEngine.Play();
    }

    /**
     * Rewinds the engine to 0 and pauses it instead of freeing it; with isPaused cleared, the next
     * resumeRecord goes through startPlayback again. The seek bar and lyrics are reset to 0 to
     * match.
     */
    private void stopPlayback() {
        isPaused = false;
        cancelProgress();
        lyricController.resetPosition();
        recordPanel.showResumeIcon();
        audioEngine.SetPosition(0.0);
        audioEngine.Pause();
        lrcView.updateTime(0L);
        recordPanel.updateSingSeekBar(0L, durationMs);
    }

    /**
     * On confirm the player is released and the screen closed, then the video and vocal files
     * (mediaPaths[0] and [1]) are deleted on a background thread; the accompaniment at
     * mediaPaths[2] is left in place.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确定退出吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        releasePlayer();
                        finish();
                        // cleanup files
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils2.deleteFile(mediaPaths.get(1));
                                FileUtils2.deleteFile(mediaPaths.get(0));
                            }
                        }).start();
                    }
                })
                .build().show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit_button:
                onBackPressed();
                break;
            case R.id.next_step:
                startMix();
                break;
            default:
                break;
        }
    }

    /**
     * Progress is treated as a percentage of durationMs: at 180000 ms, progress 25 gives 45000 ms.
     * Lyrics follow every change, but the time label updates only while the user is dragging.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekPositionMs = durationMs * progress / 100;
        Logger.debug("video duration:" + durationMs);
        lyricController.seekTo(seekPositionMs);
        if (isSeeking) {
            recordPanel.updateSingSeekBarTime(seekPositionMs, durationMs);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    /**
     * The video gets the exact millisecond position, but the engine gets whole seconds, rounded:
     * 45600 ms becomes 46.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        if (recordInfo.getRecordMode() == 0) {
            videoView.seekTo(seekPositionMs);
        }
        audioEngine.SetPosition(Math.round(seekPositionMs / 1000.0f));
    }

    /**
     * Lyric seeking is not acted on here; seeking goes through the seek bar.
     */
    @Override
    public void onLrcSeeking(int position, LrcLine line) {

    }

    @Override
    public void onLrcSeekFinished(int position, LrcLine line) {

    }

    @Override
    public void onMusicSelected(MusicInfo musicInfo) {

    }

    /**
     * The record callbacks take no action in preview.
     */
    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onRecordProgress(int current) {

    }

    /**
     * Returns early when there is no engine or it is not playing, so isPaused stays false and a
     * later resume starts over.
     */
    @Override
    public void pauseRecord() {
        Logger.debug("onPauseRecord");
        if (audioEngine == null || !audioEngine.IsPlaying()) {
            // not playing, or paused already
            return;
        }

        isPaused = true;
        cancelProgress();
        if (recordInfo.getRecordMode() == 0) {
            videoView.pause();
        }
        audioEngine.Pause();
    }

    /**
     * After a pause, the video and engine continue from where they stopped; otherwise
     * startPlayback runs, which after stopPlayback begins at 0. The flag is cleared either way.
     */
    @Override
    public void resumeRecord() {
        Logger.debug("onResumeRecord isPause:" + isPaused);
        if (isPaused) {
            recordPanel.showPauseIcon();
            if (recordInfo.getRecordMode() == 0) {
                videoView.start();
            }
            audioEngine.Play();
            scheduleProgress();
        } else {
            startPlayback();
        }
        isPaused = false;

    }

    /**
     * On confirm, recordMode is forced to 0 on the shared recordInfo before it is passed back to
     * the record screen.
     */
    @Override
    public void onRedoClick() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确定重录吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        releasePlayer();
                        recordInfo.setRecordMode(0);
                        Intent intent = new Intent(PreviewActivity.this, RecordActivity.class);
                        intent.putExtra(Keys.IntentKeys.PRACTICE_MUSIC, practiceMusic);
                        intent.putExtra(Keys.IntentKeys.RECORD_INFO, recordInfo);
                        startActivity(intent);
                        finish();
                    }
                })
                .build().show();
    }

    /**
     * Flips between showing and hiding the effect popup and swaps the settings icon to match.
     */
    @Override
    public void onEffectToggle() {
        if (isEffectPanelOpen) {
            recordPanel.setSettingImageResource(R.mipmap.record_setting);
            effectHelper.hide();
        } else {
            recordPanel.setSettingImageResource(R.mipmap.record_setting_selected);
            effectHelper.show();
        }
        isEffectPanelOpen = !isEffectPanelOpen;
    }

    @Override
    public void onMixStarted(String message) {

    }

    @Override
    public void onMixProgress(String message) {

    }

    @Override
    public void onMixFailed(String message) {

    }

    @Override
    public void onMixSucceeded(String message) {

    }

    /**
     * Completes the mode 0 path of startMix: it opens the upload screen with the reported output
     * file and releases the player.
     */
    @Override
    public void onMixFinished(String outfilename) {
        Logger.debug("mix video audio finish  mixvideo:" + outfilename);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Intent intent = new Intent(PreviewActivity.this, WorkUploadActivity.class);
        intent.putExtra(Keys.IntentKeys.PRACTICE_MUSIC, practiceMusic);
        intent.putExtra(Keys.IntentKeys.MIXED_FILE, outfilename);
        intent.putExtra(Keys.IntentKeys.RECORD_INFO, recordInfo);
        startActivity(intent);
        releasePlayer();
        finish();
    }

    /**
     * Positions 1 to 4 load a fixed preset into reverbParams. Any other position leaves the array
     * as it is and resends it. The change takes effect live and is kept for rebuildPlayer.
     */
    @Override
    public void onModeSelected(int position) {
        if (position == 1) {
            reverbParams[0] = 0;
            reverbParams[1] = 0;
            reverbParams[2] = 0;
            reverbParams[3] = 0;
            reverbParams[4] = 0;
            reverbParams[5] = 0;
            reverbParams[6] = 0;
            reverbParams[7] = 0;
            reverbParams[8] = 0;
            reverbParams[9] = 0;
            reverbParams[10] = 12;
        } else if (position == 2) {
            reverbParams[0] = 6;
            reverbParams[1] = 4;
            reverbParams[2] = -5;
            reverbParams[3] = 2;
            reverbParams[4] = 3;
            reverbParams[5] = 4;
            reverbParams[6] = 4;
            reverbParams[7] = 5;
            reverbParams[8] = 5;
            reverbParams[9] = 6;
            reverbParams[10] = 12;
        } else if (position == 3) {
            reverbParams[0] = 6;
            reverbParams[1] = 4;
            reverbParams[2] = 0;
            reverbParams[3] = -2;
            reverbParams[4] = -6;
            reverbParams[5] = 1;
            reverbParams[6] = 4;
            reverbParams[7] = 6;
            reverbParams[8] = 7;
            reverbParams[9] = 9;
            reverbParams[10] = 12;
        } else if (position == 4) {
            reverbParams[0] = 8;
            reverbParams[1] = 6;
            reverbParams[2] = 0;
            reverbParams[3] = 2;
            reverbParams[4] = 0;
            reverbParams[5] = 3;
            reverbParams[6] = 4;
            reverbParams[7] = 6;
            reverbParams[8] = 3;
            reverbParams[9] = -1;
            reverbParams[10] = 12;
        }
        audioEngine.SetReverb(reverbParams);
    }

    /**
     * The slider position is divided by 100 into the vocal slot: 70 gives 0.7.
     */
    @Override
    public void onVoiceProgressChanged(int position) {
        Logger.debug("onChangeVoiceProgress position:" + position);
        volumes.put(0, 1.0f * position / 100);
        audioEngine.SetVolumes(volumes);
    }

    /**
     * Same scaling for the accompaniment in slot 1.
     */
    @Override
    public void onAccompanyProgressChanged(int position) {
        volumes.put(1, 1.0f * position / 100);
        audioEngine.SetVolumes(volumes);
    }

    /**
     * Resets the toggle state when the popup closes on its own, so the next onEffectToggle shows
     * it again instead of hiding it.
     */
    @Override
    public void onDismissed() {
        isEffectPanelOpen = false;
        recordPanel.setSettingImageResource(R.mipmap.record_setting);
    }
}
