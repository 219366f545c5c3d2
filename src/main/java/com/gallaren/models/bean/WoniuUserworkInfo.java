/*
 * Wraps a page of user works as a status flag, a list of WoniuUserworkData and a record count kept
 * as a String. The list reference is stored and returned as given, so changes made through getData
 * show in this wrapper.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 个人作品信息
 *
 */
public class WoniuUserworkInfo {
	private boolean status;
	private List<WoniuUserworkData> Data;
	private String recordCount;
	public WoniuUserworkInfo() {

	}
	public WoniuUserworkInfo(boolean status, List<WoniuUserworkData> data,
			String recordCount) {
		super();
		this.status = status;
		Data = data;
		this.recordCount = recordCount;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public List<WoniuUserworkData> getData() {
		return Data;
	}
	public void setData(List<WoniuUserworkData> data) {
		Data = data;
	}
	public String getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}
	@Override
	public String toString() {
		// Prints the whole list through each item's toString, and leaves out Data or recordCount
		// when it is null.
		return "WoniuUserworkInfo [status=" + status + ", "
				+ (Data != null ? "Data=" + Data + ", " : "")
				+ (recordCount != null ? "recordCount=" + recordCount : "") + "]";
	}
	
}
