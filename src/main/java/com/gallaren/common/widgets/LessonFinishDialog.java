/*
 * Builds a titleless dialog in code: a white rounded panel holding a 120 dp image, a centred tip
 * and a full-width green button, sized to four fifths of the screen width. The setters fill the
 * image, tip and button text after construction. Clicking the button dismisses the dialog first,
 * then calls the listener if one is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when a lesson or a whole course is finished: a picture, a tip and one button (for example
 * "next lesson" or "share"). The button closes the dialog and reports onDialogConfirm.
 */
public class LessonFinishDialog extends Dialog {

    public interface OnDialogActionListener {
        void onDialogConfirm();
    }

    private OnDialogActionListener listener;
    private final ImageView imageView;
    private final TextView tipView;
    private final TextView button;

    public LessonFinishDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // dp(16), for example 42 px at density 2.625. It is reused as the panel padding and as the
        // tip's top and bottom spacing.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        // The rounded white shape is the panel itself. The window behind it is made transparent
        // below so the corners show.
        root.setBackgroundDrawable(background);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new LinearLayout.LayoutParams(dp(120), dp(120)));

        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipView.setTextColor(Color.parseColor("#333333"));
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, padding, 0, padding);
        root.addView(tipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.parseColor("#3CB371"));
        buttonBackground.setCornerRadius(dp(4));
        button.setBackgroundDrawable(buttonBackground);
        // Fixed 44 dp tall button spanning the panel's inner width.
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so a listener that opens another screen or dialog
                // does so while this one is already closing.
                dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
            }
        });

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background replaces the default dialog frame so the panel's
            // rounded corners are visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Sets the width to four fifths of the screen width in pixels; on a 1080 px wide
            // screen, 1080 * 4 / 5 = 864. The height wraps the panel.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 4 dp at
        // density 2.625 is 10.5, plus 0.5 gives 11.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
