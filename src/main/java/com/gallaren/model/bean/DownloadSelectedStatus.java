/*
 * Holds one boolean for the course and a boolean array supplied by the caller.
 */
package com.gallaren.model.bean;

public class DownloadSelectedStatus {
    boolean isCourseSelected = false;//true为该课程被选中，false则未选中
    /**
     * Null until set; the setter keeps the caller's array itself, so flipping its entries in place
     * changes this object too.
     */
    boolean[] isLessonSelectecd;

    public boolean isCourseSelected() {
        return isCourseSelected;
    }

    public void setCourseSelected(boolean courseSelected) {
        isCourseSelected = courseSelected;
    }

    public boolean[] getIsLessonSelectecd() {
        return isLessonSelectecd;
    }

    public void setIsLessonSelectecd(boolean[] isLessonSelectecd) {
        this.isLessonSelectecd = isLessonSelectecd;
    }
}
