/*
 * Holds one mail record with an InteractsUserId, a PMID, sender and receiver ids, the receiver's
 * name, a photo URL, content, an int IsRead, two send-time strings and a UserGrade. It only stores
 * and returns these values, and it is the element type of MessageIMailInfo's list.
 */
package com.gallaren.models.bean;

public class MessageIMailData {
    private int InteractsUserId;
    private int PMID;
    private int FromUserId;
    private int ToUserId;
    private String ToUserName;
    private String PhotoUrl;
    private String Content;
    /**
     * IsRead is an int rather than a boolean; any value is accepted and none is given a meaning
     * here.
     */
    private int IsRead;
    /**
     * Two send-time strings sit side by side, and neither is parsed or derived from the other.
     * They can disagree if set separately.
     */
    private String SendDT;
    private String SendDateTime;
    private int UserGrade;

    public MessageIMailData() {
    }

    /**
     * Arguments follow field declaration order. The parameter PMID has the same name as its field
     * and shadows it, so the constructor and setPMID write this.PMID while other fields are
     * assigned bare.
     */
    public MessageIMailData(int interactsUserId, int PMID, int fromUserId, int toUserId, String toUserName, String photoUrl, String content, int isRead, String sendDT, String sendDateTime, int userGrade) {
        InteractsUserId = interactsUserId;
        this.PMID = PMID;
        FromUserId = fromUserId;
        ToUserId = toUserId;
        ToUserName = toUserName;
        PhotoUrl = photoUrl;
        Content = content;
        IsRead = isRead;
        SendDT = sendDT;
        SendDateTime = sendDateTime;
        UserGrade = userGrade;
    }

    public int getInteractsUserId() {
        return InteractsUserId;
    }

    public void setInteractsUserId(int interactsUserId) {
        InteractsUserId = interactsUserId;
    }

    public int getPMID() {
        return PMID;
    }

    public void setPMID(int PMID) {
        this.PMID = PMID;
    }

    public int getFromUserId() {
        return FromUserId;
    }

    public void setFromUserId(int fromUserId) {
        FromUserId = fromUserId;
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

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public String getSendDT() {
        return SendDT;
    }

    public void setSendDT(String sendDT) {
        SendDT = sendDT;
    }

    public String getSendDateTime() {
        return SendDateTime;
    }

    public void setSendDateTime(String sendDateTime) {
        SendDateTime = sendDateTime;
    }

    public int getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(int userGrade) {
        UserGrade = userGrade;
    }

    @Override
    public String toString() {
        // Emits all eleven fields in declaration order, with ints unquoted and Strings in single
        // quotes; a null String shows as 'null'.
        return "MessageIMailData{" +
                "InteractsUserId=" + InteractsUserId +
                ", PMID=" + PMID +
                ", FromUserId=" + FromUserId +
                ", ToUserId=" + ToUserId +
                ", ToUserName='" + ToUserName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", Content='" + Content + '\'' +
                ", IsRead=" + IsRead +
                ", SendDT='" + SendDT + '\'' +
                ", SendDateTime='" + SendDateTime + '\'' +
                ", UserGrade=" + UserGrade +
                '}';
    }
}
