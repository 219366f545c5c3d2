package com.gallaren.models.bean;

import com.alibaba.fastjson.JSON;

/**
 * Answer of an add or delete request (a follow, a praise): status tells whether it was done, msg
 * what the server says about it.
 */
public class AddAndDeleteInfo {

	private boolean status;

	private String msg;

	public AddAndDeleteInfo() {}

	/**
	 * Reads the answer from its JSON text. Text that is not such an answer gives null.
	 */
	public static AddAndDeleteInfo getAddAndDeleteInfo(String json) {
		try {
			return JSON.parseObject(json, AddAndDeleteInfo.class);
		} catch (RuntimeException e) {
			return null;
		}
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
}
