package com.gallaren.models.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A song downloaded for the 30-second filter recording: the download row of BaseDownloadSong plus
 * the lyric, the lyric and accompaniment addresses, the accompaniment size and the sing count.
 */
@DatabaseTable(tableName = "FilterDownloadSong")
public class FilterDownloadSong extends BaseDownloadSong {

    @DatabaseField
    private String lrc; // 歌词

    @DatabaseField
    private String lrcUrl; // 歌词地址

    @DatabaseField
    private String audioUrl; // 伴奏地址

    @DatabaseField
    private float audioSize; // 伴奏大小

    @DatabaseField
    private int count; // 演唱次数

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public float getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(float audioSize) {
        this.audioSize = audioSize;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
