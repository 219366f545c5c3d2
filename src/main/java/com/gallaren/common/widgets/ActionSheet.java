package com.gallaren.common.widgets;

import android.content.Context;

/**
 * The action sheet under the names of another caller: SheetColor for the item colours and
 * OnItemClickListener for the item listener. Everything else is ActionSheetDialog's.
 */
public class ActionSheet extends ActionSheetDialog {

    public enum SheetColor {
        Blue(DialogButtonColor.Blue), Red(DialogButtonColor.Red);

        private final DialogButtonColor color;

        SheetColor(DialogButtonColor color) {
            this.color = color;
        }
    }

    public interface OnItemClickListener extends ActionSheetItemListener {
    }

    public ActionSheet(Context context) {
        super(context);
    }

    @Override
    public ActionSheet create() {
        super.builder();
        return this;
    }

    @Override
    public ActionSheet setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheet addItem(String text, SheetColor color, OnItemClickListener listener) {
        super.addSheetItem(text, color.color, listener);
        return this;
    }
}
