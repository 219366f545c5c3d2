/*
 * Builds two stacked choice rows in code, separated by a thin line, inside a rounded white card
 * three quarters of the screen wide. Each row carries its index as a tag, and that index is the
 * gender code. setSelectedGender recolours the rows to mark the current value. A tap marks the
 * choice, closes the dialog and then calls the listener; a touch outside closes it without a
 * callback.
 */
package com.gallaren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Picks a gender: 0 for male (男), 1 for female (女). The selected choice is shown in the theme
 * colour; tapping a choice closes the dialog and reports it.
 */
public class GenderDialog extends Dialog implements View.OnClickListener {

    public interface OnGenderSelectListener {
        void onGenderSelected(int gender);
    }

    private static final String SELECTED_COLOR = "#3CB371";
    private static final String NORMAL_COLOR = "#333333";

    private OnGenderSelectListener listener;
    /**
     * Indexed by gender code, so position 0 holds the first label and 1 the second.
     */
    private final TextView[] choices = new TextView[2];
    /**
     * -1 means no choice is marked yet.
     */
    private int selectedGender = -1;

    public GenderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);
        String[] labels = {"男", "女"};
        for (int i = 0; i < labels.length; i++) {
            // A 1 px line goes before every row but the first, so it only separates rows.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView choice = new TextView(context);
            choice.setText(labels[i]);
            choice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            choice.setTextColor(Color.parseColor(NORMAL_COLOR));
            choice.setGravity(Gravity.CENTER);
            // The index is boxed into an Integer here and unboxed in onClick.
            choice.setTag(i);
            choice.setOnClickListener(this);
            root.addView(choice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
            choices[i] = choice;
        }
        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: a 1080 px wide screen gives an 810 px wide dialog.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 3 / 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnGenderSelectListener(OnGenderSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Any value other than 0 or 1, such as the initial -1, leaves both rows in the normal colour.
     */
    public void setSelectedGender(int gender) {
        this.selectedGender = gender;
        for (int i = 0; i < choices.length; i++) {
            choices[i].setTextColor(Color.parseColor(i == gender ? SELECTED_COLOR : NORMAL_COLOR));
        }
    }

    @Override
    public void onClick(View v) {
        // Works because every view given this listener got an Integer tag in the constructor.
        int gender = (Integer) v.getTag();
        setSelectedGender(gender);
        // Dismissed before the callback, so a null listener still closes the dialog.
        dismiss();
        if (listener != null) {
            listener.onGenderSelected(gender);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
