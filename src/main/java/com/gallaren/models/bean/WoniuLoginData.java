/*
 * Holds the account profile returned by a login request, carried in the Data list of
 * WoniuLoginInfo. Values are stored as given: Gender and Birthday are free-form strings with no
 * parsing or format check.
 */
package com.gallaren.models.bean;

public class WoniuLoginData {
	
	private int Id;
	private String NickName;
	private String PhotoUrl;
	private String UserName;
	private String Gender;
	private String Birthday;
	private String BandRole;
	
	public WoniuLoginData() {}

	/**
	 * Parameters follow field order. Five String parameters in a row mean that swapping, for
	 * example, nickName and userName still compiles.
	 */
	public WoniuLoginData(int id, String nickName, String photoUrl,
			String userName, String gender, String birthday, String bandRole) {
		super();
		Id = id;
		NickName = nickName;
		PhotoUrl = photoUrl;
		UserName = userName;
		Gender = gender;
		Birthday = birthday;
		BandRole = bandRole;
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

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getBandRole() {
		return BandRole;
	}

	public void setBandRole(String bandRole) {
		BandRole = bandRole;
	}

	@Override
	public String toString() {
		return "WoniuLoginData [Id=" + Id + ", "
				+ (NickName != null ? "NickName=" + NickName + ", " : "")
				+ (PhotoUrl != null ? "PhotoUrl=" + PhotoUrl + ", " : "")
				+ (UserName != null ? "UserName=" + UserName + ", " : "")
				+ (Gender != null ? "Gender=" + Gender + ", " : "")
				+ (Birthday != null ? "Birthday=" + Birthday + ", " : "")
				+ (BandRole != null ? "BandRole=" + BandRole : "") + "]";
	}
	
	
	
}
