package com.gallaren.common.share;

import android.os.Parcel;

/**
 * The share content a web page screen is opened with; the same fields as ShareData.
 */
public class ShareInfo2 extends ShareData {

    public ShareInfo2() {
    }

    protected ShareInfo2(Parcel in) {
        super(in);
    }

    public static final Creator<ShareInfo2> CREATOR = new Creator<ShareInfo2>() {
        @Override
        public ShareInfo2 createFromParcel(Parcel in) {
            return new ShareInfo2(in);
        }

        @Override
        public ShareInfo2[] newArray(int size) {
            return new ShareInfo2[size];
        }
    };
}
