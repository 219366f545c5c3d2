/*
 * Stand-in for Jungly's GridPasswordView (com.jungly.gridpasswordview.GridPasswordView), which no
 * registry serves. A row of six boxes filled from a hidden EditText: each typed character shows
 * in the next box (as a dot while the password is hidden), the listener hears every change and,
 * once all boxes are full, the finished input. Tapping the row focuses the input and opens the
 * keyboard.
 */
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;
    private static final String HIDDEN_CHAR = "\u25CF";

    private final EditText input;
    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    private boolean passwordVisible = false;
    private OnPasswordChangedListener listener;

    public interface OnPasswordChangedListener {
        /** Called on every change of the input. */
        void onTextChanged(String psw);

        /** Called when every box is filled. */
        void onInputFinish(String psw);
    }

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub ignores attrs and defStyleAttr apart from passing them to LinearLayout. XML
     * settings such as the password length, text colour and line colour therefore change nothing
     * here, and the grid is always six boxes. The library reads these from its own styleable
     * attributes, with six as the default length.
     */
    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        input = new EditText(context);
        input.setBackground(null);
        input.setCursorVisible(false);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addView(input, new LayoutParams(0, LayoutParams.MATCH_PARENT));

        int stroke = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setTextColor(Color.BLACK);
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke(stroke, Color.LTGRAY);
            cell.setBackground(box);
            cells[i] = cell;
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                showPassword();
                if (listener != null) {
                    listener.onTextChanged(password);
                    if (password.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(password);
                    }
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    private void showPassword() {
        String password = input.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < password.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(password.charAt(i)) : HIDDEN_CHAR);
            } else {
                cells[i].setText("");
            }
        }
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public void clearPassword() {
        input.setText("");
    }

    /** Shows the typed characters if they were hidden, hides them if they were shown. */
    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        showPassword();
    }

    public void setPasswordType(PasswordType passwordType) {
        if (passwordType == PasswordType.NUMBER) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }
}
