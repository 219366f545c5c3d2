/*
 * Describes one music entry for the practice page. It mixes ints, longs, strings and three
 * WorkPath values (cover, file, lyric) and exposes them through getters only. As a Parcelable,
 * writeToParcel and the protected constructor move the thirteen fields in one shared order, and
 * CREATOR ties the read side into Android's unparcelling.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 练习页的我的音乐类
 */
public class PracticeMusic implements Parcelable{
    int id;
    String title;
    String actor;
    WorkPath cover;
    String description;
    String beats;
    String tempo;
    WorkPath file;
    WorkPath lyric;
    /**
     * The numeric status sits next to txt_status, a separate string; the code does not link or
     * convert the two.
     */
    int status;
    String txt_status;
    /**
     * Both times are longs and go through writeLong/readLong, so their full 64-bit range survives
     * parcelling.
     */
    long ctime;
    long mtime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getActor() {
        return actor;
    }

    public WorkPath getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getBeats() {
        return beats;
    }

    public String getTempo() {
        return tempo;
    }

    public WorkPath getFile() {
        return file;
    }

    public WorkPath getLyric() {
        return lyric;
    }

    public int getStatus() {
        return status;
    }

    public String getTxt_status() {
        return txt_status;
    }

    public long getCtime() {
        return ctime;
    }

    public long getMtime() {
        return mtime;
    }

    /**
     * The read order must match writeToParcel field for field: id, title, actor, cover,
     * description, beats, tempo, file, lyric, status, txt_status, ctime, mtime. A mismatch reads a
     * value of the wrong type and leaves every later field garbled.
     */
    protected PracticeMusic(Parcel in) {
        id = in.readInt();
        title = in.readString();
        actor = in.readString();
        // Nested WorkPath values need WorkPath's class loader; a null one written by
        // writeParcelable reads back as null.
        cover = in.readParcelable(WorkPath.class.getClassLoader());
        description = in.readString();
        beats = in.readString();
        tempo = in.readString();
        file = in.readParcelable(WorkPath.class.getClassLoader());
        lyric = in.readParcelable(WorkPath.class.getClassLoader());
        status = in.readInt();
        txt_status = in.readString();
        ctime = in.readLong();
        mtime = in.readLong();
    }

    /**
     * Android finds this field by its exact name when it recreates the object from a parcel.
     */
    public static final Creator<PracticeMusic> CREATOR = new Creator<PracticeMusic>() {
        @Override
        public PracticeMusic createFromParcel(Parcel in) {
            return new PracticeMusic(in);
        }

        @Override
        public PracticeMusic[] newArray(int size) {
            return new PracticeMusic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same thirteen fields in the same order the constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(actor);
        dest.writeParcelable(cover,flags);
        dest.writeString(description);
        dest.writeString(beats);
        dest.writeString(tempo);
        dest.writeParcelable(file,flags);
        dest.writeParcelable(lyric,flags);
        dest.writeInt(status);
        dest.writeString(txt_status);
        dest.writeLong(ctime);
        dest.writeLong(mtime);

    }
}
