/*
 * Shows one basic course and takes each of its lessons from download through unzip and integrity
 * check to playback. The page has a header image with an optional preview video, the description,
 * a progress bar, the lesson list and a row of recommended courses. onStart loads the course
 * through CourseManager, and bindCourse sets each lesson's download status from the zip file and
 * folder it finds under the media path. A lesson tap goes to openLesson, which acts on that
 * status: paywall, start or resume a download, pause, MD5 check and unzip, or a file check of an
 * already unzipped folder. The downloader and extractor report back through the listener methods
 * near the end, and a finished unzip leads to confirmStartCourse, loadLessonDetail and the
 * lessonCheckTask poll that opens BasicVideoPlayerActivity; selectedIndex, downloading,
 * waitingForFile and pendingLesson tie these asynchronous steps together and each holds one lesson
 * at a time.
 */
package com.gallaren.activity.course;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.adapter.CourseDetailAdapter;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.app.NBApplication;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.FileDeleter;
import com.gallaren.utils.FileUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.LoginUtils;
import com.gallaren.common.util.Md5Util;
import com.gallaren.common.util.Md5VerifyTask;
import com.gallaren.common.util.ResourceDownloader;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.ZipExtractor;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.guide.CourseDetailGuide;
import com.gallaren.common.manager.BaseLogic;
import com.gallaren.common.manager.CacheManager;
import com.gallaren.common.manager.CourseManager;
import com.gallaren.common.manager.ResponseData;
import com.gallaren.common.widgets.FullScreenVideoView;
import com.gallaren.common.widgets.ListViewForScroll;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.ObservableScrollView;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.BasicCourseListBean;
import com.gallaren.model.bean.BasicLessonBean;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.MasterCourseDetailBean;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.videolan.vlc.gui.video.BasicVideoPlayerActivity;

/**
 * Implements the lesson adapter's tap callbacks, the resource downloader's progress callbacks and
 * the zip extractor's progress callback, so all three report straight into this activity and
 * change the same lesson beans the adapter shows.
 */
