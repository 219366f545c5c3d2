package com.gallaren.media.audio;

import com.gallaren.common.audio.HeadsetReceiver;

/**
 * The headset plug receiver (HeadsetReceiver) under the name the recording screen uses.
 */
public class HeadsetPlugReceiver extends HeadsetReceiver {
}
