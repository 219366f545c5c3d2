/*
 * Maps one row of the ORMLite table DownloadSong, pairing a song's catalog details (name, singer,
 * picture, duration, complexity, file address, teach song id) with the state of its local
 * download: a long download id, a status code and two file paths. Instances are read and written
 * through an ORMLite DAO elsewhere. The class itself only holds values and checks nothing, so any
 * int can be stored as status.
 */
package com.gallaren.models.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="DownloadSong")
public class TrDownloadSong {
	
	/**
	 * Codes for the status column. The column's declared default is the same -1, so STATUS_UNKNOWN
	 * is the value the schema supplies when a row is written without a status.
	 */
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_DELETED = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_DOWNLOADED = 2;
	
	/**
	 * ORMLite has the database assign this key on insert. Leave it at 0 on a new object; the DAO's
	 * create call writes the generated value back into it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private long downloadId;
	
	@DatabaseField(defaultValue = "-1")
	private int status;
	
	@DatabaseField
	private int songId;
	
	@DatabaseField
	private String zipPath;
	
	@DatabaseField
	private String resPath;
	
	@DatabaseField
	private String PicUrl;
	
	@DatabaseField
	private String SongName;
	
	@DatabaseField
	private String StarName;
	
	@DatabaseField
	private String Duration;
	
	@DatabaseField
	private int Complexity;
	
	@DatabaseField
	private String FileUrl;
	
	@DatabaseField
	private int TeachSongId;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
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

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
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

	

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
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

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public int getComplexity() {
		return Complexity;
	}

	public void setComplexity(int complexity) {
		Complexity = complexity;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}

	
	public int getTeachSongId() {
		return TeachSongId;
	}

	public void setTeachSongId(int teachSongId) {
		TeachSongId = teachSongId;
	}

	/**
	 * Prints only the download bookkeeping fields. zipPath appears under the label storePath, so a
	 * log search for the archive path must look for that label.
	 */
	@Override
	public String toString() {
		return "TrDownloadSong [id=" + id + ", downloadId=" + downloadId
				+ ", status=" + status + ", songId=" + songId + ", storePath="
				+ zipPath + "]";
	}
	
	
	
	
}
