/*
 * Plays 16-bit mono PCM at 44100 Hz through a streaming AudioTrack fed from a shared static
 * buffer. prepare allocates the buffers and creates the track, and must come before play, whose
 * thread loops cloning the buffer under its lock and writing the copy. stop sets an exit flag that
 * the loop checks before each pass, and release also frees the track and resets the state to
 * UNINIT.
 */
package com.gallaren.media.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.gallaren.utils.LogUtil;

public class PcmPlayer implements IPcmPlayerCompleted {

	private PlayAudioThread mPlayAudioThread;
	private boolean mThreadExitFlag = false;
	
	public static byte[] mPcmData;
	/**
	 * Private copy that is handed to write, so the lock on mPcmData is held only while cloning and
	 * not during the blocking write.
	 */
	public static byte[] mPcmData_tmp;
	
	private AudioTrack mAudioTrack;
	
	private int mPlayState = PcmPlayerState.UNINIT;
	
	private void createAudioTrack () throws Exception{
		LogUtil.d("create audio track .....");
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT,AudioConfig.getBufferSizeInBytes(),
				AudioTrack.MODE_STREAM);
	}
	
	private void releaseAudioTrack () {
		LogUtil.d("release audio track .....");
		if (mAudioTrack != null){
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
	class PlayAudioThread extends Thread {
		@Override
		public void run() {
			LogUtil.d("PlayAudioThread running...");
			mAudioTrack.play();
			while (true) {
				try {
					if (mThreadExitFlag) {
						break;
					}

					synchronized (mPcmData) {
						if (mPcmData.equals(mPcmData_tmp))
							continue;
						mPcmData_tmp = mPcmData.clone();
					}

					mAudioTrack.write(mPcmData_tmp, 0, mPcmData_tmp.length);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the loop releases the whole player, which also sets the exit
					// flag and resets the state to UNINIT.
					onPlayCompleted();
					break;
				}
			}
			try {
				// Checked because a release from the catch above has already set the track to
				// null.
				if (mAudioTrack != null) {
					mAudioTrack.flush();
					mAudioTrack.pause();
					mAudioTrack.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d("PlayAudioThread complete...");
		}
	};
	
	private void startThread() {
		LogUtil.d("start audio track thread.....");
		if (mPlayAudioThread == null) {
			mThreadExitFlag = false;
			mPlayAudioThread = new PlayAudioThread();
			mPlayAudioThread.start();
		}
	}
	
	private void stopThread() {
		LogUtil.d("stop audio track thread.....");
		if (mPlayAudioThread != null){
			mThreadExitFlag = true;
			// Clearing the reference lets a later play start a new thread without waiting for this
			// one to exit.
			mPlayAudioThread = null;
		}
	}
	
	@Override
	public void onPlayCompleted() {
		release();
	}
	
	private synchronized void setState(int state) {
		this.mPlayState = state;
	}
	
	public int getState() {
		return this.mPlayState;
	}
	
	public boolean isPlaying() {
		return this.mPlayState == PcmPlayerState.PLAYING;
	}
	
	public boolean prepare() {
		LogUtil.d("[prepare]");
		mPcmData = new byte[AudioConfig.getBufferSizeInBytes()];
		mPcmData_tmp = new byte[AudioConfig.getBufferSizeInBytes()];
		LogUtil.d("mPcmData = "+mPcmData);
		LogUtil.d("mPcmData_tmp = "+mPcmData_tmp );
		
		try {
			createAudioTrack();
		}catch (Exception e) {
			e.printStackTrace();
			// On failure the buffers stay allocated and the state is left as it was.
			return false;
		}
		
		setState(PcmPlayerState.PREPARED);
		return true;
	}
	
	public boolean play(){
			LogUtil.d("[play]");
			setState(PcmPlayerState.PLAYING);
			startThread();
			return true;
	}	
	
	public boolean stop () {
		LogUtil.d("[stop]");
		setState(PcmPlayerState.STOPPED);
		stopThread();
		return true;
	}
	
	public boolean release() {
		LogUtil.d("[release]");
		stop();
		releaseAudioTrack();
		setState(PcmPlayerState.UNINIT);
		mPcmData = null;
		return true;
	}
}
