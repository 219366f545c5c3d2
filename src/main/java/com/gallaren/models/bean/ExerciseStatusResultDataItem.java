/*
 * Pairs an int Id with an int Status. The class gives Status no fixed set of values, and both
 * fields are 0 after the no-argument constructor.
 */
package com.gallaren.models.bean;

public class ExerciseStatusResultDataItem {

	private int Id;
	private int Status;

	public ExerciseStatusResultDataItem() {
		super();
	}

	public ExerciseStatusResultDataItem(int id, int status) {
		super();
		Id = id;
		Status = status;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	
}
