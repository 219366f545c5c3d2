/*
 * Works through touch dispatch alone: at ACTION_DOWN it records which radio buttons are checked,
 * lets the table dispatch the event normally, and at ACTION_UP unchecks every other button once
 * one is checked that was not checked before. Buttons are found anew on each of those events by
 * walking the whole child tree, so rows and buttons may be added or removed at any time.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of radio buttons, laid out in rows, that behaves as one radio group: when a tap checks a
 * button in any row, the button checked before is unchecked. The buttons' own listeners are left
 * alone.
 */
public class RadioGroupTableLayout extends TableLayout {

    private final List<RadioButton> checkedBeforeTouch = new ArrayList<RadioButton>();

    public RadioGroupTableLayout(Context context) {
        super(context);
    }

    public RadioGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // One snapshot per gesture, cleared so the previous gesture's state does not carry
            // over.
            checkedBeforeTouch.clear();
            for (RadioButton button : radioButtons()) {
                if (button.isChecked()) {
                    checkedBeforeTouch.add(button);
                }
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP) {
            List<RadioButton> buttons = radioButtons();
            RadioButton newlyChecked = null;
            for (RadioButton button : buttons) {
                // If several buttons become checked in one gesture, the last in tree order wins.
                if (button.isChecked() && !checkedBeforeTouch.contains(button)) {
                    newlyChecked = button;
                }
            }
            // Tapping an already checked button adds none, so nothing is unchecked; a gesture that
            // ends in ACTION_CANCEL never reaches this branch.
            if (newlyChecked != null) {
                for (RadioButton button : buttons) {
                    if (button != newlyChecked && button.isChecked()) {
                        button.setChecked(false);
                    }
                }
            }
        }
        return handled;
    }

    private List<RadioButton> radioButtons() {
        List<RadioButton> buttons = new ArrayList<RadioButton>();
        collect(this, buttons);
        return buttons;
    }

    private static void collect(ViewGroup group, List<RadioButton> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                out.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, out);
            }
        }
    }
}
