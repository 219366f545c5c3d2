/*
 * Carries a topic's id, text, image, counts and share address between Android components as a
 * Parcel. writeToParcel writes the ten string fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must change
 * together. The public no-argument constructor leaves every field null, while Subject(id) sets
 * only the id.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic (专题). The counts come from the server as text. Subject(id) makes one that holds only
 * its id, for opening it before its details are loaded.
 */
public class Subject implements Parcelable {
    String id;
    String title;
    String summary;
    String image;
    String keywords;
    String createTime;
    String readTimes;
    String realRead;
    String fellow_times;
    String share_url;

    public Subject(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReadTimes() {
        return readTimes;
    }

    public String getRealRead() {
        return realRead;
    }

    public String getFellow_times() {
        return fellow_times;
    }

    public String getShare_url() {
        return share_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString here must match the readString at the same position in Subject(Parcel);
        // inserting a field on one side only would make every later read take its neighbour's
        // value.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.image);
        dest.writeString(this.keywords);
        dest.writeString(this.createTime);
        dest.writeString(this.readTimes);
        dest.writeString(this.realRead);
        dest.writeString(this.fellow_times);
        dest.writeString(this.share_url);
    }

    public Subject() {
    }

    /**
     * Reads the fields in writeToParcel's order; a null string written there comes back as null.
     */
    protected Subject(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.image = in.readString();
        this.keywords = in.readString();
        this.createTime = in.readString();
        this.readTimes = in.readString();
        this.realRead = in.readString();
        this.fellow_times = in.readString();
        this.share_url = in.readString();
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
