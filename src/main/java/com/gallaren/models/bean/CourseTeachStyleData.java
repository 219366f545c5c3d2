/*
 * Carries one teaching style: its id, detail image URL, description, comment count, and the
 * presenter's name and avatar URL. Values are supplied through the six-argument constructor or the
 * setters and read back unchanged; no field is validated.
 */
package com.gallaren.models.bean;

/**
 * 
 * @ClassName: CourseTeachStyleData
 * @Description: 教学模块风格实体数据
 */
public class CourseTeachStyleData {

	private int Id; // 风格id
	private String DetailImgUrl; // 风格界面介绍图
	private String Description; // 风格描述
	/**
	 * Held as an int, so an unset count reads as 0 rather than null.
	 */
	private int CommentCount; // 评论人次
	private String Name; // 达人名称
	private String IntroducePhotoUrl; // 达人头像

	public CourseTeachStyleData() {
		super();
	}

	/**
	 * Positions one and four are the ints id and commentCount. The four String parameters cannot
	 * be told apart by the compiler, so their order must match the field order.
	 */
	public CourseTeachStyleData(int id, String detailImgUrl, String description, int commentCount, String name,
			String introducePhotoUrl) {
		super();
		Id = id;
		DetailImgUrl = detailImgUrl;
		Description = description;
		CommentCount = commentCount;
		Name = name;
		IntroducePhotoUrl = introducePhotoUrl;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getDetailImgUrl() {
		return DetailImgUrl;
	}

	public void setDetailImgUrl(String detailImgUrl) {
		DetailImgUrl = detailImgUrl;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIntroducePhotoUrl() {
		return IntroducePhotoUrl;
	}

	public void setIntroducePhotoUrl(String introducePhotoUrl) {
		IntroducePhotoUrl = introducePhotoUrl;
	}

	@Override
	public String toString() {
		// Id and CommentCount are always written; each String is written only when non-null.
		// Example: Id 4, Description "soft", CommentCount 12 and IntroducePhotoUrl "a.png" give
		// CourseTeachStyleData [Id=4, Description=soft, CommentCount=12, IntroducePhotoUrl=a.png].
		StringBuilder builder = new StringBuilder();
		builder.append("CourseTeachStyleData [Id=");
		builder.append(Id);
		builder.append(", ");
		if (DetailImgUrl != null) {
			builder.append("DetailImgUrl=");
			builder.append(DetailImgUrl);
			builder.append(", ");
		}
		if (Description != null) {
			builder.append("Description=");
			builder.append(Description);
			builder.append(", ");
		}
		builder.append("CommentCount=");
		builder.append(CommentCount);
		builder.append(", ");
		if (Name != null) {
			builder.append("Name=");
			builder.append(Name);
			builder.append(", ");
		}
		if (IntroducePhotoUrl != null) {
			builder.append("IntroducePhotoUrl=");
			builder.append(IntroducePhotoUrl);
		}
		builder.append("]");
		return builder.toString();
	}

}
