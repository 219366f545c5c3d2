/*
 * Groups song entries under one key: headerId and Key identify the group, and Value holds its
 * CourseTeachSongDataValue items. The object stores whatever list it is given, without copying or
 * checking it.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 
 * @ClassName: CourseTeachSongData
 * @Description: 录歌房里的key、value值 key按照歌曲类型划分，value为一个List
 */
public class CourseTeachSongData {

	private int headerId; // key值的id
	private String Key; // Key值
	private List<CourseTeachSongDataValue> Value; // Value值

	public CourseTeachSongData() {
		super();
	}

	public CourseTeachSongData(int headerId, String key,
			List<CourseTeachSongDataValue> value) {
		super();
		this.headerId = headerId;
		Key = key;
		Value = value;
	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public List<CourseTeachSongDataValue> getValue() {
		return Value;
	}

	public void setValue(List<CourseTeachSongDataValue> value) {
		Value = value;
	}

	@Override
	public String toString() {
		// headerId is always printed; Key and Value appear only when non-null. Example: headerId
		// 2, Key null and an empty list give CourseTeachSongData [headerId=2, Value=[]].
		StringBuilder builder = new StringBuilder();
		builder.append("CourseTeachSongData [headerId=");
		builder.append(headerId);
		builder.append(", ");
		if (Key != null) {
			builder.append("Key=");
			builder.append(Key);
			builder.append(", ");
		}
		if (Value != null) {
			builder.append("Value=");
			builder.append(Value);
		}
		builder.append("]");
		return builder.toString();
	}

}
