/*
 * Carries one practice item as twelve strings plus two nested WorkPath values, with getters only,
 * and can be passed between Android components as a Parcelable. writeToParcel flattens the fields
 * in a fixed order, and CREATOR rebuilds an instance by calling the protected Parcel constructor,
 * which reads them back in that same order. No public constructor or setter exists, so outside the
 * parcel path the fields are filled by other code in this package.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchPractice implements Parcelable{
    String id;
    String title;
    String actor;
    String cover;
    String description;
    String file;
    String lyric;
    String beats;
    String tempo;
    String status;
    String ctime;
    String mtime;
    WorkPath cover_detail;
    WorkPath file_detail;

    /**
     * Reads the twelve strings and then the two WorkPath values in the exact order writeToParcel
     * writes them. A parcel has no field names, so adding, removing or reordering a field on one
     * side only would shift every later value into the wrong field.
     */
    protected MatchPractice(Parcel in) {
        id = in.readString();
        title = in.readString();
        actor = in.readString();
        cover = in.readString();
        description = in.readString();
        file = in.readString();
        lyric = in.readString();
        beats = in.readString();
        tempo = in.readString();
        status = in.readString();
        ctime = in.readString();
        mtime = in.readString();
        // readParcelable needs a class loader that can find WorkPath to rebuild the nested object.
        // A null written by writeParcelable comes back as null here.
        cover_detail = in.readParcelable(WorkPath.class.getClassLoader());
        file_detail = in.readParcelable(WorkPath.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator<MatchPractice> CREATOR = new Creator<MatchPractice>() {
        @Override
        public MatchPractice createFromParcel(Parcel in) {
            return new MatchPractice(in);
        }

        @Override
        public MatchPractice[] newArray(int size) {
            return new MatchPractice[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getActor() {
        return actor;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getFile() {
        return file;
    }

    public String getLyric() {
        return lyric;
    }

    public String getBeats() {
        return beats;
    }

    public String getTempo() {
        return tempo;
    }

    public String getStatus() {
        return status;
    }

    public String getCtime() {
        return ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public WorkPath getCover_detail() {
        return cover_detail;
    }

    public WorkPath getFile_detail() {
        return file_detail;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(actor);
        dest.writeString(cover);
        dest.writeString(description);
        dest.writeString(file);
        dest.writeString(lyric);
        dest.writeString(beats);
        dest.writeString(tempo);
        dest.writeString(status);
        dest.writeString(ctime);
        dest.writeString(mtime);
        // Nested values go last, after the twelve strings, matching the read order in the
        // constructor; flags are passed through unchanged.
        dest.writeParcelable(cover_detail,flags);
        dest.writeParcelable(file_detail,flags);
    }
}
