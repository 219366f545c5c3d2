/*
 * Holds three url strings for a video: the intro, the main video and the outro. It is a
 * Parcelable, and it writes them in the order video, intro, outro, which the protected constructor
 * reads back in the same order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoUrlBean implements Parcelable{
    public String video;
    public String intro;
    public String outro;
    /**
     * The parameter order is intro, video, outro, which differs from both the field order and the
     * parcel order, so callers must pass the intro first.
     */
    public VideoUrlBean(String intro, String video, String outro) {
        this.video = video;
        this.intro = intro;
        this.outro = outro;
    }

    /**
     * Leaves all three strings null.
     */
    public VideoUrlBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is video, then intro, then outro; the Parcel constructor depends on
        // this sequence.
        dest.writeString(this.video);
        dest.writeString(this.intro);
        dest.writeString(this.outro);
    }

    /**
     * Three strings in a row cannot be told apart by type, so a reorder here would swap urls
     * without any error.
     */
    protected VideoUrlBean(Parcel in) {
        this.video = in.readString();
        this.intro = in.readString();
        this.outro = in.readString();
    }

    public static final Creator<VideoUrlBean> CREATOR = new Creator<VideoUrlBean>() {
        @Override
        public VideoUrlBean createFromParcel(Parcel source) {
            return new VideoUrlBean(source);
        }

        @Override
        public VideoUrlBean[] newArray(int size) {
            return new VideoUrlBean[size];
        }
    };
}
