/*
 * Declares native AAC encode, decode and ffmpeg conversion entry points; the static block runs
 * NativeLibraryLoader.load() when the class initializes, so the native library is loaded before
 * any of these methods is called.
 */
package org.wysaid.nativePort;

public class CGEAACCodec {

    static {
        NativeLibraryLoader.load();
    }

    public static native void ffmpegencoder(String out);
    public static native void ffmpegdecoder(String input , String out);

    public static native int create(int codeProfile, int sampleRate, int channels, int bitRate);

    public static native int decode(int handle, byte[] src, int srcOfs, int srcLen, byte[] dest, int[] retLen);

    public static native int encode(String srcfile, String destfile, int aacheader, int encframesize);

    public static native void close(int handle);

    public static native String version();
}
