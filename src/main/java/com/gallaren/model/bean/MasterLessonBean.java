/*
 * Holds one lesson with its media references (video, audios, scores, parts, zip) and its local
 * download progress, and moves it across Android components as a Parcel. writeToParcel and the
 * Parcel constructor pair up value by value. The Serializable members go through
 * writeSerializable/readSerializable and are cast back on read, while parts uses
 * writeList/readList. hasDownloadResources checks video.main and zip to decide whether there is
 * anything to download.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MasterLessonBean implements Parcelable {

    public String template;
    public boolean paidAccess;
    public VideosBean video;
    public String image;
    public List<PartsBean> parts;
    public long courseId;
    public String type;
    public long id;
    public AudioBean audios;
    public String title;
    public ScoresBean scores;
    public boolean isFree;
    public String description;
    public String status;
    public boolean completed;
    public boolean hasPreview;
    public String webViewUrl;
    public String filePath;
    /**
     * This default is replaced by whatever string the parcel holds when the Parcel constructor
     * rebuilds an instance.
     */
    public String unZipPassword = "newband";
    public String zip_hash;
    public long zip_file_size;
    public String zip;
    /**
     * New instances start in DownloadStatus.notStart, while a parcel can bring back any
     * DownloadStatus or null.
     */
    public DownloadStatus downloadStatus = DownloadStatus.notStart;
    public long currentSize; // 当前下载的size
    public long totalSize;
    /**
     * Starts at 0 and is parceled as an int along with the rest of the download state.
     */
    public int taskId = 0;
    public String cover_image;
    public Resource resource;
    public long duration;
    public String fellowCount;

    /**
     * Size of the lesson's download, in bytes as a string.
     */
    public static class Resource implements java.io.Serializable {
        public String fsize;

        public String getFsize() {
            return fsize;
        }
    }

    /**
     * True when the lesson has a video or a zip to download (the URL DownloadManager2 fetches).
     */
    public boolean hasDownloadResources() {
        // Example: with video.main an empty string and zip null this gives false; the same lesson
        // with zip set to "a.zip" gives true.
        return (video != null && video.main != null && video.main.length() > 0) || (zip != null && zip.length() > 0);
    }

    public boolean isFree() {
        return isFree;
    }

    public void setIsFree(boolean free) {
        isFree = free;
    }

    public MasterLessonBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.template);
        dest.writeByte(this.paidAccess ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.video);
        dest.writeString(this.image);
        dest.writeList(this.parts);
        dest.writeLong(this.courseId);
        dest.writeString(this.type);
        dest.writeLong(this.id);
        dest.writeSerializable(this.audios);
        dest.writeString(this.title);
        dest.writeSerializable(this.scores);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.status);
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasPreview ? (byte) 1 : (byte) 0);
        dest.writeString(this.webViewUrl);
        // A null downloadStatus is encoded as -1 and any other value as its enum ordinal. The
        // reader depends on DownloadStatus keeping the same constant order when the parcel is
        // read.
        dest.writeInt(this.downloadStatus == null ? -1 : this.downloadStatus.ordinal());
        dest.writeLong(this.currentSize);
        dest.writeLong(this.totalSize);
        dest.writeString(this.filePath);
        dest.writeString(this.unZipPassword);
        dest.writeString(this.zip_hash);
        dest.writeLong(this.zip_file_size);
        dest.writeString(this.zip);
        dest.writeInt(this.taskId);
        dest.writeString(this.cover_image);
        dest.writeSerializable(this.resource);
        dest.writeLong(this.duration);
        dest.writeString(this.fellowCount);
    }

    protected MasterLessonBean(Parcel in) {
        this.template = in.readString();
        this.paidAccess = in.readByte() != 0;
        // The casts require the stored objects to be a VideosBean, AudioBean and ScoresBean. A
        // null written by writeSerializable reads back as null, which the cast passes through.
        this.video = (VideosBean) in.readSerializable();
        this.image = in.readString();
        // The list is created before readList fills it, so parts is non-null after unparceling.
        this.parts = new ArrayList<>();
        in.readList(this.parts, PartsBean.class.getClassLoader());
        this.courseId = in.readLong();
        this.type = in.readString();
        this.id = in.readLong();
        this.audios = (AudioBean) in.readSerializable();
        this.title = in.readString();
        this.scores = (ScoresBean) in.readSerializable();
        this.isFree = in.readByte() != 0;
        this.description = in.readString();
        this.status = in.readString();
        this.completed = in.readByte() != 0;
        this.hasPreview = in.readByte() != 0;
        this.webViewUrl = in.readString();
        int tmpDownloadStatus = in.readInt();
        // Example: a stored 2 maps to DownloadStatus.values()[2], and -1 restores null.
        this.downloadStatus = tmpDownloadStatus == -1 ? null : DownloadStatus.values()[tmpDownloadStatus];
        this.currentSize = in.readLong();
        this.totalSize = in.readLong();
        this.filePath = in.readString();
        this.unZipPassword = in.readString();
        this.zip_hash = in.readString();
        this.zip_file_size = in.readLong();
        this.zip = in.readString();
        this.taskId = in.readInt();
        this.cover_image = in.readString();
        this.resource = (Resource) in.readSerializable();
        this.duration = in.readLong();
        this.fellowCount = in.readString();
    }

    public static final Creator<MasterLessonBean> CREATOR = new Creator<MasterLessonBean>() {
        @Override
        public MasterLessonBean createFromParcel(Parcel source) {
            return new MasterLessonBean(source);
        }

        @Override
        public MasterLessonBean[] newArray(int size) {
            return new MasterLessonBean[size];
        }
    };
}