public class BasicCourseDetailActivity extends BaseActivity implements CourseDetailAdapter.CourseActionListener,
        ResourceDownloader.DownloadListener, ZipExtractor.ProgressListener {
    private ObservableScrollView scrollView;
    private ImageView backgroundImage;
    private TextView classificationText;
    private TextView introduceText;
    private Button studyNowButton;
    private TextView barText;
    private ListViewForScroll lessonList;
    private RelativeLayout naviLayout;
    private TextView naviBack;
    private TextView naviTitle;
    private ProgressBar progressBar;
    private TextView courseTitleText;
    private LinearLayout recommendContainer;

    /**
     * Read from the intent extra written by newIntent; used for both the course detail request and
     * the recommended courses request.
     */
    private String courseId;
    private CourseManager courseManager;
    private CacheManager cacheManager;
    private CourseDetailAdapter lessonAdapter;
    /**
     * Set from enrollment.paid in bindCourse; the paywall and edit-mode decisions call
     * isPaid(course) instead of reading this field.
     */
    private boolean paid;
    /**
     * Null until the first course response arrives; allLessonsIdle and the study-now button treat
     * null as nothing loaded yet.
     */
    private BasicCourseDetailBean course;
    private ZipExtractor zipExtractor;
    private ResourceDownloader downloader;
    private FileDeleter fileDeleter;
    /**
     * True while an unzip or the file poll after an unzip is running; the complete branch of
     * openLesson returns early while it is set, so a second tap cannot start a second extraction.
     */
    private boolean downloading = false;
    /**
     * Adapter index of the lesson being opened; the unzip, event, lesson detail and polling
     * callbacks all read it later, so a newer tap redirects them to the newer lesson.
     */
    private int selectedIndex;
    /**
     * True only after a fresh unzip reaches 100 percent; it makes lessonCheckTask keep waiting for
     * missing files instead of treating them as a broken download and deleting the lesson.
     */
    private boolean waitingForFile = false;
    private LoadingDialog loadingDialog;
    private Md5Util md5Util;
    /**
     * Lesson detail from the latest successful loadLessonDetail; lessonCheckTask checks its files
     * and passes it to the player.
     */
    private BasicLessonBean pendingLesson;
    /**
     * Main-thread handler that runs lessonCheckTask; it is separate from previewHandler, which
     * only runs hideControlsTask.
     */
    private Handler handler;
    File[] extractedFiles;
    /**
     * Time already spent waiting in lessonCheckTask, grown by 0.5 on every poll that finds files
     * still missing while waitingForFile is true.
     */
    private double waitedSeconds = 0;

    /**
     * Preview video, its container and its play/pause button; the container is resized between the
     * header image height and the full screen.
     */
    FullScreenVideoView previewVideo;
    RelativeLayout videoParent;
    ImageView previewPlayButton;
    private Handler previewHandler;
    /**
     * Preview state: whether the play button is hidden, whether the preview is paused, whether the
     * player has prepared a video, the header image height measured after layout, and the saved
     * playback position in milliseconds.
     */
    boolean controlsHidden = false;
    boolean previewPaused = false;
    boolean videoPrepared = false;
    int videoHeight = 0;
    int previewPosition = 0;

    /**
     * Builds the launch intent; the course id travels as a string extra and setupViews reads it
     * back under the same key.
     */
    public static Intent newIntent(Context context, String courseId) {
        Intent intent = new Intent(context, BasicCourseDetailActivity.class);
        intent.putExtra(Keys.IntentKeys.courseId, courseId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coursedetail;
    }

    /**
     * Order matters: bindViews must fill the view fields before setupViews and setupListeners use
     * them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        bindViews();
        setupViews();
        setupListeners();
    }

    /**
     * Resizes the preview area and switches the window in and out of full screen when the
     * orientation changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape: the preview fills the screen, so the navigation bar and progress bar are
        // hidden and the page cannot scroll away from the video.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            naviLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            // Scrolls to the top before locking scrolling so the video container, which sits at
            // the top, is what stays in view.
            scrollView.scrollTo(0, 0);
            scrollView.setScrollable(false);
            // Both the container and its parent get the new height; each receives the LayoutParams
            // type of its own parent layout (RelativeLayout, then LinearLayout), because Android
            // layouts expect their children's params to be of their own type.
            videoParent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NBApplication
                    .getScreenWidth()));
            ((RelativeLayout) videoParent.getParent())
                    .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NBApplication
                            .getScreenWidth()));

            // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations so the video can use the whole display.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            naviLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setScrollable(true);
            // Back in portrait, a prepared video lets the container wrap its parent with
            // MATCH_PARENT; without one, it falls back to the header image height recorded in
            // videoHeight so the empty area keeps the header's size.
            if (videoPrepared) {
                videoParent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ((RelativeLayout) videoParent.getParent())
                        .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                videoParent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        videoHeight));
                ((RelativeLayout) videoParent.getParent())
                        .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                videoHeight));
            }
            // Clears both window flags set for landscape so the status bar and normal layout
            // limits come back.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Wires the preview only when the course has a non-empty preview_video URL; without one the
     * play button keeps the visibility it has in the layout and no listeners are set.
     */
    private void setupPreviewVideo(BasicCourseDetailBean course) {
        if (!TextUtils.isEmpty(course.preview_video)) {
            previewPlayButton.setVisibility(View.VISIBLE);
            // Final copy so the anonymous click listener below can read the course.
            final BasicCourseDetailBean c = course;
            previewPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button has three states: a playing video is paused and its position
                    // saved, a paused video resumes, and any other case starts the first playback.
                    if (previewVideo.isPlaying()) {
                        previewPaused = true;
                        previewHandler.removeCallbacks(hideControlsTask);
                        previewPlayButton.setImageResource(R.mipmap.video_play_button);
                        previewPosition = previewVideo.getCurrentPosition();
                        previewVideo.pause();
                    } else if (previewPaused) {
                        previewPaused = false;
                        previewHandler.removeCallbacks(hideControlsTask);
                        previewPlayButton.setImageResource(R.mipmap.video_pause_button);
                        previewVideo.start();
                        // start() is called before seekTo so the player jumps back to the position
                        // saved when it was paused.
                        previewVideo.seekTo(previewPosition);
                    } else {
                        previewPaused = false;
                        previewPlayButton.setImageResource(R.mipmap.video_pause_button);
                        previewVideo.setVisibility(View.VISIBLE);
                        videoParent.setBackgroundColor(getResources().getColor(R.color.black));
                        previewVideo.setVideoURI(Uri.parse(c.preview_video));
                        previewVideo.start();
                        previewHandler.removeCallbacks(hideControlsTask);
                        previewHandler.postDelayed(hideControlsTask, 2000);
                    }
                }
            });

            // At the end of the preview the video view is hidden, the background turns transparent
            // again and the play button is removed from the layout, so the header image shows
            // through.
            previewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    previewVideo.setVisibility(View.INVISIBLE);
                    videoParent.setBackgroundColor(getResources().getColor(R.color.transparent));
                    previewPlayButton.setVisibility(View.GONE);
                }
            });

            // A tap on the video area toggles the button; showing it again also restarts the 2000
            // ms timer that hides it.
            videoParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlsHidden) {
                        controlsHidden = false;
                        previewPlayButton.setVisibility(View.VISIBLE);
                        previewHandler.removeCallbacks(hideControlsTask);
                        previewHandler.postDelayed(hideControlsTask, 2000);
                    } else {
                        controlsHidden = true;
                        previewPlayButton.setVisibility(View.GONE);
                    }
                }
            });


            // Once the player knows the video size, videoPrepared is set so onConfigurationChanged
            // uses the prepared-video branch, and the container is sized for the current
            // orientation.
            previewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoPrepared = true;
                    previewVideo.setVideoWidth(mp.getVideoWidth());
                    previewVideo.setVideoHeight(mp.getVideoHeight());

                    // In portrait the container takes the header image's current height; in
                    // landscape it takes NBApplication.getScreenWidth(), the same value
                    // onConfigurationChanged uses.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        videoParent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT,
                                backgroundImage.getHeight()));
                        ((RelativeLayout) videoParent.getParent())
                                .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        backgroundImage.getHeight()));
                    } else if (getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        videoParent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT,
                                NBApplication.getScreenWidth()));
                        ((RelativeLayout) videoParent.getParent())
                                .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        NBApplication.getScreenWidth()));
                    }
                }
            });
        }
    }

    /**
     * Shared by the first-play path and the tap-to-show path; each schedules it on previewHandler
     * after removing any earlier copy, so only the latest timer hides the button.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            controlsHidden = true;
            previewPlayButton.setVisibility(View.GONE);
        }
    };

    /**
     * Finds all views once; every later method assumes these fields are non-null.
     */
    private void bindViews() {
        scrollView = (ObservableScrollView) findViewById(R.id.sv_course_scroll);
        backgroundImage = (ImageView) findViewById(R.id.iv_course_background);
        classificationText = (TextView) findViewById(R.id.tv_course_classification);
        introduceText = (TextView) findViewById(R.id.tv_course_introduce);
        studyNowButton = (Button) findViewById(R.id.btn_course_studynow);
        barText = (TextView) findViewById(R.id.tv_course_bar);
        lessonList = (ListViewForScroll) findViewById(R.id.ls_course_list);
        naviLayout = (RelativeLayout) findViewById(R.id.rl_navi_layout);
        recommendContainer = (LinearLayout) findViewById(R.id.recommed_courseList);
        naviBack = (TextView) findViewById(R.id.tv_navi_back);
        naviTitle = (TextView) findViewById(R.id.tv_navi_title);
        progressBar = (ProgressBar) findViewById(R.id.pb_course_progress);
        courseTitleText = (TextView) findViewById(R.id.tv_course_title);

        videoParent = (RelativeLayout) findViewById(R.id.video_parent_layout);
        previewVideo = (FullScreenVideoView) findViewById(R.id.course_preview_video);
        previewPlayButton = (ImageView) findViewById(R.id.preview_play_button);

        // The header image height is only known after layout, so a global layout listener records
        // it in videoHeight and sizes the video container to match.
        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
                OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoHeight = backgroundImage.getHeight();
                videoParent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        videoHeight));
                ((RelativeLayout) videoParent.getParent())
                        .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                videoHeight));
                // Removing the listener inside its own callback makes the sizing run once, after
                // the first layout pass, instead of on every later layout change.
                backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Creates the helpers and handlers before anything that calls back into this activity, then
     * starts the recommended courses request and attaches an empty lesson adapter.
     */
    private void setupViews() {
        courseId = getIntent().getStringExtra(Keys.IntentKeys.courseId);
        courseManager = new CourseManager();
        cacheManager = new CacheManager();
        md5Util = new Md5Util();
        zipExtractor = new ZipExtractor();
        fileDeleter = new FileDeleter();
        handler = new Handler();
        previewHandler = new Handler();
        // The extractor and the downloader both report to this activity; their callbacks are
        // onProgress(int, int) and the onProgress, onError, onCompleted, onRetry and onConnected
        // overloads below.
        zipExtractor.setProgressListener(this);

        downloader = new ResourceDownloader(getContext());
        downloader.setListener(this);

        naviLayout.setBackgroundColor(Color.parseColor("#000000"));
        naviLayout.setAlpha(1);

        // Registers for EventBusBean events handled in onEvent; onDestroy unregisters, so the pair
        // brackets the activity's life.
        EventBus.getDefault().register(this);

        // Recommended courses are requested only here, once per activity instance, while the
        // course itself is reloaded in onStart.
        loadRecommendedCourses(courseId);
        lessonAdapter = new CourseDetailAdapter(getContext());
        lessonList.setAdapter(lessonAdapter);

        // Tells the scroll view that the header image is its focused child, so the page opens at
        // the header image.
        scrollView.requestChildFocus(backgroundImage, null);
    }

    /**
     * Returns false if any lesson is downloading or connected to a download; a null course counts
     * as idle, so the first onStart always loads.
     */
    private boolean allLessonsIdle() {
        if (course != null) {
            for (int i = 0; i < course.lessons.size(); i++) {
                if (course.lessons.get(i).downloadStatus == DownloadStatus.onProgress || course.lessons.get(i)
                        .downloadStatus == DownloadStatus.contented) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes a lesson's zip file and unzipped folder from the media path, resets its status to
     * notStart and drops its cache entry.
     */
    private void deleteLessonZip(final int index) {
        final BasicCourseListBean lesson = course.lessons.get(index);

        // The zip is named after the lesson title joined with its id and sits in the media path;
        // the folder has the same name without the ".zip" suffix, the same layout bindCourse and
        // openLesson use.
        final String zipPath = StorageUtils.getMediaPath() + "/" +
                CourseBeanConverter.joinWithSeparator(lesson.title, ("" + lesson.id)) + ".zip";
        final String lessonDir = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(lesson.title,
                ("" + lesson.id));
        if (lesson != null) {
            // File and folder deletion runs on a plain background thread so large folders do not
            // block the UI thread.
            new Thread() {
                @Override
                public void run() {
                    if (StorageUtils.exists(zipPath)) {
                        StorageUtils.deleteFile(zipPath);
                    }
                    if (StorageUtils.exists(lessonDir)) {
                        StorageUtils.deleteDirectory(lessonDir);
                    }

                    // The status change and notifyDataSetChanged go back to the UI thread because
                    // the adapter may only be touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lesson.downloadStatus = DownloadStatus.notStart;
                            lessonAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }.start();
        }

        // The cache entry is removed right away on the calling thread, without waiting for the
        // file deletion thread to finish.
        if (cacheManager != null) {
            cacheManager.deleteSingleLesson(this, lesson.id);
        }
    }

    /**
     * Asks before deleting; only the positive button calls deleteLessonZip.
     */
    private void confirmDeleteLesson(final int index) {
        // With autoDismiss false each button closes the dialog itself, and cancelable false stops
        // the back key or an outside tap from closing it without a choice.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).title(getString(R.string.hint))
                .content(getString(R.string.sure_to_delete_lesson_zip))
                .positiveText(getString(R.string.ensure))
                .autoDismiss(false)
                .cancelable(false)
                .negativeText(getString(R.string.cancel))
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                deleteLessonZip(index);
            }
        }).build().show();
    }

    /**
     * Long-press handler: shows the delete prompt only when the lesson's zip or unzipped folder
     * exists, so lessons with nothing on disk ignore the long press.
     */
    private void promptDeleteIfExists(int index) {
        final BasicCourseListBean lesson = course.lessons.get(index);
        final String zipPath = StorageUtils.getMediaPath() + "/" +
                CourseBeanConverter.joinWithSeparator(lesson.title, ("" + lesson.id)) + ".zip";
        final String lessonDir = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(lesson.title,
                ("" + lesson.id));

        if (StorageUtils.exists(zipPath) || StorageUtils.exists(lessonDir)) {
            confirmDeleteLesson(index);
        }
    }

    /**
     * Called from bindCourse only after the header image has finished loading, so the guide shows
     * over a displayed image and the study-now button.
     */
    private void showCourseGuide() {
        new CourseDetailGuide(backgroundImage, studyNowButton, this).show();
    }

    /**
     * Reloads the course each time the activity becomes visible, so progress made in the player
     * shows on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Skipped while a download is active, because bindCourse replaces the lesson list and
        // would drop the in-memory download status and task id that the download callbacks update.
        if (allLessonsIdle()) {
            loadCourse(courseId);
        }
    }

    private void setupListeners() {
        naviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Study-now opens the first lesson whose status is non-empty and not "finished", or lesson
        // 0 if there is none.
        studyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null) {
                    // Example: statuses "finished", "finished", "learning" select index 2;
                    // statuses "finished", "" select index 0, because an empty status is skipped
                    // and the default stays.
                    int selectedIndex = 0;
                    if (course != null && course.lessons != null) {
                        for (int i = 0; i < course.lessons.size(); i++) {
                            if (!TextUtils.isEmpty(course.lessons.get(i).status) && !course.lessons.get(i).status
                                    .equals("finished")) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                    // Goes through the same paywall, prerequisite and download checks as a tap on
                    // the list item.
                    openLesson(selectedIndex);
                }
            }
        });
    }

    /**
     * Fills the summary bar from a string resource with two values, then enlarges and colors both
     * numbers with spans.
     */
    private void showCourseBar(String complete, String lessonCount) {
        barText.setText(String.format(getString(R.string.course_detail_bar), complete, lessonCount));
        SpannableString stringBuilder = new SpannableString(getTrimmedText(barText));
        // Span offsets assume the formatted text starts with the first value, has six characters
        // before the second value and ends with two characters after it. Example: complete "12"
        // styles characters 0 to 1, and the second span runs from index 8 to two characters before
        // the end.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#21b144")), 0, complete.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#21b144")), complete.length() + 6, stringBuilder
                .length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new RelativeSizeSpan(1.5f), 0, complete.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new RelativeSizeSpan(1.5f), complete.length() + 6, stringBuilder
                .length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The text is cleared and the spannable appended so the bar ends up showing the styled
        // copy instead of the plain formatted string.
        barText.setText("");
        barText.append(stringBuilder);
    }

    /**
     * Requests the courses recommended for this course and appends one item view per course to
     * recommendContainer.
     */
    private void loadRecommendedCourses(final String courseId) {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("course/") + courseId + "/recommended ";
            }

            @Override
            public JSONObject getParams() {
                return super.getParams();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        // The response body is parsed into BaseData, and its courses list feeds
                        // the item views.
                        BaseData parsedData = JsonUtils.fromJson(response, BaseData.class);
                        addRecommendedCourses(parsedData.courses);
                    }

                    // Both failure callbacks leave the recommended section empty, without a
                    // message.
                    @Override
                    public void requestError(VolleyError error) {
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                    }
                };
            }
        }, getContext());
    }

    /**
     * Requests the full course detail; on success it stores the course and binds it, and an error
     * leaves the page as it is.
     */
    private void loadCourse(final String courseId) {
        courseManager.getCourseDetail(courseId, getContext(), new BaseLogic.NListener() {
            @Override
            public void onErrResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ResponseData responseData) {
                if (responseData != null && responseData.course != null) {
                    // Fills the bar with placeholder values until bindCourse redraws it with the
                    // course's lesson count and duration.
                    showCourseBar("10", "40");
                    course = responseData.course;
                    bindCourse(responseData.course);
                }
            }
        });
    }

    /**
     * Builds the recommended course items; each click opens that course's master detail page with
     * "recommend" as the source.
     */
    private void addRecommendedCourses(List<MasterCourseDetailBean> courses) {
        for (final MasterCourseDetailBean bean : courses) {
            // Inflating with a null parent means the root layout attributes from the item XML are
            // not applied, which is why padding and the image width are set in code just below.
            LinearLayout courseItem = (LinearLayout) getLayoutInflater().inflate(R.layout.item_master_course, null);
            ImageView courseImage = (ImageView) courseItem.findViewById(R.id.course_imageview);
            ImageView finishFlag = (ImageView) courseItem.findViewById(R.id.course_finish_flag);
            TextView courseTitle = (TextView) courseItem.findViewById(R.id.course_title);
            TextView lessonCounts = (TextView) courseItem.findViewById(R.id.course_lesson_counts);
            TextView totalLenth = (TextView) courseItem.findViewById(R.id.course_lenth);
            ProgressBar progressBar = (ProgressBar) courseItem.findViewById(R.id.learning_progress);
            TextView paidStatus = (TextView) courseItem.findViewById(R.id.course_paid_status);
            TextView expireDate = (TextView) courseItem.findViewById(R.id.course_expire_date);

            courseItem.setPadding(DensityUtils.dp2px(this, 10), 0, DensityUtils.dp2px(this, 10), 0);
            courseImage.setMaxWidth(DensityUtils.dp2px(this, 150));

            // The labels are the lesson count and the duration, each followed by a Chinese unit
            // suffix.
            lessonCounts.setText(bean.lesson_qty + "节");
            totalLenth.setText(bean.duration + "分钟");
            progressBar.setVisibility(View.INVISIBLE);
            paidStatus.setVisibility(View.GONE);
            expireDate.setVisibility(View.GONE);

            // The finished flag shows only for a logged-in user enrolled in the course with
            // progress exactly 100; every other case hides it.
            if (LoginUtils.isLoggedIn() && bean.enrollment != null && bean.enrollment.enrolled) {
                if (bean.enrollment.progress == 100) {
                    finishFlag.setVisibility(View.VISIBLE);
                } else {
                    finishFlag.setVisibility(View.GONE);
                }
            } else {
                finishFlag.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(bean.image, courseImage, ImageOptions.getDefaultOptions());
            courseTitle.setText(bean.shortTitle);
            // The bean is stored as the view tag, and the click listener reads it back from the
            // clicked view.
            courseItem.setTag(bean);
            courseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MasterCourseDetailBean b = (MasterCourseDetailBean) v.getTag();
                    startActivity(MasterCourseDetailActiviy.newIntent(getContext(), "" + b.id, "recommend"));
                }
            });
            recommendContainer.addView(courseItem);
        }
    }

    /**
     * Copies course fields into the views, starts the preview wiring, sets each lesson's status
     * from the files on disk and hands the lessons to the adapter.
     */
    private void bindCourse(BasicCourseDetailBean course) {
        // Reads the field this.course, which loadCourse sets to the same object just before
        // calling here.
        AnalyticsEvents.previewBasicCourse(this, this.course, "");

        setupPreviewVideo(course);

        naviTitle.setText(course.title);
        introduceText.setText(course.description);
        classificationText.setText(course.interest.getNameChinese());
        courseTitleText.setText(course.title);
        showCourseBar("" + course.lesson_qty, "" + course.duration);
        // When the header image finishes loading it triggers the course guide; start, failure and
        // cancel do nothing.
        if (!TextUtils.isEmpty(course.image)) {
            ImageLoader.getInstance()
                    .displayImage(course.image, backgroundImage, ImageOptions.getDefaultOptions(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            showCourseGuide();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
        // The progress bar shows enrollment progress only when the course has an enrollment;
        // otherwise it keeps its previous value.
        if (course.enrollment != null) {
            progressBar.setProgress(course.enrollment.progress);
        }

        if (course.enrollment != null && course.enrollment.paid != null) {
            paid = course.enrollment.paid.equals("true");
        }

        // The list is replaced by the converter's result, so every later step, the adapter
        // included, uses the returned list.
        course.lessons = CourseBeanConverter.markSectionHeaders(course.lessons);
        if (course.lessons != null) {
            // First pass: a lesson whose zip file exists is marked complete, meaning downloaded
            // but not yet unzipped.
            for (int i = 0; i < course.lessons.size(); i++) {
                course.lessons.get(i)
                        .filePath = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator
                        (course.lessons.get(i).title, ("" + course.lessons.get(i).id)) + ".zip";
                if (new File(course.lessons.get(i).filePath).exists()) {
                    course.lessons.get(i).downloadStatus = DownloadStatus.complete;
                }
            }
            // Second pass: filePath is overwritten with the folder path, and a lesson whose folder
            // exists becomes unzipComplete. Running it after the first pass means a lesson with
            // both zip and folder ends as unzipComplete; one with only a zip stays complete; one
            // with neither keeps the status the response gave it.
            for (int i = 0; i < course.lessons.size(); i++) {
                course.lessons.get(i).filePath = StorageUtils.getMediaPath() + "/" +
                        CourseBeanConverter.joinWithSeparator(course.lessons.get(i).title, ("" + course.lessons.get(i)
                                .id));
                if (new File(course.lessons.get(i).filePath).exists()) {
                    course.lessons.get(i).downloadStatus = DownloadStatus.unzipComplete;
                }
            }

            // The prerequisite flag sets the adapter's alternate background, and a paid course
            // turns on its edit mode.
            lessonAdapter.setAlternateBackground(course.prerequisite);
            lessonAdapter.setEditMode(isPaid(course));
            lessonAdapter.setItems(course.lessons);
        }
        // Set after the items are in place, so taps and long presses reach onItemClick and
        // onItemLongClick with indexes into this list.
        lessonAdapter.setOnItemActionListener(this);
    }

    /**
     * Tap on a lesson row: the same flow as the study-now button, with the tapped index.
     */
    @Override
    public void onItemClick(int index) {
        openLesson(index);
    }

    /**
     * Long press on a lesson row offers to delete its downloaded files.
     */
    @Override
    public void onItemLongClick(int index) {
        promptDeleteIfExists(index);
    }

    /**
     * Routes a lesson tap on its download status. Locked lessons open the payment preview; with
     * prerequisites, a lesson whose previous lesson is not finished is refused; otherwise the
     * status checks below run in order.
     */
    private void openLesson(final int index) {
        selectedIndex = index;
        // A lesson not marked free in an unpaid course sends the user to the payment preview with
        // the course converted to a master course bean and the lesson title.
        if (!lessonAdapter.getItems().get(selectedIndex).isFree && !isPaid(course)) {
            BasicCourseListBean basicCourseListBean = lessonAdapter.getItems().get(selectedIndex);
            Intent intent = new Intent();
            intent.setClass(getContext(), PaymentPreviewActivity.class);
            intent.putExtra(Keys.IntentKeys.courseBean, CourseBeanConverter.toMasterCourseDetail(course));
            intent.putExtra(Keys.IntentKeys.keyBoolean, true);
            intent.putExtra(Keys.IntentKeys.keyString, basicCourseListBean.title);
            getContext().startActivity(intent);
        } else {
            // When the course has prerequisites, lesson 0 is always allowed; any later lesson
            // needs the one before it to have status "finished", and otherwise a toast asks the
            // user to finish the previous lesson first.
            if (course.prerequisite && selectedIndex != 0 && !lessonAdapter.getItems()
                    .get(selectedIndex - 1).status.equals("finished")) {
                showToast("请先学完上一节课程");
            } else {
                Logger.debug("状态" + lessonAdapter.getItems().get(index).downloadStatus);
                // Not downloaded yet: after a free space check, the downloader shows its confirm
                // dialog with the zip URL, the title-and-id name, the unzip password and the file
                // size.
                if (lessonAdapter.getItems().get(index).downloadStatus == DownloadStatus.notStart) {
                    // The download is refused with a toast when FileUtils.getAvailableSpace()
                    // reports less than 50; the same check guards the unzip below.
                    if (FileUtils.getAvailableSpace() < 50) {
                        ToastUtils.showToast(BasicCourseDetailActivity.this, getString(R.string.sdcard_limit));
                        return;
                    }

                    downloader.showDownloadConfirm(index, lessonAdapter.getItem(index).zip,
                            CourseBeanConverter.joinWithSeparator(lessonAdapter.getItem(index).title,
                                    ("" + lessonAdapter.getItem(index).id)),
                            lessonAdapter.getItem(index).unZipPassword,
                            lessonAdapter.getItem(index).zip_file_size);
                }

                // While downloading, a tap pauses the download through the task id stored by
                // onConnected; an id of 0 means no task was recorded and nothing is paused.
                if (lessonAdapter.getItems().get(index).downloadStatus == DownloadStatus.onProgress) {
                    if (lessonAdapter.getItem(index).taskId != 0) {
                        FileDownloader.getImpl().pause(lessonAdapter.getItems().get(index).taskId);
                    }
                }
                // A paused lesson resumes by calling download again with the same URL, name and
                // password.
                if (lessonAdapter.getItems().get(index).downloadStatus == DownloadStatus.onPause) {
                    downloader.download(index, lessonAdapter.getItem(index).zip,
                            CourseBeanConverter.joinWithSeparator(lessonAdapter.getItem(index).title,
                                    ("" + lessonAdapter.getItem(index).id)),
                            lessonAdapter.getItem(index).unZipPassword);
                }

                // Downloaded but not unzipped: the zip's MD5 is checked against zip_hash and, on a
                // match, the zip is extracted into the lesson folder.
                if (lessonAdapter.getItems().get(index).downloadStatus == DownloadStatus.complete) {
                    // An unzip or file poll already in progress blocks this one; downloading is
                    // cleared when extraction fails, when the lesson files are found or when
                    // polling gives up.
                    if (downloading) {
                        return;
                    }

                    // The zip path is rebuilt from the title and id rather than taken from
                    // filePath, since bindCourse leaves filePath holding the folder path.
                    File file = new File(StorageUtils.getMediaPath() + "/" +
                            CourseBeanConverter.joinWithSeparator(lessonAdapter.getItem(index).title,
                                    ("" + lessonAdapter.getItem(index).id)) + ".zip");
                    if (!file.exists()) {
                        showToast("课程资源不存在");
                    } else {
                        if (FileUtils.getAvailableSpace() < 50) {
                            ToastUtils.showToast(BasicCourseDetailActivity.this, getString(R.string.sdcard_limit));
                            return;
                        }
                        // The preparing dialog stays open through the unzip; onProgress(int, int)
                        // updates it and dismisses it at 100.
                        downloader.showPreparingDialog(getContext(), 100);
                        // A matching hash starts the unzip; a mismatch shows a toast saying the
                        // course resources were updated and must be downloaded again, closes the
                        // dialog and deletes the zip and folder.
                        if (md5Util.verifyMd5(file.getAbsolutePath(), lessonAdapter.getItem(index).zip_hash)) {
                            try {
                                // Set before extraction starts so a repeat tap hits the guard
                                // above; on a ZipException it is reset together with the dialog.
                                downloading = true;
                                extractedFiles = zipExtractor.unzip(selectedIndex, StorageUtils.getMediaPath() + "/" +
                                        CourseBeanConverter.joinWithSeparator(lessonAdapter.getItem(index).title,
                                                ("" + lessonAdapter.getItem(index).id)) + ".zip",
                                        StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(
                                                lessonAdapter.getItem(index).title,
                                                ("" + lessonAdapter.getItem(index).id)),
                                        lessonAdapter.getItem(index).unZipPassword);
                            } catch (net.lingala.zip4j.exception.ZipException e) {
                                showToast("解压异常");
                                downloading = false;
                                downloader.dismissPreparingDialog();
                                e.printStackTrace();
                            }
                        } else {
                            showToast("课程资源已更新,请重新下载");
                            downloader.dismissPreparingDialog();
                            deleteLessonZip(index);
                        }
                    }
                }

                // Already unzipped: a Md5VerifyTask checks the zip against zip_hash, and this
                // method returns without waiting for the result.
                if (lessonAdapter.getItems().get(index).downloadStatus == DownloadStatus.unzipComplete) {
                    File file = new File(StorageUtils.getMediaPath() + "/" +
                            CourseBeanConverter.joinWithSeparator(lessonAdapter.getItem(index).title,
                                    ("" + lessonAdapter.getItem(index).id)) + ".zip");

                    Md5VerifyTask md5VerifyTask = new Md5VerifyTask(getContext(), file.getAbsolutePath(), lessonAdapter
                            .getItem(index).zip_hash);
                    md5VerifyTask.execute();
                }

                // A failed download goes back to notStart. This check runs last, so the new status
                // takes effect on the next tap, which then shows the download confirm.
                if (lessonAdapter.getItems().get(index).downloadStatus == DownloadStatus.error) {
                    lessonAdapter.getItems().get(index).downloadStatus = DownloadStatus.notStart;
                    lessonAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Handles the basic progress events from the event bus: showBasicProgress shows the loading
     * dialog, and hideBasicProgress hides it and acts on the MD5 result it carries.
     */
    @Subscribe
    public void onEvent(EventBusBean b) {
        // Returns early while a dialog is already showing, so repeated show events do not stack
        // dialogs.
        if (b.showBasicProgress) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            loadingDialog = LoadingDialog.showDialog(getContext());
            loadingDialog.show();
        }
        if (b.hideBasicProgress) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // When the hashes match, the lesson at selectedIndex moves on to the start-course step
            // and waitingForFile is cleared, so lessonCheckTask deletes the lesson instead of
            // waiting if its files are missing; a mismatch deletes the lesson files.
            if (b.MDFiveIsSame) {
                confirmStartCourse(selectedIndex);
                waitingForFile = false;
            } else {
                showToast("课程资源已更新,请重新下载");
                deleteLessonZip(selectedIndex);
            }
        }
    }

    /**
     * True only when the enrollment exists and its paid string equals "true"; a null enrollment,
     * an empty string or any other value counts as unpaid.
     */
    private boolean isPaid(BasicCourseDetailBean course) {
        return course.enrollment != null && !TextUtils.isEmpty(course.enrollment.paid) && course.enrollment.paid.equals
                ("true");
    }

    /**
     * Before the first lesson of a course not yet started, tells the user how long the course
     * stays valid and asks for confirmation; in every other case it goes straight to loading the
     * lesson detail.
     */
    private void confirmStartCourse(final int selectedIndex) {
        // An expireDays of 0 selects the message that the course never expires; any other value is
        // put into the message as a number of days.
        String content = course.expireDays == 0 ? "课程有效期为永久，点击播放即视为开课，请合理安排学习时间。" :
                "课程有效期为" + course.expireDays + "天，点击播放即视为开课，请合理安排学习时间。";
        // The dialog appears only when the learning access period is "not_start" and the user is
        // logged in; the negative button only closes it, leaving the lesson unopened.
        if (course.learning_access.getPeriod().equals("not_start") && LoginUtils.isLoggedIn()) {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(this).content(content)
                    .positiveText(getString(R.string.start_course))
                    .autoDismiss(false)
                    .cancelable(false)
                    .negativeText(getString(R.string.not_start_course))
                    .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog materialDialog,
                                      @NonNull DialogAction dialogAction) {
                            materialDialog.dismiss();
                        }
                    }).onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    // The loading dialog is created lazily, the first time it is needed, and
                    // reused after that.
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.showDialog(getContext());
                    }
                    loadingDialog.show();
                    loadLessonDetail("" + lessonAdapter.getItem(selectedIndex).id);
                }
            }).build().show();
        } else {
            // Same loading path as the positive button above, without the confirmation dialog.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.showDialog(getContext());
            }
            loadingDialog.show();
            loadLessonDetail("" + lessonAdapter.getItem(selectedIndex).id);
        }
    }

    /**
     * Fetches the lesson detail, caches it for offline use and starts polling for its files; the
     * loading dialog opened by the caller is closed on both outcomes.
     */
    private void loadLessonDetail(String lessonDetailId) {
        courseManager.getLessonDetail(lessonDetailId, getContext(),
                new BaseLogic.NListener() {
                    // On failure all waiting state is cleared: any scheduled file poll is
                    // cancelled, the preparing dialog closed and downloading reset so the lesson
                    // can be tapped again.
                    @Override
                    public void onErrResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        handler.removeCallbacks(lessonCheckTask);
                        downloader.dismissPreparingDialog();
                        downloading = false;
                    }

                    @Override
                    public void onResponse(ResponseData responseData) {
                        loadingDialog.dismiss();
                        // Polling starts only when the response has a lesson with video parts,
                        // since lessonCheckTask and isLessonReady read video_parts.
                        if (responseData != null && responseData.lesson != null && responseData.lesson.video_parts !=
                                null) {
                            if (cacheManager != null) {
                                cacheManager.convertBasicDownloadLessonAndSave(BasicCourseDetailActivity.this, course,
                                        responseData.lesson.id,
                                        selectedIndex, responseData);

                            }
                            pendingLesson = responseData.lesson;
                            // The first file check runs 500 ms later, giving the file system time
                            // to catch up after the unzip.
                            handler.postDelayed(lessonCheckTask, 500);
                        }
                    }
                });
    }

    // Polls every 500 ms until the unzipped lesson files exist, then starts playback; gives up after 20 seconds.
    private Runnable lessonCheckTask = new Runnable() {
        @Override
        public void run() {
            // Once all files are present, polling stops, the lesson is marked unzipComplete and
            // the player opens with the first video part.
            if (isLessonReady(pendingLesson)) {
                handler.removeCallbacks(lessonCheckTask);
                downloader.dismissPreparingDialog();
                downloading = false;
                lessonAdapter.getItem(selectedIndex).downloadStatus = DownloadStatus.unzipComplete;
                lessonAdapter.notifyDataSetChanged();
                if (pendingLesson.video_parts.get(0).video != null) {
                    // The start-course analytics event is sent only when enrollment progress is 0
                    // or less, that is, before any progress has been recorded.
                    if (course.enrollment != null && course.enrollment.progress <= 0) {
                        AnalyticsEvents.startBasicCourse(BasicCourseDetailActivity.this, "source", course);
                    }
                    File mediaFile;
                    // A first part with an intro file opens on the intro; otherwise it opens on
                    // the main video file. Both live in the lesson folder under the media path.
                    if (pendingLesson.video_parts.get(0).video.intro != null) {
                        mediaFile = new File(StorageUtils.getMediaPath() + "/" +
                                CourseBeanConverter.joinWithSeparator(lessonAdapter.getItem(selectedIndex).title,
                                        ("" + lessonAdapter.getItem(selectedIndex).id)) + "/" + pendingLesson
                                .video_parts.get(0).video.intro);
                    } else {
                        mediaFile = new File(StorageUtils.getMediaPath() + "/" +
                                CourseBeanConverter.joinWithSeparator(lessonAdapter.getItem(selectedIndex).title,
                                        ("" + lessonAdapter.getItem(selectedIndex).id)) + "/" + pendingLesson
                                .video_parts.get(0).video.video);
                    }
                    BasicVideoPlayerActivity.start(getContext(), Uri.fromFile(mediaFile),
                            pendingLesson, course, selectedIndex);
                } else if (!TextUtils.isEmpty(pendingLesson.video_parts.get(0).gender.female.angle0)) {
                    // Used when the first part has no video object; the player opens on a gender
                    // angle0 file from the lesson folder.
                    File mediaFile = new File(StorageUtils.getMediaPath() + "/" +
                            CourseBeanConverter.joinWithSeparator(lessonAdapter.getItem(selectedIndex).title,
                                    ("" + lessonAdapter.getItem(selectedIndex).id)) + "/" + pendingLesson
                            .video_parts.get(0).gender.male.angle0);
                    BasicVideoPlayerActivity.start(getContext(), Uri.fromFile(mediaFile), pendingLesson,
                            course, selectedIndex);
                }
            } else {
                // Files still missing: after a fresh unzip it polls again every 500 ms until
                // waitedSeconds reaches 20, then closes the dialog and gives up without a message.
                if (waitingForFile) {
                    waitedSeconds = waitedSeconds + 0.5;
                    if (waitedSeconds >= 20) {
                        handler.removeCallbacks(lessonCheckTask);
                        downloader.dismissPreparingDialog();
                        downloading = false;
                        Logger.debug("文件寻找超时");
                    } else {
                        handler.postDelayed(lessonCheckTask, 500);
                    }
                } else {
                    // Missing files without a fresh unzip mean the unzipped folder is incomplete,
                    // so the user is told to download again and the lesson files are deleted.
                    showToast("课程资源出错,请重新下载");
                    deleteLessonZip(selectedIndex);
                }
            }
        }
    };

    // Missing videos or angles fail at once; missing jingles or scores only mark the lesson as not ready.
    private boolean isLessonReady(BasicLessonBean bean) {
        // Stays true unless a jingle or score file is missing; every other missing file returns
        // false at once.
        boolean ready = true;
        // Each video part is checked in turn; within a part, empty names are skipped, so only
        // resources the lesson actually lists must exist.
        for (int i = 0; i < bean.video_parts.size(); i++) {
            File file;
            if (bean.video_parts.get(i).video != null) {
                if (!TextUtils.isEmpty(bean.video_parts.get(i).video
                        .intro)) {
                    file = new File(buildLessonPath(CourseBeanConverter
                            .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).video.intro));
                    if (!file.exists()) {
                        Logger.debug("intro path:" + file.getAbsolutePath());
                        return false;
                    }

                }
                if (!TextUtils.isEmpty(bean.video_parts.get(i).video
                        .video)) {
                    file = new File(buildLessonPath(CourseBeanConverter
                            .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).video.video));
                    if (!file.exists()) {
                        Logger.debug("video path:" + file.getAbsolutePath());
                        return false;
                    }

                }
                if (!TextUtils.isEmpty(bean.video_parts.get(i).video
                        .outro)) {
                    file = new File(buildLessonPath(CourseBeanConverter
                            .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).video.outro));
                    if (!file.exists()) {
                        Logger.debug("outro path:" + file.getAbsolutePath());
                        return false;
                    }
                }
            }
            // A missing jingle ends the jingle loop for this part, but checks of later resources
            // and later parts still run, so a missing video or angle there can still return false.
            if (bean.video_parts.get(i).jingle != null) {
                for (int k = 0; k < bean.video_parts.get(i).jingle.size(); k++) {
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).jingle.get(k)
                            .file)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).jingle.get(k).file));
                        if (!file.exists()) {
                            Logger.debug("jingle path:" + file.getAbsolutePath());
                            ready = false;
                            break;
                        }
                    }
                }
            }
            if (bean.video_parts.get(i).scores != null) {
                for (int k = 0; k < bean.video_parts.get(i).scores.size(); k++) {
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).scores.get(k)
                            .url)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).scores.get(k).url));
                        if (!file.exists()) {
                            Logger.debug("scores path:" + file.getAbsolutePath());
                            ready = false;
                            break;
                        }
                    }
                }
            }
            // All four angle files of the female and male variants are required when named; either
            // variant may be absent as a whole.
            if (bean.video_parts.get(i).gender != null) {
                if (bean.video_parts.get(i).gender.female != null) {
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).gender.female.angle0)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).gender.female.angle0));
                        if (!file.exists()) {
                            Logger.debug("angle0 path:" + file.getAbsolutePath());
                            return false;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).gender.female.angle1)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).gender.female.angle1));
                        if (!file.exists()) {
                            Logger.debug("angle1 path:" + file.getAbsolutePath());
                            return false;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).gender.female.angle2)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).gender.female.angle2));
                        if (!file.exists()) {
                            Logger.debug("angle2 path:" + file.getAbsolutePath());
                            return false;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).gender.female.angle3)) {
                        file = new File(buildLessonPath(
                                CourseBeanConverter.joinWithSeparator(bean.title, ("" + bean.id)),
                                bean.video_parts.get(i).gender.female.angle3));
                        if (!file.exists()) {
                            Logger.debug("angle3 path:" + file.getAbsolutePath());
                            return false;
                        }
                    }
                }

                if (bean.video_parts.get(i).gender.male != null) {
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).gender.male.angle0)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).gender.male.angle0));
                        if (!file.exists()) {
                            Logger.debug("angle00 path:" + file.getAbsolutePath());
                            return false;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).gender.male.angle1)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).gender.male.angle1));
                        if (!file.exists()) {
                            Logger.debug("angle11 path:" + file.getAbsolutePath());
                            return false;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).gender.male.angle2)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).gender.male.angle2));
                        if (!file.exists()) {
                            Logger.debug("angle22 path:" + file.getAbsolutePath());
                            return false;
                        }
                    }
                    if (!TextUtils.isEmpty(bean.video_parts.get(i).gender.male.angle3)) {
                        file = new File(buildLessonPath(CourseBeanConverter
                                .joinWithSeparator(bean.title, ("" + bean.id)), bean.video_parts.get(i).gender.male.angle3));
                        if (!file.exists()) {
                            Logger.debug("angle33 path:" + file.getAbsolutePath());
                            return false;
                        }
                    }
                }
            }
        }
        // Reached only when no video, intro, outro or angle file is missing, so the result depends
        // on the jingle and score files alone.
        return ready;
    }

    /**
     * Joins the media path, the lesson folder name and the resource's relative path with slashes.
     */
    private String buildLessonPath(String lessonDir, String resourceUrl) {
        return StorageUtils.getMediaPath() + "/" + lessonDir + "/" + resourceUrl;
    }

    /**
     * Download progress from the downloader; it marks the lesson as downloading and refreshes the
     * list only in large steps.
     */
    @Override
    public void onProgress(int index, BaseDownloadTask task, long current, long total) {
        // The list updates only after more than 1.5 × 1024 × 1024 = 1,572,864 new units since the
        // last recorded currentSize. Example: recorded 2,000,000, now 3,000,000 gives 1,000,000
        // and is skipped; at 3,600,000 the gap is 1,600,000, so the row updates and 3,600,000 is
        // recorded.
        if (((double) (current - lessonAdapter.getItems().get(index).currentSize)) > 1.5 * 1024 * 1024) {
            lessonAdapter.getItems().get(index).downloadStatus = DownloadStatus.onProgress;
            lessonAdapter.getItems().get(index).currentSize = current;
            lessonAdapter.getItems().get(index).totalSize = total;
            lessonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed download is marked error; the next tap in openLesson resets it to notStart.
     */
    @Override
    public void onError(int index, BaseDownloadTask task, Throwable e) {
        lessonAdapter.getItems().get(index).downloadStatus = DownloadStatus.error;
        lessonAdapter.notifyDataSetChanged();
    }

    /**
     * A finished download is marked complete with the downloader's file path and a full progress
     * bar, so the next tap runs the MD5 check and unzip.
     */
    @Override
    public void onCompleted(int index, BaseDownloadTask task) {
        lessonAdapter.getItems().get(index).downloadStatus = DownloadStatus.complete;
        lessonAdapter.getItems().get(index).filePath = task.getPath();
        lessonAdapter.getItems().get(index).currentSize = lessonAdapter.getItem(index).totalSize;
        lessonAdapter.notifyDataSetChanged();

        // Fetches the lesson script and stores it in the cache as soon as the zip has arrived.
        if (cacheManager != null) {
            cacheManager.fetchBasicScriptAndSave(BasicCourseDetailActivity.this, courseManager, course, lessonAdapter
                    .getItems().get(index).id, index);
        }

    }

    /**
     * A retry is logged with its count and shown as paused, so a tap calls download again through
     * the onPause branch of openLesson.
     */
    @Override
    public void onRetry(int index, BaseDownloadTask task, int retryingTimes, int soFarBytes) {
        AnalyticsEvents.pauseBasicDownload(this, lessonAdapter.getItems().get(index), retryingTimes);
        lessonAdapter.getItems().get(index).downloadStatus = DownloadStatus.onPause;
        lessonAdapter.notifyDataSetChanged();
    }

    /**
     * Connected to the server: the lesson is marked contented, which allLessonsIdle counts as
     * busy, and the task id is stored.
     */
    @Override
    public void onConnected(int index, BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long
            totalBytes) {
        AnalyticsEvents.startBasicDownload(this, course, lessonAdapter.getItems().get(index));
        lessonAdapter.getItems().get(index).downloadStatus = DownloadStatus.contented;
        // openLesson passes this id to FileDownloader to pause the download when a downloading
        // lesson is tapped.
        lessonAdapter.getItems().get(index).taskId = task.getId();
        lessonAdapter.notifyDataSetChanged();
    }


    /**
     * Pauses the preview and saves its position whenever the activity leaves the foreground;
     * previewPaused makes the next button tap resume from that position.
     */
    @Override
    protected void onPause() {
        super.onPause();
        previewPaused = true;
        previewHandler.removeCallbacks(hideControlsTask);
        previewPlayButton.setImageResource(R.mipmap.video_play_button);
        previewPosition = previewVideo.getCurrentPosition();
        previewVideo.pause();
    }

    /**
     * Releases what the activity holds: downloads, the event bus registration, the pending hide
     * task and the video player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pauseAll pauses every FileDownloader task, so lesson downloads stop when this page is
        // destroyed.
        FileDownloader.getImpl().pauseAll();
        EventBus.getDefault().unregister(this);
        if (previewHandler != null) {
            previewHandler.removeCallbacks(hideControlsTask);
        }
        previewVideo.stopPlayback();
    }

    /**
     * Unzip progress from the extractor; the handling moves to the UI thread because it updates
     * the dialog and the adapter.
     */
    @Override
    public void onProgress(final int index, final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below 100 the preparing dialog shows the percentage; at exactly 100 the lesson
                // is marked unzipped, the file wait is switched on and the start-course step
                // begins.
                if (progress < 100) {
                    downloader.updatePreparingProgress(progress, 100);
                } else if (progress == 100) {
                    downloading = false;
                    waitingForFile = true;
                    lessonAdapter.getItems().get(selectedIndex).downloadStatus = DownloadStatus.unzipComplete;
                    downloader.dismissPreparingDialog();
                    confirmStartCourse(index);
                }
            }
        });
    }

    /**
     * Left empty; extraction results are handled when onProgress(int, int) reports 100.
     */
    @Override
    public void onFinish(int index) {

    }
}
