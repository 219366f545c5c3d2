/*
 * Shows a course's lessons in a vertical list with a batch-download row at its top, and runs
 * per-lesson downloads through a DownloadManager2 whose callbacks it receives. setCourseDetail
 * must be called before any download or lesson click. It stores the course, marks lessons whose
 * video file already exists as complete, and hands the lessons to the adapter. Download callbacks
 * write status and sizes into the shared MasterLessonBean objects and then refresh the matching
 * row.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.adapter.BaseRecyclerAdapter;
import com.gallaren.activity.adapter.CourseLessonsAdapter;
import com.gallaren.activity.course.BatchDownloadActivity;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.utils.DimenUtils;
import com.gallaren.common.utils.DownloadManager2;
import com.gallaren.common.utils.DownloadManager2.DownloadListener;
import com.gallaren.common.utils.FileNameUtils;
import com.gallaren.utils.FileUtils;
import com.gallaren.common.utils.LoginGuard;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 课程课节组件
 */
public class CourseLessonsView extends LinearLayout implements DownloadListener {

    /**
     * Implemented by the host. onLessonSelected reports a lesson chosen through onLessonClicked,
     * and onBatchDownloadRequested follows the launch of the batch download screen.
     */
    public interface CourseLessonListener {
        void onLessonSelected(int lessonIndex, Object lesson);
        void onBatchDownloadRequested();
    }

    RecyclerView lessonsRecycler;
    LinearLayout footerView;
    CourseLessonsAdapter lessonsAdapter;

    Context context;
    LayoutInflater inflater;

    DownloadManager2 downloadManager;

    CourseLessonListener lessonListener = null;

    int courseId;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Holds the value last passed to the adapter through setClickMode.
     */
    int clickMode = 0;
    MasterCourseDetailBean course;


    public void setCourseLessonListener(CourseLessonListener listener) {
        lessonListener = listener;
    }

    public void setCurrentSelectedPosition(int selectedPosition) {
        lessonsAdapter.setSelectedPosition(selectedPosition);
    }

    /**
     * 设置点击模式
     *
     * @param clickMode 点击模式
     */
    public void setClickMode(int clickMode) {
        this.clickMode = clickMode;
        lessonsAdapter.setClickMode(clickMode);
    }

    /**
     * 取消所有正在下载的任务
     */
    public void cancelDownloads() {
        downloadManager.cancelAll();
    }

    /**
     * courseDetail must be non-null. The course is stored before markDownloadedLessons runs,
     * because that method reads this.course. Statuses are marked before the adapter gets its data,
     * so the first render already shows finished downloads. The adapter receives a new list
     * holding the same lesson objects, so later status changes on course.lessons appear in its
     * rows.
     */
    public void setCourseDetail(MasterCourseDetailBean courseDetail) {
        this.course = courseDetail;
        downloadManager.setCourseDetail(courseDetail);
        markDownloadedLessons();
        lessonsAdapter.setCourseDetail(courseDetail);
        //设置渲染
        ArrayList<MasterLessonBean> lessonArrayList = new ArrayList<>();
        if (courseDetail.lessons != null) {
            lessonArrayList.addAll(courseDetail.lessons);
            lessonsAdapter.setData(lessonArrayList);
        } else {
            lessonsAdapter.clear();
        }
    }

    /**
     * For each lesson, filePath becomes the download directory plus a name built from the title
     * and id, with a .video suffix. If that file exists, the lesson is marked complete; lessons
     * without the file keep their current status.
     */
    private void markDownloadedLessons() {
        if (course != null && course.lessons != null) {
            for (int i = 0; i < course.lessons.size(); i++) {
                course.lessons.get(i).filePath = FileUtils.getDownloadPath() + "/" + FileNameUtils.getFileName(course.lessons.get(i).title, course.lessons.get(i).id + "") + ".video";
                File file = new File(course.lessons.get(i).filePath);
                if (file.exists()) {
                    course.lessons.get(i).downloadStatus = DownloadStatus.complete;
                }
            }
        }
    }

    public CourseLessonsView(Context context) {
        super(context);
        init(context);
    }

