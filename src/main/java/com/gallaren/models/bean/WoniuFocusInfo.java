/*
 * Wraps a follow-list response: a success flag, the WoniuFocusData entries and a total count kept
 * as text. It has the same shape as WoniuCollectionInfo, but holds user entries.
 */
package com.gallaren.models.bean;

import java.util.List;

public class WoniuFocusInfo {

	private boolean status;//信息请求状态码
	
	private List<WoniuFocusData> Data;

	private String recordCount;//返回的结果总数量

	public WoniuFocusInfo() {}

	public WoniuFocusInfo(boolean status,
			List<WoniuFocusData> data, String recordCount) {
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

	public List<WoniuFocusData> getData() {
		return Data;
	}

	public void setData(List<WoniuFocusData> data) {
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
		return "WoniuFocusInfo [status=" + status + ", "
				+ (Data != null ? "Data=" + Data + ", " : "")
				+ (recordCount != null ? "recordCount=" + recordCount : "") + "]";
	}
	
	
}
