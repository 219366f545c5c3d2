package com.gallaren.models.bean;

/**
 * One entry of the song-recording home list (CourseTeachTypeInfo).
 */
public class CourseTeachTypeDataInfo {
}
