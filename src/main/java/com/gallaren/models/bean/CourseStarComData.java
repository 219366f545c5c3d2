/*
 * Holds one comment shown for a tutor: its text, time string, the commenter's nickname, avatar
 * address and user id.
 */
package com.gallaren.models.bean;

public class CourseStarComData {
	private String Content;// 评论内容
	private String CreateTime;// 评论时间
	private String NickName;// 用户昵称
	private String PhotoUrl;// 用户头像地址
	private int UserId;// 用户id

	public CourseStarComData() {
		super();
	}

	/**
	 * Parameters follow the field order, with the user id last.
	 */
	public CourseStarComData(String content, String createTime,
			String nickName, String photoUrl, int userId) {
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

	/**
	 * Kept as text; this class does not parse it.
	 */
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
		// Each string part appears only when non-null and UserId always closes the list, so a
		// comment with every string null and UserId 7 prints as CourseStarComData [UserId=7].
		return "CourseStarComData ["
				+ (Content != null ? "Content=" + Content + ", " : "")
				+ (CreateTime != null ? "CreateTime=" + CreateTime + ", " : "")
				+ (NickName != null ? "NickName=" + NickName + ", " : "")
				+ (PhotoUrl != null ? "PhotoUrl=" + PhotoUrl + ", " : "")
				+ "UserId=" + UserId + "]";
	}

}
