/*
 * A share payload that can be filled from JSON or built locally through its setters, and then
 * passed between components as a Parcelable. All four strings are written and read in the same
 * fixed order: title, description, image, url.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What sharing a course, lesson, topic or work shows: title, text, image and link.
 */
public class ShareInfo implements Parcelable {
    String title;
    String description;
    String image;
    String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. Null strings survive, because
        // readString returns null for a null that was written.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.url);
    }

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to unparcel a ShareInfo.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
