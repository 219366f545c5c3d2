/*
 * Holds one entry with a Name, a UserId, nickname and photo URL, PraiseTime and CreateTime
 * strings, an int State, a UserGrade, a String Id, and Type and RecordType ints. Values pass
 * straight through the constructor and setters. It is the element type of MessagePraiseInfo's
 * list.
 */
package com.gallaren.models.bean;

public class MessagePraiseData {
    private String Name;
    private int UserId;
    private String NickName;
    private String PhotoUrl;
    private String PraiseTime;
    private String CreateTime;
    /**
     * State is an int with no checked range or meaning here.
     */
    private int State;
    private int UserGrade;
    /**
     * Id is a String while UserId is an int, so compare Id values with equals rather than ==.
     */
    private String Id;
    /**
     * Type and RecordType are separate ints; nothing in this class links them or limits their
     * values.
     */
    private int Type;
    private int RecordType;


    public MessagePraiseData() {
    }

    /**
     * Eleven arguments in field order, starting with name. The String id comes between the int
     * userGrade and the two type ints.
     */
    public MessagePraiseData(String name, int userId, String nickName, String photoUrl, String praiseTime, String createTime, int state, int userGrade, String id, int type, int recordType) {
        Name = name;
        UserId = userId;
        NickName = nickName;
        PhotoUrl = photoUrl;
        PraiseTime = praiseTime;
        CreateTime = createTime;
        State = state;
        UserGrade = userGrade;
        Id = id;
        Type = type;
        RecordType = recordType;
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

    public String getPraiseTime() {
        return PraiseTime;
    }

    public void setPraiseTime(String praiseTime) {
        PraiseTime = praiseTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(int userGrade) {
        UserGrade = userGrade;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getRecordType() {
        return RecordType;
    }

    public void setRecordType(int recordType) {
        RecordType = recordType;
    }

    @Override
    public String toString() {
        // Prints all fields in declaration order, quoting Name, NickName, PhotoUrl, the two times
        // and Id; null Strings show as 'null'.
        return "MessagePraiseData{" +
                "Name='" + Name + '\'' +
                ", UserId=" + UserId +
                ", NickName='" + NickName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", PraiseTime='" + PraiseTime + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", State=" + State +
                ", UserGrade=" + UserGrade +
                ", Id='" + Id + '\'' +
                ", Type=" + Type +
                ", RecordType=" + RecordType +
                '}';
    }
}
