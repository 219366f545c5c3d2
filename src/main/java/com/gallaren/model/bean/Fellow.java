/*
 * Holds 18 String fields with getters and setters and makes the object Parcelable. writeToParcel
 * writes every field in declaration order, and the Parcel constructor reads them back in that same
 * order. CREATOR calls that constructor, so the write and read lists form one positional layout
 * that must be edited together. Every value, including latitude and longitude, is a String, so
 * nothing here parses, validates or formats numbers.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Fellow implements Parcelable {
    /**
     * The fields are declared several per line, and the parcel code walks them left to right, line
     * by line, from bbsfellowid to like.
     */
    String bbsfellowid , parentsendid , parentfellowid , parentuserid ;
    String userid , content , senddate , hearttimes , fellowtimes ;
    String latitude , longitude , place , username , userimg ;
    String userlevel , parentusername , parentuserimg , like ;

    public String getBbsfellowid() {
        return bbsfellowid;
    }

    public void setBbsfellowid(String bbsfellowid) {
        this.bbsfellowid = bbsfellowid;
    }

    public String getParentsendid() {
        return parentsendid;
    }

    public void setParentsendid(String parentsendid) {
        this.parentsendid = parentsendid;
    }

    public String getParentfellowid() {
        return parentfellowid;
    }

    public void setParentfellowid(String parentfellowid) {
        this.parentfellowid = parentfellowid;
    }

    public String getParentuserid() {
        return parentuserid;
    }

    public void setParentuserid(String parentuserid) {
        this.parentuserid = parentuserid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenddate() {
        return senddate;
    }

    public void setSenddate(String senddate) {
        this.senddate = senddate;
    }

    /**
     * hearttimes and fellowtimes are Strings too, so any counting or incrementing has to parse and
     * re-format them outside this class.
     */
    public String getHearttimes() {
        return hearttimes;
    }

    public void setHearttimes(String hearttimes) {
        this.hearttimes = hearttimes;
    }

    public String getFellowtimes() {
        return fellowtimes;
    }

    public void setFellowtimes(String fellowtimes) {
        this.fellowtimes = fellowtimes;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * The value is stored as raw text with no check, so a value such as "abc" is kept and
     * parcelled unchanged.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(String userlevel) {
        this.userlevel = userlevel;
    }

    public String getParentusername() {
        return parentusername;
    }

    public void setParentusername(String parentusername) {
        this.parentusername = parentusername;
    }

    public String getParentuserimg() {
        return parentuserimg;
    }

    public void setParentuserimg(String parentuserimg) {
        this.parentuserimg = parentuserimg;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors or other special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns null, so unset fields come back as null
        // rather than as empty strings.
        dest.writeString(this.bbsfellowid);
        dest.writeString(this.parentsendid);
        dest.writeString(this.parentfellowid);
        dest.writeString(this.parentuserid);
        dest.writeString(this.userid);
        dest.writeString(this.content);
        dest.writeString(this.senddate);
        dest.writeString(this.hearttimes);
        dest.writeString(this.fellowtimes);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.place);
        dest.writeString(this.username);
        dest.writeString(this.userimg);
        dest.writeString(this.userlevel);
        dest.writeString(this.parentusername);
        dest.writeString(this.parentuserimg);
        // A new field needs a write appended after this one and a read at the same position in the
        // constructor.
        dest.writeString(this.like);
    }

    /**
     * This protected constructor is the only one, so code outside this package and its subclasses
     * gets instances through CREATOR.
     */
    protected Fellow(Parcel in) {
        // All values are Strings, so swapping two reads, such as username and userimg, raises no
        // error but silently puts each value in the other field.
        this.bbsfellowid = in.readString();
        this.parentsendid = in.readString();
        this.parentfellowid = in.readString();
        this.parentuserid = in.readString();
        this.userid = in.readString();
        this.content = in.readString();
        this.senddate = in.readString();
        this.hearttimes = in.readString();
        this.fellowtimes = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.place = in.readString();
        this.username = in.readString();
        this.userimg = in.readString();
        this.userlevel = in.readString();
        this.parentusername = in.readString();
        this.parentuserimg = in.readString();
        this.like = in.readString();
    }

    /**
     * Android's Parcel machinery finds this static CREATOR to rebuild a Fellow; createFromParcel
     * just calls the Parcel constructor.
     */
    public static final Creator<Fellow> CREATOR = new Creator<Fellow>() {
        @Override
        public Fellow createFromParcel(Parcel source) {
            return new Fellow(source);
        }

        @Override
        public Fellow[] newArray(int size) {
            // The returned array holds only nulls.
            return new Fellow[size];
        }
    };
}
