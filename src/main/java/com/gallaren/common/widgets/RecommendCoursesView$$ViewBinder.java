/*
 * Binds the required courses_container view from the source onto the target's field and sets that
 * field back to null on unbind. ButterKnife's findRequiredView fails with an exception when the id
 * is absent from the layout.
 */
package com.gallaren.common.widgets;

import android.view.View;

import butterknife.ButterKnife;

import com.gallaren.R;

public class RecommendCoursesView$$ViewBinder<T extends com.gallaren.common.widgets.RecommendCoursesView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.courses_container, "field 'coursesContainer'");
    target.coursesContainer = finder.castView(view, R.id.courses_container, "field 'coursesContainer'");
  }

  @Override public void unbind(T target) {
    target.coursesContainer = null;
  }
}
