/*
 * Lets the user tick lessons of one course and download them as a batch. The course arrives as a
 * Parcelable intent extra and is shared by a BatchDownloader, which does the downloading, and a
 * BatchDownloadAdapter, which lists the lessons under a text header. The adapter reports tick
 * changes to onSelectionChanged, which enables the download button only while at least one lesson
 * is checked. A button tap hands the checked states to the downloader. The downloader reports back
 * through onDownloadProgress and onDownloadComplete, which update lesson objects in course.lessons
 * by position and redraw the list. onDestroy releases the downloader.
 */
package com.gallaren.activity.course;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.activity.adapter.BatchDownloadAdapter;
import com.gallaren.common.utils.BatchDownloader;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.utils.DimenUtils;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;

import java.util.ArrayList;

/**
 * 批量下载
 */
public class BatchDownloadActivity extends BaseActivity2
        implements View.OnClickListener, BatchDownloadAdapter.SelectionListener, BatchDownloader.BatchDownloadListener {

    RecyclerView lessonsRecyclerView;
    BatchDownloadAdapter adapter;
    Button downloadButton;
    /**
     * The download callbacks index course.lessons by the position they receive.
     */
    MasterCourseDetailBean course;
    BatchDownloader downloader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_batchdownload;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);
        setTitleText("批量下载");

        // The extra must be present, because course.lessons is dereferenced below without a check.
        course = getIntent().getParcelableExtra(Constants.ExtraKeys.DATA);
        lessonsRecyclerView = (RecyclerView) findViewById(R.id.lessons_recycleview);
        downloadButton = (Button) findViewById(R.id.download_button);

        //下载方法管理
        downloader = new BatchDownloader(this);
        downloader.setCourse(course);
        downloader.setListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lessonsRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BatchDownloadAdapter(this);
        adapter.setCourseDetail(course);
        adapter.setSelectionListener(this);

        // This must follow creation of the adapter, since addHeaderView calls
        // adapter.setHeaderView.
        addHeaderView();

        lessonsRecyclerView.setAdapter(adapter);
        downloadButton.setOnClickListener(this);

        // The new list holds the same lesson objects as course.lessons, which are the objects the
        // download callbacks change.
        ArrayList<MasterLessonBean> lessonBeans = new ArrayList<>();
        lessonBeans.addAll(course.lessons);
        adapter.setData(lessonBeans);
    }

    public void addHeaderView() {
        LinearLayout headerView = new LinearLayout(this);
        headerView.setBackgroundColor(Color.parseColor("#f2f7f2"));
        // Padding is 15 dp on all four sides, converted to pixels.
        headerView.setPadding(
                DimenUtils.dpToPx(this, 15)
                , DimenUtils.dpToPx(this, 15)
                , DimenUtils.dpToPx(this, 15)
                , DimenUtils.dpToPx(this, 15));
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setGravity(Gravity.LEFT);
        TextView textView = new TextView(this);
        textView.setText("请选择你要下载的课时");
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(16);
        headerView.addView(textView);
        adapter.setHeaderView(headerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check covers an activity destroyed before initView created the downloader.
        if (downloader != null) {
            downloader.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_button:
                // The adapter's checked-state array is passed to the downloader unchanged.
                boolean[] selection = adapter.getCheckedStates();
                downloader.download(selection);
                // Greying the button and removing its listener makes further taps do nothing.
                // onSelectionChanged re-enables it if the selection changes afterwards.
                downloadButton.setTextColor(Color.parseColor("#999999"));
                downloadButton.setOnClickListener(null);
                break;
        }
    }

    @Override
    public void onSelectionChanged() {
        //判断按钮的显示状态
        boolean[] selection = adapter.getCheckedStates();
        // An empty array leaves enable false, so with no lessons the button stays disabled. For
        // [false, true, false], enable becomes true at index 1 and the loop stops.
        boolean enable = false;
        for (boolean status : selection) {
            if (status) {
                enable = true;
                break;
            }
        }
        if (enable) {
            downloadButton.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            downloadButton.setOnClickListener(this);
        } else {
            downloadButton.setTextColor(Color.parseColor("#999999"));
            downloadButton.setOnClickListener(null);
        }
    }

    @Override
    public void onDownloadProgress(int position, long current, long total) {
        // The position is an index into course.lessons. Each progress report rewrites status and
        // sizes, for example current 5,000,000 of total 20,000,000, then redraws every row.
        MasterLessonBean lesson = course.lessons.get(position);
        lesson.downloadStatus = DownloadStatus.onProgress;
        lesson.currentSize = current;
        lesson.totalSize = total;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadComplete(int position) {
        // Only the status changes here; currentSize and totalSize keep the last progress values.
        MasterLessonBean lesson = course.lessons.get(position);
        lesson.downloadStatus = DownloadStatus.complete;
        adapter.notifyDataSetChanged();
    }
}
