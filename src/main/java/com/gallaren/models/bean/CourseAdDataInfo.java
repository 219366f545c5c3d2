/*
 * Holds a single ad entry's file address, one item of the list inside CourseAdInfo, with no other
 * data.
 */
package com.gallaren.models.bean;

/**
 * 
 * 可树广告号数据 Data
 */
public class CourseAdDataInfo {
	private String FileUrl;// 广告地址

	public CourseAdDataInfo() {
		super();
	}

	public CourseAdDataInfo(String fileUrl) {
		super();
		FileUrl = fileUrl;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}

	@Override
	public String toString() {
		return "CourseAdDataInfo [FileUrl=" + FileUrl + "]";
	}

}
