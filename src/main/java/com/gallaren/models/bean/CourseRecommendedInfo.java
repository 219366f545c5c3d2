/*
 * Wraps the home-page recommendation response: a success flag and the list of
 * CourseRecommendedData items.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 
 * 【首页/首页推荐】
 */
public class CourseRecommendedInfo {
	private boolean status;// 是否成功
	private List<CourseRecommendedData>  Data;

	public CourseRecommendedInfo() {
		super();
	}

	public CourseRecommendedInfo(boolean status, List<CourseRecommendedData> data) {
		super();
		this.status = status;
		Data = data;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public List<CourseRecommendedData>  getData() {
		return Data;
	}

	public void setData(List<CourseRecommendedData>  data) {
		Data = data;
	}

	@Override
	public String toString() {
		// A null list drops the Data part, so a default instance prints as CourseRecommendedInfo
		// [status=false, ].
		return "CourseRecommendedInfo [status=" + status + ", "
				+ (Data != null ? "Data=" + Data : "") + "]";
	}

}
