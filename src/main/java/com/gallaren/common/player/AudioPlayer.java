/*
 * Wraps one MediaPlayer on the music stream and forwards its buffering, prepared and completion
 * events to an optional PlayerListener. The expected order is a setSource call, then prepare,
 * which returns at once, then waiting for onPrepared, then play. The control methods act on the
 * same player and mostly print and swallow IllegalStateException. While the progress timer runs, a
 * TimerTask reports the cached duration and the current position once a second on the timer's
 * thread.
 */
package com.gallaren.common.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.gallaren.common.util.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer extends MediaPlayerBase implements MediaPlayer.OnBufferingUpdateListener,
                                                            MediaPlayer.OnCompletionListener,
                                                            MediaPlayer.OnPreparedListener{

    MediaPlayer player = null;
    PlayerListener listener = null;

    /**
     * stopProgressTimer sets this to null and the next startProgressTimer creates a new one, since
     * a cancelled Timer cannot schedule tasks again.
     */
    Timer timer       = new Timer();
    ProgressTask progressTask = new ProgressTask();

    /**
     * Set in onPrepared; it stays 0, or keeps an earlier value, if no listener was registered when
     * preparation finished.
     */
    int duration = 0;

    public AudioPlayer(){
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    /**
     * Cancels any current task and schedules a new one, because a TimerTask can be scheduled only
     * once; the first tick runs at once, then every 1000 ms.
     */
    public void startProgressTimer(){
        if(timer != null && progressTask != null){
            progressTask.cancel();
        }
        if(timer == null){
            timer = new Timer();
        }
        progressTask = new ProgressTask();
        timer.schedule(progressTask, 0,1000);
    }

    /**
     * Cancelling the timer discards all of its tasks; both references are cleared so
     * startProgressTimer rebuilds them.
     */
    public void stopProgressTimer(){
        if (timer != null) {
            timer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        timer         = null;
        progressTask  = null;
    }
    public void setSourcePath(String path) {
        try {
            // setDataSource works only on an idle player, so call reset before switching tracks;
            // any exception here is printed and ignored.
            player.setDataSource(path);
            Logger.debug("set date resource path: " + path);
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setSourceUrl(Context context,String url) {
        try {
            Uri uri = Uri.parse(url);
            // Only IOException is caught here; other exceptions from setDataSource reach the
            // caller.
            player.setDataSource(context, uri);
            Logger.debug("set date resource url: " + url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public  void play(){
        try {
            // start is skipped when the player is already playing; play does not start the
            // progress timer.
            if(!player.isPlaying()){
                player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("audio start");
    }
    public void pause(){
        try {
            if(player.isPlaying()){
                player.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Logger.debug("audio pause");
    }
    public void prepare(){
        try {
            // Returns immediately; playback can begin once onPrepared fires.
            player.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("audio prePareing");
    }
    public void stop(){
        try {
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // stop also ends progress reporting, while pause leaves the timer running; its ticks
        // simply skip while playback is paused.
        stopProgressTimer();
        Logger.debug("audio stop");
    }
    public void reset(){
        try {
            player.reset();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("audio reset");
    }
    public void release(){
        try {
            player.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("audio release");
    }
    public  boolean isPlaying(){
        // Any exception yields false.
        try {
            return  player.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("audio release");
        return false;
    }
    public  int  getDuration(){
        // Not wrapped in try/catch like the other calls, so exceptions reach the caller.
        int i = player.getDuration();
        Logger.debug("audio duration :"+i);
        return i;
    }
    public void setMuted(boolean v){
        if(v){
            // Volume 0 silences both channels; 1 restores full volume relative to the stream.
            player.setVolume(0,0);
        }else{
            player.setVolume(1,1);
        }
    }
    public void setListener(PlayerListener listener){
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
      if(listener != null){
          listener.onBufferingUpdate(mp,percent);
          Logger.debug("onBufferingUpdate percent:" + percent);
      }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // duration is captured only when a listener exists, so setListener should come before
        // prepare.
        if(listener != null){
            this.duration = player.getDuration();
            Logger.debug("audio duration: " + duration);
            listener.onPrepared(mp);
            Logger.debug("audio onPrepared");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(listener != null){
            listener.onCompletion(mp);
            Logger.debug("audio onCompletion");
        }
    }

    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so onProgressUpdate is called off the main thread; a tick
            // does nothing while nothing is playing or no listener is set.
            if(player!= null && player.isPlaying() && listener != null){
              listener.onProgressUpdate(AudioPlayer.this.duration, player.getCurrentPosition());
                Logger.debug("audio onProgressUpdate");
            }
        }
    }
}
