/*
 * Describes one favorited item in a user's collection, as carried in the list of
 * WoniuCollectionInfo. It is a plain holder with getters and setters. Type says what kind of
 * content Id points to, and CId is a separate key for the favorite record itself.
 */
package com.gallaren.models.bean;

public class WoniuCollectionData {

	private int CId;//收藏 ID，t_collection 对应的 Id
	private int Id;//收藏内容 ID，演奏、点评合集、活动、文章等 ID
	private int Type;//收藏类型：1：点评，2：合集，3：活动，4：文章，5：演奏
	private int PlayTimes;//播放次数
	private String PicUrl;//收藏内容图片
	private String Name;//收藏内容名称，点评----歌曲名称；合集---视频名称；文章---文章名称
	private int PraiseCount;//点赞数
	private String NickName;//用户昵称
	private int CommentCount;
	
	public WoniuCollectionData() {}

	/**
	 * Arguments follow field order. cId comes first and id second, both ints, so swapping them
	 * still compiles and stores each in the other's field.
	 */
	public WoniuCollectionData(int cId, int id, int type, int playTimes,
			String picUrl, String name, int praiseCount, String nickName,
			int commentCount) {
		super();
		CId = cId;
		Id = id;
		Type = type;
		PlayTimes = playTimes;
		PicUrl = picUrl;
		Name = name;
		PraiseCount = praiseCount;
		NickName = nickName;
		CommentCount = commentCount;
	}

	public int getCId() {
		return CId;
	}

	public void setCId(int cId) {
		CId = cId;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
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

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	@Override
	public String toString() {
		return "WoniuCollectionData [CId=" + CId + ", Id=" + Id + ", Type="
				+ Type + ", PlayTimes=" + PlayTimes + ", "
				+ (PicUrl != null ? "PicUrl=" + PicUrl + ", " : "")
				+ (Name != null ? "Name=" + Name + ", " : "") + "PraiseCount="
				+ PraiseCount + ", "
				+ (NickName != null ? "NickName=" + NickName + ", " : "")
				+ "CommentCount=" + CommentCount + "]";
	}
	
	
}
