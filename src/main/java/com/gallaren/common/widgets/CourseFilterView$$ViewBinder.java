/*
 * Connects a CourseFilterView to the views of its inflated layout. bind looks up each view by id,
 * casts it to the type of the matching field and stores it. It also attaches click handlers to the
 * four tab layouts, and each handler forwards to the widget's onViewClicked. unbind clears the
 * same fields again. bind must run after the layout has been inflated, as CourseFilterView.init
 * does through ButterKnife.bind, or the required lookups fail.
 */
package com.gallaren.common.widgets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallaren.R;

/**
 * T is bounded by CourseFilterView, so the widget's package-private fields can be assigned
 * directly from this class in the same package.
 */
public class CourseFilterView$$ViewBinder<T extends CourseFilterView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // source view. Every id looked up here must therefore exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.filter_area, "field 'filterArea'");
    target.filterArea = finder.castView(view, R.id.filter_area, "field 'filterArea'");
    view = finder.findRequiredView(source, R.id.category_title, "field 'categoryTitle'");
    target.categoryTitle = finder.castView(view, R.id.category_title, "field 'categoryTitle'");
    view = finder.findRequiredView(source, R.id.category_logo, "field 'categoryLogo'");
    target.categoryLogo = finder.castView(view, R.id.category_logo, "field 'categoryLogo'");
    // The description names both a field and a method because this one view fills the
    // categoryLayout field and also receives the click handler set just below.
    view = finder.findRequiredView(source, R.id.category_layout, "field 'categoryLayout' and method 'onViewClicked'");
    target.categoryLayout = finder.castView(view, R.id.category_layout, "field 'categoryLayout'");
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled. A fast double tap on a tab therefore reaches onViewClicked only once, rather
    // than opening two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.level_title, "field 'levelTitle'");
    target.levelTitle = finder.castView(view, R.id.level_title, "field 'levelTitle'");
    view = finder.findRequiredView(source, R.id.level_logo, "field 'levelLogo'");
    target.levelLogo = finder.castView(view, R.id.level_logo, "field 'levelLogo'");
    view = finder.findRequiredView(source, R.id.level_layout, "field 'levelLayout' and method 'onViewClicked'");
    target.levelLayout = finder.castView(view, R.id.level_layout, "field 'levelLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.type_title, "field 'typeTitle'");
    target.typeTitle = finder.castView(view, R.id.type_title, "field 'typeTitle'");
    view = finder.findRequiredView(source, R.id.type_logo, "field 'typeLogo'");
    target.typeLogo = finder.castView(view, R.id.type_logo, "field 'typeLogo'");
    view = finder.findRequiredView(source, R.id.type_layout, "field 'typeLayout' and method 'onViewClicked'");
    target.typeLayout = finder.castView(view, R.id.type_layout, "field 'typeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.price_title, "field 'priceTitle'");
    target.priceTitle = finder.castView(view, R.id.price_title, "field 'priceTitle'");
    view = finder.findRequiredView(source, R.id.price_logo, "field 'priceLogo'");
    target.priceLogo = finder.castView(view, R.id.price_logo, "field 'priceLogo'");
    view = finder.findRequiredView(source, R.id.price_layout, "field 'priceLayout' and method 'onViewClicked'");
    target.priceLayout = finder.castView(view, R.id.price_layout, "field 'priceLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.reset_button, "field 'resetButton'");
    target.resetButton = finder.castView(view, R.id.reset_button, "field 'resetButton'");
  }

  /**
   * Only the field references are cleared here. The click listeners attached in bind stay on the
   * views themselves.
   */
  @Override
  public void unbind(T target) {
    target.filterArea = null;
    target.categoryTitle = null;
    target.categoryLogo = null;
    target.categoryLayout = null;
    target.levelTitle = null;
    target.levelLogo = null;
    target.levelLayout = null;
    target.typeTitle = null;
    target.typeLogo = null;
    target.typeLayout = null;
    target.priceTitle = null;
    target.priceLogo = null;
    target.priceLayout = null;
    target.resetButton = null;
  }
}
