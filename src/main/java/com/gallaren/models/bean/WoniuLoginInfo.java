/*
 * Wraps a login response: a success flag, a message and a list of WoniuLoginData records.
 */
package com.gallaren.models.bean;

import java.util.List;

public class WoniuLoginInfo {
	
	private boolean status;
	
	private String msg;
	
	private List<WoniuLoginData> Data;

	public WoniuLoginInfo() {}

	public WoniuLoginInfo(boolean status, String msg, List<WoniuLoginData> data) {
		super();
		this.status = status;
		this.msg = msg;
		Data = data;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<WoniuLoginData> getData() {
		return Data;
	}

	public void setData(List<WoniuLoginData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "WoniuLoginInfo [status=" + status + ", msg=" + msg + ", Data="
				+ Data + "]";
	}
}
