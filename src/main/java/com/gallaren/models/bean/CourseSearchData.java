/*
 * Carries one video from a course search: id, name, picture address, duration and play address as
 * text, teaching introduction, play count and tutor name, with a full constructor and plain
 * getters and setters.
 */
package com.gallaren.models.bean;

public class CourseSearchData {
	private int Id;// 视频id
	private String KeyWord;// 视频名称
	private String PicUrl1;// 图片地址
	/**
	 * Kept as text, so any arithmetic on the duration needs parsing first.
	 */
	private String Duration;// 播放时长
	private String TeachIntroduction;// 教学介绍
	private String VideoUrl;// 播放地址
	private int Popularity;// 播放次数
	private String StarName;// 导师名字

	public CourseSearchData() {
		super();
	}

	/**
	 * Parameters follow the field order: id, keyWord, picUrl1, duration, teachIntroduction,
	 * videoUrl, popularity, starName; the two ints are id and popularity.
	 */
	public CourseSearchData(int id, String keyWord, String picUrl1, String duration,
			String teachIntroduction, String videoUrl, int popularity,
			String starName) {
		super();
		Id = id;
		KeyWord = keyWord;
		PicUrl1 = picUrl1;
		Duration = duration;
		TeachIntroduction = teachIntroduction;
		VideoUrl = videoUrl;
		Popularity = popularity;
		StarName = starName;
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

	public String getPicUrl1() {
		return PicUrl1;
	}

	public void setPicUrl1(String picUrl1) {
		PicUrl1 = picUrl1;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getTeachIntroduction() {
		return TeachIntroduction;
	}

	public void setTeachIntroduction(String teachIntroduction) {
		TeachIntroduction = teachIntroduction;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}

	public int getPopularity() {
		return Popularity;
	}

	public void setPopularity(int popularity) {
		Popularity = popularity;
	}

	public String getStarName() {
		return StarName;
	}

	public void setStarName(String starName) {
		StarName = starName;
	}

	@Override
	public String toString() {
		// Each string part appears only when non-null, while Id and Popularity always appear; with
		// Id 5, Popularity 0 and every string null the result is CourseSearchData [Id=5,
		// Popularity=0, ], the trailing separator coming from the Popularity part.
		return "CourseSearchData [Id=" + Id + ", "
				+ (KeyWord != null ? "KeyWord=" + KeyWord + ", " : "")
				+ (PicUrl1 != null ? "PicUrl1=" + PicUrl1 + ", " : "")
				+ (Duration != null ? "Duration=" + Duration + ", " : "")
				+ (TeachIntroduction != null ? "TeachIntroduction="
						+ TeachIntroduction + ", " : "")
				+ (VideoUrl != null ? "VideoUrl=" + VideoUrl + ", " : "")
				+ "Popularity=" + Popularity + ", "
				+ (StarName != null ? "StarName=" + StarName : "") + "]";
	}

}
