/*
 * 录制预览 reads its extras in initialized, prepares the NbAudio player there and frees it in
 * onDestroy. play opens the track files only when the player is neither open nor paused. It
 * applies the saved per-track volumes and reverb, then starts the once-a-second TIME ticks of
 * PreviewHandler. Each tick updates the time and stops at the end. save hands track 0 to
 * RecordPublishActivity. recordAgain and the drop dialog instead delete track 0's file before
 * leaving.
 */
package com.gallaren.ui.activities.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.media.audio.NbAudio;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 录制预览: plays the new recording (track 0) over the song's tracks at the volumes set while
 * recording, then saves it (on to the publish screen, which mixes it), records again, or drops it.
 * Extras: INSTRUMENT, SONG, RESFOLDERNAME, AUDIOPATHS (track number to file), VIDEOPATH, MODE.
 */
public class PreviewActivity extends BaseActivity {

    /**
     * what value of the only message PreviewHandler acts on.
     */
    private static final int TIME = 2002;

    /**
     * Init is called in initialized and Free in onDestroy, so the player is usable only between
     * the two.
     */
    final NbAudio player = new NbAudio();
    final Handler handler = new PreviewHandler();

    int mInstrument;
    TrStudioSongListItem mCurrentSong;
    String mResFolderName;
    /**
     * Starts empty so that a missing AUDIOPATHS extra leaves a map to read. Key 0 is the new
     * recording.
     */
    HashMap<Integer, String> mAudioPaths = new HashMap<Integer, String>();
    String mVideoPath;
    int mMode;
    /**
     * Tracks playback as the screen sees it. The button image follows it, and PreviewHandler stops
     * ticking once it is false.
     */
    boolean isPlaying = false;

