/*
 * Carries a snapshot of five message categories (system notices, private messages, comments,
 * praises and user fans). Each category is an int count, a content String and a date String, and
 * the comment, praise and fan categories add an int NoReadMaxID. The class only stores values: the
 * full constructor and the setters assign what they are given with no checks. Dates stay as
 * unparsed text, and toString renders every field on one line.
 */
package com.gallaren.models.bean;

/**
 * No method is synchronized, so an instance that several threads change needs outside locking.
 */
public class MessageData {

    /**
     * The system-notice group has no NoReadMaxID, and neither does the private-message group.
     * After the no-arg constructor a group reads as 0 and null, which looks the same as a group
     * set to those values on purpose.
     */
    private int SysNoticeCount;
    private String SysNoticeContent;
    private String SysNoticeDate;

    private int PrivateMessageCount;
    private String PrivateMessageContent;
    private String PrivateMessageDate;

    /**
     * The comment group is the first of three groups that pair count, content and date with a
     * NoReadMaxID. Nothing here relates that id to the count.
     */
    private int CommentCount;
    private String CommentContent;
    private String CommentDate;
    private int CommentNoReadMaxID;

    private int PraiseCount;
    private String PraiseContent;
    private String PraiseDate;
    private int PraiseNoReadMaxID;

    private int UserFansCount;
    private String UserFansContent;
    private String UserFansDate;
    private int UserFansNoReadMaxID;

    /**
     * Leaves every int at 0 and every String at null, so fields are filled through setters.
     * toString still works on such an instance and prints 0 and 'null'.
     */
    public MessageData() {
    }

    /**
     * Takes all eighteen values in the order the fields are declared, category by category. Many
     * adjacent parameters share a type, so swapping two ints or two Strings compiles without
     * complaint; check positions against the field list.
     */
    public MessageData(int sysNoticeCount, String sysNoticeContent, String sysNoticeDate, int privateMessageCount, String privateMessageContent, String privateMessageDate, int commentCount, String commentContent, String commentDate, int commentNoReadMaxID, int praiseCount, String praiseContent, String praiseDate, int praiseNoReadMaxID, int userFansCount, String userFansContent, String userFansDate, int userFansNoReadMaxID) {
        SysNoticeCount = sysNoticeCount;
        SysNoticeContent = sysNoticeContent;
        SysNoticeDate = sysNoticeDate;
        PrivateMessageCount = privateMessageCount;
        PrivateMessageContent = privateMessageContent;
        PrivateMessageDate = privateMessageDate;
        CommentCount = commentCount;
        CommentContent = commentContent;
        CommentDate = commentDate;
        CommentNoReadMaxID = commentNoReadMaxID;
        PraiseCount = praiseCount;
        PraiseContent = praiseContent;
        PraiseDate = praiseDate;
        PraiseNoReadMaxID = praiseNoReadMaxID;
        UserFansCount = userFansCount;
        UserFansContent = userFansContent;
        UserFansDate = userFansDate;
        UserFansNoReadMaxID = userFansNoReadMaxID;
    }

    public int getSysNoticeCount() {

        return SysNoticeCount;
    }

    /**
     * Setters accept any int, negatives included, and strings may be null. No setter updates
     * another field, so a count and its content can disagree.
     */
    public void setSysNoticeCount(int sysNoticeCount) {
        SysNoticeCount = sysNoticeCount;
    }

    public String getSysNoticeContent() {
        return SysNoticeContent;
    }

    public void setSysNoticeContent(String sysNoticeContent) {
        SysNoticeContent = sysNoticeContent;
    }

    public String getSysNoticeDate() {
        return SysNoticeDate;
    }

    public void setSysNoticeDate(String sysNoticeDate) {
        SysNoticeDate = sysNoticeDate;
    }

    public int getPrivateMessageCount() {
        return PrivateMessageCount;
    }

    public void setPrivateMessageCount(int privateMessageCount) {
        PrivateMessageCount = privateMessageCount;
    }

