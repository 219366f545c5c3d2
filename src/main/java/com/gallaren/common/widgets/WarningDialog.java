/*
 * A dialog without a window title that shows its own title, a message, two action labels and an
 * optional text field. A tap on either action calls the matching WarningListener method, passing
 * the field's text when it is visible or an empty string otherwise. The dialog closes only when
 * that method returns true, so with no listener neither action closes it. If the field is visible
 * when the dialog shows, it is focused and the soft keyboard requested.
 */
package com.gallaren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gallaren.R;

public class WarningDialog extends Dialog implements View.OnClickListener {
    TextView titleView;
    TextView contentView;
    TextView leftActionView;
    TextView rightActionView;
    EditText extraInput;

    WarningListener listener = null;

    public interface WarningListener {
        boolean onRightAction(String extra);
        boolean onLeftAction(String extra);
    }

    public WarningDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Must come before setContentView, which is why it is the first step here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.view_waining_dialog, null);

        titleView = (TextView) contentView.findViewById(R.id.warning_title);
        // The local contentView is the inflated root, while this.contentView is the message
        // TextView inside it.
        this.contentView = (TextView) contentView.findViewById(R.id.warning_content);
        leftActionView = (TextView) contentView.findViewById(R.id.left_action);
        rightActionView = (TextView) contentView.findViewById(R.id.right_action);
        extraInput = (EditText) contentView.findViewById(R.id.extra_info);

        setContentView(contentView);
        leftActionView.setOnClickListener(this);
        rightActionView.setOnClickListener(this);

        // Visibility is checked when the dialog shows, so showExtraInput must be called before
        // show() for the keyboard to appear.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(extraInput.getVisibility() == View.VISIBLE) {
                    extraInput.setFocusable(true);
                    InputMethodManager inputMethodManager = (InputMethodManager)extraInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputMethodManager.showSoftInput(extraInput, 0);
                }
            }
        });
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setContent(String content) {
        this.contentView.setText(content);
    }

    public void setLeftActionText(String text) {
        leftActionView.setText(text);
    }

    public void setRightActionText(String text) {
        rightActionView.setText(text);
    }

    public void showExtraInput() {
        extraInput.setVisibility(View.VISIBLE);
    }

    public void hideExtraInput(){
        extraInput.setVisibility(View.GONE);
    }

    public void setListener(WarningListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Stays false when no listener is set, so the dialog stays open.
        boolean handled = false;

        switch (view.getId()) {
            case R.id.left_action:
                if(listener != null) {
                    // A hidden field's text is never passed, even if it holds text; the listener
                    // gets "" instead.
                    if(extraInput.getVisibility() == View.VISIBLE) {
                        String extra = extraInput.getText().toString();
                        handled = listener.onLeftAction(extra);
                    }else {
                        handled = listener.onLeftAction("");
                    }
                }
                if(handled) {
                    dismiss();
                }
                break;
            case R.id.right_action:
                if(listener != null) {
                    // Same rule as the left action: the field's text only when visible, ""
                    // otherwise, and closing only on true.
                    if(extraInput.getVisibility() == View.VISIBLE) {
                        String extra = extraInput.getText().toString();
                        handled = listener.onRightAction(extra);
                    }else {
                        handled = listener.onRightAction("");
                    }
                }
                if(handled) {
                    dismiss();
                }
                break;
        }
    }
}
