/*
 * ScrollView that reports every scroll-offset change to one optional listener, and whose touch
 * scrolling can be switched off.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * When false, onTouchEvent swallows events without passing them to ScrollView, so dragging does
   * not scroll; programmatic scrolls still reach onScrollChanged.
   */
  private boolean scrollable = true;

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (scrollable)
      return super.onTouchEvent(ev);
    else
      return true;
  }

  public interface ScrollViewListener {

    void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
  }

  private ScrollViewListener scrollViewListener = null;

  public void setScrollViewListener(ScrollViewListener scrollViewListener) {
    this.scrollViewListener = scrollViewListener;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldx, int oldy) {
    // Runs after ScrollView records the new offset; the listener receives the new and then the old
    // x and y.
    super.onScrollChanged(x, y, oldx, oldy);
    if (scrollViewListener != null) {
      scrollViewListener.onScrollChanged2(this, x, y, oldx, oldy);
    }
  }

  public void setScrollable(boolean value) {
    scrollable = value;
  }

}