    public CourseLessonsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseLessonsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The downloader is created and given this view as its listener first. Lesson data arrives
     * only later, through setCourseDetail.
     */
    private void init(final Context ctx) {
        context = ctx;
        downloadManager = new DownloadManager2(context);
        downloadManager.setDownloadListener(this);
        inflater = LayoutInflater.from(ctx);
        View rootView = inflater.inflate(R.layout.view_coursedetaillessons, this);
        lessonsRecycler = (RecyclerView) rootView.findViewById(R.id.lessons_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lessonsRecycler.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        lessonsRecycler.setLayoutManager(layoutManager);
        lessonsRecycler.setHasFixedSize(true);
        lessonsRecycler.setNestedScrollingEnabled(false);
        lessonsAdapter = new CourseLessonsAdapter(ctx);
        lessonsRecycler.setAdapter(lessonsAdapter);
        // The batch-download row built here is installed as the adapter's header, not its footer.
        // That is why the download callbacks add one to a lesson index whenever the adapter
        // reports a header.
        addBatchDownloadFooter();
        lessonsAdapter.setHeaderView(footerView);
        lessonsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int itemPosition, Object itemData) {
                // A tapped lesson starts downloading only when a downloader exists and the login
                // check passes.
                if (downloadManager != null && LoginGuard.getInstance().checkLogin(ctx)) {
                    downloadManager.downloadLesson((MasterLessonBean) itemData, itemPosition);
                }
            }
        });
    }

    /**
     * 开始指定课节的下载任务
     *
     * @param lessonIndex 课节索引
     */
    public void startLessonDownload(int lessonIndex) {
        // Requires setCourseDetail to have run, and lessonIndex must lie within course.lessons or
        // the lookup fails.
        if (downloadManager != null && LoginGuard.getInstance().checkLogin(context)) {
            MasterLessonBean lesson = course.lessons.get(lessonIndex);
            downloadManager.downloadLesson(lesson, lessonIndex);
        }
    }

    public void setFooterView(android.view.View footerView) {
        lessonsAdapter.setFooterView(footerView);
    }

    /**
     * Builds a centred row with 15dp padding above and below and a themed label. A tap, once the
     * login check passes, opens BatchDownloadActivity with the current course as an extra and then
     * notifies the listener.
     */
    public void addBatchDownloadFooter() {
        footerView = new LinearLayout(context);
        footerView.setBackground(ContextCompat.getDrawable(context, R.drawable.moudle_bottom_divide_frame_background));
        footerView.setPadding(0, DimenUtils.dip2px(context, 15f), 0, DimenUtils.dip2px(context, 15f));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
        footerView.setGravity(Gravity.CENTER);
        TextView tv = new TextView(context);
        tv.setText("批量下载");
        tv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        tv.setTextSize(16f);
        footerView.addView(tv);
        DimenUtils.setTextDrawable(context, tv, R.mipmap.batch_download);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginGuard.getInstance().checkLogin(context)) {
                    Intent intent = new Intent();
                    intent.setClass(context, BatchDownloadActivity.class);
                    intent.putExtra(Constants.ExtraKeys.COURSE_DETAIL, course);
                    context.startActivity(intent);
                    if (lessonListener != null) {
                        lessonListener.onBatchDownloadRequested();
                    }
                }

            }
        });
    }

    @Override
    public void onDownloadProgress(int lessonIndex, long currentSize, long totalSize) {
        // lessonIndex indexes course.lessons. With the header present, lesson 2 is adapter
        // position 3, hence the offset when notifying.
        MasterLessonBean lesson = course.lessons.get(lessonIndex);
        lesson.downloadStatus = DownloadStatus.onProgress;
        lesson.currentSize = currentSize;
        lesson.totalSize = totalSize;
        lessonsAdapter.notifyItemChanged(lessonIndex + (lessonsAdapter.hasHeaderView() ? 1 : 0));
    }

    @Override
    public void onDownloadComplete(int lessonIndex) {
        // Uses the same index shift as onDownloadProgress. Only the status changes here; the sizes
        // keep their last reported values.
        course.lessons.get(lessonIndex).downloadStatus = DownloadStatus.complete;
        lessonsAdapter.notifyItemChanged(lessonIndex + (lessonsAdapter.hasHeaderView() ? 1 : 0));
    }

    /**
     * 当前选中的课节监听
     *
     * @param currentSelectedLessonIndex 当前选中的课节
     */
    @Override
    public void onLessonClicked(int currentSelectedLessonIndex) {
        // Without a listener, both the callback and the adapter's selection update are skipped, so
        // the highlighted row stays where it was.
        if (lessonListener != null) {
            MasterLessonBean masterLessonBean = course.lessons.get(currentSelectedLessonIndex);
            lessonListener.onLessonSelected(currentSelectedLessonIndex, masterLessonBean);
            lessonsAdapter.setSelectedPosition(currentSelectedLessonIndex);
        }
    }
}
