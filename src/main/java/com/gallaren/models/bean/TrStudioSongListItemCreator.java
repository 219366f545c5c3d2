/*
 * Rebuilds TrStudioSongListItem objects from a Parcel for the CREATOR field, reading each value in
 * the same order writeToParcel wrote it.
 */
package com.gallaren.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

final  class TrStudioSongListItemCreator implements Parcelable.Creator<TrStudioSongListItem>
{

    @Override
    public TrStudioSongListItem createFromParcel(Parcel in)
    {
      // Uses the no-arg constructor and assigns the package-private fields directly, skipping
      // setPicUrl so the stored picture URL stays unchanged.
      TrStudioSongListItem ci = new TrStudioSongListItem();
      ci.Id=in.readInt();
      ci. SongName = in.readString();
		ci.StarName=in.readString();
		ci.Duration=in.readString();
		ci.Complexity=in.readInt();
		ci.TeachSongId=in.readInt();
		ci.PicUrl=in.readString();
		ci.FileUrl=in.readString();
		ci.TeachVideoId1=in.readInt();
		ci.TeachVideoId2=in.readInt();
		ci.TeachVideoId3=in.readInt();
		ci.TeachVideoId4=in.readInt();
		ci.TeachVideoId5=in.readInt();
		
      return ci;
    }

    @Override
    public TrStudioSongListItem[] newArray( int size )
    {
      return new TrStudioSongListItem[size];
    }

}
