/*
 * An EditText that shows a clear icon at its right edge while it has focus and contains text, and
 * empties itself when that icon is tapped. Focus changes and text changes both recompute the
 * icon's visibility through setClearIconVisible. The focused field lets text changes update the
 * icon only while focused. A static helper also builds a horizontal shake animation.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.gallaren.R;

/**
 * 带有清除按钮的编辑框
 */
public class ClearEditTextView extends EditText implements
        TextWatcher, View.OnFocusChangeListener {
    // 自带的删除图标
    private Drawable clearDrawable;
    private boolean focused;// 此控件是否在焦点中

    public ClearEditTextView(final Context context) {
        this(context, null);

    }

    public ClearEditTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        if (isInEditMode()) {
            return;
        }
        // Index 2 is the right compound drawable; a drawable set in layout is kept, otherwise the
        // bundled delete selector is used.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.delete_selector);
        }
        // Compound drawables need explicit bounds before setCompoundDrawables can draw them.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Treats an up event as a clear tap when its x falls between the start of the right
            // padding and the inner edge of the padding, which is where the right drawable sits.
            // This counts only while the icon is showing.
            final boolean clearTouched = getCompoundDrawables()[2] != null
                    && event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (clearTouched) {
                setText("");
            }
        }
        // The event still goes to EditText so cursor and focus handling run after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

    }

    protected void setClearIconVisible(final boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Rebuilds all four drawables so the left, top and bottom ones are kept while only the
        // right one toggles.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
            final int count, final int after) {
        // While unfocused the icon stays hidden even if text is set programmatically.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
            final int count, final int after) {

    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    /***
     * 设置抖动
     */
    public void shake() {
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * @param counts
     *            抖动次数
     */
    public static Animation createShakeAnimation(int counts) {
        // CycleInterpolator swings its output between -1 and 1, so the view moves between -10 and
        // +10 pixels. For example counts 5 gives five swings, each 200 ms, over the 1000 ms
        // duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
