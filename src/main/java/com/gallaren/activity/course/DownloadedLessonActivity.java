/*
 * Lists the current user's downloaded lessons grouped by course, lets the user delete selected
 * lessons in edit mode, and opens a tapped lesson in a video player once its files are on disk. A
 * tap goes one of two ways: if the unzipped folder exists, an Md5VerifyTask checks the zip and
 * onEvent acts on the EventBusBean result; otherwise the zip is hash-checked and extracted, and
 * onProgress reports back. Both routes end in retryPlayLater, which reruns playBasicLesson or
 * playMasterLesson every 500 ms until the expected files exist or the retry budget runs out.
 * currentLesson and downloadCourse, set on tap, are shared by every later step, and file deletion
 * runs on worker threads with cache updates made back on the UI thread.
 */
package com.gallaren.activity.course;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import net.lingala.zip4j.exception.ZipException;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.DownloadCourseAdapter;
import com.gallaren.common.manager.CacheManager;
import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.Md5Util;
import com.gallaren.common.util.Md5VerifyTask;
import com.gallaren.common.util.ResourceDownloader;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.ZipExtractor;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.BasicLessonBean;
import com.gallaren.model.bean.DownloadCourse;
import com.gallaren.model.bean.DownloadCourseLesson;
import com.gallaren.model.bean.DownloadLesson;
import com.gallaren.model.bean.DownloadSelectedStatus;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.model.bean.Module;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.videolan.vlc.gui.video.BasicVideoPlayerActivity;
import org.videolan.vlc.gui.video.MasterVideoPlayerActivity;

/**
 * Acts as its own adapter tap listener, zip extraction progress listener and cache deletion
 * callback, so all three flows report back into this activity's shared fields.
 */
public class DownloadedLessonActivity extends TitleBarActivity implements DownloadCourseAdapter.LessonSelectListener, ZipExtractor.ProgressListener, CacheManager.ICacheAction {
    DownloadCourseAdapter lessonAdapter = null;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * the same reference across reloads.
     */
    ArrayList<DownloadCourseLesson> courseLessons = new ArrayList<DownloadCourseLesson>();

    CacheManager cacheManager = null;
    LoadingDialog loadingDialog = null;
    NoDataView noDataView;
    /**
     * When true, taps on lessons only change selection and the right button means delete; when
     * false, taps start playback.
     */
    boolean editMode = false;
    PullToRefreshRecyclerView refreshView;
    RecyclerView recyclerView;
    /**
     * Rebuilt from the adapter's selection flags by collectSelectedLessons and then handed to the
     * cache for group deletion.
     */
    ArrayList<DownloadLesson> selectedLessons;
    DownloadCourse downloadCourse;
    /**
     * Set by onLessonToggled and read by every later verify, unzip, retry and play step, so a new
     * tap redirects any pending retry to the new lesson.
     */
    DownloadLesson currentLesson;

    //解压缩接口
    private Md5Util hashChecker;
    private ZipExtractor zipExtractor;
    private File[] unzippedFiles;
    /**
     * Used here only for its preparing dialog, which shows extraction progress out of 100.
     */
    private ResourceDownloader progressDialog;
    /**
     * Guards against a second extraction starting while one runs; set just before unzip and
     * cleared on a ZipException or when progress reaches 100.
     */
    private boolean unzipping = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloadedcourse;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftText(getString(R.string.my_downloaded));
        setLeftIcon(R.mipmap.back);
        setRightTextColor(this.getResources().getColor(R.color.theme_color));
        cacheManager = new CacheManager();
        hashChecker = new Md5Util();
        zipExtractor = new ZipExtractor();
        progressDialog = new ResourceDownloader(getContext());
        // Registered before any extraction can start, so every progress report reaches onProgress.
        zipExtractor.setProgressListener(this);

