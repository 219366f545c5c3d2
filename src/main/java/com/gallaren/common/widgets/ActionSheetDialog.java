/*
 * Builds a bottom action sheet entirely in code, with no layout file. builder() creates the
 * dialog, the rounded item column and the cancel button, while addSheetItem and addEntry only
 * queue text, colour and action in three lists. show() turns those lists into rows and then opens
 * the dialog. Because rows are built only at show time, items may be queued before or after
 * builder(). builder() still has to run before setCancelable, setCanceledOnTouchOutside,
 * setCancelTextColor and show, because those use the dialog and views it creates. Subclasses add
 * rows with their own actions through addEntry.
 */
package com.gallaren.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An iOS-style action sheet: a column of items and a separate cancel button, sliding up from the
 * bottom of the screen. Built as a chain:
 * new ActionSheetDialog(ctx).builder().setCancelable(..).addSheetItem(..)...show().
 * A tapped item closes the sheet and then calls its listener with its 1-based position.
 */
public class ActionSheetDialog {

    /**
     * Text colours of items.
     */
    public enum DialogButtonColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        DialogButtonColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * Called with the 1-based position of the tapped item. The two methods are the same event under
     * two names; implement either one.
     */
    public interface ActionSheetItemListener {
        /**
         * The sheet always calls onClick, and by default onClick forwards to onItemClick, so a
         * listener that overrides onClick alone never reaches onItemClick.
         */
        default void onClick(int which) {
            onItemClick(which);
        }

        /**
         * Empty by default, so a listener that overrides neither method does nothing on a tap
         * beyond the sheet closing.
         */
        default void onItemClick(int which) {
        }
    }

    /**
     * What a tapped item does, given the item's 1-based position.
     */
    protected interface ItemAction {
        void run(View view, int which);
    }

    private static final String CANCEL_COLOR = "#037BFF";

    protected final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private TextView cancelView;
    /**
     * The three lists run in parallel: index i of each describes the same row, and addEntry is the
     * only place that appends, which keeps their sizes equal.
     */
    private final List<String> itemTexts = new ArrayList<String>();
    private final List<Integer> itemColors = new ArrayList<Integer>();
    private final List<ItemAction> itemActions = new ArrayList<ItemAction>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates the sheet's window; call it before the other setters.
     */
    public ActionSheetDialog builder() {
        // The same padding serves as the outer margin and as the gap above the cancel button.
        int padding = dp(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        // The items sit in a ScrollView, so a list taller than the window can scroll.
        ScrollView scrollView = new ScrollView(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundDrawable(roundBackground());
        scrollView.addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView = createItemView("取消", Color.parseColor(CANCEL_COLOR));
        cancelView.setBackgroundDrawable(roundBackground());
        cancelView.getPaint().setFakeBoldText(true);
        // The cancel button only closes the sheet; no item listener is called.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = padding;
        root.addView(cancelView, cancelParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // getWindow can return null, and then the window settings are skipped.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Bottom gravity, zero offsets and a full-width window pin the sheet to the bottom
            // edge of the screen across its whole width.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    /**
     * The same as builder().
     */
    public ActionSheetDialog create() {
        return builder();
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The listener is wrapped in an ItemAction that ignores the view and passes on the 1-based
     * position; a null listener gives a row that only closes the sheet.
     */
    public ActionSheetDialog addSheetItem(String text, DialogButtonColor color, final ActionSheetItemListener listener) {
        addEntry(text, Color.parseColor(color.getColor()), new ItemAction() {
            @Override
            public void run(View view, int which) {
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        return this;
    }

    public ActionSheetDialog addItem(String text, DialogButtonColor color, ActionSheetItemListener listener) {
        return addSheetItem(text, color, listener);
    }

    /**
     * Adds an item below the ones already added.
     */
    protected void addEntry(String text, int color, ItemAction action) {
        itemTexts.add(text);
        itemColors.add(color);
        itemActions.add(action);
    }

    /**
     * Sets the text colour of the cancel button.
     */
    protected void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void show() {
        // Rows are rebuilt from the lists on every show, after removeAllViews, so showing the same
        // sheet twice does not duplicate them, and items added between shows appear.
        fillItems();
        dialog.show();
    }

    private void fillItems() {
        itemsLayout.removeAllViews();
        for (int i = 0; i < itemTexts.size(); i++) {
            // A one-pixel divider goes before every row but the first, so three items get two
            // dividers.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#DDDDDD"));
                itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // Captured per row so that each click handler reports its own position: the first item
            // reports 1, the third reports 3.
            final int which = i + 1;
            final ItemAction action = itemActions.get(i);
            TextView itemView = createItemView(itemTexts.get(i), itemColors.get(i));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first, then the action runs; a null action only
                    // closes it.
                    dialog.dismiss();
                    if (action != null) {
                        action.run(v, which);
                    }
                }
            });
            itemsLayout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createItemView(String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setGravity(Gravity.CENTER);
        // Each row is at least 48 dp tall, with 10 dp padding on every side and 18 sp text.
        view.setMinHeight(dp(48));
        int padding = dp(10);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private GradientDrawable roundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    /**
     * Converts dp to pixels with the screen density and rounds to the nearest pixel: at density
     * 2.75, dp(10) is 27.5 + 0.5, which gives 28 pixels.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
