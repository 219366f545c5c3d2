package com.gallaren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A title-less dialog on a transparent window whose content is the subclass's layout. The layout is
 * inflated and set in the constructor, then handed to bindContentView, so a subclass can look up
 * its views right after super(context).
 */
public abstract class BaseDialog extends Dialog {

    Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bindContentView(view);
    }

    /**
     * The content layout.
     */
    abstract int getLayoutId();

    /**
     * Called once with the inflated content view.
     */
    abstract void bindContentView(View view);
}