        // Needed for onEvent to receive verification results; balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        loadingDialog = LoadingDialog.create(this);
        noDataView = (NoDataView) findViewById(R.id.no_download_course_view);
        refreshView = (PullToRefreshRecyclerView) findViewById(com.gallaren.R.id.download_recycleview);
        recyclerView = (RecyclerView) refreshView.getRefreshableView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        lessonAdapter = new DownloadCourseAdapter(this, courseLessons);

        lessonAdapter.setOnLessonSelectListener(this);

        ((RecyclerView) refreshView.getRefreshableView()).setAdapter(lessonAdapter);

        // Pull-to-refresh is off, so the list changes only through loadCourseLessons.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        loadCourseLessons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onLeftClick() {
        // In edit mode the left button leaves edit mode and restores the back icon instead of
        // closing the screen.
        if (editMode) {
            editMode = false;
            lessonAdapter.setEditMode(editMode);
            lessonAdapter.notifyDataSetChanged();
            setRightText(getString(R.string.edit));
            setLeftIcon(R.mipmap.back);
        } else {
            super.onLeftClick();
        }
    }

    /**
     * The edit button is offered only when at least one course entry exists; otherwise the
     * empty-state view replaces the list.
     */
    private void updateEmptyView() {
        if (courseLessons.size() > 0) {
            setRightText(getString(R.string.edit));
            noDataView.setVisibility(View.GONE);
        } else {
            hideRightText();
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoDownloadCourse();
        }
    }

    /**
     * Reads all course entries for the user on a plain worker thread, then updates views on the UI
     * thread, because the adapter and dialogs must only be touched there.
     */
    private void loadCourseLessons() {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                // The list is mutated off the UI thread and the adapter is notified only
                // afterwards.
                courseLessons.clear();
                courseLessons.addAll(cacheManager.queryAllCourseLessonForOneUser(DownloadedLessonActivity.this));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateEmptyView();
                        loadingDialog.dismiss();
                        // Selection flags are kept by position, so they are cleared after a
                        // reload; otherwise old flags would point at whatever lesson now sits at
                        // that index.
                        lessonAdapter.resetSelection();
                        lessonAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();

    }

    /**
     * Removes one lesson's zip file and unzipped folder, then its cache record; used when playback
     * gives up or the zip hash no longer matches.
     */
    private void deleteLesson(final DownloadLesson lesson) {
        loadingDialog.show();
        if (lesson != null) {
            new Thread() {
                @Override
                public void run() {
                    // Both paths share one base name: the media root, then the title and lesson id
                    // joined by CourseBeanConverter.joinWithSeparator; the zip adds ".zip" and the
                    // folder has no suffix.
                    String zipFilePath = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(lesson.getTitle(), "" + lesson.getLesson_id()) + ".zip";
                    String unZipFilePath = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(lesson.getTitle(), "" + lesson.getLesson_id());

                    // Each file is deleted only if it exists, so a lesson with just a zip, or just
                    // a folder, is handled the same way.
                    if (StorageUtils.exists(zipFilePath)) {
                        StorageUtils.deleteFile(zipFilePath);
                    }

                    if (StorageUtils.exists(unZipFilePath)) {
                        StorageUtils.deleteDir(unZipFilePath);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if (cacheManager != null) {
                                // The cache record is removed on the UI thread, after the files
                                // are gone.
                                cacheManager.deleteSingleLesson(DownloadedLessonActivity.this, lesson.getLesson_id());
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Same file removal as deleteLesson, but for every selected lesson in one worker thread.
     */
    private void deleteLessons(final ArrayList<DownloadLesson> lessons) {
        loadingDialog.show();
        if (lessons != null) {

            new Thread() {
                @Override
                public void run() {
                    for (DownloadLesson lesson : lessons) {
                        String zipFilePath = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(lesson.getTitle(), "" + lesson.getLesson_id()) + ".zip";
                        String unZipFilePath = StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(lesson.getTitle(), "" + lesson.getLesson_id());
                        if (StorageUtils.exists(zipFilePath)) {
                            StorageUtils.deleteFile(zipFilePath);
                        }

                        if (StorageUtils.exists(unZipFilePath)) {
                            StorageUtils.deleteDir(unZipFilePath);
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if (cacheManager != null) {
                                // Passing this activity as the ICacheAction makes the cache call
                                // deleteFinished when it is done, which reloads the list.
                                // selectedLessons is the same list that deleteSelectedLessons
                                // passed in.
                                cacheManager.deleteGroupLesson(DownloadedLessonActivity.this, selectedLessons, DownloadedLessonActivity.this);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Walks the adapter's per-course selection flags in step with courseLessons: the outer index
     * is the course and the inner index is the lesson within it. For example, flags [[false,
     * true], [true]] yield course 0 lesson 1 and course 1 lesson 0. The flags must match
     * courseLessons in order and size.
     */
    private boolean collectSelectedLessons() {
        int courseIndex = 0;
        int lessonIndex = 0;
        selectedLessons = new ArrayList<DownloadLesson>();

        for (DownloadSelectedStatus selectedStatus : lessonAdapter.getSelectedStatuses()) {
            for (boolean isSelected : selectedStatus.getIsLessonSelectecd()) {
                if (isSelected) {
                    DownloadCourseLesson courseWithLessons = courseLessons.get(courseIndex);
                    selectedLessons.add(courseWithLessons.getDownloadLessons().get(lessonIndex));
                }
                lessonIndex += 1;
            }
            // Lesson positions restart at zero for each course.
            lessonIndex = 0;
            courseIndex += 1;
        }

        // Returns whether anything was picked; the list itself is rebuilt on every call.
        return selectedLessons != null && selectedLessons.size() > 0;
    }

    private void deleteSelectedLessons() {
        if (collectSelectedLessons()) {
            deleteLessons(selectedLessons);
        }
    }

    /**
     * autoDismiss is off, so each button closes the dialog itself, and cancelable is off, so only
     * the buttons can close it.
     */
    private void showDeleteConfirmDialog() {
        new MaterialDialog.Builder(this).title(getString(R.string.hint))
                .content(getString(R.string.sure_to_delete_lesson_zip))
                .positiveText(getString(R.string.ensure))
                .autoDismiss(false)
                .cancelable(false)
                .negativeText(getString(R.string.cancel))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The dialog is closed before deletion starts, so only the loading dialog
                        // remains on screen.
                        deleteSelectedLessons();
                    }
                })
                .build()
                .show();
    }

    /**
     * Outside edit mode this enters it; inside edit mode it asks for confirmation only when at
     * least one lesson is selected, so an empty selection does nothing.
     */
    @Override
    protected void onRightClick() {
        if (editMode) {
            if (collectSelectedLessons()) {
                showDeleteConfirmDialog();
            }
        } else {
            // The left icon changes here because the left button now means leave edit mode.
            setLeftIcon(R.mipmap.common_back);
            setRightText(getString(R.string.delete));
            editMode = true;
            lessonAdapter.setEditMode(editMode);
            lessonAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Cache callback after a group delete; reloading refreshes the list, the empty view and the
     * selection.
     */
    @Override
    public void deleteFinished() {
        loadCourseLessons();
    }

    //校验模块
    private String buildLessonPath(String folderName, String fileName) {
        return StorageUtils.getMediaPath() + "/" + folderName + "/" + fileName;
    }

    /**
     * Checks every file named in the master lesson: the main and multi videos plus each chord and
     * full score. It keeps going after a miss, so each missing kind is logged. Empty names are
     * skipped, and null video or scores blocks count as nothing to check, so such a lesson passes.
     */
    private boolean checkMasterLessonFiles(MasterLessonBean masterLessonBean) {
        boolean result = true;
        if (masterLessonBean.video != null) {
            if (!TextUtils.isEmpty(masterLessonBean.video.main)) {
                File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(masterLessonBean.title, "" + masterLessonBean.id), masterLessonBean.video.main));
                if (!file.exists()) {
                    Logger.debug("Tag", "mian");
                    result = false;
                }
            }
            if (!TextUtils.isEmpty(masterLessonBean.video.multi)) {
                File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(masterLessonBean.title, "" + masterLessonBean.id), masterLessonBean.video.multi));
                if (!file.exists()) {
                    Logger.debug("Tag", "multi");
                    result = false;
                }
            }
        }
        if (masterLessonBean.scores != null) {
            if (masterLessonBean.scores.chord != null && masterLessonBean.scores.chord.length > 0) {
                for (int i = 0; i < masterLessonBean.scores.chord.length; i++) {
                    File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(masterLessonBean.title, "" + masterLessonBean.id), masterLessonBean.scores.chord[i]));
                    if (!file.exists()) {
                        Logger.debug("Tag", "chord");
                        result = false;
                    }
                }
            }

            if (masterLessonBean.scores.full != null && masterLessonBean.scores.full.length > 0) {
                for (int i = 0; i < masterLessonBean.scores.full.length; i++) {
                    File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(masterLessonBean.title, "" + masterLessonBean.id), masterLessonBean.scores.full[i]));
                    if (!file.exists()) {
                        Logger.debug("Tag", "full");
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Checks, for each video part, the intro, main and outro videos, each jingle, each score, and
     * the four female and four male angle files. video_parts must be non-null; an empty list
     * passes. A break inside the video or angle checks leaves the part loop, which skips any later
     * parts. A break inside the jingle or score loops ends only that inner loop. In every case the
     * result stays false.
     */
    private boolean checkBasicLessonFiles(BasicLessonBean basicLessonBean) {
        boolean result = true;
        for (int i = 0; i < basicLessonBean.video_parts.size(); i++) {
            //校验视频资源文件
            if (basicLessonBean.video_parts.get(i).video != null) {
                //判断片头是否存在
                if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).video.intro)) {
                    File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).video.intro));
                    if (!file.exists()) {
                        Logger.debug("intro path:" + file.getAbsolutePath());
                        result = false;
                        break;
                    }
                }

                //判断正片是否存在
                if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).video.video)) {
                    File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).video.video));
                    if (!file.exists()) {
                        Logger.debug("video path:" + file.getAbsolutePath());
                        result = false;
                        break;
                    }
                }
                //判断片尾是否存在

                if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).video.outro)) {
                    File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).video.outro));
                    if (!file.exists()) {
                        Logger.debug("outro path:" + file.getAbsolutePath());
                        result = false;
                        break;
                    }
                }
            }

            //校验插入资源文件
            if (basicLessonBean.video_parts.get(i).jingle != null) {
                for (int j = 0; j < basicLessonBean.video_parts.get(i).jingle.size(); j++) {
                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).jingle.get(j).file)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).jingle.get(j).file));
                        if (!file.exists()) {
                            Logger.debug("jingle path:" + file.getAbsolutePath());

                            result = false;
                            break;
                        }
                    }
                }
            }

            //校验谱子资源文件
            if (basicLessonBean.video_parts.get(i).scores != null) {
                for (int k = 0; k < basicLessonBean.video_parts.get(i).scores.size(); k++) {
                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).scores.get(k).url)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).scores.get(k).url));
                        if (!file.exists()) {
                            Logger.debug("scores path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }
                }

            }

            //校验镜头资源文件
            if (basicLessonBean.video_parts.get(i).gender != null) {
                if (basicLessonBean.video_parts.get(i).gender.female != null) {
                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).gender.female.angle0)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).gender.female.angle0));
                        if (!file.exists()) {
                            Logger.debug("angle0 path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).gender.female.angle1)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).gender.female.angle1));
                        if (!file.exists()) {
                            Logger.debug("angle1 path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).gender.female.angle2)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).gender.female.angle2));
                        if (!file.exists()) {
                            Logger.debug("angle2 path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).gender.female.angle3)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).gender.female.angle3));
                        if (!file.exists()) {
                            Logger.debug("angle3 path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }
                }

                if (basicLessonBean.video_parts.get(i).gender.male != null) {
                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).gender.male.angle0)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).gender.male.angle0));
                        if (!file.exists()) {
                            Logger.debug("angle00 path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).gender.male.angle1)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).gender.male.angle1));
                        if (!file.exists()) {
                            Logger.debug("angle11 path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).gender.male.angle2)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).gender.male.angle2));
                        if (!file.exists()) {
                            Logger.debug("angle22 path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(i).gender.male.angle3)) {
                        File file = new File(buildLessonPath(CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id), basicLessonBean.video_parts.get(i).gender.male.angle3));
                        if (!file.exists()) {
                            Logger.debug("angle33 path:" + file.getAbsolutePath());
                            result = false;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Parses the lesson and course JSON, and if all files are present starts the basic player from
     * the first part. Otherwise it schedules another attempt, or after the retry budget deletes
     * the lesson.
     */
    public void playBasicLesson() {
        BasicLessonBean basicLessonBean = (BasicLessonBean) JsonUtils.fromJson(currentLesson.getLesson_json(), (Type) BasicLessonBean.class);
        BasicCourseDetailBean basicCourseDetailBean = (BasicCourseDetailBean) JsonUtils.fromJson(downloadCourse.getCourse_json(), (Type) BasicCourseDetailBean.class);
        if (checkBasicLessonFiles(basicLessonBean)) {
            // Only the first part decides the starting file; the player receives the whole lesson
            // bean plus the lesson's sort value.
            if (basicLessonBean.video_parts.get(0).video != null) {
                File file = null;

                // The intro is used whenever it is non-null; otherwise playback starts from the
                // main video.
                if (basicLessonBean.video_parts.get(0).video.intro != null) {
                    file = new File(StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id) + "/" + basicLessonBean.video_parts.get(0).video.intro);
                } else {
                    file = new File(StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id) + "/" + basicLessonBean.video_parts.get(0).video.video);
                }

                BasicVideoPlayerActivity.start(getContext(), Uri.fromFile(file), basicLessonBean, basicCourseDetailBean, currentLesson.getSort());
            } else if (!TextUtils.isEmpty(basicLessonBean.video_parts.get(0).gender.female.angle0)) {
                File file = new File(StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(basicLessonBean.title, "" + basicLessonBean.id) + "/" + basicLessonBean.video_parts.get(0).gender.male.angle0);
                BasicVideoPlayerActivity.start(getContext(), Uri.fromFile(file), basicLessonBean, basicCourseDetailBean, currentLesson.getSort());
            }


        } else {
            // retryCount rises by 0.5 per attempt, so the attempts run at 0, 0.5, … 9.5. That is
            // 20 retries 500 ms apart, about 10 seconds, before the lesson is reported broken and
            // deleted.
            if (retryCount < 10) {
                retryCount += 0.5;
                Logger.debug("loop time:" + retryCount);
                retryPlayLater();
            } else {
                showToast("课程资源出错,请重新下载");
                deleteLesson(currentLesson);
            }
        }
    }

    /**
     * Same check-then-play-or-retry flow as playBasicLesson, using the master beans and player.
     */
    public void playMasterLesson() {
        MasterLessonBean masterLessonBean = (MasterLessonBean) JsonUtils.fromJson(currentLesson.getLesson_json(), (Type) MasterLessonBean.class);
        MasterCourseDetailBean masterCourseDetailBean = (MasterCourseDetailBean) JsonUtils.fromJson(downloadCourse.getCourse_json(), (Type) MasterCourseDetailBean.class);
        if (checkMasterLessonFiles(masterLessonBean)) {
            if (masterLessonBean.video != null) {
                // Unknown lesson types fall back to MODULEA, the main video.
                Module videoType = Module.MODULEA;
                switch (masterLessonBean.type) {
                    case "type_video":
                        videoType = Module.MODULEA;
                        break;

                    case "type_video_plus_score":
                        videoType = Module.MODULEB;
                        break;

                    case "type_score_plus_recording":
                        videoType = Module.MODULEC;
                        break;
                    default:
                        break;
                }

                // Only MODULEA and MODULEB start the player here; a type_score_plus_recording
                // lesson passes the checks but starts nothing.
                if (videoType == Module.MODULEA) {
                    File file = new File(StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(masterLessonBean.title, "" + masterLessonBean.id) + "/" + masterLessonBean.video.main);
                    MasterVideoPlayerActivity.start(getContext(), Uri.fromFile(file), masterLessonBean, videoType, masterCourseDetailBean);
                } else if (videoType == Module.MODULEB) {
                    File file = new File(StorageUtils.getMediaPath() + "/" + CourseBeanConverter.joinWithSeparator(masterLessonBean.title, "" + masterLessonBean.id) + "/" + masterLessonBean.video.multi);
                    MasterVideoPlayerActivity.start(getContext(), Uri.fromFile(file), masterLessonBean, videoType, masterCourseDetailBean);
                }

            }
        } else {
            if (retryCount < 10) {
                retryCount += 0.5;
                retryPlayLater();
            } else {
                showToast("课程资源出错,请重新下载");
                deleteLesson(currentLesson);
            }

        }
    }

    /**
     * Shared by both play methods; reset to 0 whenever a fresh verify or extract finishes, so each
     * tap gets the full budget.
     */
    double retryCount = 0;
    /**
     * Created during construction on the main thread, so posted retries run on the UI thread.
     */
    Handler retryHandler = new Handler();
    /**
     * Chooses the player from downloadCourse at run time, so it always acts on the most recently
     * tapped lesson.
     */
    private Runnable retryPlayTask = new Runnable() {
        @Override
        public void run() {
            if (downloadCourse.is_basic_course()) {
                playBasicLesson();
            } else {
                playMasterLesson();
            }
        }
    };

    private void retryPlayLater() {

        // Removing the pending task first keeps at most one attempt queued; repeated calls restart
        // the 500 ms delay instead of stacking attempts.
        retryHandler.removeCallbacks(retryPlayTask);

        retryHandler.postDelayed(retryPlayTask, 500);
    }

    @Subscribe
    public void onEvent(EventBusBean eventBusBean) {
        // A progress event replaces the loading dialog with a fresh one only when none is showing,
        // which avoids stacking dialogs.
        if (eventBusBean.showBasicProgress) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = LoadingDialog.create(getContext());
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A matching hash starts the play loop with a full retry budget; a mismatch deletes
            // the lesson so it must be downloaded again.
            if (eventBusBean.MDFiveIsSame) {
                retryCount = 0;
                retryPlayLater();

            } else {
                showToast("课程资源已更新,请重新下载");
                deleteLesson(currentLesson);
            }
        }
    }

    /**
     * Starts hash verification of the lesson's zip against the zip_hash from its JSON, parsed as
     * the basic or master bean to match the course type.
     */
    private void verifyZipHash(boolean isBasic) {
        File downloadZipPath = cacheManager.getDownloadZipFilePath(currentLesson.getTitle(), String.valueOf(currentLesson.getLesson_id()));

        if (isBasic) {
            BasicLessonBean basicLessonBean = (BasicLessonBean) JsonUtils.fromJson(currentLesson.getLesson_json(), (Type) BasicLessonBean.class);
            new Md5VerifyTask(getContext(), downloadZipPath.getAbsolutePath(), basicLessonBean.zip_hash).execute();
        } else {
            MasterLessonBean masterLessonBean = (MasterLessonBean) JsonUtils.fromJson(currentLesson.getLesson_json(), (Type) MasterLessonBean.class);
            new Md5VerifyTask(getContext(), downloadZipPath.getAbsolutePath(), masterLessonBean.zip_hash).execute();
        }
    }

    private void unzipLesson(boolean isBasic) {
        // Taps made while an extraction is running are ignored.
        if (!unzipping) {
            File srcZip = cacheManager.getDownloadZipFilePath(currentLesson.getTitle(), String.valueOf(currentLesson.getLesson_id()));
            File unZipDir = cacheManager.getDownloadUnZipFilePath(currentLesson.getTitle(), String.valueOf(currentLesson.getLesson_id()));
            String md5Hash = null;
            if (isBasic) {
                BasicLessonBean basicLessonBean = (BasicLessonBean) JsonUtils.fromJson(currentLesson.getLesson_json(), (Type) BasicLessonBean.class);
                md5Hash = basicLessonBean.zip_hash;
            } else {
                MasterLessonBean masterLessonBean = (MasterLessonBean) JsonUtils.fromJson(currentLesson.getLesson_json(), (Type) MasterLessonBean.class);
                md5Hash = masterLessonBean.zip_hash;
            }

            // The zip is hash-checked on the calling thread before extraction; only a match shows
            // the progress dialog and extracts.
            if (hashChecker.verifyMd5(srcZip.getAbsolutePath(), md5Hash)) {
                progressDialog.showPreparingDialog(getContext(), 100);
                try {
                    unzipping = true;
                    // Extraction reports through onProgress, which ends the unzipping state and
                    // starts playback at 100.
                    unzippedFiles = zipExtractor.unzip(0, srcZip.getAbsoluteFile(), unZipDir.getAbsolutePath(), "ZIP_PASSWORD");
                } catch (ZipException e) {
                    Logger.debug("Tag", "解压异常");
                    unzipping = false;
                    progressDialog.dismissPreparingDialog();
                    e.printStackTrace();
                }
            } else {
                // A hash mismatch means the zip no longer matches the lesson JSON, so the local
                // copy is removed.
                showToast("课程资源已更新,请重新下载");
                progressDialog.dismissPreparingDialog();
                deleteLesson(currentLesson);
            }
        }
    }


    @Override
    public void onLessonToggled(int courseIndex, int lessonIndex) {
        //首先判断是否是是编辑模式
        if (editMode) {
            return;
        }
        DownloadCourseLesson courseWithLessons = courseLessons.get(courseIndex);
        currentLesson = courseWithLessons.getDownloadLessons().get(lessonIndex);
        downloadCourse = courseWithLessons.getDownloadCourse();
        boolean isBasic = downloadCourse.is_basic_course();
        if (currentLesson != null) {
            File downloadZipPath = cacheManager.getDownloadZipFilePath(currentLesson.getTitle(), String.valueOf(currentLesson.getLesson_id()));
            File downloadUnZipPath = cacheManager.getDownloadUnZipFilePath(currentLesson.getTitle(), String.valueOf(currentLesson.getLesson_id()));

            // An existing unzipped folder only needs its zip re-verified; with only a zip present
            // it is extracted first. If neither exists, the tap does nothing.
            if (downloadUnZipPath.exists()) {
                verifyZipHash(isBasic);

            } else if (downloadZipPath.exists()) {
                unzipLesson(isBasic);
            }

        }


    }


    /**
     * Hands UI work to the main thread because it touches the dialog and the retry handler.
     */
    @Override
    public void onProgress(int bufferIndex, final int progress) {
        Logger.debug("unZipProgressChange progress:" + progress);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values below 100 update the dialog, and exactly 100 ends extraction and starts
                // the play loop; values above 100 are ignored.
                if (progress < 100) {
                    progressDialog.updatePreparingProgress(progress, 100);
                } else if (progress == 100) {
                    unzipping = false;
                    progressDialog.dismissPreparingDialog();
                    retryCount = 0;
                    retryPlayLater();
                }

            }
        });

    }

    /**
     * Only logs; playback is started from the 100 progress report instead.
     */
    @Override
    public void onFinish(int bufferIndex) {
        Logger.debug("unZipComplete");
    }

}
