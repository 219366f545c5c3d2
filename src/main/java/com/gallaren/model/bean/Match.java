/*
 * Holds one match: its texts, date strings, status, linked practice and course, three WorkPath
 * file details and vote counters. It moves across Android components as a Parcel. Fields have no
 * setters and the only constructor reads a Parcel, so instances here are built through CREATOR and
 * read through the getters. writeToParcel writes the twenty string fields first, then five nested
 * Parcelables, then share_url and two ints, and the constructor reads the same sequence.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Match implements Parcelable {

    String id;
    String title;
    String organizer;
    String cover_file_id;
    String detail_cover_file_id;
    String detail_file_id;
    String tag;
    /**
     * Dates are kept as plain strings; nothing here parses or compares them, so their format is
     * whatever was parceled in.
     */
    String notice_date_start;
    String notice_date_end;
    String upload_date_start;
    String upload_date_end;
    String vote_date_start;
    String vote_date_end;
    String status;
    String description;
    String agreement;
    /**
     * These ids are strings, while MasterCourseDetailBean.id is an int. Nothing here ties them to
     * practice_detail or course_detail.
     */
    String practiceId;
    String courseId;
    String create_date;
    String update_date;
    /**
     * Each nested object is read with its own class loader. course_detail brings a full
     * MasterCourseDetailBean, lesson list included, so this parcel can be large.
     */
    PracticeMusic practice_detail;
    MasterCourseDetailBean course_detail;
    WorkPath cover_file_detail;
    WorkPath detail_cover_file_detail;
    WorkPath detail_file_detail;
    String share_url;
    /**
     * These are parceled as the last two values, after share_url, and are exposed only through
     * getters.
     */
    int vote_status;
    int participants;


    /**
     * Reads the twenty strings, then practice_detail, course_detail and the three WorkPath values,
     * then share_url, vote_status and participants. A missing or extra read shifts every later
     * value.
     */
    protected Match(Parcel in) {
        id = in.readString();
        title = in.readString();
        organizer = in.readString();
        cover_file_id = in.readString();
        detail_cover_file_id = in.readString();
        detail_file_id = in.readString();
        tag = in.readString();
        notice_date_start = in.readString();
        notice_date_end = in.readString();
        upload_date_start = in.readString();
        upload_date_end = in.readString();
        vote_date_start = in.readString();
        vote_date_end = in.readString();
        status = in.readString();
        description = in.readString();
        agreement = in.readString();
        practiceId = in.readString();
        courseId = in.readString();
        create_date = in.readString();
        update_date = in.readString();
        practice_detail = in.readParcelable(PracticeMusic.class.getClassLoader());
        // This runs MasterCourseDetailBean's own Parcel constructor. It must consume exactly what
        // that class's writeToParcel produced, or the WorkPath reads after it are misaligned.
        course_detail = in.readParcelable(MasterCourseDetailBean.class.getClassLoader());
        cover_file_detail = in.readParcelable(WorkPath.class.getClassLoader());
        detail_cover_file_detail = in.readParcelable(WorkPath.class.getClassLoader());
        detail_file_detail = in.readParcelable(WorkPath.class.getClassLoader());
        share_url = in.readString();
        vote_status = in.readInt();
        participants = in.readInt();
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    /**
     * Getters return the stored references directly, so nested objects are shared with the caller
     * rather than copied.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getCover_file_id() {
        return cover_file_id;
    }

    public String getDetail_cover_file_id() {
        return detail_cover_file_id;
    }

    public String getDetail_file_id() {
        return detail_file_id;
    }

    public String getTag() {
        return tag;
    }

    public String getNotice_date_start() {
        return notice_date_start;
    }

    public String getNotice_date_end() {
        return notice_date_end;
    }

    public String getUpload_date_start() {
        return upload_date_start;
    }

    public String getUpload_date_end() {
        return upload_date_end;
    }

    public String getVote_date_start() {
        return vote_date_start;
    }

    public String getVote_date_end() {
        return vote_date_end;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getPracticeId() {
        return practiceId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public MasterCourseDetailBean getCourse_detail() {
        return course_detail;
    }

    public WorkPath getCover_file_detail() {
        return cover_file_detail;
    }

    public WorkPath getDetail_cover_file_detail() {
        return detail_cover_file_detail;
    }

    public WorkPath getDetail_file_detail() {
        return detail_file_detail;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getVote_status() {
        return vote_status;
    }

    public PracticeMusic getPractice_detail() {
        return practice_detail;
    }
    public int getParticipants(){
        return participants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(organizer);
        dest.writeString(cover_file_id);
        dest.writeString(detail_cover_file_id);
        dest.writeString(detail_file_id);
        dest.writeString(tag);
        dest.writeString(notice_date_start);
        dest.writeString(notice_date_end);
        dest.writeString(upload_date_start);
        dest.writeString(upload_date_end);
        dest.writeString(vote_date_start);
        dest.writeString(vote_date_end);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeString(agreement);
        dest.writeString(practiceId);
        dest.writeString(courseId);
        dest.writeString(create_date);
        dest.writeString(update_date);
        // A null nested object is written as null and read back as null by readParcelable.
        dest.writeParcelable(practice_detail,flags);
        dest.writeParcelable(course_detail, flags);
        dest.writeParcelable(cover_file_detail, flags);
        dest.writeParcelable(detail_cover_file_detail, flags);
        dest.writeParcelable(detail_file_detail, flags);
        dest.writeString(share_url);
        dest.writeInt(vote_status);
        dest.writeInt(participants);
    }
}
