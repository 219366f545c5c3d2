/*
 * Holds five image URLs, one for each destination named in the field comments, as plain Strings
 * with getters and setters. Nothing links the fields to each other, and any of them may be null.
 */
package com.gallaren.models.bean;

// 主页面自动变播图

public class TeachHomePicData {

	private String StarPic; // 音乐达人跳转图片

	private String TeachMusicDifficultyPic; // 难度曲目跳转图片

	private String TeachGamePic; // 小游戏跳转图片

	private String RedBullPic; // 音浪跳转页面图片

	private String SingerPic; // 轻唱界面跳转图片

	public TeachHomePicData() {
		super();
	}

	/**
	 * Takes five String parameters in field order. The compiler cannot detect two swapped
	 * arguments, which would store a URL under the wrong field.
	 */
	public TeachHomePicData(String starPic, String teachMusicDifficultyPic, String teachGamePic, String redBullPic,
			String singerPic) {
		super();
		StarPic = starPic;
		TeachMusicDifficultyPic = teachMusicDifficultyPic;
		TeachGamePic = teachGamePic;
		RedBullPic = redBullPic;
		SingerPic = singerPic;
	}

	public String getStarPic() {
		return StarPic;
	}

	public void setStarPic(String starPic) {
		StarPic = starPic;
	}

	public String getTeachMusicDifficultyPic() {
		return TeachMusicDifficultyPic;
	}

	public void setTeachMusicDifficultyPic(String teachMusicDifficultyPic) {
		TeachMusicDifficultyPic = teachMusicDifficultyPic;
	}

	public String getTeachGamePic() {
		return TeachGamePic;
	}

	public void setTeachGamePic(String teachGamePic) {
		TeachGamePic = teachGamePic;
	}

	public String getRedBullPic() {
		return RedBullPic;
	}

	public void setRedBullPic(String redBullPic) {
		RedBullPic = redBullPic;
	}

	public String getSingerPic() {
		return SingerPic;
	}

	public void setSingerPic(String singerPic) {
		SingerPic = singerPic;
	}

	@Override
	public String toString() {
		// Each URL is written only when non-null, so the output lists only those present. Example:
		// StarPic "s.png" and SingerPic "g.png" set and the rest null give TeachHomePicData
		// [StarPic=s.png, SingerPic=g.png].
		StringBuilder builder = new StringBuilder();
		builder.append("TeachHomePicData [");
		if (StarPic != null) {
			builder.append("StarPic=");
			builder.append(StarPic);
			builder.append(", ");
		}
		if (TeachMusicDifficultyPic != null) {
			builder.append("TeachMusicDifficultyPic=");
			builder.append(TeachMusicDifficultyPic);
			builder.append(", ");
		}
		if (TeachGamePic != null) {
			builder.append("TeachGamePic=");
			builder.append(TeachGamePic);
			builder.append(", ");
		}
		if (RedBullPic != null) {
			builder.append("RedBullPic=");
			builder.append(RedBullPic);
			builder.append(", ");
		}
		if (SingerPic != null) {
			builder.append("SingerPic=");
			builder.append(SingerPic);
		}
		builder.append("]");
		return builder.toString();
	}

	

}
