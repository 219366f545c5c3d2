/*
 * Builds a rounded white card entirely in code in the constructor: a round portrait, the name, the
 * about text and a green enroll button, stacked vertically. The dialog window is sized to four
 * fifths of the screen width. Callers fill the card through setImage, setName and setAbout, choose
 * whether the enroll button shows, and register a Listener. These setters only touch views created
 * in the constructor, so they can be called before or after show. A tap on the enroll button
 * closes the dialog and then notifies the listener; a touch outside only cancels it.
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

import com.gallaren.ui.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A person card for a course (a teacher or a graduated student): portrait, name and about text,
 * with an enroll button under them. The enroll button reports onConfirmClicked and closes the card.
 */
public class CourseActionDialog extends Dialog {

    /**
     * Callback for the enroll button; a dialog closed by an outside touch never calls it.
     */
    public interface Listener {
        void onConfirmClicked();
    }

    /**
     * The listener under the name other callers use.
     */
    public interface OnDialogActionListener extends Listener {
    }

    /**
     * May stay null, in which case the enroll button only closes the dialog.
     */
    private Listener listener;
    private final CircleImageView portraitView;
    private final TextView nameView;
    private final TextView aboutView;
    private final TextView enrollButton;

    public CourseActionDialog(Context context) {
        // A theme id of 0 makes Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public CourseActionDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must run before setContentView, since window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Base spacing in pixels, reused as the card padding, half of it above and below the name,
        // and the button's top margin.
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        // The rounded corners show only because the window background is made transparent further
        // down.
        root.setBackgroundDrawable(background);

        portraitView = new CircleImageView(context);
        root.addView(portraitView, new LinearLayout.LayoutParams(dp(72), dp(72)));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameView.setTextColor(Color.BLACK);
        nameView.setGravity(Gravity.CENTER);
        nameView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        aboutView = new TextView(context);
        aboutView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        aboutView.setTextColor(Color.parseColor("#666666"));
        root.addView(aboutView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        enrollButton = new TextView(context);
        enrollButton.setText("立即报名");
        enrollButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        enrollButton.setTextColor(Color.WHITE);
        enrollButton.setGravity(Gravity.CENTER);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.parseColor("#3CB371"));
        buttonBackground.setCornerRadius(dp(4));
        enrollButton.setBackgroundDrawable(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        buttonParams.topMargin = padding;
        root.addView(enrollButton, buttonParams);
        enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes before the callback, so the listener runs with the card already
                // going away, and a null listener still closes it.
                dismiss();
                if (listener != null) {
                    listener.onConfirmClicked();
                }
            }
        });

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Drops the dialog's default frame so only the rounded root background is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: on a 1080 px wide screen the card is 864 px wide; the height follows the
            // content.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setImage(String url) {
        // Loading is handed to the shared Universal Image Loader instance, which fills the
        // portrait when the image arrives.
        ImageLoader.getInstance().displayImage(url, portraitView);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setAbout(String about) {
        aboutView.setText(about);
    }

    public void showEnrollButton() {
        enrollButton.setVisibility(View.VISIBLE);
    }

    public void hideEnrollButton() {
        // GONE also removes the button's top margin from the layout, so the card ends at the about
        // text.
        enrollButton.setVisibility(View.GONE);
    }

    private int dp(int value) {
        // Adds 0.5 before truncating so the result is rounded, not floored: 17 dp at density 2.625
        // is 44.625, giving 45 instead of 44.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
