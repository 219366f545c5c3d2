/*
 * Connects the ten views of a course-lesson row to the LessonViewHolder fields named in its @Bind
 * annotations. bind finds each id in source with findRequiredView, which fails with the quoted
 * field description if the view is absent. castView then casts the view to the field's type, for
 * example a CircleImageView for lessonCover and a Button for freeButton. unbind nulls the same
 * fields.
 */
package com.gallaren.activity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.gallaren.R;

public class CourseLessonsAdapter$LessonViewHolder$$ViewBinder<T extends CourseLessonsAdapter.LessonViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in field order, so a layout missing an id fails at that field's lookup.
    view = finder.findRequiredView(source, R.id.lesson_cover, "field 'lessonCover'");
    target.lessonCover = finder.castView(view, R.id.lesson_cover, "field 'lessonCover'");
    view = finder.findRequiredView(source, R.id.cover_layout, "field 'coverLayout'");
    target.coverLayout = finder.castView(view, R.id.cover_layout, "field 'coverLayout'");
    view = finder.findRequiredView(source, R.id.lesson_counts, "field 'lessonCounts'");
    target.lessonCounts = finder.castView(view, R.id.lesson_counts, "field 'lessonCounts'");
    view = finder.findRequiredView(source, R.id.lesson_title, "field 'lessonTitle'");
    target.lessonTitle = finder.castView(view, R.id.lesson_title, "field 'lessonTitle'");
    view = finder.findRequiredView(source, R.id.lesson_comments, "field 'lessonComments'");
    target.lessonComments = finder.castView(view, R.id.lesson_comments, "field 'lessonComments'");
    view = finder.findRequiredView(source, R.id.lesson_duration, "field 'lessonDuration'");
    target.lessonDuration = finder.castView(view, R.id.lesson_duration, "field 'lessonDuration'");
    view = finder.findRequiredView(source, R.id.lock_button, "field 'lockButton'");
    target.lockButton = finder.castView(view, R.id.lock_button, "field 'lockButton'");
    view = finder.findRequiredView(source, R.id.free_button, "field 'freeButton'");
    target.freeButton = finder.castView(view, R.id.free_button, "field 'freeButton'");
    view = finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgress'");
    target.downloadProgress = finder.castView(view, R.id.download_progress, "field 'downloadProgress'");
    view = finder.findRequiredView(source, R.id.play_button, "field 'playButton'");
    target.playButton = finder.castView(view, R.id.play_button, "field 'playButton'");
  }

  /**
   * Clearing all ten references lets the holder release the row's views when it is unbound.
   */
  @Override public void unbind(T target) {
    target.lessonCover = null;
    target.coverLayout = null;
    target.lessonCounts = null;
    target.lessonTitle = null;
    target.lessonComments = null;
    target.lessonDuration = null;
    target.lockButton = null;
    target.freeButton = null;
    target.downloadProgress = null;
    target.playButton = null;
  }
}
