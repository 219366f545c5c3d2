/*
 * TextView that widens letter spacing by inserting a no-break space between each pair of
 * characters and scaling each inserted space horizontally by (spacing + 1) / 10. The unspaced text
 * is kept and returned by getText, while the spaced, spanned copy is what gets displayed. Changing
 * either the text or the spacing rebuilds that copy.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

public class ShangshabanChangeTextSpaceView extends AppCompatTextView {
  private float spacing = 0.0f;
  private CharSequence text = "";

  public ShangshabanChangeTextSpaceView(Context context) {
    super(context);
  }

  public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public float getSpacing() {
    return spacing;
  }

  public void setSpacing(float spacing) {
    this.spacing = spacing;
    rebuildSpacedText();
  }

  @Override public void setText(CharSequence text, BufferType type) {
    this.text = text;
    rebuildSpacedText();
  }

  @Override public CharSequence getText() {
    return text;
  }

  private void rebuildSpacedText() {
    if (ShangshabanChangeTextSpaceView.this == null || text == null) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      builder.append(text.charAt(i));
      if (i + 1 < text.length()) {
        builder.append("\u00A0");
      }
    }
    SpannableString finalText = new SpannableString(builder.toString());
    if (builder.toString().length() > 1) {
      for (int i = 1; i < builder.toString().length(); i += 2) {
        // Each original character is followed by one space, so the odd indices are exactly the
        // inserted spaces. For "abc" that is indices 1 and 3, and spacing 0 scales them to a tenth
        // of their width.
        finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    // Calling the superclass directly avoids the override, so the stored text stays unspaced.
    super.setText(finalText, BufferType.SPANNABLE);
  }
}
