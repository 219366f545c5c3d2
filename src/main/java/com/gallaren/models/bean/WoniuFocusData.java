/*
 * Describes one user entry in a follow-related list: id, nickname, avatar, role, follow relation,
 * member grade and fan count.
 */
package com.gallaren.models.bean;

public class WoniuFocusData {
	private int UserId;//用户ID
	private String NickName;//用户昵称
	private String PhotoUrl;//用户头像
	private String BandRole;//用户角色
	private int IsFocus;//是否已关注 0未关注 1已关注 2互相关注 
	private int PlayTimes;//保留字段
	/**
	 * Starts as an empty string, so getUserGrade returns "" rather than null until the field is
	 * set.
	 */
	private String UserGrade = "";//会员等级
	private int FansCount;//粉丝数
	
	public WoniuFocusData() {}

	/**
	 * Sets only the first six fields. UserGrade keeps its empty default and FansCount stays 0.
	 */
	public WoniuFocusData(int userId, String nickName, String photoUrl,
			String bandRole, int isFocus, int playTimes) {
		super();
		UserId = userId;
		NickName = nickName;
		PhotoUrl = photoUrl;
		BandRole = bandRole;
		IsFocus = isFocus;
		PlayTimes = playTimes;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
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

	public String getBandRole() {
		return BandRole;
	}

	public void setBandRole(String bandRole) {
		BandRole = bandRole;
	}

	public int getIsFocus() {
		return IsFocus;
	}

	/**
	 * No range check is made: values other than 0, 1 and 2 are stored as given.
	 */
	public void setIsFocus(int isFocus) {
		IsFocus = isFocus;
	}

	public int getPlayTimes() {
		return PlayTimes;
	}

	public void setPlayTimes(int playTimes) {
		PlayTimes = playTimes;
	}

	public String getUserGrade() {
		return UserGrade;
	}

	public void setUserGrade(String userGrade) {
		UserGrade = userGrade;
	}

	public int getFansCount() {
		return FansCount;
	}

	public void setFansCount(int fansCount) {
		FansCount = fansCount;
	}

	@Override
	public String toString() {
		return "WoniuFocusData [UserId=" + UserId + ", "
				+ (NickName != null ? "NickName=" + NickName + ", " : "")
				+ (PhotoUrl != null ? "PhotoUrl=" + PhotoUrl + ", " : "")
				+ (BandRole != null ? "BandRole=" + BandRole + ", " : "")
				+ "IsFocus=" + IsFocus + ", PlayTimes=" + PlayTimes + "]";
	}
	
	
	
}
