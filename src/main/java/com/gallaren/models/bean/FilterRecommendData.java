/*
 * Mutable data holder for one recommended entry that combines a music filter, a song, the posting
 * user, play and praise counts, and share texts. Values go in all at once through the 24-argument
 * constructor or one at a time through the setters. They come out through the getters and
 * toString. No method checks or transforms a value, so nulls and any int values are kept exactly
 * as given.
 */
package com.gallaren.models.bean;

//推荐Item内的滤镜配乐
public class FilterRecommendData {
    /**
     * Fields keep their capitalised spelling. The setters below rely on Java being case-sensitive:
     * a parameter such as musicFilter_ShowID is a different name from the field
     * MusicFilter_ShowID, so a plain assignment reaches the field.
     */
    private String MusicFilter_ShowID;// 动态ID
    private String SongID;// 歌曲ID
    private String MusicFilterID;// 滤镜id
    private String MusicFilterName;// 滤镜名称
    private String SongName;// 歌曲名称
    /**
     * UserID is an int, so an unset entry reads 0 rather than null, unlike the String fields.
     */
    private int UserID;// 用户id
    private String UserName;// 用户名称
    private String PhotoUrl;// 头像
    private String SongPICUrl;// 歌曲封面图
    private String SongPIC;// 歌曲封面SDCard路劲
    private String AudioPath;// 歌曲文件路劲
    /**
     * PlayCount and PraiseCount are 0 after the no-argument constructor, and nothing in this class
     * keeps them non-negative.
     */
    private int PlayCount;// 播放次数
    private int PraiseCount;// 被赞次数
    private String ShortDescription; // 喊话内容
    /**
     * pushTime is the only field in lower camel case, which is why setPushTime has to write
     * this.pushTime.
     */
    private String pushTime;// 距离当前时间
    private String CreateTime;// 创建时间
    /**
     * Both booleans start false after the no-argument constructor, so isPraise and isAzure read
     * false until a setter runs.
     */
    private boolean IsPraise;// 是否被赞过
    private boolean IsAzure; // 是否认证达人
    /**
     * The share strings and ShareUrl are stored independently; nothing here builds one from
     * another or from the song fields.
     */
    private String ShareTitle; // 分享标题
    private String SharePicUrl;// 分享图片地址
    private String ShareContentForWeiXin; // 分享微信时文字描述
    private String ShareContentForWeibo; // 分享微博时文字描述
    private String ShareUrl; // 分享分享指向Url地址
    /**
     * Held as an int, so an unset grade reads 0.
     */
    private int UserGrade; // 用户等级

    /**
     * Leaves every reference field null, every int 0 and every boolean false; after this, the
     * setters are the only way to fill the object.
     */
    public FilterRecommendData() {
    }

    /**
     * Each parameter has exactly the same name as its field, so every assignment needs this. to
     * reach the field. Without it, the parameter would be assigned to itself and the field would
     * keep its default. Arguments follow the field declaration order, with PhotoUrl eighth.
     */
    public FilterRecommendData(String MusicFilter_ShowID, String SongID, String MusicFilterID, String MusicFilterName, String SongName, int UserID, String UserName, String PhotoUrl, String SongPICUrl, String SongPIC, String AudioPath, int PlayCount, int PraiseCount, String ShortDescription, String pushTime, String CreateTime, boolean IsPraise, boolean IsAzure, String ShareTitle, String SharePicUrl, String ShareContentForWeiXin, String ShareContentForWeibo, String ShareUrl, int UserGrade) {
        this.MusicFilter_ShowID = MusicFilter_ShowID;
        this.SongID = SongID;
        this.MusicFilterID = MusicFilterID;
        this.MusicFilterName = MusicFilterName;
        this.SongName = SongName;
        this.UserID = UserID;
        this.UserName = UserName;
        this.PhotoUrl = PhotoUrl;
        this.SongPICUrl = SongPICUrl;
        this.SongPIC = SongPIC;
        this.AudioPath = AudioPath;
        this.PlayCount = PlayCount;
        this.PraiseCount = PraiseCount;
        this.ShortDescription = ShortDescription;
        this.pushTime = pushTime;
        this.CreateTime = CreateTime;
        this.IsPraise = IsPraise;
        this.IsAzure = IsAzure;
        this.ShareTitle = ShareTitle;
        this.SharePicUrl = SharePicUrl;
        this.ShareContentForWeiXin = ShareContentForWeiXin;
        this.ShareContentForWeibo = ShareContentForWeibo;
        this.ShareUrl = ShareUrl;
        this.UserGrade = UserGrade;
    }

