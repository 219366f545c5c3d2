/*
 * Bundles a play url, a list of JingLeBean items and several play flags, and is a Parcelable.
 * writeToParcel and the protected Parcel constructor must handle the six fields in the same order:
 * url, hasPlay, videoTime, jingLeBeans, hasAngle, hasPureAngle.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayTypeBean implements Parcelable {
    public String url;
    public boolean hasPlay;
    public long videoTime;
    public List<JingLeBean> jingLeBeans;
    public boolean hasAngle;
    public boolean hasPureAngle;

    /**
     * Sets only url, list and hasPlay; videoTime stays 0 and both angle flags stay false until
     * assigned.
     */
    public PlayTypeBean(String url, List<JingLeBean> jingLeBeans, boolean hasPlay){
        this.url = url;
        this.jingLeBeans = jingLeBeans;
        this.hasPlay = hasPlay;
    }
    public PlayTypeBean(){
    }

    public static final Creator<PlayTypeBean> CREATOR = new Creator<PlayTypeBean>() {
        @Override
        public PlayTypeBean createFromParcel(Parcel in) {
            return new PlayTypeBean(in);
        }

        @Override
        public PlayTypeBean[] newArray(int size) {
            return new PlayTypeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // Parcel has no boolean write here, so each flag is stored as one byte, 1 for true and 0
        // for false.
        dest.writeByte((byte) (hasPlay ? 1 : 0));
        dest.writeLong(videoTime);
        // writeTypedList writes the list size and then each element through its own writeToParcel;
        // a null list is read back as null.
        dest.writeTypedList(jingLeBeans);
        dest.writeByte((byte) (hasAngle ? 1 : 0));
        dest.writeByte((byte) (hasPureAngle ? 1 : 0));
    }

    protected PlayTypeBean(Parcel in) {
        url = in.readString();
        // Any nonzero byte reads as true, matching the 1/0 written above.
        hasPlay = in.readByte() != 0;
        videoTime = in.readLong();
        jingLeBeans = in.createTypedArrayList(JingLeBean.CREATOR);
        hasAngle = in.readByte() != 0;
        hasPureAngle = in.readByte() != 0;
    }
}
