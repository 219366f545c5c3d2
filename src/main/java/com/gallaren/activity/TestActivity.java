/*
 * Plays one audio track from a screen with play, pause and stop buttons, using one of two back
 * ends: a local MediaPlayer, or an AudioPlayer taken from a bound NBService. The isBound flag
 * picks the back end once in initViews, and every button handler and onDestroy read it again to
 * pick the same one. On the service path, onServiceConnected fetches the player, registers this
 * activity as its listener and prepares it. The PlayerListener callbacks then start playback,
 * release the player at the end of the track and log buffering and progress.
 */
package com.gallaren.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;

import com.gallaren.R;
import com.gallaren.common.player.AudioPlayer;
import com.gallaren.common.player.PlayerListener;
import com.gallaren.common.service.NBService;
import com.gallaren.common.util.Logger;

import java.io.IOException;

/**
 * Implements PlayerListener so that the service's AudioPlayer can report preparation, completion,
 * buffering and progress back to this screen.
 */
public class TestActivity extends BaseActivity implements PlayerListener{

	@Override
	protected void initData(Bundle savedInstanceState) {
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_test;
	}
	
	Button playButton;
	Button pauseButton;
	Button stopButton;
	NBService service=null;
	AudioPlayer player=null;
	MediaPlayer mediaPlayer=null;
	/**
	 * Chooses the playback back end for initViews, the three button handlers and onDestroy; it
	 * starts false.
	 */
	boolean isBound = false;
	private void initViews(){
		playButton=(Button) findViewById(R.id.playbutton);
		pauseButton=(Button) findViewById(R.id.pausebutton);
		stopButton=(Button) findViewById(R.id.stopbutton);
		
		// Created before the branch, so the local player exists whichever path is taken.
		mediaPlayer=new MediaPlayer();
		// On the service path, player stays null until onServiceConnected runs.
		if(isBound){
			Intent i = new Intent(this,NBService.class);
			bindService(i, connection, Context.BIND_AUTO_CREATE);

		}else{
			initMediaPlayer();
		}
		
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isBound){
					player.play();
				}else{
					mediaPlayer.start();
				}
			}
		});
		pauseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isBound){
					player.pause();
				}else{
					mediaPlayer.pause();
				}
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isBound){
					player.stop();
				}else{
					mediaPlayer.stop();
				}
			}
		});
	}
	
	private void initMediaPlayer(){
		// The prepared listener starts playback as soon as asynchronous preparation finishes, so
		// the first start needs no tap on the play button.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				Logger.debug("onPrepared");
				mp.start();
			}
		});
		// reset puts the player back in the idle state, which setDataSource requires.
		mediaPlayer.reset();
		Uri myUri = Uri.parse("");
		try {
			mediaPlayer.setDataSource(this,myUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns at once; the onPrepared listener above fires later, when preparation completes.
		mediaPlayer.prepareAsync();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown follows the same back end: unbind, then stop and release the service player if
		// one was obtained; otherwise stop and release the local MediaPlayer.
		if(isBound){
			unbindService(connection);
			if(player!=null){
				player.stop();
				player.release();
			}
		}else{
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		
	}
	
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			
			// Assumes the service's binder is an NBService.NBBinder; any other binder throws
			// ClassCastException here.
			NBService.NBBinder binderService = (NBService.NBBinder) binder;
			service = binderService.getService();
			player=service.getPlayer();
			
			if(player!=null){
				new Thread(){
					public void run() {
						// The listener is set before prepare so that the onPrepared callback,
						// which calls play, reaches this activity. The order reset, set source,
						// prepare, start timer matters.
						player.setListener(TestActivity.this);
						player.reset();
						player.setSourceUrl(TestActivity.this, "http://203.0.113.10:6687/res/musicfiltershow/AA11A6D1B7554D3ABD4087C8F2EEC6BD");
						player.prepare();
						player.startProgressTimer();
					}
				}.run();
			}
		}
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// PlayerListener callback: starts the service player once it is prepared.
		player.play();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// When the track ends, the service player is stopped and released.
		player.stop();
		player.release();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percentage) {
		Logger.debug("buffering percent:"+percentage);
	}

	@Override
	public void onProgressUpdate(int duration, int position) {
		Logger.debug("duration :"+duration+"  current position:"+position);
	}



}
