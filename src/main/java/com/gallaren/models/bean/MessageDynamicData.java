/*
 * Holds one user entry with a UserId, a FocusUserId, a nickname and photo URL, two time strings,
 * and int State and UserGrade values. It is a mutable holder with accessors and toString only, and
 * it is the element type of MessageDynamicInfo's list.
 */
package com.gallaren.models.bean;

public class MessageDynamicData {
    private int UserId;
    private String NickName;
    private String PhotoUrl;
    private int FocusUserId;
    private String UserFansTime;
    private String CreateTime;
    /**
     * State is an int that this class neither range-checks nor interprets.
     */
    private int State;
    private int UserGrade;

    public MessageDynamicData() {
    }

    /**
     * Parameter order differs from field order: userGrade comes first here, while the fields and
     * toString put UserGrade last. Positional calls must therefore start with the grade, and since
     * the first two parameters are both int, swapping them compiles silently.
     */
    public MessageDynamicData(int userGrade, int userId, String nickName, String photoUrl, int focusUserId, String userFansTime, String createTime, int state) {
        UserGrade = userGrade;
        UserId = userId;
        NickName = nickName;
        PhotoUrl = photoUrl;
        FocusUserId = focusUserId;
        // UserFansTime and CreateTime are stored independently and never parsed, so either may be
        // null or in any format.
        UserFansTime = userFansTime;
        CreateTime = createTime;
        State = state;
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

    public int getFocusUserId() {
        return FocusUserId;
    }

    public void setFocusUserId(int focusUserId) {
        FocusUserId = focusUserId;
    }

    public String getUserFansTime() {
        return UserFansTime;
    }

    public void setUserFansTime(String userFansTime) {
        UserFansTime = userFansTime;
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

    @Override
    public String toString() {
        // Prints in field declaration order, so UserGrade appears last even though the constructor
        // takes it first.
        return "MessageDynamicData{" +
                "UserId=" + UserId +
                ", NickName='" + NickName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", FocusUserId=" + FocusUserId +
                ", UserFansTime='" + UserFansTime + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", State=" + State +
                ", UserGrade=" + UserGrade +
                '}';
    }
}
