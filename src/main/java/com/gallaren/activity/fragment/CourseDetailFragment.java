package com.gallaren.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.utils.Constants;
import com.gallaren.model.bean.MasterCourseDetailBean;

/**
 * The "course detail" tab of a course: its short title and its description. The course id comes
 * in the DATA argument; the course itself is handed in by setCourse once the screen has loaded
 * it, before or after this tab's views exist.
 */
public class CourseDetailFragment extends Fragment {

    int courseId = -1;
    MasterCourseDetailBean course;
    TextView shortTitleText;
    TextView descriptionText;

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
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        shortTitleText = (TextView) view.findViewById(R.id.course_short_title);
        descriptionText = (TextView) view.findViewById(R.id.course_description);
        showCourse();
        return view;
    }

    public void setCourse(MasterCourseDetailBean course) {
        this.course = course;
        showCourse();
    }

    private void showCourse() {
        if (course == null || descriptionText == null) {
            return;
        }
        if (course.shortTitle != null && course.shortTitle.length() > 0) {
            shortTitleText.setText(course.shortTitle);
            shortTitleText.setVisibility(View.VISIBLE);
        } else {
            shortTitleText.setVisibility(View.GONE);
        }
        descriptionText.setText(course.description);
    }
}
