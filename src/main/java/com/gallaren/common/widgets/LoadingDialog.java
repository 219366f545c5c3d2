/*
 * Builds a titleless dialog in code: an indeterminate spinner above a fixed loading message, on a
 * translucent black rounded panel. Touches outside the panel do not close it. create and
 * newInstance only construct a dialog, while show and showDialog construct one and show it at
 * once. Each call makes a new dialog, so the caller must keep the returned instance to dismiss it.
 */
package com.gallaren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "加载中..." box with a spinner over a dimmed screen. create (or newInstance) makes one
 * without showing it; show (or showDialog) makes one and shows it at once.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Requested before setContentView, since the window accepts features only before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xCC, which is 204 of 255, or about 80% opaque.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(8));
        root.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        TextView messageView = new TextView(context);
        messageView.setText("加载中...");
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(0, dp(10), 0, 0);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Blocks only outside touches. The back key can still cancel, because setCancelable is
        // left at the Dialog default.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent window lets only the rounded dark panel show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog newInstance(Context context) {
        return create(context);
    }

    /**
     * A static overload taking a Context. Unlike the instance show(), it returns the newly created
     * dialog already showing.
     */
    public static LoadingDialog show(Context context) {
        LoadingDialog dialog = create(context);
        dialog.show();
        return dialog;
    }

    public static LoadingDialog showDialog(Context context) {
        return show(context);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
