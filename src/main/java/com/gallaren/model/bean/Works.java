/*
 * Models one submitted work with its author, cover and media paths, competition, practice song,
 * counts, status, times, share URL and achievements, and carries it between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor reached through CREATOR walk the same
 * field sequence, nesting WorkUser, WorkPath, MatchAction and Song parcels and a typed Achievement
 * list. Only votes and have_votes have setters, so these two are the only fields callers can
 * update on an instance after it is built.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Works implements Parcelable {
    /**
     * Two kind names for works; this class itself never compares type against them.
     */
    public static String WORKTYPE_AUDIO = "audio";
    public static String WORKTYPE_VIDEO = "video";

    int id;
    int send_id;
    String title;
    String description;
    WorkUser user;
    String type;
    WorkPath cover;
    WorkPath file;
    MatchAction competition;
    int votes;
    int views;
    int status;
    String txt_status;
    long ctime;
    long mtime;
    Song practice_song;
    String share_url;
    ArrayList<Achievement> achievement;
    boolean have_votes;// false 可以投票   true 已投票

    public int getSend_id() {
        return send_id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public WorkUser getUser() {
        return user;
    }

    public String getType() {
        return type;
    }

    public WorkPath getCover() {
        return cover;
    }

    public WorkPath getFile() {
        return file;
    }

    /**
     * Sets the vote count directly; nothing here ties it to have_votes, so callers must update
     * both.
     */
    public void setVotes(int _votes) {
        this.votes = _votes;
    }

    public int getVotes() {
        return votes;
    }

    public int getViews() {
        return views;
    }

    public int getStatus() {
        return status;
    }

    public String getTxt_status() {
        return txt_status;
    }

    public long getCtime() {
        return ctime;
    }

    public long getMtime() {
        return mtime;
    }

    public String getDescription() {
        return description;
    }

    public MatchAction getCompetition() {
        return competition;
    }

    public Song getPractice_song() {
        return practice_song;
    }

    public ArrayList<Achievement> getAchievements(){
        return achievement;
    }

    public String getShare_url()
    {
        return share_url;
    }

    public boolean isHave_votes() {
        return have_votes;
    }

    public void setHave_votes(boolean have_votes) {
        this.have_votes = have_votes;
    }

    /**
     * Leaves every field at its default: 0 for numbers, null for objects and lists, and false for
     * have_votes.
     */
    public Works() {

    }
    /**
     * Follows writeToParcel's order, not the declaration order. For example, send_id is read right
     * after user because that is where it was written.
     */
    protected Works(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        user = in.readParcelable(WorkUser.class.getClassLoader());
        send_id = in.readInt();
        type = in.readString();
        cover = in.readParcelable(WorkPath.class.getClassLoader());
        file = in.readParcelable(WorkPath.class.getClassLoader());
        competition = in.readParcelable(MatchAction.class.getClassLoader());
        votes = in.readInt();
        views = in.readInt();
        status = in.readInt();
        txt_status = in.readString();
        ctime = in.readLong();
        mtime = in.readLong();
        practice_song = in.readParcelable(Song.class.getClassLoader());
        share_url = in.readString();
        // Paired with writeTypedList below; Achievement.CREATOR rebuilds each entry, so the list
        // holds only Achievement objects.
        achievement = in.createTypedArrayList(Achievement.CREATOR);
        // The boolean travels as an int: true is written as 1 and read back as true, and any other
        // stored value reads as false.
        have_votes = in.readInt() == 1 ? true : false;
    }

    public static final Creator<Works> CREATOR = new Creator<Works>() {
        @Override
        public Works createFromParcel(Parcel in) {
            return new Works(in);
        }

        @Override
        public Works[] newArray(int size) {
            return new Works[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(user, flags);
        dest.writeInt(send_id);
        dest.writeString(type);
        dest.writeParcelable(cover, flags);
        dest.writeParcelable(file, flags);
        dest.writeParcelable(competition, flags);
        dest.writeInt(votes);
        dest.writeInt(views);
        dest.writeInt(status);
        dest.writeString(txt_status);
        dest.writeLong(ctime);
        dest.writeLong(mtime);
        dest.writeParcelable(practice_song, flags);
        dest.writeString(share_url);
        dest.writeTypedList(achievement);
        // Encodes have_votes as 1 or 0, the form the constructor decodes as its last read.
        dest.writeInt(have_votes ? 1 : 0);
    }
}
