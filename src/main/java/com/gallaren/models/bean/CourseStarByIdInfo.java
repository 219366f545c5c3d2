/*
 * Holds one tutor column's details: id, name, avatar, description, large image, a fan count kept
 * in CommentCount, a follow state and an introduction picture address.
 */
package com.gallaren.models.bean;

/**
 * 
 * 【专栏】信息
 */
public class CourseStarByIdInfo {
	private int Id;// 编号
	private String Name;// 导师姓名
	private String PhotoUrl;// 头像
	private String Description;// 描述
	private String ImgUrl;// 大图片
	private int CommentCount;// 粉丝
	private int Focus;// 关注状态
	private String IntroducePhotoUrl;//图片地址

	public CourseStarByIdInfo() {
		super();
	}

	/**
	 * Parameters follow the field order; the three ints are id, commentCount and focus, so mixing
	 * up the last two swaps the fan count and the follow state.
	 */
	public CourseStarByIdInfo(int id, String name, String photoUrl,
			String description, String imgUrl, int commentCount, int focus,
			String introducePhotoUrl) {
		super();
		Id = id;
		Name = name;
		PhotoUrl = photoUrl;
		Description = description;
		ImgUrl = imgUrl;
		CommentCount = commentCount;
		Focus = focus;
		IntroducePhotoUrl = introducePhotoUrl;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getFocus() {
		return Focus;
	}

	public void setFocus(int focus) {
		Focus = focus;
	}
	

	public String getIntroducePhotoUrl() {
		return IntroducePhotoUrl;
	}

	public void setIntroducePhotoUrl(String introducePhotoUrl) {
		IntroducePhotoUrl = introducePhotoUrl;
	}

	@Override
	public String toString() {
		// Null strings are dropped while Id, CommentCount and Focus always print; with Id 3,
		// CommentCount 0, Focus 1 and all strings null the result is CourseStarByIdInfo [Id=3,
		// CommentCount=0, Focus=1, ].
		return "CourseStarByIdInfo [Id=" + Id + ", "
				+ (Name != null ? "Name=" + Name + ", " : "")
				+ (PhotoUrl != null ? "PhotoUrl=" + PhotoUrl + ", " : "")
				+ (Description != null ? "Description=" + Description + ", "
						: "") + (ImgUrl != null ? "ImgUrl=" + ImgUrl + ", " : "")
				+ "CommentCount=" + CommentCount + ", Focus=" + Focus + ", "
				+ (IntroducePhotoUrl != null ? "IntroducePhotoUrl="+IntroducePhotoUrl : "") + "]";
	}

	

}
