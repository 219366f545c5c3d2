package com.gallaren.common.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share shows: title, description, image, target page and thumbnail. It comes with a
 * course's progress data or in an ad page's intent; getContent, getPageUrl and getImage are the
 * ad page's names for description, targetUrl and thumbUrl.
 */
public class ShareData implements Parcelable {

    private String title;
    private String description;
    private String imageUrl;
    private String targetUrl;
    private String thumbUrl;

    public ShareData() {
    }

    protected ShareData(Parcel in) {
        title = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        targetUrl = in.readString();
        thumbUrl = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getPageUrl() {
        return targetUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImage() {
        return thumbUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(targetUrl);
        dest.writeString(thumbUrl);
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}
