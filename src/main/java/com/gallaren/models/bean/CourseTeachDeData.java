/*
 * Describes one course video: id, keyword, upload time, two picture URLs, practice count,
 * introduction and key points, presenter name and avatar, download and favourite flags, playback
 * URL, duration and comment count. It implements Serializable, so instances can be written and
 * read through Java object streams. Fields are filled either through the fourteen-argument
 * constructor or through setters. CommentNum can be set only through its setter, because the
 * constructor takes no value for it.
 */
package com.gallaren.models.bean;

import java.io.Serializable;

/**
 * 
 * @ClassName: CourseTeachDeData
 * @Description: 课堂课程实体类
 */
public class CourseTeachDeData implements Serializable {

	/**
	 * Fixed id that Java serialization compares when reading a stream. With it pinned, adding a
	 * field does not by itself make earlier written streams unreadable, and fields absent from the
	 * stream take their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Id is a primitive int, so an object made with the no-argument constructor has Id 0 until
	 * setId is called.
	 */
	private int Id; // 视频ID
	private String KeyWord; // 关键字
	private String CreateTime; // 上传时间
	private String PicUrl1; // 上传图片1
	private String PicUrl2; // 上传图片2
	private int Popularity; // 练习人次
	private String TeachIntroduction; // 课程介绍
	private String TeachPoint; // 本节重点
	private String StarName; // 达人名字
	private String SmallPhotoUrl; // 达人头像地址
	/**
	 * Cache and Favourite are int flags rather than booleans; this class gives them no allowed
	 * range, so any int is stored and printed as is.
	 */
	private int Cache; // 是否下载标记位
	private int Favourite; // 是否收藏标记位
	private String VideoUrl; // 视频播放地址
	private String Duration; // 时间段
	/**
	 * The comment count is held as a String, not a number, so callers must parse it before doing
	 * arithmetic or numeric comparison.
	 */
	private String CommentNum; // 评论数

	public CourseTeachDeData() {
		super();
	}

	/**
	 * Takes every field except CommentNum, in declaration order; CommentNum stays null until
	 * setCommentNum is called.
	 */
	public CourseTeachDeData(int id, String keyWord, String createTime, String picUrl1,
			String picUrl2, int popularity, String teachIntroduction, String teachPoint, String starName,
			String smallPhotoUrl, int cache, int favourite, String videoUrl, String duration) {
		super();
		Id = id;
		KeyWord = keyWord;
		CreateTime = createTime;
		PicUrl1 = picUrl1;
		PicUrl2 = picUrl2;
		Popularity = popularity;
		TeachIntroduction = teachIntroduction;
		TeachPoint = teachPoint;
		StarName = starName;
		SmallPhotoUrl = smallPhotoUrl;
		Cache = cache;
		Favourite = favourite;
		VideoUrl = videoUrl;
		Duration = duration;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getKeyWord() {
		return KeyWord;
	}

	public void setKeyWord(String keyWord) {
		KeyWord = keyWord;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPicUrl1() {
		return PicUrl1;
	}

	public void setPicUrl1(String picUrl1) {
		PicUrl1 = picUrl1;
	}

	public String getPicUrl2() {
		return PicUrl2;
	}

	public void setPicUrl2(String picUrl2) {
		PicUrl2 = picUrl2;
	}

	public int getPopularity() {
		return Popularity;
	}

	public void setPopularity(int popularity) {
		Popularity = popularity;
	}

	public String getTeachIntroduction() {
		return TeachIntroduction;
	}

	public void setTeachIntroduction(String teachIntroduction) {
		TeachIntroduction = teachIntroduction;
	}

	public String getTeachPoint() {
		return TeachPoint;
	}

	public void setTeachPoint(String teachPoint) {
		TeachPoint = teachPoint;
	}

	public String getStarName() {
		return StarName;
	}

	public void setStarName(String starName) {
		StarName = starName;
	}

	public String getSmallPhotoUrl() {
		return SmallPhotoUrl;
	}

	public void setSmallPhotoUrl(String smallPhotoUrl) {
		SmallPhotoUrl = smallPhotoUrl;
	}

	public int getCache() {
		return Cache;
	}

	public void setCache(int cache) {
		Cache = cache;
	}

	public int getFavourite() {
		return Favourite;
	}

	public void setFavourite(int favourite) {
		Favourite = favourite;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getCommentNum() {
		return CommentNum;
	}

	public void setCommentNum(String commentNum) {
		CommentNum = commentNum;
	}

	/**
	 * Static accessor that reads the serialization constant and needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Walks the fields in declaration order from Id to Duration. Ints are always written;
		// Strings are written only when non-null. Example: Id 3, KeyWord "scale", Popularity 10,
		// Cache 0, Favourite 1, Duration "03:20" and all other Strings null give CourseTeachDeData
		// [Id=3, KeyWord=scale, Popularity=10, Cache=0, Favourite=1, Duration=03:20].
		StringBuilder builder = new StringBuilder();
		builder.append("CourseTeachDeData [Id=");
		builder.append(Id);
		builder.append(", ");
		if (KeyWord != null) {
			builder.append("KeyWord=");
			builder.append(KeyWord);
			builder.append(", ");
		}
		if (CreateTime != null) {
			builder.append("CreateTime=");
			builder.append(CreateTime);
			builder.append(", ");
		}
		if (PicUrl1 != null) {
			builder.append("PicUrl1=");
			builder.append(PicUrl1);
			builder.append(", ");
		}
		if (PicUrl2 != null) {
			builder.append("PicUrl2=");
			builder.append(PicUrl2);
			builder.append(", ");
		}
		builder.append("Popularity=");
		builder.append(Popularity);
		builder.append(", ");
		if (TeachIntroduction != null) {
			builder.append("TeachIntroduction=");
			builder.append(TeachIntroduction);
			builder.append(", ");
		}
		if (TeachPoint != null) {
			builder.append("TeachPoint=");
			builder.append(TeachPoint);
			builder.append(", ");
		}
		if (StarName != null) {
			builder.append("StarName=");
			builder.append(StarName);
			builder.append(", ");
		}
		if (SmallPhotoUrl != null) {
			builder.append("SmallPhotoUrl=");
			builder.append(SmallPhotoUrl);
			builder.append(", ");
		}
		builder.append("Cache=");
		builder.append(Cache);
		builder.append(", Favourite=");
		builder.append(Favourite);
		builder.append(", ");
		if (VideoUrl != null) {
			builder.append("VideoUrl=");
			builder.append(VideoUrl);
			builder.append(", ");
		}
		if (Duration != null) {
			builder.append("Duration=");
			builder.append(Duration);
		}
		builder.append("]");
		return builder.toString();
	}

}
