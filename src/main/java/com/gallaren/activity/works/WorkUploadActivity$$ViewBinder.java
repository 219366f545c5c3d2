/*
 * Binds the five views of WorkUploadActivity by id into its fields, and clears them again. bind
 * looks up each id as a required view in the given source and casts it to the field's type; unbind
 * sets the same five fields to null, so the target no longer holds the views.
 */
package com.gallaren.activity.works;

import android.view.View;

import butterknife.ButterKnife;

import com.gallaren.R;

public class WorkUploadActivity$$ViewBinder<T extends WorkUploadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up and then cast in turn. The quoted field name is passed along as the
   * description for a failed lookup or cast.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.music_cover, "field 'musicCover'");
    target.musicCover = finder.castView(view, R.id.music_cover, "field 'musicCover'");
    view = finder.findRequiredView(source, R.id.music_name, "field 'musicName'");
    target.musicName = finder.castView(view, R.id.music_name, "field 'musicName'");
    view = finder.findRequiredView(source, R.id.upload_message, "field 'uploadMessage'");
    target.uploadMessage = finder.castView(view, R.id.upload_message, "field 'uploadMessage'");
    view = finder.findRequiredView(source, R.id.upload_date, "field 'uploadDate'");
    target.uploadDate = finder.castView(view, R.id.upload_date, "field 'uploadDate'");
    view = finder.findRequiredView(source, R.id.music_match, "field 'musicMatch'");
    target.musicMatch = finder.castView(view, R.id.music_match, "field 'musicMatch'");
  }

  @Override public void unbind(T target) {
    target.musicCover = null;
    target.musicName = null;
    target.uploadMessage = null;
    target.uploadDate = null;
    target.musicMatch = null;
  }
}
