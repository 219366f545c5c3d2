/*
 * Envelope that pairs a status flag with a list of CourseTeachingDataInfo entries and stores the
 * list by reference.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 
 * @ClassName: CourseTeachingInfo
 * @Description: 主页面教学JAVABEAN类
 */
public class CourseTeachingInfo {

	private boolean status;
	private List<CourseTeachingDataInfo> Data;

	public CourseTeachingInfo() {
		super();
	}

	public CourseTeachingInfo(boolean status, List<CourseTeachingDataInfo> data) {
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

	public List<CourseTeachingDataInfo> getData() {
		return Data;
	}

	public void setData(List<CourseTeachingDataInfo> data) {
		Data = data;
	}

	@Override
	public String toString() {
		// The list's own toString renders each entry, so the output includes every
		// CourseTeachingDataInfo in that class's Name/Code/ImgUrl/Description format.
		return "CourseTeachingInfo [status=" + status + ", Data=" + Data + "]";
	}

}
