/*
 * Envelope pairing a status flag with a list of CourseTeachTypeDataInfo items. The list is kept by
 * reference, so a caller that changes the list after setData also changes this object's contents.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 
 * @ClassName: CourseTeachTypeInfo
 * @Description: 录歌首页list外层套用
 */
public class CourseTeachTypeInfo {

	private boolean status;
	private List<CourseTeachTypeDataInfo> Data;

	public CourseTeachTypeInfo() {
		super();
	}

	public CourseTeachTypeInfo(boolean status,
			List<CourseTeachTypeDataInfo> data) {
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

	public List<CourseTeachTypeDataInfo> getData() {
		return Data;
	}

	public void setData(List<CourseTeachTypeDataInfo> data) {
		Data = data;
	}

	@Override
	public String toString() {
		// A null Data prints as Data=null here, unlike the null-skipping format of
		// CourseTeachStyleInfo.
		return "CourseTeachTypeInfo [status=" + status + ", Data=" + Data + "]";
	}

}
