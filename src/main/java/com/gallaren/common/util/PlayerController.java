/*
 * Plays a backing track with MediaPlayer and keeps a lyric view and a custom seek bar in step with
 * it. The constructor loads the lyrics, registers itself as seek bar and lyric listener, and
 * starts asynchronous preparation. play starts the player and a Timer task that, once a second,
 * moves the lyrics and bar to the current position on the UI thread. Dragging the bar sets
 * isSeeking, which holds off the timer's updates, and releasing it seeks the player. Playback
 * events reach the owner through PlaybackCallback.
 */
package com.gallaren.common.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.gallaren.common.widgets.LrcWidget.LrcCallbacks;
import com.gallaren.common.widgets.LrcWidget.LrcLine;
import com.gallaren.ui.widgets.LrcView;
import com.gallaren.common.widgets.SingSeekBarView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerController implements SeekBar.OnSeekBarChangeListener, LrcCallbacks.LrcSeekListener {
    PlaybackCallback playbackListener = null;
    Activity activity;
    MediaPlayer mediaPlayer;
    SingSeekBarView seekBar;
    LrcLoader lyricController;
    String path;
    /**
     * Target position in milliseconds computed from the bar during a drag, applied to the player
     * when the drag ends.
     */
    long seekPosition = 0;
    /**
     * True between touch start and touch end on the bar. While set, the timer leaves the bar and
     * lyrics alone, and onProgressChanged updates the time labels instead.
     */
    boolean isSeeking = false;
    private Timer timer;
    private int progressIntervalMs = 1000;
    ProgressTask progressTask;
    /**
     * Set by the error listener; after that, play and stop do nothing.
     */
    boolean hasError = false;

    public PlayerController(Activity activity, LrcView lrcView, String lyric, SingSeekBarView seekBarView, String beat) {
        this.activity = activity;
        seekBar = seekBarView;
        path = beat;

        lyricController = new LrcLoader(activity, lrcView, lyric);
        // The loader's own timer is turned off because this class drives the lyric position from
        // the player.
        lyricController.setTimerDisabled(true);
        lyricController.setHasBackground(false);
        lyricController.setLrcListener(this);
        lyricController.loadLrc();

        timer = new Timer();
        progressTask = new ProgressTask();

        seekBarView.setOnSeekBarChangeListener(this);

        preparePlayer();
    }

    private void preparePlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    Logger.debug("onPrepared");
                    // Shows the start position and full duration as soon as the track is ready,
                    // before any playback.
                    updateProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), false);
                    if (playbackListener != null) {
                        playbackListener.onStart();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.debug("onCompletion");
                    onPlaybackComplete();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.debug("onError: what :" + what + "  extra:" + extra);
                    hasError = true;
                    if (playbackListener != null) {
                        playbackListener.onError();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPlaybackListener(PlaybackCallback listener) {
        playbackListener = listener;
    }

    /**
     * A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once. That is
     * why stopProgressTask drops both and this method rebuilds whichever is null. Each play must
     * be followed by pause, stop or completion before the next play, or the same task would be
     * scheduled twice and throw IllegalStateException.
     */
    private void startProgressTask() {
        if (timer == null) {
            timer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new ProgressTask();
        }
        // The first run is immediate, then one every progressIntervalMs, which is 1000 ms.
        timer.scheduleAtFixedRate(progressTask, 0, progressIntervalMs);
    }

    public void stopProgressTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        progressTask = null;
    }

    /**
     * Rewinds the lyrics and bar and pauses at the start instead of releasing the player, so the
     * same track can be played again.
     */
    private void onPlaybackComplete() {
        lyricController.resetPosition();
        stopProgressTask();
        updateProgress(0, mediaPlayer.getDuration(), false);
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0); //seek to 0
            mediaPlayer.pause(); // pause the media player
        }
        if (playbackListener != null) {
            playbackListener.onComplete();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    public void pause() {
        Logger.debug("pause");
        stopProgressTask();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void play() {
        Logger.debug("play");
        // Ignored after an error, and after stop, which sets the player to null.
        if (!hasError && mediaPlayer != null) {
            mediaPlayer.start();
            startProgressTask();
        }
    }

    /**
     * Releases the player, so this controller cannot play again afterwards. After an error it
     * leaves everything untouched.
     */
    public void stop() {
        Logger.debug("stop");
        if (!hasError) {
            stopProgressTask();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Converts milliseconds to whole seconds for the labels and the bar. For 125,400 ms of 250,000
     * ms, the labels show 125 and 250 seconds and the bar is set to 125 * 100 / 250 = 50. A zero
     * duration gives 0. With fromUser true only the labels change, so the bar is not pulled away
     * from the user's thumb.
     */
    public void updateProgress(long currentTime, long totalTime, boolean fromUser) {
        Logger.debug("setSingSeekBar currentTime:" + currentTime + " totalTime:" + totalTime);
        int currentTimeSeconds = (int) currentTime / 1000;
        int totalTimeSeconds = (int) totalTime / 1000;

        seekBar.setCurrentTime(DateUtils.formatDuration(currentTimeSeconds));
        seekBar.setTotalTime(DateUtils.formatDuration(totalTimeSeconds));

        int percent = totalTimeSeconds > 0 ? currentTimeSeconds * 100 / totalTimeSeconds : 0;
        if (!fromUser) {
            seekBar.setProgress(percent);
        }
    }

    /**
     * Runs on the Timer's own thread, so all player, lyric and view work is posted to the UI
     * thread.
     */
    class ProgressTask extends TimerTask {
        long lastRunTime = -1;

        @Override
        public void run() {
            if (lastRunTime == -1) {
                lastRunTime = System.currentTimeMillis();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PlayerController.this.isPlaying()) {
                        int position = 0;
                        if (mediaPlayer != null) {
                            position = mediaPlayer.getCurrentPosition();
                        }
                        Logger.debug("play task position:" + position);
                        // Skipped during a drag so the timer does not move the bar back to the
                        // playing position.
                        if (!isSeeking) {
                            lyricController.seekTo(position);
                            updateProgress(position, mediaPlayer.getDuration(), false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onLrcLineSelected(int lineno, LrcLine line) {
        //Do nothing
    }

    @Override
    public void onLrcLineClicked(int lineno, LrcLine line) {
        // Clicking a lyric line pauses playback.
        pause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.debug("onProgressChanged");
        // Maps the 0-100 bar value to milliseconds. The long cast keeps progress times duration
        // from overflowing int. On a 250,000 ms track, a value of 40 gives 100,000 ms.
        seekPosition = progress * (long) mediaPlayer.getDuration() / 100;
        lyricController.seekTo(seekPosition);
        if (isSeeking) {
            updateProgress(seekPosition, mediaPlayer.getDuration(), true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("onStartTrackingTouch");
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("onStopTrackingTouch");
        isSeeking = false;
        // The player moves only when the thumb is released, to the last value computed in
        // onProgressChanged.
        mediaPlayer.seekTo((int) seekPosition);
    }
}
