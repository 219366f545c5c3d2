/*
 * Holds WalletDetail entries under histories; the getter and setter hand the same list reference
 * in and out.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.WalletDetail;

import java.util.ArrayList;

public class WalletDetailResponse {
    ArrayList<WalletDetail> histories;

    public ArrayList<WalletDetail> getHistories() {
        return histories;
    }

    public void setHistories(ArrayList<WalletDetail> histories) {
        this.histories = histories;
    }
}