    public String getPrivateMessageContent() {
        return PrivateMessageContent;
    }

    public void setPrivateMessageContent(String privateMessageContent) {
        PrivateMessageContent = privateMessageContent;
    }

    public String getPrivateMessageDate() {
        return PrivateMessageDate;
    }

    public void setPrivateMessageDate(String privateMessageDate) {
        PrivateMessageDate = privateMessageDate;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String commentContent) {
        CommentContent = commentContent;
    }

    public String getCommentDate() {
        return CommentDate;
    }

    public void setCommentDate(String commentDate) {
        CommentDate = commentDate;
    }

    /**
     * Returned exactly as stored; the class never compares it with CommentCount or any other
     * field.
     */
    public int getCommentNoReadMaxID() {
        return CommentNoReadMaxID;
    }

    public void setCommentNoReadMaxID(int commentNoReadMaxID) {
        CommentNoReadMaxID = commentNoReadMaxID;
    }

    public int getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        PraiseCount = praiseCount;
    }

    public String getPraiseContent() {
        return PraiseContent;
    }

    public void setPraiseContent(String praiseContent) {
        PraiseContent = praiseContent;
    }

    public String getPraiseDate() {
        return PraiseDate;
    }

    public void setPraiseDate(String praiseDate) {
        PraiseDate = praiseDate;
    }

    public int getPraiseNoReadMaxID() {
        return PraiseNoReadMaxID;
    }

    public void setPraiseNoReadMaxID(int praiseNoReadMaxID) {
        PraiseNoReadMaxID = praiseNoReadMaxID;
    }

    public int getUserFansCount() {
        return UserFansCount;
    }

    public void setUserFansCount(int userFansCount) {
        UserFansCount = userFansCount;
    }

    public String getUserFansContent() {
        return UserFansContent;
    }

    public void setUserFansContent(String userFansContent) {
        UserFansContent = userFansContent;
    }

    public String getUserFansDate() {
        return UserFansDate;
    }

    public void setUserFansDate(String userFansDate) {
        UserFansDate = userFansDate;
    }

    public int getUserFansNoReadMaxID() {
        return UserFansNoReadMaxID;
    }

    public void setUserFansNoReadMaxID(int userFansNoReadMaxID) {
        UserFansNoReadMaxID = userFansNoReadMaxID;
    }

    @Override
    public String toString() {
        // Builds one line in field order, with ints bare and Strings in single quotes. For
        // example, a no-arg instance with only SysNoticeCount set to 2 prints
        // MessageData{SysNoticeCount=2, SysNoticeContent='null', SysNoticeDate='null',
        // PrivateMessageCount=0, … UserFansNoReadMaxID=0}.
        return "MessageData{" +
                "SysNoticeCount=" + SysNoticeCount +
                ", SysNoticeContent='" + SysNoticeContent + '\'' +
                ", SysNoticeDate='" + SysNoticeDate + '\'' +
                ", PrivateMessageCount=" + PrivateMessageCount +
                ", PrivateMessageContent='" + PrivateMessageContent + '\'' +
                ", PrivateMessageDate='" + PrivateMessageDate + '\'' +
                ", CommentCount=" + CommentCount +
                ", CommentContent='" + CommentContent + '\'' +
                ", CommentDate='" + CommentDate + '\'' +
                ", CommentNoReadMaxID=" + CommentNoReadMaxID +
                ", PraiseCount=" + PraiseCount +
                ", PraiseContent='" + PraiseContent + '\'' +
                ", PraiseDate='" + PraiseDate + '\'' +
                ", PraiseNoReadMaxID=" + PraiseNoReadMaxID +
                ", UserFansCount=" + UserFansCount +
                ", UserFansContent='" + UserFansContent + '\'' +
                ", UserFansDate='" + UserFansDate + '\'' +
                ", UserFansNoReadMaxID=" + UserFansNoReadMaxID +
                '}';
    }
}
