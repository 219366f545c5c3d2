/*
 * Course entry extended with an int favorite, a Banner and an editor's choice flag, each with a
 * getter and setter.
 */
package com.gallaren.model.bean;

public class RecommendCourse extends Course {
    int favorite;
    Banner banner;
    boolean isEditorChoice;

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public boolean isEditorChoice() {
        return isEditorChoice;
    }

    /**
     * The setter keeps the field's Is prefix in its name while the getter is named isEditorChoice.
     */
    public void setIsEditorChoice(boolean isEditorChoice) {
        this.isEditorChoice = isEditorChoice;
    }
}
