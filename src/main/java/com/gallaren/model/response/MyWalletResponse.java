/*
 * Wraps a single Wallet object behind a plain getter and setter.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.Wallet;

public class MyWalletResponse {

    Wallet wallet;

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }
}
