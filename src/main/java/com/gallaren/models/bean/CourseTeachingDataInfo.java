/*
 * Holds four text attributes of one teaching entry: name, code, image URL and description. All are
 * Strings, set through the constructor or the setters and returned unchanged.
 */
package com.gallaren.models.bean;

/**
 * 
 * @ClassName: CourseTeachingDataInfo
 * @Description: 主页面教学JAVABEAN类
 */
public class CourseTeachingDataInfo {

	private String Name; // 名称
	private String Code; // 代码
	private String ImgUrl; // 图片url
	private String Description; // 简介

	public CourseTeachingDataInfo() {
		super();
	}

	/**
	 * All four parameters are Strings, so the compiler cannot catch arguments passed in the wrong
	 * order; keep them as name, code, imgUrl, description.
	 */
	public CourseTeachingDataInfo(String name, String code, String imgUrl,
			String description) {
		super();
		Name = name;
		Code = code;
		ImgUrl = imgUrl;
		Description = description;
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

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	@Override
	public String toString() {
		// Null fields print as the text null, because concatenation does not skip them.
		return "CourseTeachingDataInfo [Name=" + Name + ", Code=" + Code
				+ ", ImgUrl=" + ImgUrl + ", Description=" + Description + "]";
	}

}
