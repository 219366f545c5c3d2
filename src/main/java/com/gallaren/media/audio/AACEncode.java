/*
 * Is a Java binding to a native AAC encoder; its library is loaded once when the class is first
 * initialized.
 */
package com.gallaren.media.audio;

public class AACEncode {

	static {
		System.loadLibrary("FraunhoferAAC");
	}
	public static int MIN_BUFFER_SIZE = 2048;

    public native String stringTest(); 
    public native String init(String path, int nSample, int nCha, int bitrate, int audioObjectType); 
    public native void encode(byte[] buffer);
    public native String release(); 
}
