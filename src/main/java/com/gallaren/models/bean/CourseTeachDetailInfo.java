/*
 * Wraps a status flag and a list of CourseTeachDeData entries into one envelope. The list is
 * stored and returned by reference, so changes made through the list returned by getData show up
 * in this object.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 
 * @ClassName: CourseTeachDetailInfo
 * @Description: 课堂列表外层套在
 */
public class CourseTeachDetailInfo {

	private boolean status; // 状态
	private List<CourseTeachDeData> Data; // 此处Data是一个集合

	public CourseTeachDetailInfo() {
		super();
	}

	public CourseTeachDetailInfo(boolean status,
			List<CourseTeachDeData> data) {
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

	public List<CourseTeachDeData> getData() {
		return Data;
	}

	public void setData(List<CourseTeachDeData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		// Concatenation turns a null list into the text null. Otherwise it uses the list's own
		// toString, which for standard List implementations calls each entry's toString.
		return "CourseTeachDetailInfo [status=" + status + ", Data=" + Data + "]";
	}

}
