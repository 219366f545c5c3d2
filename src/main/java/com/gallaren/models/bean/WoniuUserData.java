/*
 * Holds one user's profile as a serializable bean. It stores identity, nickname, avatar link, band
 * role, the follow, fan and collection counts, birthday and gender, plus two flags that depend on
 * who is viewing. Values go in through the nine-argument constructor or one setter at a time, and
 * the getters return them unchanged; nothing is validated or derived. toString builds a one-line
 * summary that skips null strings.
 */
package com.gallaren.models.bean;

import java.io.Serializable;

/**
 * 个人信息实体类
 * 
 */
public class WoniuUserData implements Serializable {
	
	/**
	 * Fixed stamp for Java serialization; if it changes, instances serialized under the old value
	 * no longer read back.
	 */
	private static final long serialVersionUID = 1L;
	
	private int Id;						// 用户Id
	private String NickName;				// 昵称
	private String PhotoUrl;				// 头像Url
	private String BandRole;				// 乐队角色
	private int FocusCount;				// 关注人数
	private int FansCount;				// 粉丝数
	private int CollectionCount;			// 收藏数
	private String Birthday;				// 生日
	private String Gender;				// 性别标识
	private int IsFocus;					// 浏览者是否已关注（他人页面）
	private boolean IsBlack;				// 是否在浏览者的黑名单中（他人页面）
	public WoniuUserData() {

	}

	/**
	 * Sets nine of the eleven fields and leaves IsFocus and IsBlack at 0 and false, so those two
	 * viewer-relative values exist only when their setters are called.
	 */
	public WoniuUserData(int id, String nickName, String photoUrl,
			String bandRole, int focusCount, int fansCount,
			int collectionCount, String birthday, String gender) {
		super();
		Id = id;
		NickName = nickName;
		PhotoUrl = photoUrl;
		BandRole = bandRole;
		FocusCount = focusCount;
		FansCount = fansCount;
		CollectionCount = collectionCount;
		Birthday = birthday;
		Gender = gender;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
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

	public int getFocusCount() {
		return FocusCount;
	}

	public void setFocusCount(int focusCount) {
		FocusCount = focusCount;
	}

	public int getFansCount() {
		return FansCount;
	}

	public void setFansCount(int fansCount) {
		FansCount = fansCount;
	}

	public int getCollectionCount() {
		return CollectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		CollectionCount = collectionCount;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public int getIsFocus() {
		return IsFocus;
	}

	public void setIsFocus(int isFocus) {
		IsFocus = isFocus;
	}

	/**
	 * Uses the boolean isX getter form, so this getter and its setter are named isBlack and
	 * setIsBlack.
	 */
	public boolean isBlack() {
		return IsBlack;
	}

	public void setIsBlack(boolean isBlack) {
		IsBlack = isBlack;
	}

	@Override
	public String toString() {
		// A null string field drops out together with its trailing separator, and IsFocus and
		// IsBlack are never printed. For example, an instance with Id 5 and nothing else set gives
		// WoniuUserData [Id=5, FocusCount=0, FansCount=0, CollectionCount=0, ].
		return "WoniuUserData [Id=" + Id + ", "
				+ (NickName != null ? "NickName=" + NickName + ", " : "")
				+ (PhotoUrl != null ? "PhotoUrl=" + PhotoUrl + ", " : "")
				+ (BandRole != null ? "BandRole=" + BandRole + ", " : "")
				+ "FocusCount=" + FocusCount + ", FansCount=" + FansCount
				+ ", CollectionCount=" + CollectionCount + ", "
				+ (Birthday != null ? "Birthday=" + Birthday + ", " : "")
				+ (Gender != null ? "Gender=" + Gender : "") + "]";
	}

	
}
