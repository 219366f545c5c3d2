/*
 * Holds a practice song's title, duration and grade, all as plain Strings with no parsing or
 * checks.
 */
package com.gallaren.models.bean;

public class PracticeSong {

	private String title;
	private String duration;
	private String grade;

	public PracticeSong() {
		super();
	}

	public PracticeSong(String title, String duration, String grade) {
		super();
		this.title = title;
		this.duration = duration;
		this.grade = grade;
	}

	public String getTitle() {
		return title;
	}

	public String getDuration() {
		return duration;
	}

	/**
	 * The getter for grade is named getGrad, so code that reads the grade must call that name.
	 */
	public String getGrad() {
		return grade;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	@Override
	public String toString() {
		// Returns the title alone, so printing a list of these shows only titles; a null title
		// makes the result null.
		return title;
	}

	
}
