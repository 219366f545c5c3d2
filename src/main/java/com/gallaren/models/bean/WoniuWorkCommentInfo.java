/*
 * Wraps the comments of a work as a status flag, a list of WoniuWorkCommentData and a record
 * count. Unlike WoniuUserworkInfo, the count here is an int, so it reads 0 rather than null when
 * it was never set.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 作品评论信息
 *
 */
public class WoniuWorkCommentInfo {

	private boolean status;
	private List<WoniuWorkCommentData> Data;
	private int recordCount;
	public WoniuWorkCommentInfo() {
		super();
	}
	public WoniuWorkCommentInfo(boolean status,
			List<WoniuWorkCommentData> data, int recordCount) {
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
	public List<WoniuWorkCommentData> getData() {
		return Data;
	}
	public void setData(List<WoniuWorkCommentData> data) {
		Data = data;
	}
	public int getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	@Override
	public String toString() {
		// recordCount is always printed because an int cannot be null; only Data is dropped when
		// it is null.
		return "WoniuWorkCommentInfo [status=" + status + ", "
				+ (Data != null ? "Data=" + Data + ", " : "")
				+ "recordCount=" + recordCount + "]";
	}
	
	
}
