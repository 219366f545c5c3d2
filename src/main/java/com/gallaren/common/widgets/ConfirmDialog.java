/*
 * Lays the dialog out in code: a title, a message, a divider line, and a row holding a cancel
 * button, a one-pixel divider and the confirm button. The setters only change text. build() then
 * decides whether the title and the cancel button are visible. onClick routes taps to the Listener
 * and passes the title text as the tag. Because the cancel button is created with a default label,
 * build() shows it unless its text was set empty.
 */
package com.gallaren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and a confirm button, with an optional cancel button: the prompt shown when
 * an action needs a login. The confirm button reports onLoginClicked and the cancel button
 * onCancelClicked, each with the dialog's title; the dialog closes when the listener returns true
 * (or when there is no listener).
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        /**
         * The return value decides whether the dialog closes: true dismisses it, false keeps it
         * open.
         */
        boolean onLoginClicked(String tag);

        boolean onCancelClicked(String tag);
    }

    /**
     * The listener under the name other callers use.
     */
    public interface OnDialogActionListener extends Listener {
    }

    /**
     * Optional; with no listener set, every button tap closes the dialog.
     */
    private Listener listener;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private final View buttonDivider;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(padding, padding, padding, 0);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = createButton(context, "取消", "#666666");
        // The cancel button and its divider start GONE, so the confirm button, alone in the row
        // with weight 1, takes the full width until showCancelButton runs; after that the two
        // buttons split the row equally around the divider.
        cancelButton.setVisibility(View.GONE);
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttonDivider.setVisibility(View.GONE);
        confirmButton = createButton(context, "确定", "#3CB371");
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is four fifths of the screen, so a 1080 px wide screen gives 864 px; the
            // height wraps the content.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Both buttons share this dialog as their click listener, and onClick tells them apart by
        // identity.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private TextView createButton(Context context, String text, String color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor(color));
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Another name for setTitleText; setPositiveText and setNegativeText below are likewise other
     * names for the setters above them.
     */
    public void setDialogTitle(String title) {
        setTitleText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setPositiveText(String text) {
        setConfirmText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setNegativeText(String text) {
        setCancelText(text);
    }

    /**
     * The divider is shown together with the button so the two stay in step; nothing in this class
     * hides them again.
     */
    public void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        buttonDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes the set-up: the title hides when empty and the cancel button shows when it has text.
     */
    public void build() {
        // Visibility is decided only here, so build() should run after the texts are set; a title
        // set later stays hidden if it was empty when build() ran.
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
        // The cancel button starts with the label 取消, so this test passes unless setCancelText set
        // an empty text.
        if (!TextUtils.isEmpty(cancelButton.getText())) {
            showCancelButton();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the title's current text, which is an empty string when no title was set, and
        // it is passed even when the title is hidden.
        String tag = titleView.getText().toString();
        // close starts as true, so a tap closes the dialog when there is no listener, or when the
        // view is neither button.
        boolean close = true;
        if (v == confirmButton) {
            if (listener != null) {
                close = listener.onLoginClicked(tag);
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                close = listener.onCancelClicked(tag);
            }
        }
        if (close) {
            dismiss();
        }
    }

    /**
     * Rounds dp to pixels with the context's density: at density 3, dp(16) is 48 pixels.
     */
    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
