/*
 * Holds one comment: its id and text, a creation time kept as a plain string, and the author's
 * nickname, photo URL, user id and grade. It also holds the id and name of the user the comment is
 * addressed to. It is a mutable bean with a no-argument constructor and a nine-argument
 * constructor, and CommentInfo carries a list of these.
 */
package com.gallaren.models.bean;

public class CommentData {
    private int CommentId;
    private String Content;
    /**
     * Kept as text. Nothing in this class parses it or checks its format.
     */
    private String CreateTime;
    private String NickName;
    private String PhotoUrl;
    private int UserId;
    private int ToUserId;
    private String ToUserName;
    /**
     * This is a String here, whereas ContactRegUserInfo stores its UserGrade as an int.
     */
    private String UserGrade;

    public CommentData() {}

    /**
     * Arguments follow field order. userId and toUserId are adjacent ints and most of the others
     * are Strings, so a misordered call still compiles.
     */
    public CommentData(int commentId, String content, String createTime, String nickName, String photoUrl, int userId, int toUserId, String toUserName, String userGrade) {
        CommentId = commentId;
        Content = content;
        CreateTime = createTime;
        NickName = nickName;
        PhotoUrl = photoUrl;
        UserId = userId;
        ToUserId = toUserId;
        ToUserName = toUserName;
        UserGrade = userGrade;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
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

    public int getToUserId() {
        return ToUserId;
    }

    public void setToUserId(int toUserId) {
        ToUserId = toUserId;
    }

    public String getToUserName() {
        return ToUserName;
    }

    public void setToUserName(String toUserName) {
        ToUserName = toUserName;
    }

    public String getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(String userGrade) {
        UserGrade = userGrade;
    }

    @Override
    public String toString() {
        // Strings print in single quotes and ints print bare, so a null string shows as 'null'
        // rather than throwing.
        return "CommentData{" +
                "CommentId=" + CommentId +
                ", Content='" + Content + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", NickName='" + NickName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", UserId=" + UserId +
                ", ToUserId=" + ToUserId +
                ", ToUserName='" + ToUserName + '\'' +
                ", UserGrade='" + UserGrade + '\'' +
                '}';
    }
}
