/*
 * Keeps a single-line edit box's compound drawables in step with its text and turns a tap on the
 * right-hand icon into clearing the text. Each constructor runs init, which sizes both icons
 * before updateIcons first uses them. After that the text watcher calls updateIcons on every
 * change, so clearIcon is shown exactly while length() is above zero, and onTouchEvent uses the
 * same test to decide whether the clear area exists.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A search box: a magnifier on the left and, while there is text, a clear button on the right
 * that empties the box when tapped.
 */
public class SearchEditText extends EditText {

    private Drawable searchIcon;
    private Drawable clearIcon;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 20dp in pixels: at density 2.0 this is 40, and the cast drops any fraction.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        searchIcon = getResources().getDrawable(android.R.drawable.ic_menu_search);
        // setCompoundDrawables draws with the bounds as given, so an icon without setBounds would
        // have no size.
        searchIcon.setBounds(0, 0, size, size);
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        clearIcon.setBounds(0, 0, size, size);
        setSingleLine(true);
        // Run once here because any text set from XML arrives in the super constructor, before the
        // watcher below is added.
        updateIcons();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateIcons() {
        setCompoundDrawables(searchIcon, null, length() > 0 ? clearIcon : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0) {
            // The clear icon's left edge, measured in from the right: with width 600, right
            // padding 16 and icon width 40, a lift at x 544 or more clears the text.
            int clearLeft = getWidth() - getPaddingRight() - clearIcon.getBounds().width();
            if (event.getX() >= clearLeft) {
                setText("");
                // Returning before super means the base class never handles this lift.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
