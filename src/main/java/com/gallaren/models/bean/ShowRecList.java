/*
 * Describes one recommended entry together with its owner: entry id, name, picture URL, type codes
 * and praise data, plus the owner's user id, nickname, band role, grade and fan count. Every field
 * is set and read separately, and no constructor is declared. Nothing links related fields, so
 * this class does not keep PraiseCount, PraiseRanking and IsPraise consistent with one another. A
 * fresh instance has null strings, zero numbers and IsPraise false.
 */
package com.gallaren.models.bean;

public class ShowRecList {
    private String PracticeType;
    private int PraiseRanking;
    private boolean IsPraise;
    private String Name;
    private int Id;

    private String PicUrl;
    private int PraiseCount;
    private String NickName;

    private String BandRole;
    /**
     * RecordType and Type are two separate int codes; this class gives no meaning to their values
     * and never checks one against the other.
     */
    private int RecordType;
    private int Type;
    private int UserId;
    /**
     * Grade is kept as a String here, not as an int.
     */
    private String UserGrade;
    private int FansCount;

    public int getPraiseRanking() {
        return PraiseRanking;
    }

    public void setPraiseRanking(int praiseRanking) {
        PraiseRanking = praiseRanking;
    }

    public int getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        PraiseCount = praiseCount;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getRecordType() {
        return RecordType;
    }

    public void setRecordType(int recordType) {
        RecordType = recordType;
    }

    public String getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(String userGrade) {
        UserGrade = userGrade;
    }

    public String getPracticeType() {
        return PracticeType;
    }

    public void setPracticeType(String practiceType) {
        PracticeType = practiceType;
    }

    public int getFansCount() {
        return FansCount;
    }

    public void setFansCount(int fansCount) {
        FansCount = fansCount;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getBandRole() {
        return BandRole;
    }

    public void setBandRole(String bandRole) {
        BandRole = bandRole;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public boolean isPraise() {
        return IsPraise;
    }

    public void setIsPraise(boolean isPraise) {
        IsPraise = isPraise;
    }

    @Override
    public String toString() {
        // Output order differs from declaration order: it starts with Id, Name and PicUrl and
        // moves PracticeType, PraiseRanking and IsPraise to the end, so anyone reading logs should
        // not expect the field layout.
        return "ShowRecList{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", PicUrl='" + PicUrl + '\'' +
                ", PraiseCount=" + PraiseCount +
                ", NickName='" + NickName + '\'' +
                ", BandRole='" + BandRole + '\'' +
                ", RecordType=" + RecordType +
                ", Type=" + Type +
                ", UserId=" + UserId +
                ", UserGrade='" + UserGrade + '\'' +
                ", FansCount=" + FansCount +
                ", PracticeType='" + PracticeType + '\'' +
                ", PraiseRanking=" + PraiseRanking +
                ", IsPraise=" + IsPraise +
                '}';
    }
}
