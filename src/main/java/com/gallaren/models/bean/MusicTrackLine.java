/*
 * Holds six int properties of one audio line: length, color, range, two coordinates and a further
 * value. Each is stored and returned unchanged by plain getters and setters, with no range checks.
 */
package com.gallaren.models.bean;

public class MusicTrackLine {
	
	private int length;		//音频线的长度
	/**
	 * Stored as a plain int; the class neither interprets nor checks it.
	 */
	private int lineColor;	
	private int soundRange;
	private int x;
	private int y;
	/**
	 * The accessors for this field are spelled getyValue and setyValue, with a lowercase y, so
	 * search for those names when tracing its use.
	 */
	private int yValue;
	public MusicTrackLine() {
		super();
	}
	public MusicTrackLine(int length, int lineColor, int soundRange, int x,
			int y, int yValue) {
		super();
		this.length = length;
		this.lineColor = lineColor;
		this.soundRange = soundRange;
		this.x = x;
		this.y = y;
		this.yValue = yValue;
	}
	public int getLength() {
		return length;
	}
	public int getLineColor() {
		return lineColor;
	}
	public int getSoundRange() {
		return soundRange;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getyValue() {
		return yValue;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}
	public void setSoundRange(int soundRange) {
		this.soundRange = soundRange;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}
	public void setyValue(int yValue) {
		this.yValue = yValue;
	}

	
}
