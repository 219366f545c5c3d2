/*
 * Envelope with a status flag and a list of ExerciseStatusResultDataItem id/status pairs. It has
 * no toString override, so printing it shows only Object's default class name and hash code.
 */
package com.gallaren.models.bean;

import java.util.List;

public class ExerciseStatusResult {

	private boolean status; // 是否有数据
	private List<ExerciseStatusResultDataItem> Data; // 数据

	public ExerciseStatusResult() {
		super();
	}

	public ExerciseStatusResult(boolean status, List<ExerciseStatusResultDataItem> data) {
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

	public List<ExerciseStatusResultDataItem> getData() {
		return Data;
	}

	public void setData(List<ExerciseStatusResultDataItem> data) {
		Data = data;
	}

	
}
