/*
 * Holds one song entry and lets Android pass it between components as a Parcelable. writeToParcel
 * writes the eleven fields in a fixed order, and CREATOR.createFromParcel reads them back in that
 * same order into a new instance, then logs it. The two sequences must stay in step, because a
 * Parcel carries values without names. A single mismatch shifts every later value into the wrong
 * field.
 */
package com.gallaren.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallaren.utils.LogUtil;

public class FilterSongListItem implements Parcelable {
    /**
     * Fields have package access, so any class in com.gallaren.models.bean can read or write them
     * without the accessors.
     */
    String SongID;
    String SongName;
    String Singer;
    String SongPICUrl;
    String SongContent;
    String LRCUrl;
    String SongAudioPath;
    float SongAudioSize;// 单位为m
    int SingCount;
    String Url_zip;
    /**
     * Crosses a Parcel as an int: 1 for true, 0 for false.
     */
    boolean IsQiNiu;

    /**
     * Used by createFromParcel, which then fills every field itself.
     */
    public FilterSongListItem() {
    }

    public FilterSongListItem(String SongID, String SongName, String Singer, String SongPICUrl, String SongContent, String LRCUrl, String SongAudioPath, float SongAudioSize, int SingCount, String Url_zip, boolean IsQiNiu) {
        this.SongID = SongID;
        this.SongName = SongName;
        this.Singer = Singer;
        this.SongPICUrl = SongPICUrl;
        this.SongContent = SongContent;
        this.LRCUrl = LRCUrl;
        this.SongAudioPath = SongAudioPath;
        this.SongAudioSize = SongAudioSize;
        this.SingCount = SingCount;
        this.Url_zip = Url_zip;
        this.IsQiNiu = IsQiNiu;
    }

    public String getSongID() {
        return SongID;
    }

    public void setSongID(String songID) {
        SongID = songID;
    }

    public String getSongName() {
        return SongName;
    }

    public void setSongName(String songName) {
        SongName = songName;
    }

    public String getSinger() {
        return Singer;
    }

    public void setSinger(String singer) {
        Singer = singer;
    }

    public String getSongPICUrl() {
        return SongPICUrl;
    }

    public void setSongPICUrl(String songPICUrl) {
        SongPICUrl = songPICUrl;
    }

    public String getSongContent() {
        return SongContent;
    }

    public void setSongContent(String songContent) {
        SongContent = songContent;
    }

    public String getLRCUrl() {
        return LRCUrl;
    }

    public void setLRCUrl(String LRCUrl) {
        this.LRCUrl = LRCUrl;
    }

    public String getSongAudioPath() {
        return SongAudioPath;
    }

    public void setSongAudioPath(String songAudioPath) {
        SongAudioPath = songAudioPath;
    }

    public float getSongAudioSize() {
        return SongAudioSize;
    }

    public void setSongAudioSize(float songAudioSize) {
        SongAudioSize = songAudioSize;
    }

    public int getSingCount() {
        return SingCount;
    }

    public void setSingCount(int singCount) {
        SingCount = singCount;
    }

    public String getUrl_zip() {
        return Url_zip;
    }

    public void setUrl_zip(String url_zip) {
        Url_zip = url_zip;
    }

    public boolean isQiNiu() {
        return IsQiNiu;
    }

    public void setIsQiNiu(boolean isQiNiu) {
        IsQiNiu = isQiNiu;
    }

    /**
     * Android finds the rebuilder through this field, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<FilterSongListItem> CREATOR = new Creator<FilterSongListItem>() {
        @Override
        public FilterSongListItem createFromParcel(Parcel source) {
            // Starts from the empty constructor, then reads each value in the exact order
            // writeToParcel wrote it: seven Strings, a float, an int, a String, and finally the
            // boolean as an int.
            FilterSongListItem item = new FilterSongListItem();
            item.SongID = source.readString();
            item.SongName = source.readString();
            item.Singer = source.readString();
            item.SongPICUrl = source.readString();
            item.SongContent = source.readString();
            item.LRCUrl = source.readString();
            item.SongAudioPath = source.readString();
            item.SongAudioSize = source.readFloat();
            item.SingCount = source.readInt();
            item.Url_zip = source.readString();
            // Any value other than 1 becomes false, so the 1 or 0 written by writeToParcel
            // round-trips exactly.
            item.IsQiNiu = source.readInt() == 1;
            // Logs the full toString of every rebuilt item.
            LogUtil.d(item.toString());
            return item;
        }

        @Override
        public FilterSongListItem[] newArray(int size) {
            // Returns an array of nulls of the requested length for the Parcel machinery to fill.
            return new FilterSongListItem[size];
        }
    };

    public static Creator<FilterSongListItem> getCREATOR() {
        // Returns the one shared static CREATOR instance.
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel step for step. Adding a field means adding its
        // write here and its read there at the same position.
        dest.writeString(SongID);
        dest.writeString(SongName);
        dest.writeString(Singer);
        dest.writeString(SongPICUrl);
        dest.writeString(SongContent);
        dest.writeString(LRCUrl);
        dest.writeString(SongAudioPath);
        dest.writeFloat(SongAudioSize);
        dest.writeInt(SingCount);
        dest.writeString(Url_zip);
        // The boolean is written as 1 or 0 so it can be read back with readInt.
        dest.writeInt(IsQiNiu ? 1 : 0);
    }

    @Override
    public String toString() {
        // Also builds the log line in createFromParcel. It prints all eleven fields, quoting the
        // Strings, so a null LRCUrl shows as LRCUrl='null'.
        return "FilterSongListItem{" +
                "SongID='" + SongID + '\'' +
                ", SongName='" + SongName + '\'' +
                ", Singer='" + Singer + '\'' +
                ", SongPICUrl='" + SongPICUrl + '\'' +
                ", SongContent='" + SongContent + '\'' +
                ", LRCUrl='" + LRCUrl + '\'' +
                ", SongAudioPath='" + SongAudioPath + '\'' +
                ", SongAudioSize=" + SongAudioSize +
                ", SingCount=" + SingCount +
                ", Url_zip='" + Url_zip + '\'' +
                ", IsQiNiu=" + IsQiNiu +
                '}';
    }
}
