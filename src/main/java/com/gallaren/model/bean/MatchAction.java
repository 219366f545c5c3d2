/*
 * Holds an id, a title and a vote status, and parcels them as int, string, int, in that order. The
 * only constructor reads from a Parcel, so instances here come through CREATOR and are read
 * through three getters.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchAction implements Parcelable {

    int id;
    String title;
    int vote_status;

    protected MatchAction(Parcel in) {
        id = in.readInt();
        title = in.readString();
        vote_status = in.readInt();
    }

    public static final Creator<MatchAction> CREATOR = new Creator<MatchAction>() {
        @Override
        public MatchAction createFromParcel(Parcel in) {
            return new MatchAction(in);
        }

        @Override
        public MatchAction[] newArray(int size) {
            return new MatchAction[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getVote_status() {
        return vote_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(vote_status);
    }
}
