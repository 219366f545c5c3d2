/*
 * Response shape for a basic lesson fetch; the save path reads only its lesson.
 */
package com.gallaren.common.manager;

import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.BasicLessonBean;

public class ResponseData {
	public BasicCourseDetailBean course;
	public BasicLessonBean lesson;
}
