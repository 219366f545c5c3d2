/*
 * Sends GET and POST calls to the v2 course and lesson endpoints through the inherited logic
 * object. Each method resets that object's parameters, sets the URL, turns the loading indicator
 * off and attaches the listener. Only then does it fire the request, so this setup must come
 * before doGet or doPost.
 */
package com.gallaren.common.manager;

import android.content.Context;

import com.gallaren.common.util.ApiUrls;

public class CourseManager extends BaseManager {

	/**
	 * get course detail
	 * @param id
	 * @param context
	 * @param cb
	 */
	public void getCourseDetail(String id, Context context, BaseLogic.NListener cb) {
		logic.edit(context)
				.resetParams()
				.setUrl(ApiUrls.v2Url("course/") + id + "?with=lessons")
                .setShowLoading(false)
				.setListener(cb);
		logic.doGet();
	}

	public void getLessonDetail(String id, Context context, BaseLogic.NListener cb) {
		logic.edit(context)
				.resetParams()
				.setUrl(ApiUrls.v2Url("lesson/") + id)
                .setShowLoading(false)
				.setListener(cb);
		logic.doGet();
	}


	
	/**
	 * 开始提高课程
	 * @param id
	 * @param context
	 * @param cb
	 */
	public void startMasterLesson(String id, Context context, BaseLogic.NListener cb) {
		logic.edit(context)
				.resetParams()
				.setUrl(ApiUrls.v2Url("lesson/") + id + "/start")
                .setShowLoading(false)
				.setListener(cb);
		logic.doPost();
	}
	
	
}
