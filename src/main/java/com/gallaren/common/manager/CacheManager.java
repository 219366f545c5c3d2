/*
 * Keeps the local record of downloaded lessons in three ORMLite tables (courses, lessons, and
 * user-lesson links keyed by user id), and builds the media-folder paths of each lesson's zip and
 * its unzipped folder. Saving starts from a lesson fetch in fetchBasicScriptAndSave or
 * fetchMasterScriptAndSave. The response becomes a DownloadCourse and a DownloadLesson, which
 * createOrUpdate inserts only when absent, then links the lesson to the current user, or to the
 * empty user id when logged out. queryAllCourseLessonForOneUser reads that user's links back,
 * groups the lessons under their course and sorts them. Deleting a lesson removes all its links
 * and its row, and also the course once no lesson of it is left.
 */
package com.gallaren.common.manager;

import android.content.Context;

import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.gallaren.common.db.DbHelper;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.DownloadCourse;
import com.gallaren.model.bean.DownloadCourseLesson;
import com.gallaren.model.bean.DownloadLesson;
import com.gallaren.model.bean.DownloadUser;
import com.gallaren.model.bean.MasterCourseDetailBean;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CacheManager {

	/**
	 * 获得lesson下载的zip文件目录
	 */
	public File getDownloadZipFilePath(final String course_id,final String lesson_id){
		// The path is the media folder plus the course and lesson ids joined by
		// CourseBeanConverter's separator, with a .zip suffix; only a File handle is built, and
		// nothing is created on disk.
		String filePath=StorageUtils.getMediaPath() + "/"
                + CourseBeanConverter.joinWithSeparator(course_id, lesson_id)+".zip";

        File file = new File(filePath);
        return file;
	}


	/**
	 * 找到下载的解压文件夹
	 */
	public File getDownloadUnZipFilePath(final String course_id,final String lesson_id){

		// Same name as the zip path without the extension, so the archive and its extracted folder
		// sit side by side under the media folder.
		String filePath=StorageUtils.getMediaPath()+"/"
                + CourseBeanConverter.joinWithSeparator(course_id, lesson_id);
        File file = new File(filePath);
        return  file;
	}

    /**
     * 获得单独lesson的数据
     * @param context
     * @param lessonId
     * @return
     */
	public ArrayList<DownloadLesson> queryLessonByLessonId(final Context context, final long lessonId){
		// Returns every lesson row with this lesson_id; on SQLException the trace is printed and
		// null is returned, so a caller can get null rather than an empty list.
		QueryBuilder<DownloadLesson,Integer> qb=DbHelper.getInstance(context).getDLLessonREDao().queryBuilder();
		ArrayList<DownloadLesson>   lessons=null;
		try {

			lessons=(ArrayList<DownloadLesson>) qb.where().eq("lesson_id", lessonId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lessons;
	}
	
	/**
	 * 获得单独lesson的数据(只考虑重复的为1给，取第一个)
	 * @param context
	 * @param lessonId
	 * @return
	 */
	public DownloadLesson querySingleLessonByLessonId(final Context context,final long lessonId){
		DownloadLesson lesson=null;
		QueryBuilder<DownloadLesson,Integer> qb=DbHelper.getInstance(context).getDLLessonREDao().queryBuilder();
		try {
			// queryForFirst gives the first matching row, or null when none matches, so any
			// duplicate rows past the first are ignored.
			lesson=(DownloadLesson) qb.where().eq("lesson_id", lessonId).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lesson;
		
	}
	
	/**
	 * 给lesson 按照sort 来排序
	 */
	class SortComparator implements Comparator {
	     @Override
	     public int compare(Object o1, Object o2) {
	    	 // Raw Comparator: any element that is not a DownloadLesson throws ClassCastException
	    	 // here.
	    	 DownloadLesson lesson1 = (DownloadLesson) o1;
	    	 DownloadLesson lesson2 = (DownloadLesson) o2;
	         // Ascending by sort; for example, sorts 3 and 1 give 2, which places the sort-1
	         // lesson first.
	         return lesson1.getSort()-lesson2.getSort();
	     }
	}
	
	/**
	 * Sorts each group's lesson list in place; the order of the course groups in the outer list
	 * stays as built.
	 */
	public void sortLesson(ArrayList<DownloadCourseLesson> courselessons){
		for(DownloadCourseLesson temp:courselessons){
			Collections.sort(temp.getDownloadLessons(), new SortComparator());
		}
	}
	
	/**
	 * 先是查出user_lesson里面的当前用户 二次查询 查出当前用户下载的的lesson
	 * 第三次在course里面查出 当前用户下载lesson所对应的course
	 * 最后归类 
	 */
	public  ArrayList<DownloadCourseLesson> queryAllCourseLessonForOneUser(final Context context){


		// One entry per distinct course, in the order in which each course is first met among the
		// user's lessons.
		ArrayList<DownloadCourseLesson> courseLessons=new ArrayList<DownloadCourseLesson>();
		ArrayList<DownloadUser> user_lessons;

		// With no stored user id the query matches the empty user_id that logged-out downloads
		// are saved under.
		final String userId = SharedPrefs.getString(Keys.PrefKeys.userId,"");
		user_lessons=queryUserLessonByUserId(context,userId);

		//得到当前用户下的lesson_id
		ArrayList<DownloadLesson> mdownloadLessons = new ArrayList<DownloadLesson>();
		for(DownloadUser temp:user_lessons){
			// Each link is resolved to the first lesson row with its lesson_id, keeping the order
			// of the links.
			mdownloadLessons.add(querySingleLessonByLessonId(context, temp.getLesson_id()));
		}

		//归类
		for(DownloadLesson temp:mdownloadLessons){
			boolean
			is_exist=false;
			// Linear search over the groups built so far; for example, lessons of courses 5, 7, 5
			// yield two groups, with course 5 holding two lessons.
			for(DownloadCourseLesson temp2:courseLessons){
			DownloadCourse temp_course=temp2.getDownloadCourse();
			ArrayList<DownloadLesson> temp_lessons=temp2.getDownloadLessons();
			if(temp_course.getCourse_id()==temp.getCourse_id()){
				is_exist=true;
				//课程重复，则忽略课程
				temp_lessons.add(temp);
				break;
			}
			}
			// First lesson of a course: a new group is made and its course row is looked up, so
			// querySingleCourseByCourseId runs once per distinct course.
			if(!is_exist){
				//课程不重复，则新建项
				DownloadCourseLesson temp_courseLesson=new DownloadCourseLesson();
				ArrayList<DownloadLesson> temp_downloadLessons=new ArrayList<DownloadLesson>();
				temp_downloadLessons.add(temp);
				temp_courseLesson.setDownloadLessons(temp_downloadLessons);
				temp_courseLesson.setDownloadCourse(querySingleCourseByCourseId(context, temp.getCourse_id()));
				courseLessons.add(temp_courseLesson);
			}
		}
		//按照lesson的sort字段排序
		sortLesson(courseLessons);
		return courseLessons;
	}


	/**
	 * 获得单独course的数据
	 * @param context
	 * @param course_id
	 * @return
	 */
	public static ArrayList<DownloadCourse> queryCourseByCourseId(final Context context, final long course_id){
		// Returns all course rows with this course_id, or null after a printed SQLException;
		// createOrUpdate inserts a course only when this returns an empty list.
		QueryBuilder<DownloadCourse,Integer> qb=DbHelper.getInstance(context).getDLCourseREDao().queryBuilder();
		ArrayList<DownloadCourse>   courses=null;
		try {
			courses=(ArrayList<DownloadCourse>) qb.where().eq("course_id", course_id).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return courses;
	}
	
	
	/**
	 * 获得单独course的数据（选择第一条）
	 * @param context
	 * @param course_id
	 * @return
	 */
	public  static DownloadCourse querySingleCourseByCourseId(final Context context,final long course_id){
		DownloadCourse course=null;
		QueryBuilder<DownloadCourse,Integer> qb=DbHelper.getInstance(context).getDLCourseREDao().queryBuilder();
		try {
			// First matching row, or null when no row matches or the query fails.
			course=qb.where().eq("course_id", course_id).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return course;
	}
	
	
	/**
	 * 根据用户id来查找所有的lesson
	 * @param context
	 * @param user_token
	 * @return
	 */
	public static  ArrayList<DownloadUser> queryUserLessonByUserId(final Context context, final String user_token){
		// user_token is matched against the user_id column, so the empty string selects links
		// saved while logged out; returns null on SQLException.
		QueryBuilder<DownloadUser, Integer> qb=DbHelper.getInstance(context).getUserLessonREDao().queryBuilder();
		ArrayList<DownloadUser> user_lesson=null;
        try {
            user_lesson=(ArrayList<DownloadUser>) qb.where().eq("user_id", user_token).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  user_lesson;
	}
	
	/**
	 * 根据lessonid 找到user_lesson中符合条件的所有记录；查询出错时返回null
	 * @param context
	 * @param lesson_id
	 * @return
	 */
	public static ArrayList<DownloadUser> queryUserLessonByLessonId(final Context context, final long lesson_id){

		// Returns the links of all users for this lesson; createUserLesson filters them by user id
		// itself.
		QueryBuilder<DownloadUser, Integer> qb=DbHelper.getInstance(context).getUserLessonREDao().queryBuilder();
		ArrayList<DownloadUser> user_lesson=null;
		try {
			user_lesson=(ArrayList<DownloadUser>) qb.where().eq("lesson_id", lesson_id).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return  user_lesson;
	}
	
	/**
	 * 创建userlesson
	 * @param context
	 * @param lesson_id
	 */
	private void createUserLesson(final Context context, final long lesson_id){
		DownloadUser user_lesson=new DownloadUser();
		user_lesson.setLesson_id(lesson_id);
		// The existing links for this lesson across all users are fetched before the branch, so
		// both paths can check for a duplicate.
		ArrayList<DownloadUser> user_lesson_exist= queryUserLessonByLessonId(context, lesson_id);
		// Logged in: the link uses the stored user id. Logged out: it uses the empty id, which
		// queryAllCourseLessonForOneUser matches when no user id is stored.
		if(DensityUtils.isLoggedIn()){

			String userId = SharedPrefs.getString(Keys.PrefKeys.userId,"");
			user_lesson.setUser_id(userId);
			boolean is_exist=false;
			for(DownloadUser temp: user_lesson_exist){
				// If a link for this user is already present, nothing is written, so downloading a
				// lesson again adds no second row.
				if(temp.getUser_id().equals(userId)){
					is_exist=true;
					break;
				}
			}
			if(!is_exist){
			
				Dao.CreateOrUpdateStatus status_user=DbHelper.getInstance(context).getUserLessonREDao().createOrUpdate(user_lesson);
				Logger.debug("user is created:" + status_user.isCreated());
				Logger.debug("user is updated:" + status_user.isUpdated());	
			}
		}
		else {			
			user_lesson.setUser_id("");
			boolean is_exist=false;
			for(DownloadUser temp: user_lesson_exist){
				if(temp.getUser_id().equals("")){
					is_exist=true;
					break;
				}
			}
			if(!is_exist){
				Dao.CreateOrUpdateStatus status_user=DbHelper.getInstance(context).getUserLessonREDao().createOrUpdate(user_lesson);
				Logger.debug("user is created:" + status_user.isCreated());
				Logger.debug("user is updated:" + status_user.isUpdated());	
			}
		}
		
	}

	

	/**
	 * 创建或者更新
	 *
	 * @param context
	 * @param dlCourse
	 * @param dlLesson
	 */
	public void createOrUpdate(final Context context, final DownloadCourse dlCourse,final DownloadLesson dlLesson){

		final Thread fetchJsonDetailThread = new Thread(){
			@Override
			public void run() {
				// Existence checks by id: the course and the lesson are each inserted only when no
				// row with that id exists, and an existing row is left unchanged rather than
				// updated.
				ArrayList<DownloadCourse> detail = queryCourseByCourseId(context, dlCourse.getCourse_id());
			    ArrayList<DownloadLesson> detail2 =queryLessonByLessonId(context, dlLesson.getLesson_id());

				// A null result from a failed query falls to the else branch, so no course is
				// inserted in that case.
				if(detail!=null&&detail.size()==0){

					int status_course = DbHelper.getInstance(context).getDLCourseREDao().create(dlCourse);
					Logger.debug("course is created:" + status_course);
				}
				else {
					Logger.debug("course is exist");
				}
								
				if(detail2.size()==0){

					int status_lesson = DbHelper.getInstance(context).getDLLessonREDao().create(dlLesson);
					Logger.debug("lesson is created:" + status_lesson);

				}else{
					Logger.debug("lesson is exist");
				}

				// Linking comes after the inserts, so the lesson row is in place when its user
				// link is added.
				createUserLesson(context, dlLesson.getLesson_id());
			}
		};
		// run() is called rather than start(), so the body executes on the calling thread and the
		// rows are written before this method returns.
		fetchJsonDetailThread.run();

	}
	
	/**
	 * 删除lesson的用户记录和lesson记录，课程下没有其他lesson时一并删除课程
	 * @param context
	 * @param lesson_id 
	 */
	private void deleteLesson(final Context context, final long lesson_id ) {

		try {
			
			// Order matters: links first, then the lesson row, then the course, because the course
			// check below must see the lesson row already gone.
			DeleteBuilder<DownloadUser,Integer> db=DbHelper.getInstance(context)
					.getUserLessonREDao().deleteBuilder();
			// Removes the links of every user for this lesson, not only those of the current user.
			db.where().eq("lesson_id",lesson_id);
			int status=db.delete();
			Logger.debug("db delete user status:"+status);
			
			QueryBuilder<DownloadLesson, Integer> qb=DbHelper.getInstance(context).getDLLessonREDao().queryBuilder();
			DownloadLesson lesson=null;
			try {
				// The lesson is read before it is deleted so that its course_id is known for the
				// course check.
				lesson=(DownloadLesson) qb.where().eq("lesson_id", lesson_id).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// With no lesson row there is nothing more to delete; the links were already removed
			// above.
			if(lesson!=null){
				DeleteBuilder<DownloadLesson,Integer> db_lesson=DbHelper.getInstance(context)
						.getDLLessonREDao().deleteBuilder();
				db_lesson.where().eq("lesson_id",lesson_id);
				int status_lesson=db_lesson.delete();
				Logger.debug("db delete lesson table status:"+status_lesson);
		
				DownloadLesson lesson1=null;
				try {
					// Looks for any lesson still left in the same course.
					lesson1=(DownloadLesson) qb.where().eq("course_id", lesson.getCourse_id()).queryForFirst();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// When none is left, the course row is removed too; for example, deleting the last
				// of two lessons drops the course, while deleting the first keeps it.
				if(lesson1==null){
					DeleteBuilder<DownloadCourse,Integer> db_course=DbHelper.getInstance(context)
							.getDLCourseREDao().deleteBuilder();
					db_course.where().eq("course_id",lesson.getCourse_id());
					int status_course=db_course.delete();
					Logger.debug("db delete course table status:"+status_course);
				}
			}


			
		} catch (SQLException e) {
			// A SQLException from any delete skips the later steps for this lesson, and the
			// deletes already done are not undone here.
			e.printStackTrace();
		}

	}
	
	
	/**
	 * 删除单个lesson的数据库数据
	 * @param context
	 * @param LessonId
	 */
	public void deleteSingleLesson(final Context context,final long LessonId){

		final Thread fetchJsonDetailThread = new Thread(){
			@Override
			public void run() {
		  //删除数据
		  deleteLesson(context, LessonId);
			}
		};
		
		// run() is called directly, so the delete has finished before this method returns.
		fetchJsonDetailThread.run();
	}
	
	/**
	 * 删除组lesson数据
	 * @param context
	 * @param lessonIds
	 * @param cacheAction
	 */
	public void deleteGroupLesson(final Context context,final long[] lessonIds,final ICacheAction cacheAction){

		final Thread fetchJsonDetailThread = new Thread(){
			@Override
			public void run() {

				// Each id is deleted in turn; deleteLesson catches its own SQLException, so a
				// failure on one id does not stop the rest.
				for(long lessonId:lessonIds){
					deleteLesson(context, lessonId);
				}
				// The callback fires once, after every id is processed, on the caller's thread.
				if(cacheAction!=null){
					cacheAction.deleteFinished();
				}
			}
		};
		fetchJsonDetailThread.run();
	}
	
	/**
	 * 删除组的lesson数据
	 * @param context
	 * @param items
	 * @param cacheAction
	 */
	public void deleteGroupLesson(final Context context,ArrayList<DownloadLesson> items,final ICacheAction cacheAction){


		  // Copies the ids in list order; an empty list gives a zero-length array, so nothing is
		  // deleted and the callback still fires.
		  long[] lessonIds =  new long[items.size()];
		int index=0;
		 for(DownloadLesson temp:items){
			 lessonIds[index]=temp.getLesson_id();
			 index++;
		 }

		deleteGroupLesson(context, lessonIds, cacheAction);

	}
	
	/**
	 * 在这里解析数据 如果存在组信息，则不受影响；如果不存在，则生成组；作为lesson，则解析存在lesson数据中。
	 */
	public void  convertBasicDownloadLessonAndSave(final Context context, final BasicCourseDetailBean course,final long lessonId,final int sort,final ResponseData resp_data){
		// A missing response or lesson means nothing is saved, and the caller gets no signal of
		// this.
		if(resp_data==null||resp_data.lesson==null){
			return;
		}

		//重写download课程和lesson的数据
		DownloadCourse dl_Course=new DownloadCourse();
		DownloadLesson dl_Lesson=new DownloadLesson();

		dl_Course.setCourse_id(course.id);
		dl_Course.setTitle(course.title);
		dl_Course.setImageUrl(course.image);
		dl_Course.setLevel(course.level);
		dl_Course.setInterest(course.interest.getNameChinese());
		dl_Course.setCourse_intro(course.description);
		// Flags the course as basic; convertMasterDownloadLessonAndSave stores false here.
		dl_Course.setIs_basic_course(true);
		// The whole course bean is kept as JSON alongside the extracted columns.
		String course_string=JsonUtils.toJson(course);
		dl_Course.setCourse_json(course_string);
		
		dl_Lesson.setLesson_id(lessonId);
		dl_Lesson.setCourse_id(course.id);
		dl_Lesson.setTitle(resp_data.lesson.title);
		dl_Lesson.setDuration(resp_data.lesson.duration);
		// sort comes from the caller and sets the order of lessons within a course in
		// queryAllCourseLessonForOneUser.
		dl_Lesson.setSort(sort);
        String lesson_string = JsonUtils.toJson(resp_data.lesson);
		dl_Lesson.setLesson_json(lesson_string);

		// Writes synchronously; existing course or lesson rows with these ids are left unchanged.
		createOrUpdate(context, dl_Course, dl_Lesson);
		
	}

	/**
	 * 获得基础课程脚本，并在完成后创建下载记录
	 * @param context
     * @param courseManager
     * @param course
     * @param lessonId
	 */
	public void fetchBasicScriptAndSave(final Context context,CourseManager courseManager
			,final BasicCourseDetailBean course,final long lessonId,final int sort){
		// Fetches the lesson through CourseManager; a successful response is saved, and an error
		// is dropped, so a failed fetch leaves no download record.
		courseManager.getLessonDetail(String.valueOf(lessonId), context, new BaseLogic.NListener<ResponseData>() {
			@Override
			public void onResponse(final ResponseData resp) {
				convertBasicDownloadLessonAndSave(context, course, lessonId,sort, resp);
			}

			@Override
			public void onErrResponse(VolleyError error) {

			}
		});
	}
	
	/**
	 * 在这里解析数据 如果存在组信息，则不受影响；如果不存在，则生成组；作为lesson，则解析存在lesson数据中。
	 */
	public void  convertMasterDownloadLessonAndSave(final Context context, final MasterCourseDetailBean course,final long lessonId,final int sort,final BaseData resp_data){
		// Same conversion as the basic variant, but from a BaseData response, with the course
		// flagged as not basic.
		if(resp_data==null||resp_data.lesson==null){
			return;
		}

		//重写download课程和lesson的数据
		DownloadCourse dl_Course=new DownloadCourse();
		DownloadLesson dl_Lesson=new DownloadLesson();

		dl_Course.setCourse_id(course.id);
		dl_Course.setTitle(course.title);
		dl_Course.setImageUrl(course.image);
		dl_Course.setLevel(course.level);
		dl_Course.setInterest(course.interest.getNameChinese());
		dl_Course.setCourse_intro(course.description);
		dl_Course.setIs_basic_course(false);
		String course_string=JsonUtils.toJson(course);
		dl_Course.setCourse_json(course_string);

		dl_Lesson.setLesson_id(lessonId);
		dl_Lesson.setCourse_id(course.id);
		dl_Lesson.setTitle(resp_data.lesson.title);
		// For master lessons, the duration column is filled with the lesson's totalSize.
		dl_Lesson.setDuration(resp_data.lesson.totalSize);
		dl_Lesson.setSort(sort);
        String lesson_string = JsonUtils.toJson(resp_data.lesson);
		dl_Lesson.setLesson_json(lesson_string);
	
		createOrUpdate(context, dl_Course, dl_Lesson);
		

	}
	
	/**
	 * 获得提高课程脚本，并在完成后创建下载记录
	 * @param context
	 * @param courseDetail
	 * @param lessonId
	 * @param sort
	 */
	public void fetchMasterScriptAndSave(final Context context,final MasterCourseDetailBean courseDetail,
			final long lessonId,final int sort){

        // Calls the v2 lesson endpoint directly through RequestManager instead of CourseManager,
        // with no wait dialog.
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("lesson/") + lessonId;
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String data) {

                        // Parses the body as BaseData; its lesson field is the only part the
                        // conversion checks before saving.
                        BaseData course_string = (BaseData) JsonUtils.fromJson(data, BaseData.class);
                        convertMasterDownloadLessonAndSave(context, courseDetail, lessonId, sort, course_string);
                    }

                    // Request errors and connection failures are ignored, so nothing is saved in
                    // those cases.
                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }

                };
            }
        },context);

	}

	/**
	 * Callback for deleteGroupLesson, called once after all ids in the batch have been processed.
	 */
	public interface ICacheAction{
		 public void deleteFinished();
	}
}
