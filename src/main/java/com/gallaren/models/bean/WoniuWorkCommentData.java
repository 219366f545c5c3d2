/*
 * Carries one comment on a work: its text, an image link, the creation time as a string, and the
 * commenter's nickname, avatar link and user id. Values enter through the six-argument constructor
 * or the setters and come back unchanged through the getters.
 */
package com.gallaren.models.bean;

/**
 * 作品评论信息
 *
 */
public class WoniuWorkCommentData {

	private String Content;				// 评论内容
	/**
	 * Named PicUrl3 here rather than PicUrl as in the other beans, and its getter and setter keep
	 * that name.
	 */
	private String PicUrl3;				// 图片url
	private String CreateTime;			// 创建时间
	private String NickName;				// 昵称
	private String PhotoUrl;				// 用户头像url
	private int UserId;					// 用户Id
	public WoniuWorkCommentData() {
		super();
	}
	public WoniuWorkCommentData(String content, String picUrl3,
			String createTime, String nickName, String photoUrl, int userId) {
		super();
		Content = content;
		PicUrl3 = picUrl3;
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
	public String getPicUrl3() {
		return PicUrl3;
	}
	public void setPicUrl3(String picUrl3) {
		PicUrl3 = picUrl3;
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
		// Lists the string fields first and UserId last, so a fresh instance prints
		// WoniuWorkCommentData [UserId=0]. Each null string vanishes together with its separator.
		return "WoniuWorkCommentData ["
				+ (Content != null ? "Content=" + Content + ", " : "")
				+ (PicUrl3 != null ? "PicUrl3=" + PicUrl3 + ", " : "")
				+ (CreateTime != null ? "CreateTime=" + CreateTime + ", " : "")
				+ (NickName != null ? "NickName=" + NickName + ", " : "")
				+ (PhotoUrl != null ? "PhotoUrl=" + PhotoUrl + ", " : "")
				+ "UserId=" + UserId + "]";
	}

	
	
}
