/*
 * Builds the alert's whole view tree in code. builder() must run first, because every setter
 * writes to the views and the Dialog it creates. The title, message and button setters only set
 * text and record flags, and show() turns those flags into visibility just before opening the
 * Dialog. The input box is the exception: setInputText shows it at once. Each button's click
 * handler reads autoDismiss at click time and closes the Dialog before calling the caller's
 * listener.
 */
package com.gallaren.ui.widgets;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An iOS-style alert: an optional title, a message, an optional input box and one or two buttons,
 * built as a chain: new IosAlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show(). A button given "" is labelled "确定"
 * (positive) or "取消" (negative). Tapping a button closes the alert (unless setAutoDismiss(false))
 * and then calls its listener, which may be null.
 */
public class IosAlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private EditText inputView;
    private TextView negativeButton;
    private TextView positiveButton;
    private View buttonDivider;
    /**
     * These flags are read only by show(), so the title, message and buttons are shown or hidden
     * only when show() runs.
     */
    private boolean showTitle;
    private boolean showMessage;
    private boolean showPositive;
    private boolean showNegative;
    /**
     * This is read at click time, so setAutoDismiss also applies to buttons set up before it.
     */
    private boolean autoDismiss = true;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates the alert's window; call it before the setters.
     */
    public IosAlertDialog builder() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A white card with rounded corners. The window's own background is made transparent
        // below, so only this card is drawn.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        root.setBackgroundDrawable(background);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        // Hidden until show() finds title text, and likewise the message below.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, matchWrap());

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setVisibility(View.GONE);
        root.addView(messageView, matchWrap());

        // Only setInputText makes this visible; show() leaves it as it is.
        inputView = new EditText(context);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        inputView.setSingleLine(false);
        inputView.setVisibility(View.GONE);
        LinearLayout.LayoutParams inputParams = matchWrap();
        inputParams.leftMargin = padding;
        inputParams.rightMargin = padding;
        inputParams.bottomMargin = padding / 2;
        root.addView(inputView, inputParams);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // The line is 1 pixel high, not 1 dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = createButton("取消", "#037BFF");
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        positiveButton = createButton("确定", "#037BFF");
        positiveButton.getPaint().setFakeBoldText(true);
        // Each button has width 0 and weight 1, so the two share the row equally; when show()
        // hides one, the other takes the whole row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, dp(46), 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, dp(46), 1));
        root.addView(buttons, matchWrap());

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: a screen 1080 pixels wide gives a window 864 pixels wide; the height
            // follows the content.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * The same as builder().
     */
    public IosAlertDialog init() {
        return builder();
    }

    public IosAlertDialog setTitle(String title) {
        // null or "" hides the title, and the text is set either way.
        showTitle = !TextUtils.isEmpty(title);
        titleView.setText(title);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        showMessage = !TextUtils.isEmpty(msg);
        messageView.setText(msg);
        return this;
    }

    public IosAlertDialog setMessage(String message) {
        return setMsg(message);
    }

    /**
     * Shows the input box, holding text; getReason returns what it holds when a button is tapped.
     */
    public IosAlertDialog setInputText(String text) {
        inputView.setVisibility(View.VISIBLE);
        inputView.setText(text);
        // Puts the cursor after the given text.
        inputView.setSelection(inputView.length());
        return this;
    }

    /**
     * The text in the input box, trimmed ("" when there is none).
     */
    public String getReason() {
        return inputView.getText().toString().trim();
    }

    public IosAlertDialog setCancelable(boolean cancel) {
        // dialog is created in builder(), so this and the next setter need builder() to have run
        // first.
        dialog.setCancelable(cancel);
        return this;
    }

    public IosAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * With false, the buttons run their listeners but leave the alert open.
     */
    public IosAlertDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPositive = true;
        positiveButton.setText(TextUtils.isEmpty(text) ? "确定" : text);
        // Each call replaces the previous click handler. The alert is closed first, then the
        // listener gets the tapped button.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegative = true;
        negativeButton.setText(TextUtils.isEmpty(text) ? "取消" : text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public void show() {
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        messageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both do.
        buttonDivider.setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    private TextView createButton(String text, String color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setTextColor(Color.parseColor(color));
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adding 0.5 before cutting off the fraction rounds to the nearest pixel. Example: 46 dp at
     * density 2.625 is 120.75, plus 0.5 gives 121.25, so 121 pixels.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
