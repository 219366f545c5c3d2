/*
 * Plays a video while keeping a seek bar, its time labels and a two-line lyric view in step with
 * it. Construction starts the lyric download through LrcLoader and registers the video's prepared,
 * completion and error listeners. play starts the video and a one-second timer whose task, on the
 * UI thread, pushes the current position to the lyrics and the bar. Dragging the bar sets seeking,
 * which holds the timer off, and releasing it seeks the video; completion rewinds to the start,
 * pauses, stops the timer and calls the PlaybackCallback.
 */
package com.gallaren.common.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.gallaren.common.widgets.FullScreenVideoView;
import com.gallaren.common.widgets.LrcWidget.LrcCallbacks.LrcSeekListener;
import com.gallaren.common.widgets.LrcWidget.LrcLine;
import com.gallaren.ui.widgets.LrcView;
import com.gallaren.common.widgets.SingSeekBarView;

import java.util.Timer;
import java.util.TimerTask;

public class KaraokePlayer2 implements SeekBar.OnSeekBarChangeListener, LrcSeekListener{

	/**
	 * Set to null by stop; after that isPlaying reports false and play and pause do nothing.
	 */
	FullScreenVideoView videoView;
	LrcLoader lrcLoader;				
	/**
	 * Last position in milliseconds computed from the seek bar, applied to the video when the drag
	 * ends.
	 */
	long position = 0;
	String videoPath;			
	/**
	 * True while the user drags the seek bar; the timer task then leaves the bar and lyrics alone.
	 */
	boolean seeking = false;
	PlaybackCallback callback = null;
	private int interval = 1000;
	private Timer timer;				//play timer
	SingSeekBarView seekBar;
	ProgressTimerTask progressTask;		//play timer task
	Activity activity;
	
	public KaraokePlayer2(Activity act, LrcView lrcView, String musicUrl, SingSeekBarView seeker, FullScreenVideoView player, String videoPath,  PlaybackCallback call) {
		activity = act;
		seekBar = seeker;
		this.videoPath = videoPath;
		videoView = player;
		videoView = player;
		lrcLoader = new LrcLoader(act, lrcView, musicUrl);
		lrcLoader.setTimerDisabled(true);
		lrcLoader.setHasBackground(false);
		lrcLoader.setDisplayLines(2);
		// Makes this player the lyric view's listener, so a stop event from the lyrics pauses
		// playback.
		lrcLoader.setLrcListener(this);
		lrcLoader.downloadLrc();
		callback = call;
		
		timer = new Timer();
		progressTask = new ProgressTimerTask();
		seekBar.setOnSeekBarChangeListener(this);
		setupPlayer();
	}
	
	/*
	 * this function init player 
	 */
	private void setupPlayer() {
		try {
			videoView.setVideoPath(this.videoPath);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					Logger.debug("onPrepared");
					// Once prepared, the video's size is handed to the view and the labels show
					// the start time and the full duration.
					videoView.setVideoWidth(player.getVideoWidth());
					videoView.setVideoHeight(player.getVideoHeight());
					updateProgress(videoView.getCurrentPosition(), videoView.getDuration(), false);
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					Logger.debug("onCompletion");
					onPlaybackCompleted();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					Logger.debug("onError: what :" + what + "  extra:" + extra);
					if(callback != null){
						callback.onError();
					}
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call the completion listener.
					return true;
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
	}
	
	/*
	 * this timer was used to update play progress.
	 */
	private void startProgressTimer() {
		// A cancelled Timer cannot be reused and a TimerTask cannot be scheduled twice, so each
		// start cancels the old pair and builds a fresh timer and task.
		stopProgressTimer();
		if (timer == null) {
			timer = new Timer();
		}
		if (progressTask == null) {
			progressTask = new ProgressTimerTask();
		}
		timer.scheduleAtFixedRate(progressTask, 0, interval);
	}

	public void stopProgressTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		progressTask = null;
	}
	
	private void onPlaybackCompleted(){
		// Rewinds lyrics and bar to zero and pauses at the start instead of releasing the player,
		// so play can run the same video again.
		lrcLoader.resetPosition();
		updateProgress(0, videoView.getDuration(), false);
		if(videoView != null){
			videoView.seekTo(0);
			videoView.pause();
		}
		stopProgressTimer();
		if (callback != null) {
			callback.onComplete();
		}
	}
	
	/*
	 * if player is playing then return true;
	 */
	public boolean isPlaying() {
		if (videoView != null) {
			return videoView.isPlaying();
		} else {
			return false;
		}
	}
	
	public void pause(){
		Logger.debug("pause");
		stopProgressTimer();
		if (videoView != null) {
			videoView.pause();
		}
	}
	public void play(){
		Logger.debug("play");
		if (videoView != null) {
			videoView.start();
			startProgressTimer();
		}
	}
	
	public void stop(){
		Logger.debug("stop");
		stopProgressTimer();
		if(videoView  != null){
			videoView.stopPlayback();
			videoView = null;
		}
	}
	
	public void updateProgress(long currentTime,long totalTime,boolean isSeek){
		Logger.debug("setSingSeekBar currentTime:" + currentTime + " totalTime:" + totalTime);
		// Times are cut to whole seconds before the percentage: 90,000 ms of 240,000 ms gives 90
		// and 240, so the bar goes to 90*100/240 = 37. A zero total, seen before the duration is
		// known, yields 0 instead of a division by zero.
		int ct = (int) currentTime / 1000;
		int tt = (int) totalTime / 1000;
		seekBar.setCurrentTime(DateUtils.formatDuration(ct));
		seekBar.setTotalTime(DateUtils.formatDuration(tt));
		int offset = tt > 0 ? ct * 100 / tt : 0;
		// During a drag only the time labels change, because the bar already follows the finger.
		if(!isSeek){
			seekBar.setProgress(offset);
		}
	}

	class ProgressTimerTask extends TimerTask {

		long startTime = -1;

		public ProgressTimerTask() {
		}

		@Override
		public void run() {
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			}
			// Timer runs on its own thread, so the view and seek bar updates are posted to the UI
			// thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isPlaying()) {
						int position = 0;
						if (videoView != null) {
							position = videoView.getCurrentPosition();
						}
						Logger.debug("play task position:" + position);
						if (!seeking) {
							lrcLoader.seekTo(position);
							updateProgress(position, videoView.getDuration(), false);
						}
					}
				}
			});
		}
	}

	@Override
	public void onSeek(int index, LrcLine line) {
		
	}

	@Override
	public void onStop(int index, LrcLine line) {
		pause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Logger.debug("onProgressChanged");
		// Turns the bar's 0 to 100 percentage back into milliseconds: with a 240,000 ms video,
		// progress 37 gives 88,800. Casting to long first keeps duration times progress from
		// overflowing an int.
		position = (long) videoView.getDuration() * progress / 100;
		lrcLoader.seekTo(position);
		if(seeking){
			updateProgress(position, videoView.getDuration(), true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Logger.debug("onStartTrackingTouch");
		seeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Logger.debug("onStopTrackingTouch");
		seeking = false;
		// The video moves only when the finger lifts, to the last position computed during the
		// drag.
		videoView.seekTo((int)position);
	}

}
