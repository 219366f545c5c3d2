/*
 * Builds one small vertical panel in the constructor and wraps it in a Toast that is centred on
 * the screen and shown for the short duration. The panel holds a label, a horizontal bar whose
 * maximum is 100, and a percentage text. Each call to show clamps the value, writes it into that
 * same bar and text, and shows the same toast again, so the views are created once and reused for
 * every call.
 */
package com.gallaren.media.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the media volume briefly in the middle of the screen while the user changes it with a
 * swipe: a bar and the percentage.
 */
public class VolumnController {

    private final Toast toast;
    private final ProgressBar progressBar;
    private final TextView percentText;

    public VolumnController(Context context) {
        // Sizes are given in dp and multiplied by the screen density. At density 2.0, the padding
        // of 16 becomes 32 pixels, the corner radius becomes 16 pixels and the bar becomes 240
        // pixels wide.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(background);

        TextView label = new TextView(context);
        label.setText("音量");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(label);

        // The horizontal style attribute is what makes setProgress draw a filled bar; a
        // ProgressBar built without it is an indeterminate spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams((int) (120 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        percentText = new TextView(context);
        percentText.setTextColor(Color.WHITE);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        layout.addView(percentText);

        // The toast is built on the application context, while the views inside it use the context
        // that was passed in.
        toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * percentage runs from 0 to 100.
     */
    public void show(int percentage) {
        // Clamps the value to 0..100 so that it fits the bar's maximum and the text agrees with
        // the bar. For example, 130 shows 100% and -5 shows 0%.
        int value = Math.max(0, Math.min(100, percentage));
        progressBar.setProgress(value);
        percentText.setText(value + "%");
        toast.show();
    }
}
