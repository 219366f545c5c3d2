/*
 * Shows one master course's details and lesson list, and drives each lesson from download through
 * unzip to playback. setupViews builds the helpers and requests recommended courses once, while
 * onStart reloads the course whenever no download is active; bindCourse then derives each lesson's
 * downloadStatus from files under the media path. A tap reaches openLesson, which dispatches on
 * that status: start, pause or resume a download, verify and unzip a finished zip, or hash-check
 * an unzipped folder. Downloader and unzip callbacks update the adapter's beans, and a 100 percent
 * unzip calls loadLesson, whose response posts pollTask to wait for the files and launch the
 * player. Fields such as lessonIndex, module, lesson, unzipping and downloadFinished carry state
 * between these asynchronous steps.
 */
package com.gallaren.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.adapter.CourseDetailAdapter2;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.manager.CacheManager;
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
import com.gallaren.common.util.Md5Util;
import com.gallaren.common.util.Md5VerifyTask;
import com.gallaren.common.util.ResourceDownloader;
import com.gallaren.common.util.ScreenUtils;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.ZipExtractor;
import com.gallaren.common.widgets.ListViewForScroll;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.ObservableScrollView;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.model.bean.Module;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.videolan.vlc.gui.video.MasterVideoPlayerActivity;

import net.lingala.zip4j.exception.ZipException;

/**
 * Serves as download listener for ResourceDownloader and progress listener for ZipExtractor, both
 * wired in setupViews, and as the adapter's item listener, wired in bindCourse.
 */
