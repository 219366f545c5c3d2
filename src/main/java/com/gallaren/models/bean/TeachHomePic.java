/*
 * Envelope pairing a status flag with a list of TeachHomePicData image sets. The list is kept by
 * reference and printed through its own toString, and a null list shows as null.
 */
package com.gallaren.models.bean;

import java.util.List;

// 主页面自动变播图
public class TeachHomePic {

	private boolean status; // 是否有数据
	private List<TeachHomePicData> Data; // 数据

	public TeachHomePic() {
		super();
	}

	public TeachHomePic(boolean status, List<TeachHomePicData> data) {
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

	public List<TeachHomePicData> getData() {
		return Data;
	}

	public void setData(List<TeachHomePicData> data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "TeachHomePic [status=" + status + ", Data=" + Data + "]";
	}

}
