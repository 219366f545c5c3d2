/*
 * Holds one lesson's data and moves it between Android components as a Parcel. writeToParcel and
 * the Parcel constructor write and read the same eleven values in the same order, which differs
 * from the field declaration order. CREATOR is how Android rebuilds instances. isLearning,
 * isFinished and isNotStarted compare status against the LEARNING_STATUS constants.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Lesson implements Parcelable {

    /**
     * isLearning, isFinished and isNotStarted compare status against these values; any other
     * status string makes all three return false.
     */
    public static final String LEARNING_STATUS_NOT_STARTED = "not_started";
    public static final String LEARNING_STATUS_PROCESS = "process";
    public static final String LEARNING_STATUS_FINISHED = "finished";

    public static final String TEMPLATE_TYPE_SCORE_PLUS_RECORDING = "type_score_plus_recording";
    public static final String TEMPLATE_TYPE_VIDEO_PLUS_SCORE = "type_video_plus_score";
    public static final String TEMPLATE_TYPE_VIDEO = "type_video";

    String template;
    int id;
    String title;
    String type;
    boolean hasPreview;
    boolean isFree;
    String webViewUrl;
    int courseId;
    boolean paidAccess;
    ShareInfo sharing;
    String status;

    /**
     * This is the only constructor, so instances here come from CREATOR. Each read must match the
     * type and position of the same value in writeToParcel; for example, sharing is the seventh
     * value, read between isFree and paidAccess.
     */
    protected Lesson(Parcel in) {
        template = in.readString();
        id = in.readInt();
        title = in.readString();
        type = in.readString();
        // Booleans travel as ints: 1 reads as true and any other value reads as false.
        hasPreview = in.readInt() == 1;
        isFree = in.readInt() == 1;
        // ShareInfo's class loader lets the nested Parcelable be resolved; a null sharing written
        // by writeToParcel comes back as null.
        sharing = in.readParcelable(ShareInfo.class.getClassLoader());
        paidAccess = in.readInt() == 1;
        courseId = in.readInt();
        webViewUrl = in.readString();
        status = in.readString();
    }

    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel in) {
            return new Lesson(in);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public boolean isPaidAccess() {
        return paidAccess;
    }

    public void setPaidAccess(boolean paidAccess) {
        this.paidAccess = paidAccess;
    }

    public ShareInfo getSharing() {
        return sharing;
    }

    public void setSharing(ShareInfo sharing) {
        this.sharing = sharing;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each status check calls equals on status, so it throws NullPointerException when status is
     * null.
     */
    public boolean isLearning() { return status.equals(Lesson.LEARNING_STATUS_PROCESS); }
    public boolean isFinished() { return status.equals(Lesson.LEARNING_STATUS_FINISHED); }
    public boolean isNotStarted() { return status.equals(Lesson.LEARNING_STATUS_NOT_STARTED); }

    /**
     * 0 marks that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeInt(hasPreview ? 1 : 0);
        dest.writeInt(isFree ? 1 : 0);
        dest.writeParcelable(sharing, flags);
        dest.writeInt(paidAccess ? 1 : 0);
        dest.writeInt(courseId);
        dest.writeString(webViewUrl);
        dest.writeString(status);
    }
}
