/*
 * Connects the six views of a batch-download row to the DownloadViewHolder fields named in its
 * @Bind annotations. bind looks up each id in source with findRequiredView, which fails with the
 * quoted field description if the layout lacks the view. castView then casts the view to the
 * field's declared type. unbind sets every field back to null.
 */
package com.gallaren.activity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.gallaren.R;

public class BatchDownloadAdapter$DownloadViewHolder$$ViewBinder<T extends BatchDownloadAdapter.DownloadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lesson_title, "field 'lessonTitle'");
    target.lessonTitle = finder.castView(view, R.id.lesson_title, "field 'lessonTitle'");
    view = finder.findRequiredView(source, R.id.lesson_duration, "field 'lessonDuration'");
    target.lessonDuration = finder.castView(view, R.id.lesson_duration, "field 'lessonDuration'");
    view = finder.findRequiredView(source, R.id.file_size, "field 'fileSize'");
    target.fileSize = finder.castView(view, R.id.file_size, "field 'fileSize'");
    view = finder.findRequiredView(source, R.id.check_status, "field 'checkStatus'");
    target.checkStatus = finder.castView(view, R.id.check_status, "field 'checkStatus'");
    view = finder.findRequiredView(source, R.id.download_info, "field 'downloadInfo'");
    target.downloadInfo = finder.castView(view, R.id.download_info, "field 'downloadInfo'");
    view = finder.findRequiredView(source, R.id.lock_button, "field 'lockButton'");
    target.lockButton = finder.castView(view, R.id.lock_button, "field 'lockButton'");
  }

  /**
   * Nulling the fields lets the holder drop its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.lessonTitle = null;
    target.lessonDuration = null;
    target.fileSize = null;
    target.checkStatus = null;
    target.downloadInfo = null;
    target.lockButton = null;
  }
}
