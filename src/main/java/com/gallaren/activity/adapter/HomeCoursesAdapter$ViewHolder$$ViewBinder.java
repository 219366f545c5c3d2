/*
 * Binds the row views that HomeCoursesAdapter.ViewHolder declares. bind looks up each view id
 * under the given source, casts it to the field's type and stores it in the holder, and unbind
 * sets every one of those fields back to null. The two methods cover the same six fields, so a
 * field added to the holder needs a line in each.
 */
package com.gallaren.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.common.widgets.AspectRatioImageView;

public class HomeCoursesAdapter$ViewHolder$$ViewBinder<T extends HomeCoursesAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is absent from the row layout. The quoted field name only
   * labels that failure, and castView then converts the found View to the declared field type,
   * such as AspectRatioImageView for courseCover.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.courseCover = finder.castView((View) finder.findRequiredView(source, R.id.course_cover, "field 'courseCover'"), R.id.course_cover, "field 'courseCover'");
    target.courseTitle = finder.castView((View) finder.findRequiredView(source, R.id.course_title, "field 'courseTitle'"), R.id.course_title, "field 'courseTitle'");
    target.teacherName = finder.castView((View) finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'"), R.id.teacher_name, "field 'teacherName'");
    target.vLogo = finder.castView((View) finder.findRequiredView(source, R.id.v_logo, "field 'vLogo'"), R.id.v_logo, "field 'vLogo'");
    target.courseAttr = finder.castView((View) finder.findRequiredView(source, R.id.course_attr, "field 'courseAttr'"), R.id.course_attr, "field 'courseAttr'");
    target.subscribeQuantity = finder.castView((View) finder.findRequiredView(source, R.id.subscribe_quantity, "field 'subscribeQuantity'"), R.id.subscribe_quantity, "field 'subscribeQuantity'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row views; this must stay in step
    // with bind's field list.
    target.courseCover = null;
    target.courseTitle = null;
    target.teacherName = null;
    target.vLogo = null;
    target.courseAttr = null;
    target.subscribeQuantity = null;
  }
}
