/*
 * Pairs a numeric id with an image address, with plain getters and setters.
 */
package com.gallaren.models.bean;

/**
 * 
 * 数据
 */
public class CourseStarTeachInfo {
	private int Id;// 编号
	private String ImgUrl;// 地址

	public CourseStarTeachInfo() {
		super();
	}

	public CourseStarTeachInfo(int id, String imgUrl) {
		super();
		Id = id;
		ImgUrl = imgUrl;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	@Override
	public String toString() {
		// Both fields always print, so a null ImgUrl appears as ImgUrl=null.
		return "CourseStarTeachInfo [Id=" + Id + ", ImgUrl=" + ImgUrl + "]";
	}

}
