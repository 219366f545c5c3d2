/*
 * Builds a course detail screen for the course id passed in the launching intent. initViews binds
 * the views and then sends five independent requests (course detail, lessons, reviews, graduated
 * students, recommended courses); each success callback fills a shared list or field and redraws
 * its own section, in whatever order the responses arrive. The course detail response sets
 * courseDetail, which decides how the enroll bar looks, whether lesson taps open the enrolled
 * course screen or a single lesson, and what the click handlers can do. Enrolling goes through
 * onEnrollClick, which branches on login state and on whether the price is zero.
 */
package com.gallaren.activity.course;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.activity.adapter.CoverPagerAdapter;
import com.gallaren.activity.adapter.LessonAdapter;
import com.gallaren.activity.adapter.RecommendCoursesAdapter;
import com.gallaren.activity.adapter.ReviewsAdapter;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.app.NBApplication;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtil;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.LessonAccessManager;
import com.gallaren.common.util.LoginUtil;
import com.gallaren.common.util.SettingsManager;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.common.payment.PaymentUtil;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.common.widgets.ConfirmDialog;
import com.gallaren.common.widgets.CourseActionDialog;
import com.gallaren.common.widgets.ExpandableTextView;
import com.gallaren.ui.widgets.HorizontalListView;
import com.gallaren.common.widgets.ListViewForScroll;
import com.gallaren.common.widgets.ReviewHeaderView;
import com.gallaren.model.bean.CourseDetail;
import com.gallaren.model.bean.CourseLessonList;
import com.gallaren.model.bean.CourseReviewsData;
import com.gallaren.model.bean.Interest;
import com.gallaren.model.bean.Lesson;
import com.gallaren.model.bean.RecommendCourse;
import com.gallaren.model.bean.RecommendCoursesList;
import com.gallaren.model.bean.Review;
import com.gallaren.model.bean.Student;
import com.gallaren.model.bean.StudentsList;
import com.gallaren.model.bean.Teacher;
import com.gallaren.model.response.CourseDetailResponse;
import com.gallaren.model.response.LessonDetailResponse;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.InViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RecommendCourseDetailActivity extends BaseActivity2 implements
		View.OnClickListener, ReviewsAdapter.Listener, LessonAccessManager.Listener,
		CourseActionDialog.OnDialogActionListener,
		ConfirmDialog.OnDialogActionListener {

	/**
	 * Stays -1 when the intent carries no course id; initViews then sends no request, so every
	 * section keeps its empty state.
	 */
	int courseId = -1;

	ImageView coverImage;
	VideoView courseVideo;
	Button playButton;
	TextView teacherNameText;
	TextView songNameText;
	TextView courseTypeText;
	ExpandableTextView teacherDescriptionText;
	RelativeLayout teacherLayout;
	LinearLayout graduatedSeeAllLayout;
	LinearLayout seeAllCommentsLayout;
	LinearLayout commentsLayout;
	LinearLayout topLayout;

	/**
	 * Null until the course detail request succeeds; click handlers check it because taps can
	 * arrive before the response.
	 */
	CourseDetail courseDetail = null;
	/**
	 * Same list instance handed to LessonAdapter; loadLessons clears and refills it in place, so
	 * the adapter sees new rows after notifyDataSetChanged without being replaced.
	 */
	ArrayList<Lesson> lessons = new ArrayList<Lesson>();
	LessonAdapter lessonAdapter = null;
	ListViewForScroll lessonsListView;

	HorizontalListView graduatedStudentsView;
	/**
	 * Backing list for CourseStudentsAdapter and the student tap handler; each load appends at
	 * most five entries.
	 */
	ArrayList<Student> graduatedStudents = new ArrayList<Student>();

	ListViewForScroll commentsListView;
	/**
	 * Same list instance given to ReviewsAdapter; loadReviews refills it in place.
	 */
	ArrayList<Review> reviews = new ArrayList<Review>();
	ReviewsAdapter reviewsAdapter;

	HorizontalListView recommendListView;
	/**
	 * Null until the recommended-courses response arrives, then replaced wholesale by that
	 * response's list; the tap listener indexes it by position.
	 */
	ArrayList<RecommendCourse> recommendCourses;
	RecommendCoursesAdapter recommendCoursesAdapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_introduction;
	}

	RelativeLayout enrollLayout;
	TextView enrollPriceText;
	ReviewHeaderView reviewHeaderView;
	RelativeLayout introductionLayout;
	InViewPager coverViewPager;
	RelativeLayout viewPagerLayout;
	/**
	 * Links the indicator dots to coverViewPager; it only receives an adapter in showCourseDetail
	 * when the course has more than one image.
	 */
	private IndicatorViewPager coverIndicatorPager;

	/**
	 * Shows the teacher's image, name and about text when the teacher row is tapped; no listener
	 * is set on it.
	 */
	CourseActionDialog teacherDialog = null;
	/**
	 * Shows a tapped graduated student; showEnrollState hides or shows its enroll button, and this
	 * activity is its listener.
	 */
	CourseActionDialog studentDialog = null;
	/**
	 * Used only for free courses, where onEnrollClick hands the course straight to it instead of
	 * opening the payment preview.
	 */
	PaymentUtil paymentUtil = null;

	private void initViews() {
		introductionLayout = (RelativeLayout) findViewById(R.id.introduction_layout);
		coverImage = (ImageView) findViewById(R.id.course_cover_img);
		courseVideo = (VideoView) findViewById(R.id.course_video);
		playButton = (Button) findViewById(R.id.play_button);
		teacherNameText = (TextView) findViewById(R.id.teacher_name);
		songNameText = (TextView) findViewById(R.id.song_name);
		courseTypeText = (TextView) findViewById(R.id.course_type);
		teacherLayout = (RelativeLayout) findViewById(R.id.teahcer_layout);
		teacherDescriptionText = (ExpandableTextView) findViewById(R.id.teacher_description);
		lessonsListView = (ListViewForScroll) findViewById(R.id.lessons_listview);
		graduatedStudentsView = (HorizontalListView) findViewById(R.id.graduated_students);
		commentsListView = (ListViewForScroll) findViewById(R.id.comments_listview);
		recommendListView = (HorizontalListView) findViewById(R.id.ours_recommend);
		enrollLayout = (RelativeLayout) findViewById(R.id.enroll_layout);
		enrollPriceText = (TextView) findViewById(R.id.enroll_price);

		graduatedSeeAllLayout = (LinearLayout) findViewById(R.id.graduated_students_seeall_layout);
		seeAllCommentsLayout = (LinearLayout) findViewById(R.id.seeall_comments_layout);
		commentsLayout = (LinearLayout) findViewById(R.id.comments_layout);
		topLayout = (LinearLayout) findViewById(R.id.top_layout);

		coverViewPager = (InViewPager) findViewById(R.id.cover_viewpager);
		FixedIndicatorView coverIndicator = (FixedIndicatorView) findViewById(R.id.cover_indicator);
		viewPagerLayout = (RelativeLayout) findViewById(R.id.viewpager_layout);
		coverIndicatorPager = new IndicatorViewPager(coverIndicator, coverViewPager);

		reviewHeaderView = new ReviewHeaderView(this);
		// ListView expects header views to be added before setAdapter on older platforms, so the
		// header goes in here while the adapter is only attached later in showReviews.
		commentsListView.addHeaderView(reviewHeaderView);
		reviewHeaderView.init();

		// The true argument and this listener are fixed now, but the adapter is attached to
		// commentsListView only when reviews arrive.
		reviewsAdapter = new ReviewsAdapter(this, reviews, true);
		reviewsAdapter.setListener(this);

		courseId = getIntent().getIntExtra(IntentKeys.Extra.COURSE_ID, -1);
		lessonAdapter = new LessonAdapter(this, lessons, false);
		// The lesson list starts collapsed; the footer added by addLessonsFooter switches it to
		// show every lesson.
		lessonAdapter.setShowAll(false);
		lessonsListView.setAdapter(lessonAdapter);

		setTitleText(getString(R.string.course_detail));
		
		initEmpty();

		playButton.setOnClickListener(this);
		graduatedSeeAllLayout.setOnClickListener(this);
		seeAllCommentsLayout.setOnClickListener(this);
		teacherLayout.setOnClickListener(this);

		// Taps do nothing until courseDetail has loaded. An enrolled user goes to
		// CurrentCourseDetailActivity for the whole course whatever row was tapped; otherwise the
		// tapped lesson is fetched and opened by openLesson.
		lessonsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (courseDetail != null) {
					if (courseDetail.isEnrolled()) {
						Intent intent = new Intent();
						intent.setClass(RecommendCourseDetailActivity.this,
								CurrentCourseDetailActivity.class);

						intent.putExtra(IntentKeys.Extra.PREREQUISITE, prerequisite);
						intent.putExtra(IntentKeys.Extra.COURSE_TITLE,
								courseDetail.getTitle());

						intent.putExtra(IntentKeys.Extra.COURSE_ID, courseDetail.getId());
						startActivity(intent);
					} else {
						Lesson lesson = lessons.get(position);
						openLesson(lesson);
					}
				}
			}
		});

		// A recommended course opens a new instance of this same activity with that course's id,
		// and finish() drops the current one so the back stack does not grow with each hop.
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecommendCourse recommendCourse = recommendCourses.get(position);
				Intent intent = new Intent();
				intent.setClass(RecommendCourseDetailActivity.this,
						RecommendCourseDetailActivity.class);
				intent.putExtra(IntentKeys.Extra.COURSE_ID,
						recommendCourse.getId());
				startActivity(intent);
				finish();
			}
		});

		// The five loads are sent together with no ordering; lesson rows also depend on the
		// enrolled flag, which is why loadCourseDetail re-notifies lessonAdapter when it lands
		// after the lessons.
		if (courseId != -1) {
			loadCourseDetail();
			loadLessons();
			loadReviews();
			loadGraduatedStudents();
			loadRecommendCourses();
		}

		// Size the video and the cover pager to the screen width at 16:9
		courseVideo.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int width = NBApplication.getScreenWidth();
						// Integer division truncates, e.g. a width of 1080 gives 1080 * 9 / 16 =
						// 607.
						int height = width * 9 / 16;

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								width, height);
						courseVideo.setLayoutParams(params);

						// The pager container gets the same size as the video so the cover pager
						// and the video fill the same 16:9 box.
						FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
								width, height);
						viewPagerLayout.setLayoutParams(coverParams);

						// removeOnGlobalLayoutListener exists only from API 16; below that the
						// listener stays registered and reapplies the same size on every layout
						// pass.
						if (Build.VERSION.SDK_INT >= 16) {
							courseVideo.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				});

		// Preparation starts only after play_button sets a video URI; once ready, playback begins
		// and the cover image is hidden so the video shows.
		courseVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				courseVideo.start();
				coverImage.setVisibility(View.GONE);
			}
		});

		teacherDialog = new CourseActionDialog(this);
		studentDialog = new CourseActionDialog(this, R.style.transparentDialog);
		studentDialog.setListener(this);
		paymentUtil = new PaymentUtil(this);
	}
	
	private void initEmpty() {
	}

	/**
	 * With more than one image a paged cover is shown, with the offscreen limit set to the image
	 * count so every page stays loaded; with exactly one image it is drawn into coverImage; with a
	 * null or empty list coverImage is shown but nothing is loaded into it.
	 */
	private void showCourseDetail(CourseDetail courseDetail) {
		if (courseDetail.getImage() != null && courseDetail.getImage().size() > 1) {
			coverViewPager.setOffscreenPageLimit(courseDetail.getImage().size());
			viewPagerLayout.setVisibility(View.VISIBLE);
			coverImage.setVisibility(View.GONE);
			final CoverPagerAdapter coverAdapter = new CoverPagerAdapter(getSupportFragmentManager(),
					courseDetail.getImage(), coverViewPager, this);
			coverIndicatorPager.setAdapter(coverAdapter);

			coverIndicatorPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

				@Override
				public void onIndicatorPageChange(int previousItem, int currentItem) {
					// The adapter is told of every page change, whichever pages were involved.
					coverAdapter.onPageChanged();
				}
			});
		} else {
			coverImage.setVisibility(View.VISIBLE);
			viewPagerLayout.setVisibility(View.GONE);
			List<String> images = courseDetail.getImage();
			if (images != null && !images.isEmpty()) {
				String img = images.get(0);
				ImageLoader.getInstance().displayImage(img, coverImage, ImageOptions.defaultOptions());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the registration that showEnrollState makes for paid courses, so the manager no
		// longer refers to this finished activity.
		LessonAccessManager.getInstance().removeListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pausing when the screen is no longer visible keeps the video from playing on in the
		// background.
		if (courseVideo != null && courseVideo.isPlaying())
			courseVideo.pause();
	}

	private void showRecommendCourses() {
		// A new adapter is built for every response, wrapping the list just stored in
		// recommendCourses.
		recommendCoursesAdapter = new RecommendCoursesAdapter(RecommendCourseDetailActivity.this, recommendCourses);
		recommendListView.setAdapter(recommendCoursesAdapter);
		recommendCoursesAdapter.notifyDataSetChanged();
	}

	/**
	 * Called from showCourseInfo, so the header's rate comes from the course detail response, not
	 * from the reviews request.
	 */
	private void showReviewRate() {
		reviewHeaderView.setRate(Double.valueOf(courseDetail.getReviewRate()));
		reviewsAdapter.notifyDataSetChanged();
	}

	/**
	 * The adapter is attached here on each reviews response and reset before the redraw.
	 */
	private void showReviews() {
		commentsListView.setAdapter(reviewsAdapter);
		reviewsAdapter.reset();
		reviewsAdapter.notifyDataSetChanged();
	}

	/**
	 * compareTo ignores scale, so a price of 0 or 0.00 both count as free; callers only reach this
	 * once courseDetail is non-null.
	 */
	private boolean isFreeCourse() {
		BigDecimal zero = new BigDecimal(0);
		return new BigDecimal(courseDetail.getPrice()).compareTo(zero) == 0;
	}

	// When set, a reload of the course only refreshes the enroll state
	boolean refreshEnrollOnly = false;

	/**
	 * Three states: enrolled or with a pending order, the bar turns gray, loses its click listener
	 * and shows a status text, with the pending text taking priority when both flags hold; free,
	 * it offers immediate learning; paid, it shows the price and registers with
	 * LessonAccessManager. The student dialog's enroll button is hidden in the first state and
	 * shown in the other two.
	 */
	private void showEnrollState(CourseDetail courseDetail) {
		if (courseDetail.isEnrolled() || courseDetail.isPendingOrder()) {
			studentDialog.hideEnrollButton();
			enrollLayout.setBackgroundColor(getResources().getColor(R.color.gray));
			if (courseDetail.isPendingOrder())
				enrollPriceText.setText(R.string.is_pending_order);
			else
				enrollPriceText.setText(R.string.already_payed);
			enrollLayout.setOnClickListener(null);
		} else {
			studentDialog.showEnrollButton();
			if (isFreeCourse()) {
				enrollPriceText.setText(R.string.learn_immediately);
				enrollLayout.setOnClickListener(this);
			} else {
				// The price is appended after the localized label and a yuan sign, e.g. a price of
				// 99 reads as the label followed by " ￥ 99".
				enrollPriceText.setText(getResources().getString(R.string.pay_immediately) + " ￥ " + courseDetail.getPrice());
				enrollLayout.setOnClickListener(this);
				// Only paid courses register here; onDestroy removes the listener.
				LessonAccessManager.getInstance().addListener(this);
			}
		}
	}

	private void showCourseInfo(CourseDetail courseDetail) {
		Interest interest = courseDetail.getInterest();
		songNameText.setText(courseDetail.getTitle());

		// getInterestLevel is treated as 1-based: level 1 reads levels[0], and the level name is
		// joined directly to the interest name with no separator.
		String[] levels = getResources().getStringArray(R.array.level_type);
		String interestStr = interest.getNameChinese()
				+ levels[courseDetail.getInterestLevel() - 1];
		courseTypeText.setText(interestStr);

		// The play button is only made visible when the video URL is non-empty; otherwise it keeps
		// its visibility from the layout.
		if (courseDetail.getVideo() != null
				&& !courseDetail.getVideo().equals("")) {
			playButton.setVisibility(View.VISIBLE);
		}
		showEnrollState(courseDetail);
		showReviewRate();
	}

	/**
	 * The name comes from the teacher object, but the expandable text shows the course
	 * description.
	 */
	private void showTeacherInfo(CourseDetail courseDetail) {
		Teacher teacher = courseDetail.getTeacher();
		teacherNameText.setText(teacher.getName());
		teacherDescriptionText.setContent(courseDetail.getDescription(), false);
	}

	private void showGraduatedStudents() {
		// A fresh adapter is built on each students response; it reads graduatedStudents directly.
		CourseStudentsAdapter adapter = new CourseStudentsAdapter();
		graduatedStudentsView.setAdapter(adapter);
		graduatedStudentsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Student student = graduatedStudents.get(position);
				if (student != null) {
					studentDialog.setImage(student.getImage());
					studentDialog.setName(student.getName());
					studentDialog.setAbout(student.getAbout());
					studentDialog.show();
				}
			}
		});

		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the third-party login screen and marks the stored login state as logged out; the event
	 * string is not used, and true is returned.
	 */
	@Override
	public boolean onLoginClicked(String event) {
		Intent intent = new Intent();
		intent.setClass(this, ThirdpartLoginActivity.class);
		startActivity(intent);
		SettingsManager.getInstance().setLoginState(false);
		return true;
	}

	@Override
	public boolean onCancelClicked(String event) {
		return true;
	}

	/**
	 * Reloads the course with refreshEnrollOnly set, so only the enroll bar is redrawn and the
	 * cover, teacher and course info are left as they are.
	 */
	@Override
	public void onDialogConfirm() {
		refreshEnrollOnly = true;
		loadCourseDetail();
	}

	@Override
	public void onIndexSelected(int index) {

	}

	@Override
	public void onConfirmClicked() {
		// Reruns the whole enroll flow: if the user is still not logged in, the login prompt
		// appears again.
		onEnrollClick();
	}

	/**
	 * Reads the activity's graduatedStudents list directly, so changes to it show after
	 * notifyDataSetChanged; every item id is 0.
	 */
	class CourseStudentsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return graduatedStudents.size();
		}

		@Override
		public Object getItem(int position) {
			return graduatedStudents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StudentViewHolder holder;
			// A row is inflated only when no recycled view is offered; its holder is stored as the
			// view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new StudentViewHolder();
				convertView = LayoutInflater
						.from(RecommendCourseDetailActivity.this).inflate(
								R.layout.item_graduate_student, parent, false);
				holder.photo = (CircleImageView) convertView
						.findViewById(R.id.student_photo_img);
				convertView.setTag(holder);
			} else {
				holder = (StudentViewHolder) convertView.getTag();
			}

			Student student = graduatedStudents.get(position);
			ImageLoader.getInstance().displayImage(student.getImage(), holder.photo,
					ImageOptions.defaultOptions());

			return convertView;
		}

		class StudentViewHolder {
			CircleImageView photo;
		}
	}

	/**
	 * Fetches the full lesson and copies the tapped row's free flag onto it. The token and agent
	 * are joined with '&', so the lesson's web view URL is expected to already carry a query
	 * string. Video templates go to WebViewActivity and the score-plus-recording template to
	 * RecordingActivity, each with the lesson, URL and current course detail; any other template
	 * opens nothing.
	 */
	private void openLesson(final Lesson model) {
		RequestManager.getInstance().execute(new ApiRequest() {
			@Override
			public String getUrl() {
				return UrlBuilder.getUrl("lesson") + "/" + model.getId();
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
						LessonDetailResponse response = (LessonDetailResponse) JsonUtil
								.fromJson(result, LessonDetailResponse.class);
						if (response != null) {
							Lesson lesson = response.getLesson();
							lesson.setIsFree(model.isFree());
							String webViewUrl = lesson.getWebViewUrl() + "&token="
									+ RequestManager.getInstance().getToken() + "&agent=android";
							if (lesson.getTemplate().equals("type_video")
									|| model.getTemplate().equals(
											"type_video_plus_score")) {
								Intent intent = new Intent();
								intent.setClass(RecommendCourseDetailActivity.this,
										WebViewActivity.class);
								intent.putExtra(IntentKeys.Extra.URL, webViewUrl);
								intent.putExtra(IntentKeys.Extra.LESSON, lesson);
								intent.putExtra(IntentKeys.Extra.COURSE_DETAIL,
										courseDetail);
								startActivity(intent);
							} else if (lesson.getTemplate().equals(
									"type_score_plus_recording")) {
								Intent intent = new Intent();
								intent.setClass(RecommendCourseDetailActivity.this,
										RecordingActivity.class);
								intent.putExtra(IntentKeys.Extra.LESSON, lesson);
								intent.putExtra(IntentKeys.Extra.URL, webViewUrl);
								intent.putExtra(IntentKeys.Extra.COURSE_DETAIL,
										courseDetail);

								startActivity(intent);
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
		}, RecommendCourseDetailActivity.this);
	}

	private void loadRecommendCourses() {
		RequestManager.getInstance().execute(new ApiRequest() {
			@Override
			public String getUrl() {
				// For course id 12 this builds the course base URL followed by /12/recommended/4.
				return UrlBuilder.getUrl("course") + "/" + courseId
						+ "/recommended" + "/4";
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String result) {
						RecommendCoursesList recommendCoursesList = (RecommendCoursesList) JsonUtil
								.fromJson(result, RecommendCoursesList.class);
						if (recommendCoursesList != null) {
							recommendCourses = recommendCoursesList.getInfoList();
							showRecommendCourses();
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
		}, RecommendCourseDetailActivity.this);
	}

	/**
	 * Appends to graduatedStudents without clearing it; the list view is rebuilt by
	 * showGraduatedStudents after each response.
	 */
	private void loadGraduatedStudents() {
		RequestManager.getInstance().execute(new ApiRequest() {
			@Override
			public String getUrl() {
				return UrlBuilder.getUrl("course") + "/" + courseId
						+ "/students/graduated/1";
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String result) {
						StudentsList studentsList = (StudentsList) JsonUtil
								.fromJson(result, StudentsList.class);
						if (studentsList != null) {
							// Only the first five students are shown
							int i = 0;
							// The loop still runs over every student but adds only while the count
							// is below five, e.g. eight students yield five entries.
							for (Student student : studentsList.getStudents()) {
								if (i < 5)
									graduatedStudents.add(student);
								i++;
							}
							showGraduatedStudents();
						}
					}

					@Override
					public void requestError(VolleyError err) {

					}

					@Override
					public void noConnectionError(VolleyError err) {

					}
				};
			}
		}, RecommendCourseDetailActivity.this);
	}

	private void loadReviews() {
		RequestManager.getInstance().execute(new ApiRequest() {
			@Override
			public String getUrl() {
				return UrlBuilder.getUrl("course") + "/" + courseId + "/reviews/1";
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String result) {
						CourseReviewsData reviewsData = (CourseReviewsData) JsonUtil
								.fromJson(result, CourseReviewsData.class);
						if (reviewsData != null) {
							// Cleared first so a repeated load replaces the reviews rather than
							// doubling them.
							reviews.clear();
							reviews.addAll(reviewsData.getReviews());
							showReviews();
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
		}, RecommendCourseDetailActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// enroll_layout only reaches here while showEnrollState has set this activity as its click
		// listener.
		case R.id.enroll_layout:
			onEnrollClick();
			break;
		case R.id.play_button:
			// Setting the URI starts preparation; playback itself begins in the prepared callback,
			// and the play button is hidden so it cannot be pressed twice.
			if (courseDetail != null && courseDetail.getVideo() != null
					&& !courseDetail.getVideo().equals("")) {
				Uri uri = Uri.parse(courseDetail.getVideo());
				courseVideo.setVideoURI(uri);
				playButton.setVisibility(View.GONE);
				courseVideo.requestFocus();
			}
			break;
		case R.id.teahcer_layout:
			if (courseDetail != null) {
				Teacher teacher = courseDetail.getTeacher();
				if (teacher != null) {
					teacherDialog.setImage(teacher.getImage());
					teacherDialog.setName(teacher.getName());
					teacherDialog.setAbout(teacher.getAbout());
					teacherDialog.show();
				}
			}
			break;
		case R.id.graduated_students_seeall_layout:
			// Unlike the other cases this does not wait for courseDetail, so the extra can be null
			// if tapped before the course loads.
			Intent intent = new Intent();
			intent.setClass(this, StudentsActivity.class);
			intent.putExtra(IntentKeys.Extra.COURSE_ID, courseId);
			intent.putExtra(IntentKeys.Extra.STATUS, "graduated");
			intent.putExtra(IntentKeys.Extra.COURSE_DETAIL, courseDetail);
			startActivity(intent);
			break;
		case R.id.seeall_comments_layout:
			if (courseDetail != null) {
				Intent intent2 = new Intent();
				intent2.setClass(this, AllStudentsCommentsActivity.class);
				intent2.putExtra(IntentKeys.Extra.COURSE_ID, courseId);
				intent2.putExtra(IntentKeys.Extra.REVIEW_RATE, courseDetail.getReviewRate());
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A logged-out user gets a confirm dialog whose listener is this activity. Once logged in and
	 * the course is loaded, a free course goes straight to paymentUtil with the converted course
	 * and a zero coupon, while a paid course opens PaymentPreviewActivity with the course detail.
	 */
	public void onEnrollClick() {
		if (!LoginUtil.isLoggedIn()) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setListener(this);
			dialog.setTitleText(getString(R.string.hint));
			dialog.setMessage(getString(R.string.please_login_first));
			dialog.setConfirmText(getString(R.string.login));
			dialog.setCancelText(getString(R.string.cancel));
			dialog.showCancelButton();
			dialog.show();
		} else {
			if (courseDetail != null) {
				if (isFreeCourse()) {
					paymentUtil.setCourseDetail(CourseBeanConverter.toMasterCourseDetail(courseDetail));
					paymentUtil.setCoupon(BigDecimal.valueOf(0));
					paymentUtil.gotoPay();
				} else {
					Intent i = new Intent();
					i.setClass(this, PaymentPreviewActivity.class);
					i.putExtra(IntentKeys.Extra.COURSE_DETAIL, courseDetail);
					startActivity(i);
				}
			}
		}
	}

	/**
	 * Passed to CurrentCourseDetailActivity on lesson taps; assigned in loadCourseDetail.
	 */
	boolean prerequisite = false;

	private void loadLessons() {
		RequestManager.getInstance().execute(new ApiRequest() {
			@Override
			public String getUrl() {
				return UrlBuilder.getUrl("course") + "/" + courseId + "/lessons";
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String result) {
						CourseLessonList lessonList = new CourseLessonList();
						// The response is a bare JSON array, so a Gson TypeToken supplies the
						// generic ArrayList<Lesson> type for parsing.
						lessonList.setData((ArrayList<Lesson>) JsonUtil.fromJsonType(result,
								new com.google.gson.reflect.TypeToken<ArrayList<Lesson>>() {
								}.getType()));
						lessons.clear();
						lessons.addAll(lessonList.getData());

						// More than three lessons: show a footer that expands the list
						if (lessons.size() > 3)
							addLessonsFooter();
						lessonAdapter.notifyDataSetChanged();
					}

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void noConnectionError(VolleyError error) {

					}
				};
			}
		}, RecommendCourseDetailActivity.this);
	}

	/**
	 * The footer is final so its own click handler can remove it after expanding the list to every
	 * lesson.
	 */
	private void addLessonsFooter() {
		final View footerView = LayoutInflater.from(this).inflate(
				R.layout.view_lessons_list_footer, null);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lessonAdapter.setShowAll(true);
				lessonAdapter.notifyDataSetChanged();
				lessonsListView.removeFooterView(footerView);
			}
		});

		lessonsListView.addFooterView(footerView);
	}

	/**
	 * Shows a wait dialog while loading. On success it stores courseDetail and pushes its enrolled
	 * flag into lessonAdapter, then redraws either the enroll bar alone or the teacher, course
	 * info (which itself draws the enroll bar and review rate) and cover, in that order.
	 */
	private void loadCourseDetail() {
		RequestManager.getInstance().execute(new ApiRequest() {
			@Override
			public String getUrl() {
				return UrlBuilder.getUrl("course") + "/" + courseId;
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
						CourseDetailResponse courseDetailResponse = (CourseDetailResponse) JsonUtil
								.fromJson(result, CourseDetailResponse.class);
						if (courseDetailResponse != null) {
							courseDetail = courseDetailResponse.getCourse();
							// Lessons may already be on screen from an earlier response, so the
							// adapter is refreshed with the enrolled flag right away.
							lessonAdapter.setEnrolled(courseDetail.isEnrolled());
							lessonAdapter.notifyDataSetChanged();

							prerequisite = courseDetail.isPrerequisite();
							prerequisite = true;
							if (refreshEnrollOnly) {
								showEnrollState(courseDetail);
							} else {
								showTeacherInfo(courseDetail);
								showCourseInfo(courseDetail);
								showCourseDetail(courseDetail);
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
		}, RecommendCourseDetailActivity.this);
	}
}
