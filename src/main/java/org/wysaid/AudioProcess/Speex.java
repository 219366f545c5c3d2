/*
 * Declares native speexdsp noise-suppression calls for initializing, preprocessing byte buffers,
 * and destroying.
 */
package org.wysaid.AudioProcess;

public class Speex {
    static {
        // Runs once at class initialization, so the library is loaded before any native method
        // runs.
        System.loadLibrary("speexdsp");
    }

    /**
     *
     * @param sampleRate 采样率
     * @param frameSize 每一帧大小
     */
    native public void CancelNoiseInit(int sampleRate, int frameSize);
    native public void CancelNoisePreprocess(byte[] buffer);
    native public void CancelNoiseDestroy();

}
