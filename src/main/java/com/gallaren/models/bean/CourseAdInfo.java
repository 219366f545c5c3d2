/*
 * Wraps an ad response: a success flag and the list of CourseAdDataInfo entries, each carrying
 * only a file address.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 
 * 可树广告号
 */
public class CourseAdInfo {
	private boolean status;
	private List<CourseAdDataInfo> Data;

	public CourseAdInfo() {
		super();
	}

	public CourseAdInfo(boolean status, List<CourseAdDataInfo> data) {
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

	public List<CourseAdDataInfo> getData() {
		return Data;
	}

	public void setData(List<CourseAdDataInfo> data) {
		Data = data;
	}

	@Override
	public String toString() {
		// Data prints through each entry's toString, or as null when unset.
		return "CourseAdInfo [status=" + status + ", Data=" + Data + "]";
	}

}
