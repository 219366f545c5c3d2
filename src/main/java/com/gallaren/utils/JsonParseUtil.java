package com.gallaren.utils;

import com.alibaba.fastjson.JSON;
import com.gallaren.models.bean.CourseTeachCommentData;
import com.gallaren.models.bean.CourseTeachDeData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析教学视频接口返回的数据
 */
public class JsonParseUtil {

	/**
	 * @param data the "Data" object of the video detail answer
	 * @return the video, or null when data is null
	 */
	public static CourseTeachDeData parseTeachData(JSONObject data) {
		if (data == null) {
			return null;
		}
		return JSON.parseObject(data.toString(), CourseTeachDeData.class);
	}

	/**
	 * @param comments the comment array of the comment list answer
	 * @return the comments in answer order, empty when the array is null
	 */
	public static List<CourseTeachCommentData> parseCommentsList(JSONArray comments) {
		if (comments == null) {
			return new ArrayList<CourseTeachCommentData>();
		}
		return JSON.parseArray(comments.toString(), CourseTeachCommentData.class);
	}

	/**
	 * @param data the "Data" object of the add-to-cache answer
	 * @return the address of the video to cache ("VideoUrl"), empty when absent
	 */
	public String parseAddCacheResult(JSONObject data) {
		if (data == null) {
			return "";
		}
		return data.optString("VideoUrl", "");
	}

	/**
	 * @param data the "Data" object of the play count answer
	 * @return the new play count ("PlayTimes"), 0 when absent
	 */
	public int parseUpdatePlayCount(JSONObject data) {
		if (data == null) {
			return 0;
		}
		return data.optInt("PlayTimes", 0);
	}
}
