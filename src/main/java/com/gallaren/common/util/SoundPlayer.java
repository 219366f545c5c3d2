/*
 * Plays an audio file through a SoundPool at the current media volume: playSound starts loading
 * the file, and playback happens in the load-complete callback once loading finishes.
 */
package com.gallaren.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer
{
  private AudioManager audioManager;
  private Context context;
  private float currentVolume;
  private float maxVolume;
  /**
   * Allows up to 10 streams to play at once.
   */
  private SoundPool soundPool = new SoundPool(10, 1, 5);

  public SoundPlayer(Context context)
  {
    this.context = context;
  }

  public void playSound(String path)
  {
    this.audioManager = ((AudioManager)this.context.getSystemService("audio"));
    this.currentVolume = this.audioManager.getStreamVolume(3);
    this.maxVolume = this.audioManager.getStreamMaxVolume(3);
    final HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    soundIds.put(Integer.valueOf(1), Integer.valueOf(this.soundPool.load(path, 1)));
    this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
    {
      @Override
      public void onLoadComplete(SoundPool pool, int sampleId, int status)
      {
        // The volume is the media stream level as a fraction of its maximum, so 6 of 15 gives 0.4
        // on both channels; playback uses priority 0, no loop and normal rate.
        pool.play(((Integer)soundIds.get(Integer.valueOf(1))).intValue(), SoundPlayer.this.currentVolume / SoundPlayer.this.maxVolume, SoundPlayer.this.currentVolume / SoundPlayer.this.maxVolume, 0, 0, 1.0F);
      }
    });
  }
}
