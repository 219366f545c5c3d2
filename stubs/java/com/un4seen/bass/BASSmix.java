/*
 * Stand-in for the BASSmix add-on's Java binding (com.un4seen.bass.BASSmix), whose native engine no
 * registry serves. Like the BASS stand-in it makes no channels: a mixer cannot be created (handle
 * 0) and calls on handles fail, with the reason left for BASS.BASS_ErrorGetCode.
 */
package com.un4seen.bass;

public class BASSmix {

    public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
        BASS.fail(BASS.isInitialized() ? BASS.BASS_ERROR_NOTAVAIL : BASS.BASS_ERROR_INIT);
        return 0;
    }

    public static boolean BASS_Mixer_StreamAddChannel(int handle, int channel, int flags) {
        return BASS.fail(BASS.handleError());
    }

    public static boolean BASS_Mixer_ChannelRemove(int handle) {
        return BASS.fail(BASS.handleError());
    }
}
