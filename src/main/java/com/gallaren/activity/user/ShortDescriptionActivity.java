/*
 * Full-screen editor for the profile description. It shows the text received in the DESCRIPTION
 * extra, and on confirm it hides the keyboard, returns the edited text with RESULT_OK and closes.
 * A back press returns no data, so the caller's request-code-0 handler, which needs RESULT_OK,
 * ignores it.
 */
package com.gallaren.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.common.util.IntentKeys;

public class ShortDescriptionActivity extends BaseActivity2{

    EditText descriptionEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_short_description;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        this.setTitleText(this.getString(R.string.personal_instruction));
        this.setRightButtonImage(R.mipmap.rcomplete);

        String description = this.getIntent().getStringExtra(IntentKeys.Extra.DESCRIPTION);

        this.descriptionEdit = (EditText)this.findViewById(R.id.description_edittext);
        this.descriptionEdit.setText(description);

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
    }

    @Override
    protected void onConfirm() {

        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);

        String description = this.descriptionEdit.getText().toString();

        Intent intent = new Intent();
        intent.putExtra(IntentKeys.Extra.DESCRIPTION, description);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}
