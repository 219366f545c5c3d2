/*
 * Scales each 16-bit sample in place by a volume factor and returns the same array.
 */
package com.gallaren.media.audio;

import com.gallaren.utils.LogUtil;

public class VolumeEffect  implements Effect {
    private float volume;

    public VolumeEffect(float volume) {
        this.volume = volume;
    }

    /**
     * Nothing to reset, because the effect keeps no state between calls.
     */
    @Override
    public void clear() {
    }

    @Override
    public short[] doProcess(short[] samples) {
        int length = samples.length;
        for (int i = 0;; i++) {
            if (i >= length)
                return samples;
            // The float-to-int cast drops the fraction toward zero, so a volume of 0.5 turns 1000
            // into 500 and -3 into -1.
            short s = (short) (int) (volume * samples[i]);
            if (s > 32767)
                s = 32767;
            else if (s < -32768)
                s = -32768;

            samples[i] = s;
        }
    }

    public float getVolume() {
        return this.volume;
    }

    public void setVolume(final float volume) {
        this.volume = volume;
        LogUtil.d("volume",String.valueOf(volume));
    }
}
