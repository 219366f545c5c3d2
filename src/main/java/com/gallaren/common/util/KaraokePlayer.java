/*
 * Plays a song made of two tracks through NbAudio and keeps a lyric view and a record control
 * panel in step with it. Track 0 holds the original and track 1 the backing track. Calls must come
 * in order: setPracticeMusic (lyrics and seek bar), then prepareFiles (track paths), then load,
 * then play, pause and stop. release and reset free the audio object and leave it null. A Handler
 * polls the position while playing. Seek gestures from either the seek bar or the lyrics share
 * seeking, pausePosition and seekPosition, and finishSeek reports the outcome to the
 * SingRecordListener.
 */
package com.gallaren.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.gallaren.common.listener.SingRecordListener;
import com.gallaren.common.widgets.LrcWidget.LrcLine;
import com.gallaren.common.widgets.LrcWidget.LrcSeekSource;
import com.gallaren.ui.widgets.LrcView;
import com.gallaren.common.widgets.RecordControlPanel;
import com.gallaren.media.audio.NbAudio;
import com.gallaren.model.bean.PracticeMusic;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

public class KaraokePlayer implements LrcSeekSource.LrcSeekListener {
    /**
     * Map from track index to file path, handed to OpenFiles. After load, 0 is the original and 1
     * the backing file of the chosen gender.
     */
    private HashMap<Integer, String> trackFiles = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Float> trackVolumes = new HashMap<>();

    private Timer lrcTimer;

    /**
     * Delay in milliseconds between two progress polls.
     */
    private int progressInterval = 1000;

    Context context;

    LrcView lrcView;
    RecordControlPanel controlPanel;
    /**
     * Playback position in ms, captured when a seek gesture begins. It is -1 until the first seek.
     */
    long pausePosition = -1;
    SingRecordListener playbackListener = null;
    /**
     * True from the start of a seek gesture until finishSeek ends it. It makes pausePosition and
     * onSeekStart happen only once per gesture.
     */
    boolean seeking = false;

    public KaraokePlayer(Context context, LrcView lrcView, RecordControlPanel controlPanel) {
        this.context = context;
        this.lrcView = lrcView;
        this.controlPanel = controlPanel;
        this.audio = new NbAudio();
    }

    public void setPracticeMusic(PracticeMusic practiceMusic) {
        this.practiceMusic = practiceMusic;

        initLrcAndSeekBar();
    }

