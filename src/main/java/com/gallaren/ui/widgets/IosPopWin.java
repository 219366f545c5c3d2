/*
 * Builds on ActionSheetDialog, turning its ItemAction items into View.OnClickListener items. Each
 * of the three colour enums holds the same two hex colours, and every item overload passes the
 * chosen hex to a single private add. add parses the hex into a colour int for addEntry and wraps
 * the listener in an ItemAction. The overrides of builder and the cancel setters call the
 * superclass and return this as IosPopWin, so a chain can go on to this class's methods.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.gallaren.common.widgets.ActionSheetDialog;

/**
 * The iOS-style action sheet (ActionSheetDialog) with View.OnClickListener items, under the names
 * its callers use: builder() or init() to start, addSheetItem or addItem to add items, and
 * ItemColor, SheetItemColor or SheetStyle for item colours.
 */
public class IosPopWin extends ActionSheetDialog {

    /**
     * The three enums hold the same two colours, and each has its own overloads below.
     */
    public enum ItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        ItemColor(String color) {
            this.color = color;
        }
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public enum SheetStyle {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetStyle(String color) {
            this.color = color;
        }
    }

    public IosPopWin(Context context) {
        super(context);
    }

    @Override
    public IosPopWin builder() {
        // Returns this rather than the superclass's result, so the chain stays typed as IosPopWin.
        super.builder();
        return this;
    }

    public IosPopWin init() {
        return builder();
    }

    @Override
    public IosPopWin setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public IosPopWin setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IosPopWin addSheetItem(String text, ItemColor color, View.OnClickListener listener) {
        return add(text, color.color, listener);
    }

    public IosPopWin addSheetItem(String text, SheetItemColor color, View.OnClickListener listener) {
        return add(text, color.color, listener);
    }

    public IosPopWin addSheetItem(String text, SheetStyle color, View.OnClickListener listener) {
        return add(text, color.color, listener);
    }

    public IosPopWin addItem(String text, SheetStyle color, View.OnClickListener listener) {
        return add(text, color.color, listener);
    }

    public IosPopWin setCancelColor(ItemColor color) {
        // Turns the enum's hex string into a colour int for the cancel button's text.
        setCancelTextColor(Color.parseColor(color.color));
        return this;
    }

    public IosPopWin setCancelColor(SheetStyle color) {
        setCancelTextColor(Color.parseColor(color.color));
        return this;
    }

    public IosPopWin setCancelStyle(SheetStyle color) {
        return setCancelColor(color);
    }

    /**
     * The cancel button is always there; this sets its colour.
     */
    public IosPopWin addCancelItem(SheetStyle color) {
        return setCancelColor(color);
    }

    private IosPopWin add(String text, String color, final View.OnClickListener listener) {
        // The item's index is not passed on; a null listener makes the item do nothing beyond what
        // the sheet itself does.
        addEntry(text, Color.parseColor(color), new ItemAction() {
            @Override
            public void run(View view, int which) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return this;
    }
}
