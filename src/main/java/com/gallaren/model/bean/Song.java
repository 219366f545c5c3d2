/*
 * Wraps a single WorkPath and parcels it as a nested Parcelable. writeParcelable records the
 * object's class, and readParcelable needs a class loader that can find that class.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The song a work was sung to.
 */
public class Song implements Parcelable {
    WorkPath lyric;

    public WorkPath getLyric() {
        return lyric;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When lyric is null, a null marker is written, and readParcelable then returns null.
        dest.writeParcelable(this.lyric, flags);
    }

    public Song() {
    }

    protected Song(Parcel in) {
        // The app's class loader is passed because the framework's default loader cannot find
        // WorkPath, and reading would fail.
        this.lyric = in.readParcelable(WorkPath.class.getClassLoader());
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
