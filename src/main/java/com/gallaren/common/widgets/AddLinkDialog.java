/*
 * Shows a full-width dialog with two text fields for a link's name and address, and passes both
 * strings to a listener given to the constructor when the user confirms. The constructor applies
 * the transparent style and turns off dismissal by outside taps. onCreate sets the layout,
 * stretches the window to the screen width, then wires the two buttons.
 */
package com.gallaren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallaren.R;

public class AddLinkDialog extends Dialog {
    private OnLinkAddListener listener;
    private static Context appContext;

    public AddLinkDialog(Context context, OnLinkAddListener listener) {
        super(context, R.style.transparentDialog);
        this.listener = listener;
        appContext = context;
        this.getWindow().getAttributes();

        setCanceledOnTouchOutside(false); // 点击外部不消失
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before bindViews because findViewById only finds views in the
        // layout already attached; setLayout also comes after it so the width takes effect on the
        // inflated window.
        setContentView(R.layout.dialog_add_link);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews();

        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        TextView sure = (TextView) findViewById(R.id.tv_addlink_sure);
        TextView cancle = (TextView) findViewById(R.id.tv_addlink_cancel);
        final EditText linkname = (EditText) findViewById(R.id.tv_addlink_link_name);
        final EditText linkaddres = (EditText) findViewById(R.id.tv_addlink_link_address);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing unless both fields hold text, so the dialog stays open;
                // input made only of spaces still counts as filled.
                if (linkname.getText().toString().length() > 0 && linkaddres.getText().toString().length() > 0) {
                    listener.onLinkAdded(linkname.getText().toString(), linkaddres.getText().toString());
                    AddLinkDialog.this.dismiss();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLinkDialog.this.dismiss();
            }
        });

    }

    /**
     * Receives the name and address exactly as typed, with no trimming.
     */
    public interface OnLinkAddListener {
        public void onLinkAdded(String name, String link);
    }
}
