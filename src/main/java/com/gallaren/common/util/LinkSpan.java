/*
 * A clickable text span drawn without an underline that hands its own text and URL to a
 * LinkClickListener when tapped.
 */
package com.gallaren.common.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan
{
  private LinkClickListener listener;
  private String text;
  private String url;

  @Override
  public void updateDrawState(TextPaint paint)
  {
    super.updateDrawState(paint);
    paint.setUnderlineText(false);
  }

  public LinkSpan(String text, String url, LinkClickListener listener)
  {
    this.text = text;
    this.url = url;
    this.listener = listener;
  }

  @Override
  public void onClick(View view)
  {
    // The listener passed to the constructor must be non-null, as it is called here without a
    // check.
    this.listener.onLinkClick(this.text, this.url);
  }

  public static abstract interface LinkClickListener
  {
    public abstract void onLinkClick(String text, String url);
  }
}