public class MasterCourseDetailActiviy extends BaseActivity implements CourseDetailAdapter2.ItemActionListener,
        ResourceDownloader.DownloadListener, ZipExtractor.ProgressListener {

    /**
     * Mirrors enrollment.paid equal to "true" after bindCourse; openLesson and setEditMode call
     * isPaid instead of reading this field.
     */
    private boolean paid = false;
    /**
     * Level names, read at index course.level minus one in bindCourse.
     */
    String[] levelTypes;
    private ObservableScrollView scrollView;
    private TextView introduceText;
    private Button studyNowButton;
    private TextView classificationText;
    private LoadingDialog progressDialog;
    private ImageView backgroundImage;
    private ProgressBar progressBar;
    private TextView levelText;
    private ListViewForScroll lessonList;
    private LinearLayout recommendContainer;
    private TextView naviTitle;
    private TextView naviBack;
    private RelativeLayout naviLayout;
    /**
     * Holds whatever unzip returned for the last extraction started in openLesson.
     */
    private File[] extractedFiles;
    /**
     * True from the start of an unzip until it reaches 100 percent, throws, times out in pollTask
     * or the lesson request fails; while set, openLesson ignores taps on completed zips so two
     * extractions don't overlap.
     */
    private boolean unzipping = false;
    /**
     * Set when an unzip reports 100 percent and cleared after an MD5-matched reopen in onEvent;
     * pollTask uses it to choose between waiting for files and repairing the lesson at once.
     */
    private boolean downloadFinished = false;

    private CacheManager cacheManager;
    private CourseDetailAdapter2 lessonAdapter;

    private MaterialDialog likeDialog;

    private TextView titleText;
    private TextView barText;

    /**
     * Adapter position of the lesson last opened; loadCourse, onEvent, loadLesson and pollTask
     * read it after their async work, so a newer tap redirects them to the newer lesson.
     */
    private int lessonIndex;

    private Handler handler;

    private String courseId;

    private MasterCourseDetailBean course;
    /**
     * Lesson detail from the latest loadLesson response; pollTask checks and plays its files.
     */
    private MasterLessonBean lesson;
    /**
     * Chosen from the lesson type in openLesson; an unknown type leaves the previous value in
     * place.
     */
    private Module module;

    private ResourceDownloader downloadManager;

    private ZipExtractor unzipper;
    private FileDeleter fileManager;
    private Md5Util zipVerifier;

    /**
     * Set when a login event triggers a reload, so the response can reopen the lesson that was
     * locked; cleared after each successful course response.
     */
    private boolean loginPending = false;

    /**
     * Packs course id and source as extras; only the course id is read back in this class.
     */
    public static Intent newIntent(Context context, String courseId, String source) {
        Intent intent = new Intent(context, MasterCourseDetailActiviy.class);
        intent.putExtra(Keys.IntentKeys.courseId, courseId);
        intent.putExtra(Keys.IntentKeys.courseSource, source);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_coursedetail;
    }

    /**
     * Views must be bound first, because setupViews and setupListeners use them straight away.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        bindViews();
        setupViews();
        setupListeners();
    }

    private void bindViews() {
        scrollView = (ObservableScrollView) findViewById(R.id.sv_course_scroll);
        backgroundImage = (ImageView) findViewById(R.id.iv_course_background);
        classificationText = (TextView) findViewById(R.id.tv_course_classification);
        levelText = (TextView) findViewById(R.id.tv_course_level);
        introduceText = (TextView) findViewById(R.id.tv_course_introduce);
        studyNowButton = (Button) findViewById(R.id.btn_course_studynow);
        lessonList = (ListViewForScroll) findViewById(R.id.ls_course_list);
        recommendContainer = (LinearLayout) findViewById(R.id.recommed_courseList);
        naviLayout = (RelativeLayout) findViewById(R.id.rl_navi_layout);
        naviBack = (TextView) findViewById(R.id.tv_navi_back);
        naviTitle = (TextView) findViewById(R.id.tv_navi_title);
        progressBar = (ProgressBar) findViewById(R.id.pb_course_progress);
        titleText = (TextView) findViewById(R.id.tv_course_title);
        barText = (TextView) findViewById(R.id.tv_course_bar);
    }

    private void setupViews() {
        this.courseId = getIntent().getStringExtra(Keys.IntentKeys.courseId);
        this.cacheManager = new CacheManager();
        // Registered here and unregistered in onDestroy, so onEvent receives events only while
        // this activity lives.
        EventBus.getDefault().register(this);
        this.zipVerifier = new Md5Util();
        this.unzipper = new ZipExtractor();
        this.fileManager = new FileDeleter();
        this.handler = new Handler();
        unzipper.setProgressListener(this);
        this.downloadManager = new ResourceDownloader(getContext());
        downloadManager.setListener(this);
        naviLayout.setBackgroundColor(Color.parseColor("#000000"));
        naviLayout.setAlpha(1.0f);
        // Recommended courses are requested once per creation, while the course itself is fetched
        // in onStart.
        loadRecommendedCourses(courseId);
        lessonAdapter = new CourseDetailAdapter2(getContext());
        lessonList.setAdapter(lessonAdapter);
        lessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLesson(position);
            }
        });

        lessonList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                promptDeleteLesson(position);
                // Consuming the long press even when nothing gets deleted keeps it from also
                // firing the item click.
                return true;
            }
        });
        levelTypes = getResources().getStringArray(R.array.course_level_type);
    }

    /**
     * Asks before removing a lesson's zip and extracted folder. The disk work runs on a plain
     * thread and only the status reset returns to the UI thread, since the adapter must be changed
     * there; the cache entry is removed right away, without waiting for the files.
     */
    private void confirmDeleteLesson(final int position) {
        new MaterialDialog.Builder(this).title(getString(R.string.hint)).content(getString(R.string.sure_to_delete_lesson_zip))
                .positiveText(getString(R.string.ensure)).autoDismiss(false).cancelable(false).negativeText(getString(R.string.cancel)).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                final MasterLessonBean lesson = course.lessons.get(position);
                final String audioPath = StorageUtils.getMediaPath() + "/"
                        + CourseBeanConverter.joinWithSeparator(lesson.title, "" + lesson.id) + ".zip";
                final String folder = StorageUtils.getMediaPath() + "/"
                        + CourseBeanConverter.joinWithSeparator(lesson.title, "" + lesson.id);
                if (lesson != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            if (StorageUtils.fileExists(audioPath)) {
                                StorageUtils.deleteFile(audioPath);
                            }

                            if (StorageUtils.fileExists(folder)) {
                                StorageUtils.deleteDirectory(folder);
                            }
                            MasterCourseDetailActiviy.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Resetting to notStart makes the next tap offer a fresh
                                    // download.
                                    lesson.downloadStatus = DownloadStatus.notStart;
                                    lessonAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                }
                if (cacheManager != null) {
                    cacheManager.deleteSingleLesson(MasterCourseDetailActiviy.this, lesson.id);
                }
            }
        }).build().show();
    }

    /**
     * Opens the delete dialog only when the lesson's zip or folder exists, using the same title
     * and id name as every other path here; otherwise the long press does nothing.
     */
    private void promptDeleteLesson(final int position) {
        MasterLessonBean bean = course.lessons.get(position);
        String audioPath = StorageUtils.getMediaPath() + "/"
                + CourseBeanConverter.joinWithSeparator(bean.title, "" + bean.id) + ".zip";
        String folder = StorageUtils.getMediaPath() + "/"
                + CourseBeanConverter.joinWithSeparator(bean.title, "" + bean.id);
        if (StorageUtils.fileExists(audioPath) || StorageUtils.fileExists(folder)) {
            confirmDeleteLesson(position);
        }
    }

    /**
     * Returns false while any lesson is onProgress or contented; with no course loaded it returns
     * true, so the first onStart always loads.
     */
    private boolean allLessonsIdle() {
        if (course != null) {
            for (int i = 0; i < course.lessons.size(); i++) {
                if (course.lessons.get(i).downloadStatus == DownloadStatus.onProgress
                        || course.lessons.get(i).downloadStatus == DownloadStatus.contented) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A reload replaces the beans that carry live download state, so it is skipped while a
     * download is connected or running.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (allLessonsIdle()) {
            loadCourse(courseId);
        }
    }

    private void setupListeners() {
        naviBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        studyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the first lesson whose status is set and not "finished", else position 0;
                // statuses finished, finished, null, started give 3, because null and empty
                // statuses are skipped. Nothing happens until a course has loaded.
                int lessonPosition = 0;
                if (course != null) {
                    if (course != null && course.lessons != null) {
                        for (int i = 0; i < course.lessons.size(); i++) {
                            if (!TextUtils.isEmpty(course.lessons.get(i).status)
                                    && !course.lessons.get(i).status.equals("finished")) {
                                lessonPosition = i;
                                break;
                            }
                        }
                    }
                    openLesson(lessonPosition);
                }
            }
        });
    }

    /**
     * Free lessons, or any lesson of a paid course, are dispatched by type and download state;
     * other lessons open PaymentPreviewActivity. MODULEC lessons download nothing here: loadLesson
     * fetches the lesson and its response opens RecordingActivity.
     */
    private void openLesson(int position) {
        lessonIndex = position;

        if (lessonAdapter.getLessons().get(lessonIndex).isFree || isPaid(course)) {
            switch (lessonAdapter.getLessons().get(lessonIndex).type) {
                case "type_video":
                    module = Module.MODULEA;
                    break;
                case "type_video_plus_score":
                    module = Module.MODULEB;
                    break;
                case "type_score_plus_recording":
                    module = Module.MODULEC;
                    break;
                default:
                    break;
            }

            if (module != Module.MODULEC) {
                Logger.debug("Tag", "状态" + lessonAdapter.getLessons().get(position).downloadStatus);
                // notStart: after the free-space check against a threshold of 50,
                // ResourceDownloader confirms and starts the download with the lesson's zip,
                // folder name, password and size.
                if (lessonAdapter.getLessons().get(position).downloadStatus == DownloadStatus.notStart) {

                    if (FileUtils.getAvailableSize() < 50) {
                        ToastUtils.show(this, getString(R.string.sdcard_limit));
                    } else {
                        downloadManager.showDownloadConfirm(position, ((MasterLessonBean) lessonAdapter.getItem(position)).zip,
                                CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(position)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(position)).id),
                                ((MasterLessonBean) lessonAdapter.getItem(position)).unZipPassword, ((MasterLessonBean) lessonAdapter.getItem(position)).zip_file_size);
                    }

                } else if (lessonAdapter.getLessons().get(position).downloadStatus == DownloadStatus.onProgress) {
                    // onProgress: pausing needs the task id stored by onConnected; a zero id means
                    // no connection has been reported, so the tap is ignored.
                    if (((MasterLessonBean) lessonAdapter.getItem(position)).taskId != 0) {
                        FileDownloader.getImpl().pause(lessonAdapter.getLessons().get(position).taskId);
                    }
                } else if (lessonAdapter.getLessons().get(position).downloadStatus == DownloadStatus.onPause) {
                    // onPause: resumes through download() directly, without the confirm dialog or
                    // the space check.
                    downloadManager.download(position, ((MasterLessonBean) lessonAdapter.getItem(position)).zip,
                            CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(position)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(position)).id),
                            ((MasterLessonBean) lessonAdapter.getItem(position)).unZipPassword);

                } else if (lessonAdapter.getLessons().get(position).downloadStatus == DownloadStatus.complete) {
                    // complete: unzips only if no other extraction runs, space suffices, the zip
                    // exists and its MD5 matches zip_hash. Progress arrives in
                    // onProgress(position, percent), whose 100 percent call continues with
                    // loadLesson.
                    if (!unzipping) {
                        if (FileUtils.getAvailableSize() < 50) {
                            ToastUtils.show(this, getString(R.string.sdcard_limit));
                        } else {
                            File zipFile = new File(StorageUtils.getMediaPath() + "/"
                                    + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(position)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(position)).id) + ".zip");
                            if (!zipFile.exists()) {
                                showToast("课程资源不存在");
                            } else if (zipVerifier.verifyMd5(zipFile.getAbsolutePath(), ((MasterLessonBean) lessonAdapter.getItem(position)).zip_hash)) {
                                downloadManager.showPreparingDialog(getContext(), 100);
                                try {
                                    // Set before unzip so the failure path can clear it; a
                                    // ZipException resets the flag and closes the preparing
                                    // dialog.
                                    unzipping = true;
                                    extractedFiles = unzipper.unzip(lessonIndex, StorageUtils.getMediaPath() + "/"
                                                    + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(position)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(position)).id) + ".zip",
                                            StorageUtils.getMediaPath() + "/"
                                                    + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(position)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(position)).id),
                                            ((MasterLessonBean) lessonAdapter.getItem(position)).unZipPassword);
                                } catch (ZipException e) {
                                    Logger.debug("Tag", "解压异常");
                                    unzipping = false;
                                    downloadManager.dismissPreparingDialog();
                                    e.printStackTrace();
                                }
                            } else {
                                // A hash mismatch means the zip no longer matches zip_hash; it is
                                // deleted and the lesson reset to notStart for a new download.
                                showToast("课程资源已更新,请重新下载");
                                fileManager.deleteFile(StorageUtils.getMediaPath() + "/"
                                        + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(position)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(position)).id) + ".zip");
                                ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).downloadStatus = DownloadStatus.notStart;
                                lessonAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (lessonAdapter.getLessons().get(position).downloadStatus == DownloadStatus.unzipComplete) {
                    // unzipComplete: the folder already exists, so only the zip's hash against
                    // zip_hash is checked, by Md5VerifyTask.
                    File zipFile = new File(StorageUtils.getMediaPath() + "/"
                            + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(position)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(position)).id) + ".zip");
                    new Md5VerifyTask(getContext(), zipFile.getAbsolutePath(), ((MasterLessonBean) lessonAdapter.getItem(position)).zip_hash).execute();
                } else if (lessonAdapter.getLessons().get(position).downloadStatus == DownloadStatus.error) {
                    // error: this tap only clears the state back to notStart, and the next tap
                    // offers the download again.
                    lessonAdapter.getLessons().get(position).downloadStatus = DownloadStatus.notStart;
                    lessonAdapter.notifyDataSetChanged();
                }
            } else {
                loadLesson(((MasterLessonBean) lessonAdapter.getItem(position)).id);
            }

        } else {
            // Locked lesson: the preview screen gets the whole course, a false flag and the tapped
            // lesson's title.
            MasterLessonBean lessonBean = lessonAdapter.getLessons().get(lessonIndex);
            Intent intent = new Intent();
            intent.setClass(getContext(), PaymentPreviewActivity.class);
            intent.putExtra(Keys.IntentKeys.previewCourse, course);
            intent.putExtra(Keys.IntentKeys.keyBoolean, false);
            intent.putExtra(Keys.IntentKeys.keyString, lessonBean.title);
            getContext().startActivity(intent);
        }
    }

    /**
     * A login reloads the course when no download is active and arms loginPending; the progress
     * flags show or hide one LoadingDialog, and on hide the MDFiveIsSame flag decides whether the
     * current lesson is loaded for play or its files are wiped.
     */
    @Subscribe
    public void onEvent(EventBusBean bean) {
        if (bean.loginSuccess) {
            Logger.debug("eventbus loginSuccess");
            if (allLessonsIdle()) {
                loginPending = true;
                loadCourse(courseId);
            }
        }

        if (bean.showBasicProgress) {
            // Returning when a dialog is already showing also skips the hide handling below for
            // the same event.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            progressDialog = LoadingDialog.create(getContext());
            progressDialog.show();
        }
        if (bean.hideBasicProgress) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (bean.MDFiveIsSame) {
                loadLesson(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id);
                // Cleared right after the request is sent; its response comes later, so pollTask
                // takes the no-wait branch and repairs the lesson at once if files are missing.
                downloadFinished = false;
            } else {
                // Mismatch: zip and folder both go and the lesson returns to notStart.
                showToast("课程资源已更新,请重新下载");
                fileManager.deleteFile(StorageUtils.getMediaPath() + "/"
                        + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id) + ".zip");
                fileManager.deleteDirectory(StorageUtils.getMediaPath() + "/"
                        + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id));
                ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).downloadStatus = DownloadStatus.notStart;
                lessonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Paid only when enrollment exists and paid is exactly "true"; a null enrollment, a null or
     * empty value or any other string counts as unpaid.
     */
    private boolean isPaid(MasterCourseDetailBean course) {
        if (course.enrollment != null && !TextUtils.isEmpty(course.enrollment.paid)
                && course.enrollment.paid.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * Fills the bar from the course_detail_bar format, then colours and enlarges two ranges: the
     * leading lesson count, and from six characters after it to two before the end. With
     * lessonCount "12" and a 20 character trimmed text, the spans cover 0 to 2 and 8 to 18, so the
     * offsets depend on that layout of the formatted string.
     */
    private void showCourseBar(String lessonCount, String totalTime) {
        barText.setText(String.format(getString(R.string.course_detail_bar), lessonCount, totalTime));
        SpannableString spanText = new SpannableString(getTrimmedText(barText));
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#21b144")), 0, lessonCount.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#21b144")), lessonCount.length() + 6,
                spanText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spanText.setSpan(new RelativeSizeSpan(1.5f), 0, lessonCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new RelativeSizeSpan(1.5f), lessonCount.length() + 6, spanText.length() - 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Cleared and re-filled with the spanned copy so the view shows the styled text.
        barText.setText("");
        barText.append(spanText);
    }

    /**
     * Fetches the course with its lessons and no wait dialog; both error callbacks do nothing,
     * leaving the screen as it was.
     */
    private void loadCourse(final String courseId) {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("course/") + courseId + "?with=lessons";
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        BaseData data = JsonUtils.fromJson(response, BaseData.class);
                        if (data != null && data.course != null) {

                            // Must run before course is replaced, because it compares the previous
                            // lessons with the new ones.
                            checkFinishedLessons(data.course);

                            course = data.course;
                            bindCourse(course);

                            // After logging in, retry opening the paid lesson the user tapped
                            if (loginPending && !lessonAdapter.getLessons().get(lessonIndex).isFree && !isPaid(course)) {
                                openLesson(lessonIndex);
                            }
                        }
                        // Cleared even when the body couldn't be parsed, so a later reload won't
                        // reopen the lesson.
                        loginPending = false;
                    }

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
     * Fetches full lesson data, via the v1 path for MODULEC and v2 otherwise, stores it in lesson
     * and the download cache, then opens RecordingActivity or starts pollTask. Any failure cancels
     * polling, closes the preparing dialog and clears unzipping so the lesson can be tapped again.
     */
    private void loadLesson(final long lessonId) {
        RequestManager.getInstance().getRequest(new ApiRequest() {

            @Override
            public String getUrl() {
                return (module == Module.MODULEC) ? ApiUrls.v1Url("lesson/") + lessonId
                        : ApiUrls.v2Url("lesson/") + lessonId;
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                return super.getGETMethodParams();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        BaseData data = JsonUtils.fromJson(response, BaseData.class);
                        lesson = data.lesson;

                        if (cacheManager != null) {
                            cacheManager.convertMasterDownloadLessonAndSave(MasterCourseDetailActiviy.this, course,
                                    lesson.id, lessonIndex, data);
                        }

                        if (module == Module.MODULEC) {
                            // Token and agent are appended with an ampersand, so webViewUrl must
                            // already carry a query part.
                            String url = lesson.webViewUrl + "&token=" + RequestManager.getInstance().getToken()
                                    + "&agent=android";
                            Intent intent = new Intent(getContext(), RecordingActivity.class);
                            intent.putExtra(Keys.IntentKeys.course, course);
                            intent.putExtra(Keys.IntentKeys.lesson, lesson);
                            intent.putExtra(Keys.IntentKeys.keyUrl, url);
                            startActivity(intent);
                        } else {
                            // The first check runs 500 ms later, giving extraction time to finish
                            // writing files.
                            handler.postDelayed(pollTask, 500);
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        handler.removeCallbacks(pollTask);
                        downloadManager.dismissPreparingDialog();
                        unzipping = false;
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        handler.removeCallbacks(pollTask);
                        downloadManager.dismissPreparingDialog();
                        unzipping = false;
                    }
                };
            }
        }, getContext());
    }

    /**
     * Inflates one card per recommended course into recommendContainer, with progress bar, expiry
     * and paid status always hidden. The finish flag shows only for a logged-in, enrolled user at
     * progress 100. The bean rides in the view tag, and a click starts a new instance of this
     * activity with source "recommend".
     */
    private void addRecommendedCourses(List<MasterCourseDetailBean> courses) {
        for (MasterCourseDetailBean course : courses) {
            LinearLayout courseView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_master_course, null);
            ImageView imageView = (ImageView) courseView.findViewById(R.id.course_imageview);
            TextView titleText = (TextView) courseView.findViewById(R.id.course_title);
            TextView lessonCountText = (TextView) courseView.findViewById(R.id.course_lesson_counts);
            TextView lenthText = (TextView) courseView.findViewById(R.id.course_lenth);
            ProgressBar progressBar = (ProgressBar) courseView.findViewById(R.id.learning_progress);
            ImageView finishFlag = (ImageView) courseView.findViewById(R.id.course_finish_flag);
            TextView statusText = (TextView) courseView.findViewById(R.id.course_paid_status);
            TextView pastText = (TextView) courseView.findViewById(R.id.course_expire_date);
            courseView.setPadding(ScreenUtils.dp2px(this, 10), 0, ScreenUtils.dp2px(this, 10), 0);
            imageView.setMaxWidth(ScreenUtils.dp2px(this, 150));
            lessonCountText.setText(course.lesson_qty + "节");
            lenthText.setText(course.duration + "分钟");
            progressBar.setVisibility(View.INVISIBLE);
            pastText.setVisibility(View.GONE);
            if (DensityUtils.isLoggedIn()) {
                if (course.enrollment.enrolled) {
                    if (course.enrollment.progress == 100) {
                        finishFlag.setVisibility(View.VISIBLE);
                    } else {
                        finishFlag.setVisibility(View.GONE);
                    }

                } else {
                    finishFlag.setVisibility(View.GONE);
                }
            } else {
                finishFlag.setVisibility(View.GONE);
            }
            statusText.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(course.image, imageView, ImageOptions.getDefaultOptions());
            titleText.setText(course.shortTitle);
            courseView.setTag(course);
            courseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final MasterCourseDetailBean course = (MasterCourseDetailBean) view.getTag();

                    if (course != null) {
                        startActivity(newIntent(getContext(), course.id + "", "recommend"));
                    }
                }
            });
            recommendContainer.addView(courseView);
        }
    }

    /**
     * Pauses every FileDownloader task, not only this course's, and leaves the bus joined in
     * setupViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileDownloader.getImpl().pauseAll();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requested once from setupViews; failures leave the recommendation area empty.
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
                        BaseData data = JsonUtils.fromJson(response, BaseData.class);
                        if (data != null && data.courses != null) {
                            addRecommendedCourses(data.courses);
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
        }, getContext());
    }

    // Shows the "do you like" dialog when a lesson has newly become finished
    private void checkFinishedLessons(MasterCourseDetailBean finishedCourse) {
        // Needs an earlier course to compare with, so the first load never shows the dialog;
        // lessons are matched by index, and the first one that moved from a set, unfinished status
        // to "finished" ends the scan.
        if (course != null && finishedCourse != null) {
            for (int i = 0; i < finishedCourse.lessons.size(); i++) {
                MasterLessonBean newLesson = finishedCourse.lessons.get(i);
                MasterLessonBean oldLesson = course.lessons.get(i);

                if (newLesson.status != null && newLesson.status.equals("finished")) {

                    if (oldLesson.status != null && !oldLesson.status.equals("finished")) {
                        showLikeDialog();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Fills header, level, image and progress, then derives each lesson's download state from disk
     * before handing the list to the adapter.
     */
    private void bindCourse(MasterCourseDetailBean course) {
        AnalyticsEvents.previewMasterCourse(this, this.course, "大师");
        naviTitle.setText(course.title);
        introduceText.setText(course.description);
        classificationText.setText(course.interest.getNameChinese());
        // level is 1-based: level 1 reads levelTypes[0], so it must lie between 1 and the array
        // length.
        levelText.setText(levelTypes[course.level - 1]);
        if (!TextUtils.isEmpty(this.course.image)) {
            ImageLoader.getInstance().displayImage(this.course.image, backgroundImage, ImageOptions.getDefaultOptions());
        }
        if (course.enrollment != null) {
            progressBar.setProgress(course.enrollment.progress);
        }

        if (course.enrollment != null && course.enrollment.paid != null) {
            paid = course.enrollment.paid.equals("true");
        }

        if (course.lessons != null) {

            // A present zip means downloaded, a present folder means already unzipped
            for (int i = 0; i < course.lessons.size(); i++) {
                course.lessons.get(i).filePath = StorageUtils.getMediaPath() + "/"
                        + CourseBeanConverter.joinWithSeparator(course.lessons.get(i).title, "" + course.lessons.get(i).id) + ".zip";
                if (new File(course.lessons.get(i).filePath).exists()) {
                    course.lessons.get(i).downloadStatus = DownloadStatus.complete;
                }
            }

            // Runs second so an existing folder overrides complete with unzipComplete; afterwards
            // filePath holds the folder path without .zip, and lessons with neither file keep the
            // status they arrived with.
            for (int i = 0; i < course.lessons.size(); i++) {
                course.lessons.get(i).filePath = StorageUtils.getMediaPath() + "/"
                        + CourseBeanConverter.joinWithSeparator(course.lessons.get(i).title, "" + course.lessons.get(i).id);
                if (new File(course.lessons.get(i).filePath).exists()) {
                    course.lessons.get(i).downloadStatus = DownloadStatus.unzipComplete;
                }
            }

            lessonAdapter.setLessons(course.lessons);
        }
        lessonAdapter.setListener(this);
        // Edit mode follows payment state.
        lessonAdapter.setEditMode(isPaid(course));
        titleText.setText(course.title);
        showCourseBar(course.lesson_qty + "", course.duration + "");
    }

    /**
     * Shows at most once per stored preference, because the flag is saved before the dialog
     * appears. The positive button carries the dislike text and logs dislikeClass; the negative
     * one carries the like text and logs likeClass.
     */
    private void showLikeDialog() {
        if (!SharedPrefs.getBoolean(Keys.PrefKeys.likeNewband, false)) {
            SharedPrefs.saveBoolean(Keys.PrefKeys.likeNewband, true);
            likeDialog = new MaterialDialog.Builder(this).title("提示").content(getString(R.string.do_you_like_newband))
                    .positiveText(getString(R.string.do_not_like)).autoDismiss(false).cancelable(false).negativeText(getString(R.string.like))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            AnalyticsEvents.likeClass(MasterCourseDetailActiviy.this);
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            AnalyticsEvents.dislikeClass(MasterCourseDetailActiviy.this);
                        }
                    }).build();
            likeDialog.show();
        }
    }

    /**
     * Joins media path, lesson folder and a file name taken from the lesson bean.
     */
    private String buildLessonPath(String folerName, String src) {
        return StorageUtils.getMediaPath() + "/" + folerName + "/" + src;
    }

    // Checks that every video and score file of the lesson has been unzipped
    private boolean isLessonReady(MasterLessonBean finishLesson) {
        // Every missing file is logged, not just the first; a lesson with no video and no scores
        // counts as ready.
        boolean isReady = true;
        if (finishLesson.video != null) {
            if (!TextUtils.isEmpty(finishLesson.video.main)) {
                if (!new File(buildLessonPath(
                        CourseBeanConverter.joinWithSeparator(finishLesson.title, "" + finishLesson.id), finishLesson.video.main)).exists()) {
                    isReady = false;
                    Logger.debug("Tag", "mian");
                }
            }

            if (!TextUtils.isEmpty(finishLesson.video.multi)) {
                if (!new File(buildLessonPath(
                        CourseBeanConverter.joinWithSeparator(finishLesson.title, "" + finishLesson.id), finishLesson.video.multi)).exists()) {
                    isReady = false;
                    Logger.debug("Tag", "multi");
                }
            }
        }

        if (lesson.scores != null) {
            if (lesson.scores.chord != null && lesson.scores.chord.length > 0) {
                for (int i = 0; i < lesson.scores.chord.length; i++) {
                    if (!new File(buildLessonPath(
                            CourseBeanConverter.joinWithSeparator(finishLesson.title, "" + finishLesson.id), finishLesson.scores.chord[i]))
                            .exists()) {
                        isReady = false;
                        Logger.debug("Tag", "chord");
                    }
                }
            }

            if (lesson.scores.full != null && lesson.scores.full.length > 0) {
                for (int i = 0; i < lesson.scores.full.length; i++) {
                    if (!new File(buildLessonPath(
                            CourseBeanConverter.joinWithSeparator(finishLesson.title, "" + finishLesson.id), finishLesson.scores.full[i]))
                            .exists()) {
                        isReady = false;
                        Logger.debug("Tag", "full");
                    }
                }
            }
        }
        return isReady;
    }

    /**
     * Seconds spent waiting after an unzip finished; pollTask adds 0.5 per tick and gives up at 6,
     * which is 12 further ticks of 500 ms.
     */
    private double waitSeconds = 0;

    // Polls every 500 ms until the unzipped lesson files exist, then opens the player
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {

            // Runs on handler's thread and re-posts itself; each stopping path removes it and
            // clears unzipping.
            if (isLessonReady(lesson)) {

                handler.removeCallbacks(pollTask);
                downloadManager.dismissPreparingDialog();
                unzipping = false;
                ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).downloadStatus = DownloadStatus.unzipComplete;
                lessonAdapter.notifyDataSetChanged();

                if (lesson.video != null) {
                    // Start analytics fires only while enrollment shows no progress.
                    if (course.enrollment != null && course.enrollment.progress <= 0) {
                        AnalyticsEvents.startMasterCourse(MasterCourseDetailActiviy.this, "source", course);
                    }

                    // MODULEA plays video.main and MODULEB video.multi; the folder name comes from
                    // the adapter's bean and the file name from the fetched lesson.
                    if (module == Module.MODULEA) {
                        File videoFile = new File(StorageUtils.getMediaPath() + "/"
                                + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id) + "/"
                                + lesson.video.main);
                        MasterVideoPlayerActivity.start(getContext(), Uri.fromFile(videoFile),
                                lesson, module, course);
                    } else if (module == Module.MODULEB) {
                        File videoFile = new File(StorageUtils.getMediaPath() + "/"
                                + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id) + "/"
                                + lesson.video.multi);
                        MasterVideoPlayerActivity.start(getContext(), Uri.fromFile(videoFile),
                                lesson, module, course);
                    }
                }
            } else {
                // Wait branch: after an unzip the files may still be appearing, so the check
                // repeats every 500 ms until 6 seconds accumulate, then stops and only logs.
                if (downloadFinished) {
                    waitSeconds = waitSeconds + 0.5;
                    if (waitSeconds >= 6) {
                        handler.removeCallbacks(pollTask);
                        downloadManager.dismissPreparingDialog();
                        unzipping = false;
                        Logger.debug("Tag", "文件寻找超时或返回数据错误");
                    } else {
                        handler.postDelayed(pollTask, 500);
                    }
                } else {
                    // No-wait branch: if the zip is present and its hash matches, only the folder
                    // goes and status becomes complete, so the next tap unzips again; otherwise
                    // zip and folder are removed and the lesson returns to notStart.
                    File zipFile = new File(StorageUtils.getMediaPath() + "/"
                            + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id) + ".zip");
                    if (zipFile.exists()
                            && zipVerifier.verifyMd5(zipFile.getAbsolutePath(), ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).zip_hash)) {
                        showToast("课程资源出错,请重新下载");
                        ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).downloadStatus = DownloadStatus.complete;
                        lessonAdapter.notifyDataSetChanged();
                        fileManager.deleteDirectory(StorageUtils.getMediaPath() + "/"
                                + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id));
                    } else {
                        showToast("课程资源出错,请重新下载");
                        fileManager.deleteFile(StorageUtils.getMediaPath() + "/"
                                + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id) + ".zip");

                        File file = new File(StorageUtils.getMediaPath() + "/"
                                + CourseBeanConverter.joinWithSeparator(((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).title, "" + ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).id));
                        if (file.exists()) {
                            fileManager.deleteDirectory(file.getAbsolutePath());
                        }

                        ((MasterLessonBean) lessonAdapter.getItem(lessonIndex)).downloadStatus = DownloadStatus.notStart;
                        lessonAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onProgress(final int position, final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (percent < 100) {
                    downloadManager.updatePreparingProgress(percent, 100);
                } else if (percent == 100) {
                    downloadFinished = true;
                    unzipping = false;
                    loadLesson(((MasterLessonBean) lessonAdapter.getItem(position)).id);
                }
            }
        });
    }

    @Override
    public void onFinish(int position) {
    }

    /**
     * Download progress; besides throttling, this is where the status becomes onProgress. With
     * currentSize 0, an update at 1,600,000 bytes exceeds 1,572,864 and refreshes; the next
     * refresh then needs more than 3,172,864 bytes.
     */
    @Override
    public void onProgress(int position, BaseDownloadTask task, long soFarBytes, long totalBytes) {
        // Refresh the list only after every 1.5 MB downloaded
        if (soFarBytes - lessonAdapter.getLessons().get(position).currentSize > 1024 * 1024 * 1.5) {
            lessonAdapter.getLessons().get(position).downloadStatus = DownloadStatus.onProgress;
            lessonAdapter.getLessons().get(position).currentSize = soFarBytes;
            lessonAdapter.getLessons().get(position).totalSize = totalBytes;
            lessonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the lesson error; the next tap in openLesson resets it to notStart.
     */
    @Override
    public void onError(int position, BaseDownloadTask task, Throwable e) {
        lessonAdapter.getLessons().get(position).downloadStatus = DownloadStatus.error;
        lessonAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the zip downloaded and pins currentSize to totalSize so the row shows full even if the
     * last throttled update was earlier; the script fetch then caches lesson data for this
     * position.
     */
    @Override
    public void onCompleted(int position, BaseDownloadTask task) {
        lessonAdapter.getLessons().get(position).downloadStatus = DownloadStatus.complete;
        lessonAdapter.getLessons().get(position).filePath = task.getPath();
        lessonAdapter.getLessons().get(position).currentSize = ((MasterLessonBean) lessonAdapter.getItem(position)).totalSize;
        lessonAdapter.notifyDataSetChanged();
        if (cacheManager != null) {
            cacheManager.fetchMasterScriptAndSave(this, course, lessonAdapter.getLessons().get(position).id, position);
        }
    }

    /**
     * A retry is treated as a pause: status becomes onPause so a later tap resumes through
     * download(), and the retry count is logged.
     */
    @Override
    public void onRetry(int position, BaseDownloadTask task, int retryingTimes, int soFarBytes) {
        AnalyticsEvents.pauseMasterDownload(this, course.lessons.get(position), retryingTimes);
        lessonAdapter.getLessons().get(position).downloadStatus = DownloadStatus.onPause;
        lessonAdapter.notifyDataSetChanged();
    }

    /**
     * Status contented blocks onStart reloads through allLessonsIdle, and the stored task id lets
     * a later tap pause the download.
     */
    @Override
    public void onConnected(int position, BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
        final MasterLessonBean lesson = course.lessons.get(position);
        AnalyticsEvents.startMasterDownload(this, course, lesson);
        lessonAdapter.getLessons().get(position).downloadStatus = DownloadStatus.contented;
        lessonAdapter.getLessons().get(position).taskId = task.getId();
        lessonAdapter.notifyDataSetChanged();
    }
}
