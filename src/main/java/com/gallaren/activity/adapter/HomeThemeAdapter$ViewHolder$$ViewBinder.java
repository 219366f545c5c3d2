/*
 * Binds the row views declared by HomeThemeAdapter.ViewHolder. bind finds each required id under
 * the source, casts it and assigns it to the holder, and unbind nulls the same four fields.
 */
package com.gallaren.activity.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.common.widgets.RoundCornorImageView;

public class HomeThemeAdapter$ViewHolder$$ViewBinder<T extends HomeThemeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id makes findRequiredView fail, and the quoted field name labels that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.itemImageview = finder.castView((View) finder.findRequiredView(source, R.id.item_imageview, "field 'itemImageview'"), R.id.item_imageview, "field 'itemImageview'");
    target.courseType = finder.castView((View) finder.findRequiredView(source, R.id.course_type, "field 'courseType'"), R.id.course_type, "field 'courseType'");
    target.postLayout = finder.castView((View) finder.findRequiredView(source, R.id.post_layout, "field 'postLayout'"), R.id.post_layout, "field 'postLayout'");
    target.itemTitle = finder.castView((View) finder.findRequiredView(source, R.id.item_title, "field 'itemTitle'"), R.id.item_title, "field 'itemTitle'");
  }

  @Override public void unbind(T target) {
    // Keep this list matched with the fields assigned in bind.
    target.itemImageview = null;
    target.courseType = null;
    target.postLayout = null;
    target.itemTitle = null;
  }
}
