/*
 * Wraps one MediaPlayer and acts as its prepared, completion and buffering listener. playUrl
 * resets and prepares asynchronously; onPrepared sets the prepared flag, starts playback and
 * begins a main-thread loop that refreshes the seek bar and mm:ss label each second. The prepared
 * flag gates play, pause, stop and seekTo, so those do nothing until preparation finishes.
 * Buffering percent drives the seek bar's secondary progress.
 */
package com.gallaren.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Plays audio from a url with a MediaPlayer and keeps a seek bar and a time label (mm:ss of the
 * position) up to date once a second while playing. Playback starts as soon as the url is
 * prepared; the prepared and completion listeners given here are called after that.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = "Player";

    public MediaPlayer mediaPlayer;
    private final SeekBar seekBar;
    private final TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * Set only in onPrepared; cleared by playUrl and stop, after which playUrl is needed again.
     */
    private boolean prepared;

    /**
     * Reposts itself every 1000 ms only while playing, so it ends by itself after a pause or the
     * end of playback.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public Player(Context context, SeekBar seekBar, TextView timeView) {
        this.seekBar = seekBar;
        this.timeView = timeView;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Stops what is playing and starts preparing url; playback starts once it is prepared.
     */
    public void playUrl(String url) {
        try {
            prepared = false;
            // reset returns the player to idle from any state, which setDataSource needs.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + url, e);
        }
    }

    public void play() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            // Removing before posting keeps a single copy of the update loop running.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTask);
    }

    public void stop() {
        handler.removeCallbacks(progressTask);
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
            updateProgress();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Playback starts before the caller's listener runs, so the listener sees a playing
        // player.
        mp.start();
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (seekBar != null) {
            // Scales the percent to the bar's max: 40 percent on a max of 1000 gives 400.
            seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
        }
    }

    private void updateProgress() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null && duration > 0) {
            // The long cast keeps max × position from overflowing int; 90000 ms of 180000 on a max
            // of 100 gives 50.
            seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
        }
        if (timeView != null) {
            int seconds = position / 1000;
            // A position of 75500 ms gives 75 seconds, shown as "01:15"; minutes are not capped at
            // 59.
            timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }
}