    private void initLrcAndSeekBar() {
        // The context is cast to Activity, and practiceMusic must already be set. The loader's own
        // timer is turned off; the lyric position is instead pushed from this class through
        // lrcView.setPosition.
        this.lyricLoader = new LyricLoader((Activity) this.context, lrcView, practiceMusic.getLyric().getFull_url());
        lyricLoader.setTimerDisabled(true);
        lyricLoader.setHasBackground(true);
        // This object receives the lyric drag callbacks onSeeking and onSeekFinished.
        lyricLoader.setLrcListener(this);
        lyricLoader.downloadLrc();


        controlPanel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Logger.debug("onProgressChanged progress:" + progress);

                // Progress changes outside a touch gesture do not move the seek target.
                if(seeking) {
                    long total = (long) (audio.GetTotalSec() * 1000);
                    // progress is treated as a percentage. For a 200 s track, total is 200000 ms
                    // and progress 25 gives 25 * 200000 / 100 = 50000 ms. Multiplying before
                    // dividing keeps long arithmetic exact.
                    seekPosition = progress * total / 100;
                    Logger.debug("onProgressChanged seekPosition:" + seekPosition + "  total:" + total);
                    updateSeekPosition(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                Logger.debug("onStartTrackingTouch");
                // Only the first touch of a gesture records where playback was and fires
                // onSeekStart.
                if(!seeking){
                    pausePosition = (long) (audio.GetCurSec() * 1000);

                    if(playbackListener != null) {
                        playbackListener.onSeekStart();
                    }
                }

                Logger.debug("onStartTrackingTouch pausePosition:" + pausePosition);

                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.debug("onStopTrackingTouch");

                finishSeek(false);
            }
        });
    }

    /**
     * Ends a seek from either the seek bar or the lyrics, then clears seeking. Example: paused at
     * 50000 ms. A drag to 70000 keeps the audio where it was and snaps the views back to 50000. A
     * drag to 30000 calls SetPosition(30) and onSeekTo(30000). A drag to 0 rewinds and calls
     * onRecordAgain, but only when a listener is set.
     */
    public void finishSeek(boolean fromLrc) {

        Logger.debug("finishSeek seekPosition:" + seekPosition + "  pausePosition:" + pausePosition);

        // Seeking past the paused position only redraws the progress
        if(seekPosition > pausePosition) {
            updateProgressView(pausePosition);

            playbackListener.onSeekEnd();
        }
        else if(seekPosition == 0) {
            if(playbackListener != null) {
                audio.SetPosition(Math.round(seekPosition / 1000.0f));

                if(seeking) {
                    audio.Pause();
                }

                playbackListener.onRecordAgain();
            }
        }
        else {
            // The ms target is rounded to whole seconds, so 30400 ms becomes 30.
            audio.SetPosition(Math.round(seekPosition / 1000.0f));

            // seeking is cleared only after this check. A direct call made while no gesture is
            // open leaves playback running.
            if(seeking) {
                audio.Pause();
            }

            playbackListener.onSeekTo((int) seekPosition);
        }

        seeking = false;
    }

    public void updateSeekPosition(boolean playback) {
        updatePosition(seekPosition, playback);
    }

    PracticeMusic practiceMusic;

    com.gallaren.model.bean.MusicInfo musicInfo;

    String originalMaleFile;
    String originalFemaleFile;
    String backingMaleFile;
    String backingFemaleFile;

    LyricLoader lyricLoader;

    /**
     * Needs setPracticeMusic first and must run before load, which reads these paths. Each path
     * joins the music storage folder, a folder named after the song file's URL via FileNameUtil,
     * and a file name from musicInfo.
     */
    public void prepareFiles(com.gallaren.model.bean.MusicInfo musicInfo) {
        this.musicInfo = musicInfo;

        String parentPath = StorageUtils.getMusicPath() + File.separator + FileNameUtil.getFileName(practiceMusic.getFile().getFull_url());

        originalMaleFile = parentPath + File.separator + musicInfo.getOriginal_male();
        originalFemaleFile = parentPath + File.separator + musicInfo.getOriginal_female();
        backingMaleFile = parentPath + File.separator + musicInfo.getBacking_track_male();
        backingFemaleFile = parentPath + File.separator + musicInfo.getBacking_track_female();
    }
    
    boolean useMaleTrack = true;
    
    /**
     * Track 0 at full volume, track 1 muted: the reverse of setFemaleVoice. Under load's mapping,
     * that means the original of whichever gender was loaded is audible.
     */
    public void setMaleVoice() {
        trackVolumes.put(0, 1.0f);
        trackVolumes.put(1, 0f);

        audio.SetVolumes(trackVolumes);
    }

    public void setFemaleVoice() {
        trackVolumes.put(0, 0f);
        trackVolumes.put(1, 1.0f);

        audio.SetVolumes(trackVolumes);
    }

    // Polls the playback position and stops once the end of the track is reached
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


    		if(audio != null) {
                // Seconds are rounded to whole ms, so 12.3456 s gives 12346.
                int current = (int) Math.round(audio.GetCurSec() * 1000);
                Logger.debug("current pos:" + current);
                // Reaching totalMillis calls stop, which cancels polling, so no further poll is
                // scheduled.
                if(current >= totalMillis) {
                    stop();

                    if(playbackListener!= null) {
                        playbackListener.onPlaybackFinished();
                    }
                }
                else {
                    // The views move only while audio reports playing, but polling keeps going, so
                    // progress resumes after a resume.
                    if(audio.IsPlaying()){
                        updateProgressView(current);
                    }
                    scheduleProgress();
                }
    		}
        }
    };

    private void scheduleProgress() {
    	// Message code 0 is the only one used, so cancelProgress clears every pending poll.
    	progressHandler.sendEmptyMessageDelayed(0, progressInterval);
    }

    private void cancelProgress() {
    	progressHandler.removeMessages(0);
    }
    
    int totalMillis;
    
    NbAudio audio;
    

    public int getCurrentSec() {
        return (int) audio.GetCurSec();
    }

    /**
     * Init runs before OpenFiles. Both genders start with the original muted and the backing track
     * at full volume. The OpenFiles result is only logged; volumes, reverb 0 and totalMillis are
     * set either way. totalMillis is rounded ms, so 215.5 s gives 215500.
     */
    public void load(boolean malePractice) {
        audio.Init();
        useMaleTrack = malePractice;
        if(useMaleTrack) {
            trackFiles.put(0, originalMaleFile);
            trackFiles.put(1, backingMaleFile);

            trackVolumes.put(0, 0f);
            trackVolumes.put(1, 1.0f);
        }
        else {
            trackFiles.put(0, originalFemaleFile);
            trackFiles.put(1, backingFemaleFile);

            trackVolumes.put(0, 0f);
            trackVolumes.put(1, 1.0f);
        }

        NbAudio.NbAudioError r = audio.OpenFiles(trackFiles);
        if(r == NbAudio.NbAudioError.NB_AUDIO_OK) {
            Logger.debug("openfiles ok");
        }

        audio.SetVolumes(trackVolumes);
        audio.SetReverb(0);

        totalMillis = (int) Math.round(audio.GetTotalSec() * 1000);
    }


    public void pause() {
        Logger.debug("pause");
        cancelProgress();

        if(audio != null) {
    		audio.Pause();
    	}
    }

    /**
     * The first poll is queued before Play, so the first progress update arrives progressInterval
     * ms later.
     */
    public void play() {
    	Logger.debug("play");
    	
    	scheduleProgress();    	
    	
    	controlPanel.showPauseIcon();
    	
    	if(audio != null) {
    		audio.Play();
    	}
	}
    
    
    /**
     * Cancels polling, resets the icon and seek bar to the track length, then stops the lyric
     * timer before StopPlay.
     */
    public void stop() {
        Logger.debug("stop");
        cancelProgress();

        controlPanel.showResumeIcon();
        controlPanel.resetSingSeekBar((long) (audio.GetTotalSec() * 1000));

        stopLrcTimer();

        if(audio != null) {
            audio.StopPlay();
        }
    }

    /**
     * After Free, audio is null, and play and pause skip their audio calls.
     */
    public void release() {
        Logger.debug("release");
        cancelProgress();

        if(audio != null) {
            controlPanel.showResumeIcon();
            controlPanel.resetSingSeekBar((long) (audio.GetTotalSec() * 1000));
        }

        stopLrcTimer();

        if(audio != null) {
            audio.Free();
            audio = null;
        }
    }

    /**
     * Rewinds the lyric view and seek bar, then rewinds and frees audio. Unlike release, it
     * neither cancels polling nor changes the icons.
     */
    public void reset() {
        lrcView.setPosition(0);
        controlPanel.resetSingSeekBar((long) (audio.GetTotalSec() * 1000));

        if(audio != null) {

            audio.SetPosition(0.0);
            audio.Free();
            audio = null;
        }
    }

    private void stopLrcTimer() {
        Logger.debug("stopLrcPlay");
        if (lrcTimer != null) {
            lrcTimer.cancel();
            lrcTimer = null;
        }
    }
    /**
     * With playback true (lyric drag), lrcView is left alone and the full seek bar moves. With
     * false (seek bar drag), lrcView moves and only the time text is updated. The total length is
     * read from audio on each call.
     */
    public void updatePosition(long position, boolean playback) {
        if(lrcView != null && !playback) {
            lrcView.setPosition(position);
        }

    	if(controlPanel != null) {
	    	if(playback) {
                controlPanel.updateSingSeekBar(position, (long) (audio.GetTotalSec() * 1000));
	    	}
	    	else {
                controlPanel.updateSingSeekBarTime(position, (long) (audio.GetTotalSec() * 1000));
	    	}
    	}
    }

    /**
     * Moves both the lyric view and the seek bar. It is used by the polling handler and when a
     * seek ahead of pausePosition is undone.
     */
    public void updateProgressView(long position) {
        if(lrcView != null) {
            lrcView.setPosition(position);
        }

        if(controlPanel != null) {
            controlPanel.updateSingSeekBar(position, (long) (audio.GetTotalSec() * 1000));
        }
    }

    /**
     * Does nothing without a listener. Otherwise it rewinds the audio and views to 0 and calls
     * onRecordAgain without pausing playback.
     */
    public void restart() {
        if(playbackListener != null) {
            seekPosition = 0;
            audio.SetPosition(0.0);
            updateProgressView(seekPosition);

            playbackListener.onRecordAgain();
        }
    }
    public void setPlaybackListener(SingRecordListener listener) {
        this.playbackListener = listener;
    }

    public void setSingRecordListener(SingRecordListener listener) {
        setPlaybackListener(listener);
    }

    /**
     * Target of the current seek in ms, or -1 before any seek.
     */
    long seekPosition = -1;

    @Override
    public void onSeekFinished(int index, LrcLine line) {
        finishSeek(true);
    }

    @Override
    public void onSeeking(int index, LrcLine line) {
        // For a lyric drag, the target is the start time of the dragged line.
        seekPosition = line.time;

        if(!seeking) {
            pausePosition = (long) (audio.GetCurSec() * 1000);

            if(playbackListener != null) {
                playbackListener.onSeekStart();
            }
        }

        seeking = true;
        updateSeekPosition(true);
    }
}
