/*
 * Pairs two int amounts, rmb and nb, with plain getters and setters; both start at 0.
 */
package com.gallaren.model.bean;

public class NiubiRate {
    int rmb;
    int nb;

    public int getRmb() {
        return rmb;
    }

    public void setRmb(int rmb) {
        this.rmb = rmb;
    }

    public int getNb() {
        return nb;
    }

    public void setNb(int nb) {
        this.nb = nb;
    }
}
