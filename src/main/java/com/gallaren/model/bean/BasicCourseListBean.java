/*
 * Lesson entry that holds lesson metadata together with local download state: progress byte
 * counts, file path, archive hash, size and URL, and a task id. It is Parcelable, so writeToParcel
 * and the Parcel constructor must write and read all fields in one fixed order.
 * BasicCourseDetailBean restores its lesson list through CREATOR.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class Introduction: 所有类型课程章节列表均用
 */
public class BasicCourseListBean implements Parcelable {
    public long id;
    public String title;
    public String type;
    public boolean isFree;//是否免费
    public boolean hasPreview;//是否能预览
    public long duration;
    public long key_id;//本节课key的id
    public String key_title;
    public String key_description;
    public boolean showHeader;//分clip
    public String status;
    public String description;
    public long currentSize;
    public long totalSize;
    /**
     * Starts at notStart, so a new entry counts as not downloaded until code changes it; a parcel
     * may also restore it as null.
     */
    public DownloadStatus downloadStatus = DownloadStatus.notStart;  //下载状态
    public String filePath;
    public String unZipPassword = "UNZIP_PASSWORD_PLACEHOLDER";//解压密码
    public String zip_hash;
    public long zip_file_size;
    public String zip;
    /**
     * Defaults to 0 and travels through the parcel with the rest of the download state.
     */
    public int taskId = 0;//下载任务id;

    public BasicCourseListBean() {
    }

    /**
     * Sets the lesson, key, status, archive URL and password fields. Duration, sizes, path, hash,
     * showHeader and taskId keep their defaults, and downloadStatus stays notStart.
     */
    public BasicCourseListBean(long id, String title, String type, boolean isFree, boolean hasPreview, long key_id, String key_title, String key_description, String key, String status, String zipUrl, String unZipPassword) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.isFree = isFree;
        this.hasPreview = hasPreview;
        this.key_id = key_id;
        this.key_title = key_title;
        this.key_description = key_description;
        this.status = status;
        this.zip = zipUrl;
        this.unZipPassword = unZipPassword;
    }

    protected BasicCourseListBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        type = in.readString();
        isFree = in.readByte() != 0;
        hasPreview = in.readByte() != 0;
        duration = in.readLong();
        key_id = in.readLong();
        key_title = in.readString();
        key_description = in.readString();
        showHeader = in.readByte() != 0;
        status = in.readString();
        int tmpDownloadStatus = in.readInt();
        // -1 marks a null status; any other number indexes DownloadStatus.values(), so a value
        // written as ordinal 2 reads back as the third constant.
        downloadStatus = tmpDownloadStatus == -1 ? null : DownloadStatus.values()[tmpDownloadStatus];
        description = in.readString();
        currentSize = in.readLong();
        totalSize = in.readLong();
        filePath = in.readString();
        unZipPassword = in.readString();
        zip_hash = in.readString();
        zip_file_size = in.readLong();
        zip = in.readString();
        taskId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeByte((byte) (hasPreview ? 1 : 0));
        dest.writeLong(duration);
        dest.writeLong(key_id);
        dest.writeString(key_title);
        dest.writeString(key_description);
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeString(status);
        // The ordinal encoding ties the parcel to the constant order of DownloadStatus, so both
        // ends must use the same enum order.
        dest.writeInt(downloadStatus == null ? -1 : downloadStatus.ordinal());
        dest.writeString(description);
        dest.writeLong(currentSize);
        dest.writeLong(totalSize);
        dest.writeString(filePath);
        dest.writeString(unZipPassword);
        dest.writeString(zip_hash);
        dest.writeLong(zip_file_size);
        dest.writeString(zip);
        dest.writeInt(taskId);
    }

    public static final Creator<BasicCourseListBean> CREATOR = new Creator<BasicCourseListBean>() {
        @Override
        public BasicCourseListBean createFromParcel(Parcel in) {
            return new BasicCourseListBean(in);
        }

        @Override
        public BasicCourseListBean[] newArray(int size) {
            return new BasicCourseListBean[size];
        }
    };
}
