/*
 * Holds one user comment as a mutable bean: its text, comment time, nickname, photo path and user
 * id. It has a no-argument constructor with setters for filling fields one by one, and an
 * all-fields constructor for building it in one step. toString gives a bracketed summary for
 * logging.
 */
package com.gallaren.models.bean;

/**
 * 
 * @ClassName: CourseTeachCommentData
 * @Description: 教学模块个人评论信息
 */
public class CourseTeachCommentData {

	private String Content; // 内容
	private String CreateTime; // 评论时间
	private String NickName; // 昵称
	private String PhotoUrl; // 用户头像路径
	/**
	 * UserId is a primitive int, so a comment built with the no-argument constructor reads 0 here
	 * until setUserId is called, never null.
	 */
	private int UserId; // 用户id

	public CourseTeachCommentData() {
		super();
	}

	/**
	 * Arguments map one-to-one onto the fields in declaration order with no checks, so null
	 * Strings are stored exactly as given.
	 */
	public CourseTeachCommentData(String content, String createTime, String nickName, String photoUrl, int userId) {
		super();
		Content = content;
		CreateTime = createTime;
		NickName = nickName;
		PhotoUrl = photoUrl;
		UserId = userId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	@Override
	public String toString() {
		// Each String field is written only when non-null and is followed by a comma and space.
		// UserId is always written last, since an int cannot be null. Example: with only Content
		// "hi" and UserId 7 set, the result is CourseTeachCommentData [Content=hi, UserId=7].
		StringBuilder builder = new StringBuilder();
		builder.append("CourseTeachCommentData [");
		if (Content != null) {
			builder.append("Content=");
			builder.append(Content);
			builder.append(", ");
		}
		if (CreateTime != null) {
			builder.append("CreateTime=");
			builder.append(CreateTime);
			builder.append(", ");
		}
		if (NickName != null) {
			builder.append("NickName=");
			builder.append(NickName);
			builder.append(", ");
		}
		if (PhotoUrl != null) {
			builder.append("PhotoUrl=");
			builder.append(PhotoUrl);
			builder.append(", ");
		}
		builder.append("UserId=");
		builder.append(UserId);
		builder.append("]");
		return builder.toString();
	}

}
