/*
 * Holds five int parameters with plain getters and setters; values are stored as given, with no
 * range checks, and all start at 0.
 */
package com.gallaren.model.bean;

/**
 * 均衡器的参数
 */

public class FX {
    int fGain;
    int fBandwidth;
    int fCenter;
    int fReverbMi;
    /**
     * value is independent of the four f-prefixed fields; nothing here derives one from another.
     */
    int value;

    public int getfGain() {
        return fGain;
    }

    public void setfGain(int fGain) {
        this.fGain = fGain;
    }

    public int getfBandwidth() {
        return fBandwidth;
    }

    public void setfBandwidth(int fBandwidth) {
        this.fBandwidth = fBandwidth;
    }

    public int getfCenter() {
        return fCenter;
    }

    public void setfCenter(int fCenter) {
        this.fCenter = fCenter;
    }

    public int getfReverbMi() {
        return fReverbMi;
    }

    public void setfReverbMi(int fReverbMi) {
        this.fReverbMi = fReverbMi;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
