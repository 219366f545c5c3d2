/*
 * Pairs a status flag with a list of CourseTeachStyleData items as one envelope. The list
 * reference is stored and handed back as is, with no copy.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 教学风格外层实体类
 */
public class CourseTeachStyleInfo {

	private boolean status; // 是否有数据
	private List<CourseTeachStyleData> Data; // 数据

	public CourseTeachStyleInfo() {
		super();
	}

	public CourseTeachStyleInfo(boolean status, List<CourseTeachStyleData> data) {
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

	public List<CourseTeachStyleData> getData() {
		return Data;
	}

	public void setData(List<CourseTeachStyleData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		// status is always printed. Data is printed only when non-null, so a null list leaves no
		// Data entry at all rather than showing Data=null.
		StringBuilder builder = new StringBuilder();
		builder.append("CourseTeachStyleInfo [status=");
		builder.append(status);
		builder.append(", ");
		if (Data != null) {
			builder.append("Data=");
			builder.append(Data);
		}
		builder.append("]");
		return builder.toString();
	}

}
