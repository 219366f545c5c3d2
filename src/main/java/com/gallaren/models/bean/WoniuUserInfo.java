/*
 * Holds a personal information answer: the server's status and msg, and Data, a list of user
 * records. Every field has a plain getter and setter.
 */
package com.gallaren.models.bean;

import java.util.List;

/**
 * Personal information answer; Data holds the user's record.
 */
public class WoniuUserInfo {

	private boolean status;

	private String msg;

	private List<WoniuUserData> Data;

	public WoniuUserInfo() {}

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

	public List<WoniuUserData> getData() {
		return Data;
	}

	public void setData(List<WoniuUserData> data) {
		Data = data;
	}
}
