/*
 * Connects the course detail screen's views to the activity's fields and routes taps on nine of
 * them to a single handler. bind walks the given source once, in a fixed order. For each resource
 * id it looks up the view, casts it to the field's declared type and stores it on the target. For
 * clickable views it also installs a listener that forwards to target.onViewClicked, which then
 * switches on the view id. unbind sets the same 32 fields back to null, so bind must run before
 * the target reads any of them.
 */
package com.gallaren.activity.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallaren.R;

/**
 * Typed to the activity or a subclass and writes its fields directly, so those fields must stay
 * non-private and keep the types castView is asked to produce.
 */
public class CourseDetailActivity$$ViewBinder<T extends CourseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reassigned for every id; each listener below captures only the final target, so reusing this
    // local does not change which view a listener is attached to.
    View view;
    // findRequiredView does not hand back null: when source has no view with this id it throws,
    // and the quoted description names the field in that error, so a layout missing any one of
    // these ids fails the whole bind.
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    // castView converts to the field's declared type, here the full-screen video view; a view of a
    // different class in the layout makes bind fail with the same description.
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.video_cover, "field 'videoCover'");
    target.videoCover = finder.castView(view, R.id.video_cover, "field 'videoCover'");
    // The description names both the field and the method because this one lookup feeds the field
    // assignment and the click listener that follows.
    view = finder.findRequiredView(source, R.id.video_play, "field 'videoPlay' and method 'onViewClicked'");
    target.videoPlay = finder.castView(view, R.id.video_play, "field 'videoPlay'");
    // The debouncing listener drops a rapid repeat click, so a double tap does not run
    // onViewClicked twice back to back; it passes the tapped view on so the handler can tell the
    // ids apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.leftButton, "field 'leftButton' and method 'onViewClicked'");
    target.leftButton = finder.castView(view, R.id.leftButton, "field 'leftButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rightButton, "field 'rightButton' and method 'onViewClicked'");
    target.rightButton = finder.castView(view, R.id.rightButton, "field 'rightButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Lookups whose description has no 'and method' part, like these, only fill a field and attach
    // no listener.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tablayout'");
    target.tablayout = finder.castView(view, R.id.tablayout, "field 'tablayout'");
    view = finder.findRequiredView(source, R.id.coursedetail_viewpager, "field 'coursedetailViewpager'");
    target.coursedetailViewpager = finder.castView(view, R.id.coursedetail_viewpager, "field 'coursedetailViewpager'");
    view = finder.findRequiredView(source, R.id.course_title, "field 'courseTitle'");
    target.courseTitle = finder.castView(view, R.id.course_title, "field 'courseTitle'");
    view = finder.findRequiredView(source, R.id.course_attr, "field 'courseAttr'");
    target.courseAttr = finder.castView(view, R.id.course_attr, "field 'courseAttr'");
    view = finder.findRequiredView(source, R.id.origin_price_flag, "field 'originPriceFlag'");
    target.originPriceFlag = finder.castView(view, R.id.origin_price_flag, "field 'originPriceFlag'");
    view = finder.findRequiredView(source, R.id.origin_price_nb, "field 'originPriceNb'");
    target.originPriceNb = finder.castView(view, R.id.origin_price_nb, "field 'originPriceNb'");
    view = finder.findRequiredView(source, R.id.price_rmb, "field 'priceRmb'");
    target.priceRmb = finder.castView(view, R.id.price_rmb, "field 'priceRmb'");
    view = finder.findRequiredView(source, R.id.time_limite, "field 'timeLimite'");
    target.timeLimite = finder.castView(view, R.id.time_limite, "field 'timeLimite'");
    view = finder.findRequiredView(source, R.id.time_countdown, "field 'timeCountdown'");
    target.timeCountdown = finder.castView(view, R.id.time_countdown, "field 'timeCountdown'");
    view = finder.findRequiredView(source, R.id.subcribe_number, "field 'subcribeNumber'");
    target.subcribeNumber = finder.castView(view, R.id.subcribe_number, "field 'subcribeNumber'");
    view = finder.findRequiredView(source, R.id.discount_layout, "field 'discountLayout'");
    target.discountLayout = finder.castView(view, R.id.discount_layout, "field 'discountLayout'");
    view = finder.findRequiredView(source, R.id.price_nb, "field 'priceNb'");
    target.priceNb = finder.castView(view, R.id.price_nb, "field 'priceNb'");
    // Photo and name both forward to the same handler, which treats the two ids as one case.
    view = finder.findRequiredView(source, R.id.star_photo, "field 'starPhoto' and method 'onViewClicked'");
    target.starPhoto = finder.castView(view, R.id.star_photo, "field 'starPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.star_name, "field 'starName' and method 'onViewClicked'");
    target.starName = finder.castView(view, R.id.star_name, "field 'starName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.star_descrption, "field 'starDescrption'");
    target.starDescrption = finder.castView(view, R.id.star_descrption, "field 'starDescrption'");
    view = finder.findRequiredView(source, R.id.star_layout, "field 'starLayout'");
    target.starLayout = finder.castView(view, R.id.star_layout, "field 'starLayout'");
    view = finder.findRequiredView(source, R.id.topbar_base, "field 'topbarBase'");
    target.topbarBase = finder.castView(view, R.id.topbar_base, "field 'topbarBase'");
    view = finder.findRequiredView(source, R.id.bookmark_button, "field 'bookmarkButton' and method 'onViewClicked'");
    target.bookmarkButton = finder.castView(view, R.id.bookmark_button, "field 'bookmarkButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'onViewClicked'");
    target.shareButton = finder.castView(view, R.id.share_button, "field 'shareButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No listener is attached here; the activity sets its own click listener on this layout when a
    // preview video exists.
    view = finder.findRequiredView(source, R.id.video_parent_layout, "field 'videoParentLayout'");
    target.videoParentLayout = finder.castView(view, R.id.video_parent_layout, "field 'videoParentLayout'");
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom_layout, "field 'bottomLayout'");
    // The study button and the follow button below are the last two views given listeners here,
    // making nine in all.
    view = finder.findRequiredView(source, R.id.click_study, "field 'clickStudy' and method 'onViewClicked'");
    target.clickStudy = finder.castView(view, R.id.click_study, "field 'clickStudy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.unpaid_layout, "field 'unpaidLayout'");
    target.unpaidLayout = finder.castView(view, R.id.unpaid_layout, "field 'unpaidLayout'");
    view = finder.findRequiredView(source, R.id.attention_button, "field 'attentionButton' and method 'onViewClicked'");
    target.attentionButton = finder.castView(view, R.id.attention_button, "field 'attentionButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.appbarlayout, "field 'appbarlayout'");
    target.appbarlayout = finder.castView(view, R.id.appbarlayout, "field 'appbarlayout'");
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.titleText, "field 'titleText'");
  }

  /**
   * Clears every field that bind set, in the same order, so the target stops holding the views;
   * listeners attached during bind are not removed. Any code that reads these fields after this
   * gets null.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.videoCover = null;
    target.videoPlay = null;
    target.leftButton = null;
    target.rightButton = null;
    target.toolbar = null;
    target.tablayout = null;
    target.coursedetailViewpager = null;
    target.courseTitle = null;
    target.courseAttr = null;
    target.originPriceFlag = null;
    target.originPriceNb = null;
    target.priceRmb = null;
    target.timeLimite = null;
    target.timeCountdown = null;
    target.subcribeNumber = null;
    target.discountLayout = null;
    target.priceNb = null;
    target.starPhoto = null;
    target.starName = null;
    target.starDescrption = null;
    target.starLayout = null;
    target.topbarBase = null;
    target.bookmarkButton = null;
    target.shareButton = null;
    target.videoParentLayout = null;
    target.bottomLayout = null;
    target.clickStudy = null;
    target.unpaidLayout = null;
    target.attentionButton = null;
    target.appbarlayout = null;
    target.titleText = null;
  }
}
