/*
 * Holds a logged-in user's profile, credential strings and request result text as public mutable
 * fields, and is Serializable so Java serialization can carry it.
 */
package com.gallaren.models.bean;

import java.io.Serializable;

//登录玩牛用户个人信息
public class WnUserPersonEntity implements Serializable {
	public String Signature = "";
	public int WnUserId;
	public String WnToken;
	public String WnPassWord;
	public String WnNewPasswo;
	public String WnOldPassword;
	public String WnVerifyCode;
	public String WnUserName;
	public String WnMobile;
	public String WnBirthday;
	public String WnNiceName;
	public String WnPhotoUrl;
	public String WnPhotoUrlExt;
	public String WnBandRole;
	public String Returnstirng;
	public String FailInfo;
	public Boolean Exit;
	/**
	 * Static, so it is shared by every instance and is not part of the serialized state.
	 */
	public static final String WnUserSource="1";
}
