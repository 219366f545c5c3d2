package com.gallaren.models.bean;

import java.util.List;

/**
 * 大咖秀 (the featured singers) list answer; Data holds one page of them.
 */
public class ShowVIpInfo {

	private boolean status;

	private String msg;

	private List<VipBean> Data;

	public ShowVIpInfo() {}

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

	public List<VipBean> getData() {
		return Data;
	}

	public void setData(List<VipBean> data) {
		Data = data;
	}
}
