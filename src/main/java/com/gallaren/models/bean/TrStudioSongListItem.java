/*
 * Holds one entry of the practice song list and carries it between Android components as a
 * Parcelable; TrStudioSongListItemCreator rebuilds it on the receiving side. Alongside the catalog
 * fields it keeps five teaching video ids, one per speed level, and getTeachVideoId picks one by
 * number. The picture setter changes its input, while both constructors store their arguments
 * exactly as given.
 */
package com.gallaren.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TrStudioSongListItem implements Parcelable{//练习中歌曲列表
	int Id;
	String PicUrl;
	String SongName;
	String StarName;
	String Duration;
	int Complexity;
	String FileUrl;
	int TeachSongId;
	int TeachVideoId1;
	int TeachVideoId2;
	int TeachVideoId3;
	int TeachVideoId4;
	int TeachVideoId5;
	int downloaded;//本地已下载的资源数
	
	public TrStudioSongListItem(){};
	
	/**
	 * Full form, for when all five speed video ids are known. PicUrl is stored as passed, without
	 * the suffix that setPicUrl adds.
	 */
	public TrStudioSongListItem(int id, String picUrl,String songName, String starName, String duration, int complexity, 
			String fileUrl, int teachSongId, int teachVideoId1, int teachVideoId2, int teachVideoId3, int teachVideoId4, int teachVideoId5) {
		super();
		Id = id;
		PicUrl = picUrl;
		SongName = songName;
		StarName = starName;
		Duration = duration;
		Complexity = complexity;
		FileUrl = fileUrl;
		TeachSongId = teachSongId;
		TeachVideoId1 = teachVideoId1;
		TeachVideoId2 = teachVideoId2;
		TeachVideoId3 = teachVideoId3;
		TeachVideoId4 = teachVideoId4;
		TeachVideoId5 = teachVideoId5;
	}
	
	
	
	

	/**
	 * Short form with a different parameter order: picUrl and fileUrl come last. The five video
	 * ids stay 0, so getTeachVideoId returns 0 for every speed until the setters fill them.
	 */
	public TrStudioSongListItem(int id, String songName, String starName, String duration,
			int complexity, int teachSongId, String picUrl, String fileUrl
			) {
		super();
		Id = id;
		PicUrl = picUrl;
		SongName = songName;
		StarName = starName;
		Duration = duration;
		Complexity = complexity;
		FileUrl = fileUrl;
		TeachSongId = teachSongId;
	}


	public String getStarName() {
		return StarName;
	}

	public void setStarName(String starName) {
		StarName = starName;
	}

	public int getTeachSongId() {
		return TeachSongId;
	}

	public void setTeachSongId(int teachSongId) {
		TeachSongId = teachSongId;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	/**
	 * Appends the resize query on every call. A URL that already carries it, such as one read back
	 * from getPicUrl, ends up with the suffix twice.
	 */
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl + "?imageView2/1/w/120/h/120";//缩略图,120X120
	}
	public String getSongName() {
		return SongName;
	}
	public void setSongName(String songName) {
		SongName = songName;
	}

	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public int getComplexity() {
		return Complexity;
	}
	public void setComplexity(int complexity) {
		Complexity = complexity;
	}


	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	
	
	

	public int getTeachVideoId1() {
		return TeachVideoId1;
	}

	public void setTeachVideoId1(int teachVideoId1) {
		TeachVideoId1 = teachVideoId1;
	}

	public int getTeachVideoId2() {
		return TeachVideoId2;
	}

	public void setTeachVideoId2(int teachVideoId2) {
		TeachVideoId2 = teachVideoId2;
	}

	public int getTeachVideoId3() {
		return TeachVideoId3;
	}

	public void setTeachVideoId3(int teachVideoId3) {
		TeachVideoId3 = teachVideoId3;
	}

	public int getTeachVideoId4() {
		return TeachVideoId4;
	}

	public void setTeachVideoId4(int teachVideoId4) {
		TeachVideoId4 = teachVideoId4;
	}

	public int getTeachVideoId5() {
		return TeachVideoId5;
	}

	public void setTeachVideoId5(int teachVideoId5) {
		TeachVideoId5 = teachVideoId5;
	}
	
	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
	public static final Parcelable.Creator<TrStudioSongListItem> CREATOR=new TrStudioSongListItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeInt(Id);
		parcel.writeString(SongName);
		parcel.writeString(StarName);
		parcel.writeString(Duration);
		parcel.writeInt(Complexity);
		parcel.writeInt(TeachSongId);
		parcel.writeString(PicUrl);
		parcel.writeString(FileUrl);
		parcel.writeInt(TeachVideoId1);
		parcel.writeInt(TeachVideoId2);
		parcel.writeInt(TeachVideoId3);
		parcel.writeInt(TeachVideoId4);
		parcel.writeInt(TeachVideoId5);
		
	}



	@Override
	public String toString() {
		return SongName;
	}


	/**
	 * Maps a speed level to its video id: 1 to 5 pick TeachVideoId1 to TeachVideoId5, so speed 3
	 * gives TeachVideoId3. Any other value, such as 0 or 6, falls to default and returns 0.
	 */
	public int getTeachVideoId(int speed) {
		int speedId=0;
		switch (speed) {
		case 1:
			speedId=TeachVideoId1;
			break;
		case 2:
			speedId=TeachVideoId2;
			break;
		case 3:
			speedId=TeachVideoId3;
			break;
		case 4:
			speedId=TeachVideoId4;
			break;
		case 5:
			speedId=TeachVideoId5;
			break;

		default:
			break;
		}
		
		return speedId;
	}
	
}
