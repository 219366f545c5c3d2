package com.gallaren.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallaren.R;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.widgets.CourseLessonsView;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.model.bean.Module;

import org.videolan.vlc.gui.video.MasterVideoPlayerActivity;

import java.io.File;

/**
 * The "lessons" tab of a course: the lesson list with its downloads. A lesson that is downloaded
 * plays when chosen; one that is not is downloaded first. The course id comes in the DATA
 * argument; the course is handed in by setCourse once loaded.
 */
public class CourseLessonsFragment extends Fragment implements CourseLessonsView.CourseLessonListener {

    int courseId = -1;
    MasterCourseDetailBean course;
    CourseLessonsView lessonsView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            courseId = getArguments().getInt(Constants.ExtraKeys.DATA, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_lessons, container, false);
        lessonsView = (CourseLessonsView) view.findViewById(R.id.lessons_view);
        lessonsView.setCourseId(courseId);
        lessonsView.setCourseLessonListener(this);
        if (course != null) {
            lessonsView.setCourseDetail(course);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lessonsView != null) {
            lessonsView.cancelDownloads();
        }
    }

    public void setCourse(MasterCourseDetailBean course) {
        this.course = course;
        if (lessonsView != null) {
            lessonsView.setCourseDetail(course);
        }
    }

    /**
     * Plays the lesson at index of the course's lessons, downloading it first when it is not on
     * the device yet.
     */
    public void playLesson(int index) {
        if (lessonsView == null || course == null || course.lessons == null
                || index < 0 || index >= course.lessons.size()) {
            return;
        }
        lessonsView.setCurrentSelectedPosition(index);
        // A downloaded lesson comes back through onLessonSelected; the others start downloading.
        lessonsView.startLessonDownload(index);
    }

    @Override
    public void onLessonSelected(int lessonIndex, Object lesson) {
        MasterLessonBean lessonBean = (MasterLessonBean) lesson;
        if (lessonBean.filePath == null || !new File(lessonBean.filePath).exists()) {
            return;
        }
        MasterVideoPlayerActivity.start(getActivity(), Uri.fromFile(new File(lessonBean.filePath)),
                lessonBean, Module.MODULEA, course);
    }

    @Override
    public void onBatchDownloadRequested() {
        // the lesson list opens the batch download screen itself
    }
}
