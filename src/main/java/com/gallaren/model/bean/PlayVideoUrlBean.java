/*
 * Groups the url data needed to play a video: a VideoUrlBean, a list of repeat urls, a list of
 * JingLeBean items, a GenderBean and a PureAngle. It is a Parcelable, and the write and read sides
 * must keep the same five-field order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayVideoUrlBean implements Parcelable{
    public VideoUrlBean normalurl;
    public List<String> repeaturl;
    public List<JingLeBean> jingle;
    public GenderBean gender;
    public PureAngle pureAngle;


    public PlayVideoUrlBean() {}


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is normalurl, repeaturl, jingle, gender, pureAngle; the Parcel
        // constructor reads them in this same sequence.
        dest.writeParcelable(this.normalurl, flags);
        dest.writeStringList(this.repeaturl);
        dest.writeTypedList(this.jingle);
        dest.writeParcelable(this.gender, flags);
        dest.writeParcelable(this.pureAngle, flags);
    }

    protected PlayVideoUrlBean(Parcel in) {
        this.normalurl = in.readParcelable(VideoUrlBean.class.getClassLoader());
        // createStringArrayList builds a new ArrayList from the parcel, so the restored object
        // does not share a list with the sender.
        this.repeaturl = in.createStringArrayList();
        this.jingle = in.createTypedArrayList(JingLeBean.CREATOR);
        // Each nested Parcelable is read with its own class's loader so that type can be found
        // when it is rebuilt.
        this.gender = in.readParcelable(GenderBean.class.getClassLoader());
        this.pureAngle = in.readParcelable(PureAngle.class.getClassLoader());
    }

    public static final Creator<PlayVideoUrlBean> CREATOR = new Creator<PlayVideoUrlBean>() {
        @Override
        public PlayVideoUrlBean createFromParcel(Parcel source) {
            return new PlayVideoUrlBean(source);
        }

        @Override
        public PlayVideoUrlBean[] newArray(int size) {
            return new PlayVideoUrlBean[size];
        }
    };
}
