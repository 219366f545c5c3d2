/*
 * Fills and clears the four view fields of a HomeBasicCourseAdapter.ViewHolder. Each view is
 * looked up by resource id inside source and cast to the field's type, and unbind nulls the same
 * fields.
 */
package com.gallaren.activity.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.common.widgets.RoundCornorImageView;

public class HomeBasicCourseAdapter$ViewHolder$$ViewBinder<T extends HomeBasicCourseAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong type fails at that field, and the quoted field name labels
   * the failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_imageview, "field 'itemImageview'");
    target.itemImageview = (RoundCornorImageView) finder.castView(view, R.id.item_imageview, "field 'itemImageview'");
    view = finder.findRequiredView(source, R.id.course_type, "field 'courseType'");
    target.courseType = (TextView) finder.castView(view, R.id.course_type, "field 'courseType'");
    view = finder.findRequiredView(source, R.id.post_layout, "field 'postLayout'");
    target.postLayout = (RelativeLayout) finder.castView(view, R.id.post_layout, "field 'postLayout'");
    view = finder.findRequiredView(source, R.id.item_title, "field 'itemTitle'");
    target.itemTitle = (TextView) finder.castView(view, R.id.item_title, "field 'itemTitle'");
  }

  /**
   * Drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.itemImageview = null;
    target.courseType = null;
    target.postLayout = null;
    target.itemTitle = null;
  }
}
