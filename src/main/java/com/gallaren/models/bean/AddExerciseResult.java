/*
 * Holds the result of an add-exercise request: a success flag and the list of returned items.
 */
package com.gallaren.models.bean;

import java.util.List;

public class AddExerciseResult {
	private boolean status;//成功标识
	private List<AddExerciseResultDataItem> Data;//数据
	public AddExerciseResult() {
		super();
	}
	public AddExerciseResult(boolean status,
			List<AddExerciseResultDataItem> data) {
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
	public List<AddExerciseResultDataItem> getData() {
		return Data;
	}
	public void setData(List<AddExerciseResultDataItem> data) {
		Data = data;
	}
	@Override
	public String toString() {
		// The list prints through List.toString, which calls each item's toString; a null list
		// prints as null.
		return "AddExerciseResult [status=" + status + ", Data=" + Data + "]";
	}
}
