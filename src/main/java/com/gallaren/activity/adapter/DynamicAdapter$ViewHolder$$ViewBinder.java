/*
 * Fills and clears the five view fields of a DynamicAdapter.ViewHolder. bind finds each view by
 * its resource id inside source and casts it to the field's type. unbind sets the same fields back
 * to null.
 */
package com.gallaren.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallaren.R;

public class DynamicAdapter$ViewHolder$$ViewBinder<T extends DynamicAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Fails on the first id that is missing from source or on the first view of the wrong type, and
   * the quoted field name labels that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dynamic_title, "field 'dynamicTitle'");
    target.dynamicTitle = (TextView) finder.castView(view, R.id.dynamic_title, "field 'dynamicTitle'");
    view = finder.findRequiredView(source, R.id.dynamic_time, "field 'dynamicTime'");
    target.dynamicTime = (TextView) finder.castView(view, R.id.dynamic_time, "field 'dynamicTime'");
    view = finder.findRequiredView(source, R.id.dynamic_image, "field 'dynamicImage'");
    target.dynamicImage = (ImageView) finder.castView(view, R.id.dynamic_image, "field 'dynamicImage'");
    view = finder.findRequiredView(source, R.id.action_title, "field 'actionTitle'");
    target.actionTitle = (TextView) finder.castView(view, R.id.action_title, "field 'actionTitle'");
    view = finder.findRequiredView(source, R.id.action_descpt, "field 'actionDescpt'");
    target.actionDescpt = (TextView) finder.castView(view, R.id.action_descpt, "field 'actionDescpt'");
  }

  /**
   * Releases every view reference that bind set. Any use of these fields afterwards throws
   * NullPointerException until the holder is bound again.
   */
  @Override public void unbind(T target) {
    target.dynamicTitle = null;
    target.dynamicTime = null;
    target.dynamicImage = null;
    target.actionTitle = null;
    target.actionDescpt = null;
  }
}
