/*
 * Holds one song entry: the id of the group key it belongs to (hearId), its own Id, name, picture
 * URL, creation time, recording count and presenter name. Nothing in this class checks hearId
 * against any CourseTeachSongData.
 */
package com.gallaren.models.bean;

/**
 * 
 * @ClassName: CourseTeachSongDataValue
 * @Description: 录歌房里的value值 key按照歌曲类型划分，value为一个List
 */

public class CourseTeachSongDataValue {

	private int hearId; // key的id
	private int Id; // 歌曲id
	private String KeyWord; // 歌曲名称
	private String PicUrl3; // 歌曲图片
	private String CreateTime; // 创建时间
	private int Popularity; // 录制人次
	private String StarName; // 达人名称

	public CourseTeachSongDataValue() {
		super();
	}

	/**
	 * hearId comes first and Id second; both are ints, so passing them the other way round
	 * compiles without warning.
	 */
	public CourseTeachSongDataValue(int hearId, int id, String keyWord,
			String picUrl3, String createTime, int popularity, String starName) {
		super();
		this.hearId = hearId;
		Id = id;
		KeyWord = keyWord;
		PicUrl3 = picUrl3;
		CreateTime = createTime;
		Popularity = popularity;
		StarName = starName;
	}

	public int getHearId() {
		return hearId;
	}

	public void setHearId(int hearId) {
		this.hearId = hearId;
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

	public String getPicUrl3() {
		return PicUrl3;
	}

	public void setPicUrl3(String picUrl3) {
		PicUrl3 = picUrl3;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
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
		// Unlike the StringBuilder-based toString methods in neighbouring beans, this one does not
		// skip null Strings; concatenation prints each of them as the text null.
		return "CourseTeachSongDataValue [hearId=" + hearId + ", Id=" + Id
				+ ", KeyWord=" + KeyWord + ", PicUrl3=" + PicUrl3
				+ ", CreateTime=" + CreateTime + ", Popularity=" + Popularity
				+ ", StarName=" + StarName + "]";
	}

}
