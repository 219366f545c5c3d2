/*
 * Holds one ranking entry: id, name, picture URL, praise count as a String, nickname, band role
 * and an int RecordType. Values go in through the seven-argument constructor or the setters and
 * come back unchanged.
 */
package com.gallaren.models.bean;

/**
 * 排行版个人信息
 * 
 */
public class SingRankingobj {

	private int Id; // 个人id
	private String Name; // 名字
	private String PicUrl; // 头像
	/**
	 * Kept as a String, so sorting entries by it needs parsing first; as plain Strings, "10" sorts
	 * before "9".
	 */
	private String PraiseCount; // 点赞数
	private String NickName; // 昵称
	private String BandRole; // 乐队角色

	private int RecordType;

	public int getRecordType() {
		return RecordType;
	}

	public void setRecordType(int recordType) {
		RecordType = recordType;
	}

	public SingRankingobj() {
		super();
	}

	public SingRankingobj(int id, String name, String picUrl, String praiseCount, String nickName, String bandRole,
			int recordType) {
		super();
		Id = id;
		Name = name;
		PicUrl = picUrl;
		PraiseCount = praiseCount;
		NickName = nickName;
		BandRole = bandRole;
		RecordType = recordType;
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

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getBandRole() {
		return BandRole;
	}

	public void setBandRole(String bandRole) {
		BandRole = bandRole;
	}

	@Override
	public String toString() {
		// Prints RecordType under the label PracticeType, so search for that label in logs. Null
		// Strings show as the text null.
		return "SingRankingobj [Id=" + Id + ", Name=" + Name + ", PicUrl=" + PicUrl + ", PraiseCount=" + PraiseCount
				+ ", NickName=" + NickName + ", BandRole=" + BandRole + ", PracticeType=" + RecordType + "]";
	}

}
