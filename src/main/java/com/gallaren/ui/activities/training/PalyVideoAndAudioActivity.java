/*
 * Plays a video file and a separate audio file together with two MediaPlayer instances, drawing
 * the video onto a PlaySurfaceView that initialized adds to the preview layout. initialized reads
 * the title and both paths from the intent extras "title", "audio" and "video", then shows a still
 * frame of the video as a thumbnail. startPlayback tears down and recreates both players, starts
 * them together and shows the shorter of the two durations. pausePlayback saves the positions and
 * releases both players, so the next startPlayback builds new ones. Progress updates go through a
 * Handler using message 0, which starts with playback and is removed on pause.
 */
package com.gallaren.ui.activities.training;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.media.video.PlaySurfaceView;
import com.gallaren.media.video.PreviewFrameLayout;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;

public class PalyVideoAndAudioActivity extends BaseActivity {

    private Handler progressHandler;
    ImageView videoCtrlView;
    SeekBar seekBar;
    MediaPlayer videoPlayer;
    MediaPlayer audioPlayer;
    TextView currentPosView;
    ImageView thumbView;
    /**
     * Becomes true only after both players have prepared and started; it is set back to false on
     * failure or pause.
     */
    boolean playing = false;
    /**
     * Length of the shorter track in whole seconds, as shown in durationView.
     */
    int durationSec = 0;
    int seekPos = 0;
    private PlaySurfaceView surfaceView;
    private TextView backView;
    private TextView durationView;
    private PreviewFrameLayout previewLayout;
    private TextView titleView;
    /**
     * Milliseconds captured by pausePlayback, and only while that player was playing;
     * startPlayback reads them back and clears them.
     */
    private int audioPausePos;
    private int videoPausePos;
    private String audioPath = "";
    private String videoPath = "";
    /**
     * Both players share this one listener, so the end of either track reaches the same object.
     */
    MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener2(this);


    public String getAudioPath() {
        return audioPath;
    }

