/*
 * Maps one cached-video record to the ORMLite table video_cache. Only id has accessors, so the
 * other columns are read and written by ORMLite through the fields.
 */
package com.gallaren.models.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "video_cache")
public class CacheInfo {
	/**
	 * ORMLite assigns this value when the row is created.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Every column but id is marked not null, so storing a null string fails.
	 */
	@DatabaseField(canBeNull = false)
	private int videoId;
	@DatabaseField(canBeNull = false)
	private int status;
	@DatabaseField(canBeNull = false)
	private String fileName;
	@DatabaseField(canBeNull = false)
	private String fileUrl;
	@DatabaseField(canBeNull = false)
	private String videoTitle;
	@DatabaseField(canBeNull = false)
	private String starName;
	@DatabaseField(canBeNull = false)
	private String videoPlayNum;
	@DatabaseField(canBeNull = false)
	private String videoTime;
	@DatabaseField(canBeNull = false)
	private String videoPic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
