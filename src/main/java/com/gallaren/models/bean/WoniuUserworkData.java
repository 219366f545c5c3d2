/*
 * Describes one work of a user: an id, a play count, a picture link, a numeric type, a name and a
 * praise count, filled through the six-argument constructor or the setters. PraiseCount is held as
 * a String while PlayTimes is an int, so the praise count must be parsed before any arithmetic.
 */
package com.gallaren.models.bean;

/**
 * 用户作品信息
 *
 */
public class WoniuUserworkData {

	private int Id;						// 标识
	private int PlayTimes;				// 播放量
	private String PicUrl;				// 图片路径
	private int Type;					// 类型
	private String Name;					// 作品名称
	private String PraiseCount;			// 点赞数
	public WoniuUserworkData() {
	
	}
	public WoniuUserworkData(int id, int playTimes, String picUrl, int type,
			String name, String praiseCount) {
		super();
		Id = id;
		PlayTimes = playTimes;
		PicUrl = picUrl;
		Type = type;
		Name = name;
		PraiseCount = praiseCount;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getPlayTimes() {
		return PlayTimes;
	}
	public void setPlayTimes(int playTimes) {
		PlayTimes = playTimes;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}
	@Override
	public String toString() {
		// Null PicUrl, Name or PraiseCount values are skipped. When Name is set and PraiseCount is
		// null, the text ends in ", ]".
		return "WoniuUserworkData [Id=" + Id + ", PlayTimes=" + PlayTimes
				+ ", " + (PicUrl != null ? "PicUrl=" + PicUrl + ", " : "")
				+ "Type=" + Type + ", " + (Name != null ? "Name=" + Name + ", " : "")
				+ (PraiseCount != null ? "PraiseCount=" + PraiseCount : "") + "]";
	}

	
	
}
