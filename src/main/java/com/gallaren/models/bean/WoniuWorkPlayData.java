/*
 * Gathers what the play view of one work needs: the work's id, name, file, picture and video
 * links, its play, praise and comment counts, creation time, type and content, and the author's
 * id, nickname, avatar, band role and fan count. Three int flags record whether the viewer follows
 * the author, has collected the work and has praised it. The sixteen-argument constructor fills
 * most fields. CommentCount, Content and VideoUrl can be set only through their setters.
 */
package com.gallaren.models.bean;

/**
 * 作品播放信息
 *
 */
public class WoniuWorkPlayData {

	private int Id;						// 作品Id
	private String Name;					// 作品名称
	private String FileUrl;				// 文件Url
	private int PlayTimes;				// 播放次数
	private int PraiseCount;				// 赞
	private String CreateTime;			// 创建时间
	private int UserId;					// 用户Id
	private String NickName;				// 用户昵称
	private String PhotoUrl;				// 用户头像Url
	private String BandRole;				// 乐队角色
	private int FansCount;				// 粉丝数
	/**
	 * IsFocus, IsCollection and IsPraise are ints that hold 0 until set; this bean gives no
	 * meaning to any value.
	 */
	private int IsFocus;					// 是否已关注
	private int IsCollection;				// 是否已收藏
	private int IsPraise;					// 是否已赞
	/**
	 * A plain int code; no mapping from codes to kinds of work is kept here.
	 */
	private int RecordType;				// 作品类型
	private String PicUrl;				// 图片Url
	/**
	 * These last three fields are not in the constructor, so a constructed instance holds 0, null
	 * and null for them until their setters run.
	 */
	private int CommentCount;				// 评论数
	private String Content;				// 作品内容
	private String VideoUrl;				// 视频Url
	public WoniuWorkPlayData() {

	}
	/**
	 * The argument order follows the field order up to PicUrl. Many adjacent parameters share a
	 * type, so swapping two ints or two Strings here still compiles but stores values in the wrong
	 * fields.
	 */
	public WoniuWorkPlayData(int id, String name, String fileUrl,
			int playTimes, int praiseCount, String createTime, int userId,
			String nickName, String photoUrl, String bandRole, int fansCount,
			int isFocus, int isCollection, int isPraise, int recordType,
			String picUrl) {
		super();
		Id = id;
		Name = name;
		FileUrl = fileUrl;
		PlayTimes = playTimes;
		PraiseCount = praiseCount;
		CreateTime = createTime;
		UserId = userId;
		NickName = nickName;
		PhotoUrl = photoUrl;
		BandRole = bandRole;
		FansCount = fansCount;
		IsFocus = isFocus;
		IsCollection = isCollection;
		IsPraise = isPraise;
		RecordType = recordType;
		PicUrl = picUrl;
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
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	public int getPlayTimes() {
		return PlayTimes;
	}
	public void setPlayTimes(int playTimes) {
		PlayTimes = playTimes;
	}
	public int getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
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
	public int getFansCount() {
		return FansCount;
	}
	public void setFansCount(int fansCount) {
		FansCount = fansCount;
	}
	public int getIsFocus() {
		return IsFocus;
	}
	public void setIsFocus(int isFocus) {
		IsFocus = isFocus;
	}
	public int getIsCollection() {
		return IsCollection;
	}
	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}
	public int getIsPraise() {
		return IsPraise;
	}
	public void setIsPraise(int isPraise) {
		IsPraise = isPraise;
	}
	public int getRecordType() {
		return RecordType;
	}
	public void setRecordType(int recordType) {
		RecordType = recordType;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public int getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getVideoUrl() {
		return VideoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		VideoUrl = videoUrl;
	}
	@Override
	public String toString() {
		// Prints every field except CommentCount, Content and VideoUrl, and each null string
		// vanishes together with its separator. For example, a fresh instance gives
		// WoniuWorkPlayData [Id=0, PlayTimes=0, PraiseCount=0, UserId=0, FansCount=0, IsFocus=0,
		// IsCollection=0, IsPraise=0, RecordType=0, ].
		return "WoniuWorkPlayData [Id=" + Id + ", "
				+ (Name != null ? "Name=" + Name + ", " : "")
				+ (FileUrl != null ? "FileUrl=" + FileUrl + ", " : "")
				+ "PlayTimes=" + PlayTimes + ", PraiseCount=" + PraiseCount
				+ ", " + (CreateTime != null ? "CreateTime=" + CreateTime + ", " : "")
				+ "UserId=" + UserId + ", "
				+ (NickName != null ? "NickName=" + NickName + ", " : "")
				+ (PhotoUrl != null ? "PhotoUrl=" + PhotoUrl + ", " : "")
				+ (BandRole != null ? "BandRole=" + BandRole + ", " : "")
				+ "FansCount=" + FansCount + ", IsFocus=" + IsFocus
				+ ", IsCollection=" + IsCollection + ", IsPraise=" + IsPraise
				+ ", RecordType=" + RecordType + ", "
				+ (PicUrl != null ? "PicUrl=" + PicUrl : "") + "]";
	}
	
}
