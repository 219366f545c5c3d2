/*
 * Carries one returned item: a numeric id, an identifier string, a description and a file address,
 * with plain getters and setters.
 */
package com.gallaren.models.bean;

public class AddExerciseResultDataItem {
	private int Id;//数据id
	private String Guid;//标识
	private String Description;//描述
	private String FileUrl;//界面的地址
	public AddExerciseResultDataItem() {
		super();
	}
	/**
	 * Arguments come as id, description, fileUrl, guid, which is not the field order; passing them
	 * in field order swaps the strings.
	 */
	public AddExerciseResultDataItem(int id, String description, String fileUrl,
			String guid) {
		super();
		Id = id;
		Description = description;
		FileUrl = fileUrl;
		Guid = guid;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	
	@Override
	public String toString() {
		// The text starts with AddExerciseResult and leaves out Guid.
		return "AddExerciseResult [Id=" + Id + ", Description=" + Description
				+ ", FileUrl=" + FileUrl + "]";
	}
	
}
