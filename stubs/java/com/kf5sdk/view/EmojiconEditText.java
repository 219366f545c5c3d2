/*
 * Stand-in for the KF5 customer-service SDK's chat input (not served by any registry): an
 * EditText that takes emoji from the emoji panel.
 */
package com.kf5sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
