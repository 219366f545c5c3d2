/*
 * Holds one comment message entry: the ids of the comment, its target and the users involved, the
 * author's display data, the content, two time strings and several int codes. It is a plain
 * mutable bean. Values enter through the 15-argument constructor or the setters and come back
 * unchanged through the getters and toString.
 */
package com.gallaren.models.bean;

public class MessageCommentData {
    /**
     * CommentId, Id and TypeCommentId are three separate ints, and the class never links or checks
     * them against each other.
     */
    private int CommentId;
    private int Id;
    /**
     * Type and RecordType are raw ints with no constant or check limiting their values; both read
     * 0 when unset.
     */
    private int Type;
    private int TypeCommentId;
    private String Name;
    private int UserId;
    /**
     * UserId and ToUserId are 0 after the no-argument constructor.
     */
    private int ToUserId;
    private String NickName;
    private String PhotoUrl;
    private String Content;
    /**
     * CommentTime and CreateTime are kept as Strings, so no parsing or time-zone handling happens
     * in this class.
     */
    private String CommentTime;
    private String CreateTime;
    private int RecordType;
    private int UserGrade;
    /**
     * Held as an int even though its name reads like a flag. getIsStudioPracticeDelete returns the
     * number as stored, so callers compare it themselves.
     */
    private int IsStudioPracticeDelete;


    /**
     * Leaves every int at 0 and every String null.
     */
    public MessageCommentData() {
    }

    /**
     * Arguments follow the field declaration order. Each parameter starts in lower case and so
     * differs from its field, which means the assignments need no this.
     */
    public MessageCommentData(int commentId, int id, int type, int typeCommentId, String name, int userId, int toUserId, String nickName, String photoUrl, String content, String commentTime, String createTime, int recordType, int userGrade, int isStudioPracticeDelete) {
        CommentId = commentId;
        Id = id;
        Type = type;
        TypeCommentId = typeCommentId;
        Name = name;
        UserId = userId;
        ToUserId = toUserId;
        NickName = nickName;
        PhotoUrl = photoUrl;
        Content = content;
        CommentTime = commentTime;
        CreateTime = createTime;
        RecordType = recordType;
        UserGrade = userGrade;
        IsStudioPracticeDelete = isStudioPracticeDelete;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getTypeCommentId() {
        return TypeCommentId;
    }

    public void setTypeCommentId(int typeCommentId) {
        TypeCommentId = typeCommentId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCommentTime() {
        return CommentTime;
    }

    public void setCommentTime(String commentTime) {
        CommentTime = commentTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getRecordType() {
        return RecordType;
    }

    public void setRecordType(int recordType) {
        RecordType = recordType;
    }

    public int getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(int userGrade) {
        UserGrade = userGrade;
    }

    /**
     * Uses the get prefix rather than is, because the value is an int.
     */
    public int getIsStudioPracticeDelete() {
        return IsStudioPracticeDelete;
    }

    public void setIsStudioPracticeDelete(int isStudioPracticeDelete) {
        IsStudioPracticeDelete = isStudioPracticeDelete;
    }

    @Override
    public String toString() {
        // Prints all 15 fields in declaration order, quoting only the Strings, for example
        // CommentId=3 and Name='null' for an unset name.
        return "MessageCommentData{" +
                "CommentId=" + CommentId +
                ", Id=" + Id +
                ", Type=" + Type +
                ", TypeCommentId=" + TypeCommentId +
                ", Name='" + Name + '\'' +
                ", UserId=" + UserId +
                ", ToUserId=" + ToUserId +
                ", NickName='" + NickName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", Content='" + Content + '\'' +
                ", CommentTime='" + CommentTime + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", RecordType=" + RecordType +
                ", UserGrade=" + UserGrade +
                ", IsStudioPracticeDelete=" + IsStudioPracticeDelete +
                '}';
    }
}
