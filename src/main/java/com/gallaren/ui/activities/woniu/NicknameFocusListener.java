package com.gallaren.ui.activities.woniu;

import android.view.View;
import android.widget.EditText;

import com.gallaren.util.Utility;

/**
 * The nickname field: on entering it the cursor goes to the end; on leaving it an invalid
 * nickname is pointed out.
 */
class NicknameFocusListener implements View.OnFocusChangeListener {

    private final ProfileActivity activity;

    NicknameFocusListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText edit = activity.nicknameEdit;
        String text = edit.getText().toString().trim();
        if (hasFocus) {
            edit.setSelection(edit.getText().length());
        } else if (text.length() > 0 && !Utility.isNickName(text)) {
            activity.show("昵称只能由汉字、字母、数字和下划线组成");
        }
    }
}
