/*
 * Wraps a status flag and a list of WoniuWorkPlayData, keeping the list by reference. Unlike the
 * other list wrappers, it carries no record count.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * 作品播放信息
 *
 */
public class WoniuWorkPlayInfo {
	private boolean status;
	private List<WoniuWorkPlayData> Data;
	public WoniuWorkPlayInfo() {

	}
	public WoniuWorkPlayInfo(boolean status, List<WoniuWorkPlayData> data) {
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
	public List<WoniuWorkPlayData> getData() {
		return Data;
	}
	public void setData(List<WoniuWorkPlayData> data) {
		Data = data;
	}
	@Override
	public String toString() {
		// When Data is null only the status is shown, so a fresh instance prints WoniuWorkPlayInfo
		// [status=false, ].
		return "WoniuWorkPlayInfo [status=" + status + ", "
				+ (Data != null ? "Data=" + Data : "") + "]";
	}
	
	
}
