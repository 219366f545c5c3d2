/*
 * Passes a start-up ad between components as a Parcelable. The write and read sides handle the two
 * strings in the same fixed order, image first and then times.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Start-up advertisement: the image and how many seconds it stays (kept as text, as the
 * server sends it).
 */
public class AdBanner implements Parcelable {
    String image;
    String times;

    public String getImage() {
        return image;
    }

    public String getTimes() {
        return times;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor; swapping the two writes would load the
        // seconds into image.
        dest.writeString(this.image);
        dest.writeString(this.times);
    }

    public AdBanner() {
    }

    protected AdBanner(Parcel in) {
        this.image = in.readString();
        this.times = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild an AdBanner from a parcel.
     */
    public static final Creator<AdBanner> CREATOR = new Creator<AdBanner>() {
        @Override
        public AdBanner createFromParcel(Parcel source) {
            return new AdBanner(source);
        }

        @Override
        public AdBanner[] newArray(int size) {
            return new AdBanner[size];
        }
    };
}