    protected void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    protected void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Depends on setupViews having already assigned titleView.
     */
    protected void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_paly_video_and_audio;
    }


    @Override
    protected void setupViews() {
        previewLayout = (PreviewFrameLayout) findViewById(R.id.show_play_video_layout);
        titleView = (TextView) findViewById(R.id.show_play_title);
        backView = (TextView) findViewById(R.id.show_play_tv_back);
        videoCtrlView = (ImageView) findViewById(R.id.show_play_video_ctrl);
        durationView = (TextView) findViewById(R.id.show_play_during);
        currentPosView = (TextView) findViewById(R.id.show_play_current_pos);
        seekBar = (SeekBar) findViewById(R.id.show_play_seekbar);
        thumbView = (ImageView) findViewById(R.id.show_play_img_thumb);


        backView.setOnClickListener(new FrameClickListener(this));
        videoCtrlView.setOnClickListener(new VideoCtrlClickListener(this));

    }

    @Override
    protected void initialized() {

        // Must come before extractFrame, because the thumbnail reads the video path that is set
        // here.
        readIntentExtras();

        surfaceView = new PlaySurfaceView(this);

        // startPlayback takes this view's holder, so playback can only begin after initialized has
        // run.
        previewLayout.addView(surfaceView);

        // Must exist before onPause can run, because pausePlayback calls removeMessages on it.
        progressHandler = new ProgressHandler(this);

        Bitmap bitmap = extractFrame(getVideoPath());

        // When no frame is returned, the thumbnail keeps the visibility set in the layout.
        if (bitmap != null) {
            thumbView.setVisibility(View.VISIBLE);
            thumbView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases both players; onResume does not restart them, so playback
        // waits for the next start.
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releasePlayers checks for null, so calling it again after a pause has no effect.
        releasePlayers();
    }

    /**
     * The extras bundle must be present; a missing key leaves the matching getString result unset.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        setTitle(bundle.getString("title"));
        setAudioPath(bundle.getString("audio"));
        setVideoPath(bundle.getString("video"));
    }

    protected void startPlayback() {

        // Each call begins from new players, whatever state the previous ones were in.
        releasePlayers();
        audioPlayer = new MediaPlayer();
        videoPlayer = new MediaPlayer();

        audioPlayer.reset();
        videoPlayer.reset();

        try {
            // audioPlayer播放声音，videoPlayer播放视频
            audioPlayer.setDataSource(getAudioPath());
            // A failure in setDataSource or in the synchronous prepare below jumps to the catch,
            // so neither player is started.
            videoPlayer.setDataSource(getVideoPath());
            LogUtil.d("------->play audio:", getAudioPath());
            LogUtil.d("------->play video:", getVideoPath());

            SurfaceHolder holder = surfaceView.getHolder();
            videoPlayer.setDisplay(holder);

            audioPlayer.setOnCompletionListener(completionListener);
            videoPlayer.setOnCompletionListener(completionListener);

            audioPlayer.prepare();
            videoPlayer.prepare();

            // 记录播放时长较短者
            int audioDur = audioPlayer.getDuration() / 1000;
            // Integer division truncates, so audio at 185400 ms gives 185 and video at 183900 ms
            // gives 183, and durationSec becomes 183.
            int videoDur = videoPlayer.getDuration() / 1000;
            this.durationSec = audioDur <= videoDur ? audioDur : videoDur;
            durationView.setText(StringUtil.toTimeStr(this.durationSec));

            audioPlayer.start();
            videoPlayer.start();

            // Starts the progress loop with message id 0, the same id that pausePlayback removes.
            progressHandler.sendEmptyMessage(0);

            // Resumes from the earlier of the two saved positions, e.g. audio 42000 and video
            // 41800 gives 41800; 0 means play from the start.
            seekPos = audioPausePos < videoPausePos ? audioPausePos : videoPausePos;
            if (seekPos > 0) {
                audioPlayer.seekTo(seekPos);
                audioPausePos = 0;
                seekPos = 0;
            }
            if (seekPos > 0) {
                videoPlayer.seekTo(seekPos);
                videoPausePos = 0;
                seekPos = 0;
            }

        } catch (Exception e) {
            // The play icon is restored and the error logged, and playing stays false so the
            // control shows the idle state.
            playing = false;
            videoCtrlView.setImageResource(R.drawable.record_preview_play);
            LogUtil.e(e.getMessage(), e);
            return;
        }
        playing = true;
        videoCtrlView.setImageResource(R.drawable.record_preview_pause);
    }

    protected void releasePlayers() {

        // Each player is stopped only while playing, then reset, released and set to null so later
        // null checks skip it.
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.stop();
            }
            videoPlayer.reset();
            videoPlayer.release();
            videoPlayer = null;
        }

        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    protected void pausePlayback() {

        // A player that is not playing leaves its previously saved position unchanged.
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPausePos = audioPlayer.getCurrentPosition();
            }
        }
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPausePos = videoPlayer.getCurrentPosition();
            }
        }
        // Stops progress updates before the players are released and set to null.
        progressHandler.removeMessages(0);

        playing = false;
        videoCtrlView.setImageResource(R.drawable.record_preview_play);

        releasePlayers();
    }

    /*
     * 抽出帧
     */
    public Bitmap extractFrame(String filePath) {
        // The returned frame is taken near the very start of the clip.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(filePath);
        // The duration metadata is in milliseconds and arrives as a String, which is parsed here.
        int duration = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // A 5000 ms video is capped to 14, so it asks for 14000 µs; a 10 ms clip keeps 10 and asks
        // for 10000 µs.
        if (14 <= duration) duration = 14;
        // getFrameAtTime takes microseconds, hence the ×1000; OPTION_CLOSEST_SYNC returns the
        // nearest sync frame, which can differ from the exact time.
        Bitmap bitmap = media.getFrameAtTime(duration * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        return bitmap;
    }

}
