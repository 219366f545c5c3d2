/*
 * Stand-in for the BASS audio library's Java binding (com.un4seen.bass.BASS), whose native engine
 * no registry serves. It has no decoder and no output: BASS_Init succeeds (there is nothing to set
 * up), but no stream, mixer or effect can be made, so every create call returns the handle 0 and
 * every call on a handle fails, each leaving its reason for BASS_ErrorGetCode as BASS does.
 */
package com.un4seen.bass;

import java.io.File;
import java.nio.ByteBuffer;

public class BASS {

    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_CONFIG_FLOATDSP = 5;
    public static final int BASS_FX_DX8_PARAMEQ = 7;
    public static final int BASS_FX_DX8_REVERB = 8;
    public static final int BASS_STREAM_PRESCAN = 0x20000;
    public static final int BASS_STREAM_DECODE = 0x200000;

    /** BASS_ChannelIsActive's answer for a channel that is not playing (or no channel at all). */
    static final int BASS_ACTIVE_STOPPED = 0;

    static final int BASS_OK = 0;
    static final int BASS_ERROR_FILEOPEN = 2;
    static final int BASS_ERROR_HANDLE = 5;
    static final int BASS_ERROR_INIT = 8;
    static final int BASS_ERROR_ALREADY = 14;
    static final int BASS_ERROR_NOTAVAIL = 37;
    static final int BASS_ERROR_FILEFORM = 41;

    private static boolean initialized;
    private static int errorCode = BASS_OK;

    public static class BASS_DX8_REVERB {
        public float fReverbMix;
    }

    public static class BASS_DX8_PARAMEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    static boolean fail(int code) {
        errorCode = code;
        return false;
    }

    static boolean isInitialized() {
        return initialized;
    }

    /** The reason a call on a handle fails: BASS is not set up, or the handle is no channel. */
    static int handleError() {
        return initialized ? BASS_ERROR_HANDLE : BASS_ERROR_INIT;
    }

    public static int BASS_ErrorGetCode() {
        return errorCode;
    }

    public static boolean BASS_Init(int device, int freq, int flags) {
        if (initialized) {
            return fail(BASS_ERROR_ALREADY);
        }
        initialized = true;
        errorCode = BASS_OK;
        return true;
    }

    public static boolean BASS_Free() {
        if (!initialized) {
            return fail(BASS_ERROR_INIT);
        }
        initialized = false;
        errorCode = BASS_OK;
        return true;
    }

    public static boolean BASS_SetConfig(int option, int value) {
        errorCode = BASS_OK;
        return true;
    }

    /** A missing file fails to open; an existing one is a format this stand-in cannot decode. */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!initialized) {
            fail(BASS_ERROR_INIT);
        } else if (file == null || !new File(file).isFile()) {
            fail(BASS_ERROR_FILEOPEN);
        } else {
            fail(BASS_ERROR_FILEFORM);
        }
        return 0;
    }

    public static boolean BASS_StreamFree(int handle) {
        return fail(handleError());
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        return fail(handleError());
    }

    public static boolean BASS_ChannelPause(int handle) {
        return fail(handleError());
    }

    public static boolean BASS_ChannelStop(int handle) {
        return fail(handleError());
    }

    public static int BASS_ChannelIsActive(int handle) {
        fail(handleError());
        return BASS_ACTIVE_STOPPED;
    }

    public static long BASS_ChannelGetLength(int handle, int mode) {
        fail(handleError());
        return -1;
    }

    public static long BASS_ChannelGetPosition(int handle, int mode) {
        fail(handleError());
        return -1;
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        return fail(handleError());
    }

    public static double BASS_ChannelBytes2Seconds(int handle, long pos) {
        fail(handleError());
        return -1;
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        fail(handleError());
        return -1;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        return fail(handleError());
    }

    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        fail(handleError());
        return -1;
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        fail(handleError());
        return 0;
    }

    public static boolean BASS_FXGetParameters(int handle, Object params) {
        return fail(handleError());
    }

    public static boolean BASS_FXSetParameters(int handle, Object params) {
        return fail(handleError());
    }
}
