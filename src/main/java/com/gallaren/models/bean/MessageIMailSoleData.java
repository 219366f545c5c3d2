/*
 * Holds one mail record with both ends spelled out: PMID, then the sender's id, name and photo
 * URL, the receiver's id, name and photo URL, content, an int IsRead and two send-time strings.
 * Unlike MessageIMailData it has no InteractsUserId or UserGrade. It is a mutable holder and the
 * element type of MessageIMailSoleInfo's list.
 */
package com.gallaren.models.bean;

public class MessageIMailSoleData {
    /**
     * The constructor and setPMID take a parameter with this field's name, hence the this. prefix
     * in both.
     */
    private int PMID;
    private int FromUserId;
    private String FromUserName;
    private String FromPhotoUrl;
    private int ToUserId;
    private String ToUserName;
    private String ToPhotoUrl;
    private String Content;
    /**
     * An int flag with no range check; the class gives its values no meaning.
     */
    private int IsRead;
    private String SendDT;
    private String SendDateTime;

    public MessageIMailSoleData() {
    }

    /**
     * Eleven arguments in field order, with the sender's three values before the receiver's three.
     * Swapping the two name or photo Strings compiles silently.
     */
    public MessageIMailSoleData(int PMID, int fromUserId, String fromUserName, String fromPhotoUrl, int toUserId, String toUserName, String toPhotoUrl, String content, int isRead, String sendDT, String sendDateTime) {
        this.PMID = PMID;
        FromUserId = fromUserId;
        FromUserName = fromUserName;
        FromPhotoUrl = fromPhotoUrl;
        ToUserId = toUserId;
        ToUserName = toUserName;
        ToPhotoUrl = toPhotoUrl;
        Content = content;
        IsRead = isRead;
        SendDT = sendDT;
        SendDateTime = sendDateTime;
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

    public String getFromUserName() {
        return FromUserName;
    }

    public void setFromUserName(String fromUserName) {
        FromUserName = fromUserName;
    }

    public String getFromPhotoUrl() {
        return FromPhotoUrl;
    }

    public void setFromPhotoUrl(String fromPhotoUrl) {
        FromPhotoUrl = fromPhotoUrl;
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

    public String getToPhotoUrl() {
        return ToPhotoUrl;
    }

    public void setToPhotoUrl(String toPhotoUrl) {
        ToPhotoUrl = toPhotoUrl;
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

    @Override
    public String toString() {
        // Prints every field in declaration order, sender before receiver, with null Strings shown
        // as 'null'.
        return "MessageIMailSoleData{" +
                "PMID=" + PMID +
                ", FromUserId=" + FromUserId +
                ", FromUserName='" + FromUserName + '\'' +
                ", FromPhotoUrl='" + FromPhotoUrl + '\'' +
                ", ToUserId=" + ToUserId +
                ", ToUserName='" + ToUserName + '\'' +
                ", ToPhotoUrl='" + ToPhotoUrl + '\'' +
                ", Content='" + Content + '\'' +
                ", IsRead=" + IsRead +
                ", SendDT='" + SendDT + '\'' +
                ", SendDateTime='" + SendDateTime + '\'' +
                '}';
    }
}
