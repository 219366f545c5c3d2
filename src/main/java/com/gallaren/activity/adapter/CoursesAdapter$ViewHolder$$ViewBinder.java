/*
 * Fills the ten view fields of a CoursesAdapter.ViewHolder from an inflated course row, and clears
 * them again. ButterKnife.bind in the holder's constructor reaches bind. For each field, bind
 * finds the view by its resource id inside source and casts it to the field's type. unbind sets
 * the same fields to null, so the holder stops referencing the row's views.
 */
package com.gallaren.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.common.widgets.IndicatorProgressBar;

public class CoursesAdapter$ViewHolder$$ViewBinder<T extends CoursesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView fails when the id is not present in source, and
   * castView fails when the view found is not of the field's type. The quoted field name is the
   * label those failures report. The fields are filled in the same order as they are declared in
   * the holder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_cover, "field 'courseCover'");
    target.courseCover = (ImageView) finder.castView(view, R.id.course_cover, "field 'courseCover'");
    view = finder.findRequiredView(source, R.id.course_title, "field 'courseTitle'");
    target.courseTitle = (TextView) finder.castView(view, R.id.course_title, "field 'courseTitle'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
    target.teacherName = (TextView) finder.castView(view, R.id.teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.v_logo, "field 'vLogo'");
    target.vLogo = (ImageView) finder.castView(view, R.id.v_logo, "field 'vLogo'");
    view = finder.findRequiredView(source, R.id.course_attr, "field 'courseAttr'");
    target.courseAttr = (TextView) finder.castView(view, R.id.course_attr, "field 'courseAttr'");
    view = finder.findRequiredView(source, R.id.course_subcribe, "field 'courseSubcribe'");
    target.courseSubcribe = (TextView) finder.castView(view, R.id.course_subcribe, "field 'courseSubcribe'");
    view = finder.findRequiredView(source, R.id.course_status, "field 'courseStatus'");
    target.courseStatus = (TextView) finder.castView(view, R.id.course_status, "field 'courseStatus'");
    view = finder.findRequiredView(source, R.id.course_price, "field 'coursePrice'");
    target.coursePrice = (TextView) finder.castView(view, R.id.course_price, "field 'coursePrice'");
    view = finder.findRequiredView(source, R.id.course_progressbar, "field 'courseProgressbar'");
    target.courseProgressbar = (IndicatorProgressBar) finder.castView(view, R.id.course_progressbar, "field 'courseProgressbar'");
    view = finder.findRequiredView(source, R.id.is_new_flag, "field 'isNewFlag'");
    target.isNewFlag = (TextView) finder.castView(view, R.id.is_new_flag, "field 'isNewFlag'");
  }

  /**
   * Nulls exactly the fields that bind assigned. After this, any dereference of them through the
   * holder throws a NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.courseCover = null;
    target.courseTitle = null;
    target.teacherName = null;
    target.vLogo = null;
    target.courseAttr = null;
    target.courseSubcribe = null;
    target.courseStatus = null;
    target.coursePrice = null;
    target.courseProgressbar = null;
    target.isNewFlag = null;
  }
}