    /**
     * Returns the stored reference as is, with no null check.
     */
    public String getMusicFilter_ShowID() {
        return MusicFilter_ShowID;
    }

    /**
     * The parameter starts with a lower-case letter, so this assignment targets the field without
     * this. If the parameter were renamed to MusicFilter_ShowID, the line would assign the
     * parameter to itself and the field would stay unchanged.
     */
    public void setMusicFilter_ShowID(String musicFilter_ShowID) {
        MusicFilter_ShowID = musicFilter_ShowID;
    }

    public String getSongID() {
        return SongID;
    }

    public void setSongID(String songID) {
        SongID = songID;
    }

    public String getMusicFilterID() {
        return MusicFilterID;
    }

    public void setMusicFilterID(String musicFilterID) {
        MusicFilterID = musicFilterID;
    }

    public String getMusicFilterName() {
        return MusicFilterName;
    }

    public void setMusicFilterName(String musicFilterName) {
        MusicFilterName = musicFilterName;
    }

    public String getSongName() {
        return SongName;
    }

    public void setSongName(String songName) {
        SongName = songName;
    }

    /**
     * Returns 0 when no user id was set.
     */
    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSongPICUrl() {
        return SongPICUrl;
    }

    public void setSongPICUrl(String songPICUrl) {
        SongPICUrl = songPICUrl;
    }

    public String getSongPIC() {
        return SongPIC;
    }

    public void setSongPIC(String songPIC) {
        SongPIC = songPIC;
    }

    public String getAudioPath() {
        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        AudioPath = audioPath;
    }

    public int getPlayCount() {
        return PlayCount;
    }

    public void setPlayCount(int playCount) {
        PlayCount = playCount;
    }

    public int getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        PraiseCount = praiseCount;
    }

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    public String getPushTime() {
        return pushTime;
    }

    /**
     * Unlike the other setters, this parameter shares the field's exact spelling, so this. is
     * required.
     */
    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * Reads IsPraise; the matching setter is named setIsPraise.
     */
    public boolean isPraise() {
        return IsPraise;
    }

    /**
     * Writes IsPraise only. PraiseCount is not adjusted, so a caller that changes the praise state
     * must update the count separately.
     */
    public void setIsPraise(boolean isPraise) {
        IsPraise = isPraise;
    }

    public boolean isAzure() {
        return IsAzure;
    }

    public void setIsAzure(boolean isAzure) {
        IsAzure = isAzure;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getSharePicUrl() {
        return SharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        SharePicUrl = sharePicUrl;
    }

    public String getShareContentForWeiXin() {
        return ShareContentForWeiXin;
    }

    public void setShareContentForWeiXin(String shareContentForWeiXin) {
        ShareContentForWeiXin = shareContentForWeiXin;
    }

    public String getShareContentForWeibo() {
        return ShareContentForWeibo;
    }

    public void setShareContentForWeibo(String shareContentForWeibo) {
        ShareContentForWeibo = shareContentForWeibo;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public int getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(int userGrade) {
        UserGrade = userGrade;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    @Override
    public String toString() {
        // Prints all 24 fields in declaration order, quoting the Strings but not the numbers or
        // booleans. For example, SongID "12" with PlayCount 3 prints as SongID='12', …,
        // PlayCount=3, and a null String prints as 'null'.
        return "FilterRecommendData{" +
                "MusicFilter_ShowID='" + MusicFilter_ShowID + '\'' +
                ", SongID='" + SongID + '\'' +
                ", MusicFilterID='" + MusicFilterID + '\'' +
                ", MusicFilterName='" + MusicFilterName + '\'' +
                ", SongName='" + SongName + '\'' +
                ", UserID=" + UserID +
                ", UserName='" + UserName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", SongPICUrl='" + SongPICUrl + '\'' +
                ", SongPIC='" + SongPIC + '\'' +
                ", AudioPath='" + AudioPath + '\'' +
                ", PlayCount=" + PlayCount +
                ", PraiseCount=" + PraiseCount +
                ", ShortDescription='" + ShortDescription + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", IsPraise=" + IsPraise +
                ", IsAzure=" + IsAzure +
                ", ShareTitle='" + ShareTitle + '\'' +
                ", SharePicUrl='" + SharePicUrl + '\'' +
                ", ShareContentForWeiXin='" + ShareContentForWeiXin + '\'' +
                ", ShareContentForWeibo='" + ShareContentForWeibo + '\'' +
                ", ShareUrl='" + ShareUrl + '\'' +
                ", UserGrade=" + UserGrade +
                '}';
    }
}