    private ImageView playButton;
    private TextView timeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tr_preview;
    }

    @Override
    protected void setupViews() {
        // mContext is the context the toasts in play use.
        mContext = this;
        playButton = (ImageView) findViewById(R.id.preview_img_play);
        timeText = (TextView) findViewById(R.id.preview_txt_time);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.preview_txt_back:
                        askDrop();
                        break;
                    case R.id.preview_img_play:
                        if (isPlaying) {
                            pause();
                        } else {
                            play();
                        }
                        break;
                    case R.id.preview_btn_rerecord:
                        recordAgain();
                        break;
                    case R.id.preview_btn_save:
                        save();
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.preview_txt_back).setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        findViewById(R.id.preview_btn_rerecord).setOnClickListener(clickListener);
        findViewById(R.id.preview_btn_save).setOnClickListener(clickListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initialized() {
        Bundle extras = getIntent().getExtras();
        mInstrument = extras.getInt("INSTRUMENT");
        mCurrentSong = extras.getParcelable("SONG");
        mResFolderName = extras.getString("RESFOLDERNAME");
        // The map arrives as a Serializable, so the cast to HashMap cannot be checked.
        HashMap<Integer, String> paths = (HashMap<Integer, String>) extras.getSerializable("AUDIOPATHS");
        if (paths != null) {
            mAudioPaths = paths;
        }
        mVideoPath = extras.getString("VIDEOPATH");
        mMode = extras.getInt("MODE");
        LogUtil.d("preview " + mCurrentSong.getSongName() + " instrument " + mInstrument + " mode " + mMode + " tracks " + mAudioPaths);

        ((TextView) findViewById(R.id.preview_txt_title)).setText(mCurrentSong.getSongName());
        ((ImageView) findViewById(R.id.preview_img_cover)).setImageResource(R.drawable.record_ex_default_cover);
        // Before playback the time shows the default start text against the song's duration.
        timeText.setText(getResources().getString(R.string.record_default_time) + " / " + mCurrentSong.getDuration());
        player.Init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing when the screen leaves the foreground keeps the preview from playing on behind
        // other screens.
        if (isPlaying) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before Free, so none reads the freed player.
        handler.removeMessages(TIME);
        player.Free();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks before dropping the recording, the same as the back text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            askDrop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** plays from where it was paused, or opens the tracks and plays from the start */
    final void play() {
        NbAudio.NbAudioStatus status = player.GetStatus();
        // After stop, or on first play, the status is neither open nor paused. The files are then
        // opened again and volumes and reverb are applied afresh; a paused player just resumes.
        if (status != NbAudio.NbAudioStatus.NB_AUDIO_OPEN && status != NbAudio.NbAudioStatus.NB_AUDIO_PAUSE) {
            if (player.OpenFiles(mAudioPaths) != NbAudio.NbAudioError.NB_AUDIO_OK) {
                ToastUtil.showLong(mContext, "音频播放失败，请返回重试！");
                return;
            }
            HashMap<Integer, Float> volumes = new HashMap<Integer, Float>();
            // Each track's volume is read from preferences by its track number, giving the levels
            // set while recording.
            for (Map.Entry<Integer, String> track : mAudioPaths.entrySet()) {
                volumes.put(track.getKey(), NBApplication.getInstance().getSpUtil().getVolume(track.getKey()));
            }
            player.SetVolumes(volumes);
            player.SetReverb(NBApplication.getInstance().getSpUtil().getReverb());
        }
        if (player.Play() != NbAudio.NbAudioError.NB_AUDIO_OK) {
            ToastUtil.showLong(mContext, "音频播放失败，请返回重试！");
            return;
        }
        isPlaying = true;
        playButton.setImageResource(R.drawable.record_preview_pause);
        // Removing before sending keeps only one chain of ticks, even if play is called while a
        // tick is still queued.
        handler.removeMessages(TIME);
        handler.sendEmptyMessage(TIME);
    }

    final void pause() {
        handler.removeMessages(TIME);
        player.Pause();
        isPlaying = false;
        playButton.setImageResource(R.drawable.record_preview_play);
    }

    final void stop() {
        handler.removeMessages(TIME);
        player.StopPlay();
        isPlaying = false;
        playButton.setImageResource(R.drawable.record_preview_play);
    }

    /** on to the publish screen, which mixes the recording with the song and keeps it */
    final void save() {
        // Playback stops before the next screen opens.
        stop();
        Intent intent = new Intent(this, RecordPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("resFolderName", mResFolderName);
        // Only track 0, the new recording, is passed on. The song's other tracks are located again
        // from resFolderName.
        bundle.putString("recordAudioPath", mAudioPaths.get(0));
        bundle.putParcelable("song", mCurrentSong);
        bundle.putInt("instrument", mInstrument);
        bundle.putString("photoUri", "");
        bundle.putString("photoUrl", "");
        bundle.putString("videoSavePath", mVideoPath);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing means that going back from the publish screen does not return to this preview.
        finish();
    }

    /** drops this recording and opens the recording screen of the same song again */
    final void recordAgain() {
        stop();
        // The recording is deleted before starting over, so only the next take remains.
        FileUtils.deleteFile(mAudioPaths.get(0));
        // An instrument value of 1 opens the vocal recorder; any other value opens the instrument
        // recorder.
        Intent intent = new Intent(this, mInstrument == 1 ? VocalRecordActivity.class : InstrumentRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("INSTRUMENT", mInstrument);
        bundle.putParcelable("SONG", mCurrentSong);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    final void askDrop() {
        new AlertDialog.Builder(this)
                .setMessage("放弃本次录音？")
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stop();
                        FileUtils.deleteFile(mAudioPaths.get(0));
                        finish();
                    }
                }).show();
    }

    /** once a second while playing: shows the time, and stops at the end of the song */
    private class PreviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A tick still queued after pause or stop is ignored, and its chain ends.
            if (msg.what != TIME || !isPlaying) {
                return;
            }
            double cur = player.GetCurSec();
            double total = player.GetTotalSec();
            // Negative readings are clamped to 0 before formatting.
            timeText.setText(StringUtil.toTimeStr((int) Math.max(0, cur)) + " / " + StringUtil.toTimeStr((int) Math.max(0, total)));
            // Checking total > 0 keeps an unknown length of 0 from stopping at the first tick.
            // With cur 183.2 and total 183.0, playback stops.
            if (total > 0 && cur >= total) {
                stop();
            } else {
                // The next tick follows one second later, only while playback goes on.
                sendEmptyMessageDelayed(TIME, 1000);
            }
        }
    }
}
