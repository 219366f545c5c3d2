/*
 * Maps one downloaded-song record to an ORMLite table. downloadId is the primary key, status
 * tracks the download state through the four STATUS_ constants, and the other string columns hold
 * song details and file locations. No constructor is declared, so ORMLite builds instances from
 * rows with the implicit no-argument one.
 */
package com.gallaren.models.bean;

import com.j256.ormlite.field.DatabaseField;

public class BaseDownloadSong {
    /**
     * Setting id = true makes this the table's primary key. Its value must therefore be unique per
     * row, and it is the key ORMLite's id-based lookups and updates use.
     */
    @DatabaseField(id = true)
    private long downloadId; // 下载ID

    /**
     * The -1 is handed to ORMLite as the column's default value and matches STATUS_UNKNOWN.
     */
    @DatabaseField(defaultValue = "-1")
    private int status; // -1：初始化  0：删除 STATUS_DELETED  1: 正在下载 STATUS_DOWNLOADING  2：下载完成 STATUS_DOWNLOADED

    public static final int STATUS_UNKNOWN = -1; // 初始化
    public static final int STATUS_DELETED = 0; // 删除
    public static final int STATUS_DOWNLOADING = 1; // 下载中
    public static final int STATUS_DOWNLOADED = 2; // 已下载

    @DatabaseField
    private String songId; // 歌曲ID

    @DatabaseField
    private String SongName; // 歌名

    @DatabaseField
    private String StarName; // 演唱

    @DatabaseField
    private String PicUrl; // 图片地址

    @DatabaseField
    private String FileUrl; // 下载的媒体文件地址

    @DatabaseField
    private String zipPath; // 压缩包地址

    @DatabaseField
    private String resPath; // 歌曲资源的路径地址

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSongId() {
        return songId;
    }

    /**
     * This overload stores the int as decimal text (for example, 42 becomes "42"), so the column
     * holds a string whichever setter is used.
     */
    public void setSongId(int songId) {
        this.songId = String.valueOf(songId);
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return SongName;
    }

    public void setSongName(String songName) {
        SongName = songName;
    }

    public String getStarName() {
        return StarName;
    }

    public void setStarName(String starName) {
        StarName = starName;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }
}
