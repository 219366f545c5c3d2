package com.gallaren.model.bean;

/**
 * A top-up choice: key names it, nb is the 牛币 it buys and rmb its price in yuan.
 */
public class TopupLevel {
    String key;
    int nb;
    int rmb;

    public String getKey() {
        return key;
    }

    public int getNb() {
        return nb;
    }

    public int getRmb() {
        return rmb;
    }
}
