/*
 * Shows the lessons and learning progress of one course the user is taking, lets them open a
 * lesson, and after a finished lesson offers a next-lesson or share dialog. initView reads the
 * course id and flags from the launching intent, binds the lessons list to the adapter and calls
 * loadProgress to fetch lessons and percentage. Tapping a lesson records its index and finished
 * state, then openLesson fetches the lesson's details and starts a web view or recording screen
 * for a result. A RESULT_OK return calls loadProgress(false), whose success path runs
 * showFinishDialog, and confirming that dialog either shares the course or opens the next lesson.
 */
package com.gallaren.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.activity.adapter.LessonAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.share.ShareData;
import com.gallaren.common.share.ShareParams;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtil;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.common.widgets.LessonFinishDialog;
import com.gallaren.common.widgets.ListViewForScroll;
import com.gallaren.common.widgets.ShareWindow;
import com.gallaren.model.bean.CourseDetail;
import com.gallaren.model.bean.CurrentCourseLessonList;
import com.gallaren.model.bean.Lesson;
import com.gallaren.model.response.LessonDetailResponse;

import java.util.ArrayList;

public class CurrentCourseDetailActivity extends BaseActivity2 implements View.OnClickListener, LessonFinishDialog.OnDialogActionListener {

	/**
	 * Stays -1 when the intent has no course id, and that value still goes into the request URLs.
	 */
	int courseId = -1;
	ProgressBar progressBar;
	TextView progressText;
	TextView studentAmountView;
    RelativeLayout bottomLayout;
	ListViewForScroll lessonsListView;



	int progress;
	LessonAdapter lessonAdapter = null;
	/**
	 * Refilled in place by loadProgress and indexed by list position in the click handler,
	 * showFinishDialog and onDialogConfirm.
	 */
	ArrayList<Lesson> lessons = new ArrayList<>();
    String courseTitle = null;
	String studentAmount = null;
	boolean lessonsLocked = false;
	/**
	 * -1 means no lesson has been opened in this visit, which keeps showFinishDialog from indexing
	 * the list.
	 */
	int currentLessonIndex = -1;
	/**
	 * Finished state of the current lesson at the moment it was opened, so the dialog appears only
	 * for a lesson that became finished during this visit.
	 */
	boolean currentLessonFinished = false;
	/**
	 * Set by showFinishDialog and read by onDialogConfirm to choose between sharing and opening
	 * the next lesson.
	 */
	boolean isLastLesson = false;
	LessonFinishDialog finishDialog = null;
	ShareWindow shareWindow = null;

	/**
	 * Comes from the latest progress response and may be null, in which case confirming the
	 * last-lesson dialog does nothing.
	 */
	ShareData shareData = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_current_course_detail;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		lessonsListView = (ListViewForScroll) findViewById(R.id.lessons_listview);
		progressBar = (ProgressBar) findViewById(R.id.learning_progress);
		progressText = (TextView) findViewById(R.id.progress_value);
		studentAmountView = (TextView) findViewById(R.id.student_amount);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

		courseId = getIntent().getIntExtra(IntentKeys.Extra.COURSE_ID, -1);
		lessonsLocked = getIntent().getBooleanExtra(IntentKeys.Extra.LESSONS_LOCKED, false);
        studentAmount = getIntent().getStringExtra(IntentKeys.Extra.STUDENT_AMOUNT);
        courseTitle = getIntent().getStringExtra(IntentKeys.Extra.COURSE_TITLE);

        lessonAdapter = new LessonAdapter(this, lessons, true);
        lessonAdapter.setShowProgress(true);
        lessonsListView.setAdapter(lessonAdapter);
        bottomLayout.setOnClickListener(this);
		finishDialog = new LessonFinishDialog(this);
		finishDialog.setListener(this);

		lessonsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, with lessons locked, tapping position 2 while lesson 1 is
				// unfinished shows a toast instead of opening it, and position 0 is always open.
				boolean isAccessible = true;
				// when locked, a lesson opens only after the previous one is finished
				if(lessonsLocked && position > 0 && !lessons.get(position-1).isFinished()) {
					isAccessible = false;
				}
				if(isAccessible) {
					Lesson lesson = lessons.get(position);
					// Recorded before the request so showFinishDialog can compare the state after
					// the lesson screen returns.
					currentLessonIndex = position;
					currentLessonFinished = lesson.isFinished();
					openLesson(lesson);
				} else {
					ToastUtil.show(CurrentCourseDetailActivity.this, getString(R.string.please_finish_last_lesson));
				}
			}
		});

		// Without a student amount the bottom bar, which opens the students list, is hidden.
		if (studentAmount != null) {
			studentAmountView.setText(studentAmount);
        }
		else
		{
			bottomLayout.setVisibility(View.GONE);
		}

		setupTitle();
		// Passing true shows the wait dialog and also keeps the finish dialog from appearing on
		// this first load.
		loadProgress(true);
	}

	private void setupTitle(){
		setTitleText(getString(R.string.current_course));
	}

	private void openLesson(final Lesson lesson) {


		RequestManager.getInstance().execute(new ApiRequest() {


			@Override
			public String getUrl() {
				return UrlBuilder.buildUrl("lesson") + "/" + lesson.getId();
			}

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String result) {

						LessonDetailResponse resp = (LessonDetailResponse) JsonUtil.fromJson(result, LessonDetailResponse.class);
						if (resp != null) {
							// Uses the lesson from the response, not the tapped one, so the
							// started screen gets the server's full lesson details.
							Lesson lesson = resp.getLesson();

							// The session token and an android agent marker are appended as extra
							// query parameters with "&".
							String url = lesson.getWebViewUrl() + "&token=" + RequestManager.getInstance().getToken()
									+ "&agent=android";
							// Only the course title is filled in for the lesson screens.
							CourseDetail course = new CourseDetail();
							course.setTitle(courseTitle);
							//根据课程模板类型构造相应activity

							if (lesson.getTemplate().equals("type_video") ||
									lesson.getTemplate().equals("type_video_plus_score")) {
								// Both video templates open WebViewActivity and the recording
								// template opens RecordingActivity, while any other template
								// starts nothing; request code 0 is what onActivityResult checks.
								Intent intent = new Intent();
								intent.setClass(CurrentCourseDetailActivity.this, WebViewActivity.class);
								intent.putExtra(IntentKeys.Extra.URL, url);
								intent.putExtra(IntentKeys.Extra.LESSON, lesson);
								intent.putExtra(IntentKeys.Extra.COURSE_DETAIL, course);
								startActivityForResult(intent, 0);
							} else if (lesson.getTemplate().equals("type_score_plus_recording")) {
								Intent intent = new Intent();
								intent.setClass(CurrentCourseDetailActivity.this, RecordingActivity.class);
								intent.putExtra(IntentKeys.Extra.LESSON, lesson);
								intent.putExtra(IntentKeys.Extra.URL, url);
								intent.putExtra(IntentKeys.Extra.COURSE_DETAIL, course);
								startActivityForResult(intent, 0);
							}
						}
					}

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void noConnectionError(VolleyError error) {

					}
				};
			}
		}, this);
	}

	private void loadProgress(final boolean showWait){


		RequestManager.getInstance().execute(new ApiRequest() {
			@Override
			public String getUrl() {
				// For example, courseId 12 gives the built "course" URL followed by
				// "/12/lessons/progress".
				return UrlBuilder.buildUrl("course") + "/" + courseId+"/lessons/progress";
			}

			@Override
			public boolean showWaitDialog() {
				return showWait;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String result) {
						CurrentCourseLessonList resp = (CurrentCourseLessonList) JsonUtil.fromJson(result, CurrentCourseLessonList.class);
						if (resp != null) {
							// The progress is a percentage, for example 40 shows "40%" and fills
							// the bar to 40.
							progress = resp.getProgress();

							shareData = resp.getShareData();
							lessons.clear();
							lessons.addAll(resp.getLessons());
							lessonAdapter.notifyDataSetChanged();

							progressText.setText(progress + "%");
							progressBar.setProgress(progress);

                            // Only the refresh after a lesson returns passes false, so the dialog
                            // is considered just then.
                            if (!showWait)
                            {
                                showFinishDialog();
                            }
						}
					}

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void noConnectionError(VolleyError error) {

					}
				};
			}
		}, this);
	}

    private void showFinishDialog()
    {
		// Nothing to report if no lesson was opened or it was already finished before opening.
		if(currentLessonIndex == -1 || currentLessonFinished) {
			return;
		}
		int len = lessons.size();
		Lesson lesson = lessons.get(currentLessonIndex);
		// The dialog shows only if the refreshed list now marks the lesson finished.
		if(lesson.isFinished()) {
			// For example, with 5 lessons, index 4 is the last one and gets the course-finished
			// dialog with a share button; indexes 0 to 3 get next-lesson.
			if(currentLessonIndex == len-1) {
				isLastLesson = true;
				finishDialog.setTipText(getString(R.string.finish_course));
				finishDialog.setImage(R.mipmap.finish_course);
				finishDialog.setButtonText(getString(R.string.share));
				finishDialog.show();
			} else {
				isLastLesson = false;
				finishDialog.setTipText(getString(R.string.finish_lesson));
				finishDialog.setImage(R.mipmap.finish_class);
				finishDialog.setButtonText(getString(R.string.next_lesson));
				finishDialog.show();
			}
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.bottom_layout:
				Intent intent = new Intent();
				intent.setClass(CurrentCourseDetailActivity.this, StudentsActivity.class);
				intent.putExtra(IntentKeys.Extra.COURSE_ID, courseId);
                intent.putExtra(IntentKeys.Extra.STUDENT_TYPE, "studying");

				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one openLesson uses for both lesson screens.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
			loadProgress(false);
		}
	}

	@Override
	public void onDialogConfirm() {
		if(isLastLesson) {
			if(shareData!=null)
			{
				shareWindow = new ShareWindow(this);
				// The window shows the server-provided share content, and the params below tag the
				// share as course progress for this course.
				shareWindow.setContent(shareData.getTitle(), shareData.getDescription(), shareData.getImageUrl(), shareData.getTargetUrl(), shareData.getThumbUrl());

				ShareParams shareParams = new ShareParams();
				shareParams.setId(courseId);
				shareParams.setShareType("course_progress");
				shareParams.setTargetType("course");

				shareWindow.setShareParams(shareParams);
				// Anchored to the bottom bar and shown at the bottom of the screen.
				shareWindow.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
			}

		} else {
			// isLastLesson false means the current index is not the last, so index + 1 exists, and
			// since the current lesson is finished the lock rule allows opening it.
			final Lesson lesson = lessons.get(currentLessonIndex + 1);
			currentLessonIndex++;
			currentLessonFinished = lesson.isFinished();
			openLesson(lesson);
		}
	}
}
