/*
 * Holds one system notice: numeric notice and user ids, sender nickname, recipient id, title,
 * body, an integer state and a send time kept as text. Values pass through the constructor or
 * setters unchanged, and nothing validates the ids or parses the time string. The no-argument
 * constructor leaves the four int fields at 0 and the four String fields null.
 */
package com.gallaren.models.bean;

public class MessageSystemData {
    private int NoticeSYSId;
    private int UserId;
    private String NickName;
    private int ToUserId;
    private String Title;
    private String Content;
    /**
     * Kept as a raw int, and this class gives no meaning to any particular value.
     */
    private int State;
    /**
     * Stored as a String rather than a date type, so any formatting or parsing is left to the code
     * that reads it.
     */
    private String SendDT;

    public MessageSystemData() {
    }

    public MessageSystemData(int noticeSYSId, int userId, String nickName, int toUserId, String title, String content, int state, String sendDT) {
        NoticeSYSId = noticeSYSId;
        UserId = userId;
        NickName = nickName;
        ToUserId = toUserId;
        Title = title;
        Content = content;
        State = state;
        SendDT = sendDT;
    }

    public int getNoticeSYSId() {
        return NoticeSYSId;
    }

    public void setNoticeSYSId(int noticeSYSId) {
        NoticeSYSId = noticeSYSId;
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

    public int getToUserId() {
        return ToUserId;
    }

    public void setToUserId(int toUserId) {
        ToUserId = toUserId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getSendDT() {
        return SendDT;
    }

    public void setSendDT(String sendDT) {
        SendDT = sendDT;
    }

    @Override
    public String toString() {
        // Numbers print bare and strings print in single quotes, e.g. State=0 and SendDT='null'
        // for a fresh instance.
        return "MessageSystemData{" +
                "NoticeSYSId=" + NoticeSYSId +
                ", UserId=" + UserId +
                ", NickName='" + NickName + '\'' +
                ", ToUserId=" + ToUserId +
                ", Title='" + Title + '\'' +
                ", Content='" + Content + '\'' +
                ", State=" + State +
                ", SendDT='" + SendDT + '\'' +
                '}';
    }
}
