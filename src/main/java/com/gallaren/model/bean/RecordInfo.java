/*
 * Records how a recording was started: an int mode, an int source, and the id and title of a
 * match. It is a Parcelable, so the two ints and then the two strings are written and read in that
 * order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordInfo implements Parcelable {
//    录制模式
//    录制来源

    int recordMode;
    /**
     * Plain ints with no bounds checks; any value set is stored and parcelled as is.
     */
    int recordSource;
    String matchId;
    String matchTitle;

    /**
     * Leaves both ints at 0 and both strings null until the setters run.
     */
    public RecordInfo(){}


    /**
     * Reads mode, source, matchId, matchTitle, in the order writeToParcel uses.
     */
    protected RecordInfo(Parcel in) {
        recordMode = in.readInt();
        recordSource = in.readInt();
        matchId = in.readString();
        matchTitle = in.readString();
    }

    /**
     * Must stay public static final and named CREATOR for Android to unparcel this type.
     */
    public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {
        @Override
        public RecordInfo createFromParcel(Parcel in) {
            return new RecordInfo(in);
        }

        @Override
        public RecordInfo[] newArray(int size) {
            return new RecordInfo[size];
        }
    };

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(int recordSource) {
        this.recordSource = recordSource;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that the constructor relies on.
        dest.writeInt(recordMode);
        dest.writeInt(recordSource);
        dest.writeString(matchId);
        dest.writeString(matchTitle);
    }
}
