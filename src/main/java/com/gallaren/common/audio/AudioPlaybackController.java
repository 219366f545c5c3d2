/*
 * Tracks which list item's recording is playing on one shared AudioPlayer and toggles it between
 * play and stop. Tapping the playing item stops it; tapping another item stops the current one and
 * starts the new one. Playback actually begins in onPrepared, which also starts a countdown on the
 * item's timer view. onCompletion resets the state and reports -1 to the PlaybackListener.
 * setPlayer has to be called before togglePlay can start anything, because it supplies the player
 * and registers this object as its listener.
 */
package com.gallaren.common.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.gallaren.common.player.AudioPlayer;
import com.gallaren.common.player.PlayerListener;
import com.gallaren.common.widgets.CountTimerTextView;
import com.gallaren.model.bean.AudioRecordingFile;

public class AudioPlaybackController implements PlayerListener {
    /**
     * playing and playingIndex change together; -1 means no item is active.
     */
    boolean playing = false;//标记当前的音频播放状态, 是播放还是暂停
    int playingIndex = -1;//当前播放的item的Id
    AudioPlayer player = null;
    AudioRecordingFile currentFile = null;
    Context context;
    PlaybackListener listener = null;
    CountTimerTextView timerView = null;//播放时的秒表

    public AudioPlaybackController(Context context) {
        this.context = context;
    }

    public interface PlaybackListener {
        public void onPlaybackChanged(int playingIndex);
    }
    /* audio playback */
    public void togglePlay(AudioRecordingFile file, int index, CountTimerTextView tv) {
        currentFile = file;
        timerView = tv;
        // Tapping the active item stops playback and clears the index, so the next tap on it
        // starts it again.
        if (playing && playingIndex == index) {//点击正在播放的条目,此时暂停播放
            playingIndex = -1;
            player.stop();
            playing = false;
        } else {
            if (playing && playingIndex != index) {//点击正在播放的条目外的其他条目的条目
                player.stop();
                playing = false;
            }
            // After the branch above, playing is false here for any other item, so this path
            // always tries to start it.
            if (!playing) {//其他情况开始播放
                playingIndex = index;
                // With no player set, only playingIndex is updated and playing stays false.
                if (player != null) {
                    player.reset();
                    player.setSourcePath(file.getAudioPath());
                    // playing is set true before preparation finishes; play() is only called
                    // later, from onPrepared.
                    player.prepare();
                    playing = true;
                }
            }
        }
    }

    /**
     * Returns the total duration, not the current position; updateTimer uses it as the countdown
     * start.
     */
    public int getPlayerPosition() {
        return player.getDuration();
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    public void setPlayer(AudioPlayer player) {
        this.player = player;
        // Registers this controller so the player's prepared and completion events arrive here.
        player.setListener(this);
    }

    public void updateTimer() {
        int duration = getPlayerPosition();
        // Milliseconds are truncated to whole seconds, e.g. 65400 ms gives a 65 s countdown.
        timerView.setStartSecond(duration/1000);
        timerView.setDirection(CountTimerTextView.COUNT_DOWN);
        timerView.startCount();
    }

    public void stop() {
        if (player != null && playing) {
            player.stop();
        }
        playing = false;
        playingIndex = -1;
    }

    public void release() {
        playingIndex = -1;
        playing = false;
        if (player != null) {
            player.setListener(null);
        }
        // The player reference is dropped only if it reports it is still playing; otherwise it is
        // kept, with its listener removed.
        if (player != null && player.isPlaying()) {
            player.stop();
            player = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /* playback listeners */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.play();
        updateTimer();
    }

    @Override
    public void onProgressUpdate(int i, int i2) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The reset index, -1, is what the listener receives, so the UI can clear the playing
        // item.
        playing = false;
        player.stop();
        playingIndex = -1;
        if (listener != null) {
            listener.onPlaybackChanged(playingIndex);
        }
    }
}
