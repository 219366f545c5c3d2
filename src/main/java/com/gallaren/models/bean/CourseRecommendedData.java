/*
 * Carries one recommended item for the home page: id, detail picture, topic name, topic code and
 * topic picture.
 */
package com.gallaren.models.bean;

/**
 * 
 * 【首页/首页推荐】 
 * Data
 */
public class CourseRecommendedData {
	private int Id;// 编号
	private String DetailPicUrl;// 图片
	private String Name;// 专题名称
	private String Code;// 专题代码
	private String PicUrl;// 专题图片

	public CourseRecommendedData() {
		super();
	}

	/**
	 * Sets only Id and DetailPicUrl; Name, Code and PicUrl stay null until their setters run.
	 */
	public CourseRecommendedData(int id, String detailPicUrl) {
		super();
		Id = id;
		DetailPicUrl = detailPicUrl;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getDetailPicUrl() {
		return DetailPicUrl;
	}

	public void setDetailPicUrl(String detailPicUrl) {
		DetailPicUrl = detailPicUrl;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	@Override
	public String toString() {
		// Only Id and DetailPicUrl are printed; with DetailPicUrl null and Id 4 the result is
		// CourseRecommendedData [Id=4, ].
		return "CourseRecommendedData [Id=" + Id + ", "
				+ (DetailPicUrl != null ? "DetailPicUrl=" + DetailPicUrl : "")
				+ "]";
	}
	

}
