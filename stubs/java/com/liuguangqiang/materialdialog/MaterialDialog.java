/*
 * Stand-in for the MaterialDialog library of com.liuguangqiang.materialdialog, which no registry
 * serves. It offers the calls the app makes: a builder with a title and a single-choice list, and
 * the dialog it creates. The dialog is the framework's AlertDialog, so a choice reaches the
 * listener with that dialog as its DialogInterface.
 */
package com.liuguangqiang.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog {

    private final AlertDialog dialog;

    private MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /**
         * Shows items as a list with checkedItem marked (-1 marks none); a tap calls listener with
         * the dialog and the tapped position.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public MaterialDialog create() {
            return new MaterialDialog(builder.create());
        }
    }
}
