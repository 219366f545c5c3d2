/*
 * Shows one tappable row per CourseFilter in a scrolling, full-width PopupWindow dropped below the
 * anchor view. The filter objects are shared with the caller: taps write their selected flags
 * directly, and the row colours are repainted from those flags after each change. The window can
 * close through a single-select tap, dismiss, an outside touch or the back key. Each of these
 * reaches onDismiss, which forwards hasSelectedItem to the FilterDismissListener.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.listener.FilterDismissListener;
import com.gallaren.model.bean.CourseFilter;

import java.util.ArrayList;

/**
 * Drop-down under the filter bar listing one tab's filters. A tap toggles a filter's selected flag
 * in the list it was given; with multiSelect false a tap selects that filter alone and closes the
 * popup. On closing, the listener learns whether any filter was tapped.
 */
public class CourseFilterPopup implements PopupWindow.OnDismissListener {

    private Context context;
    private View anchorView;
    private ArrayList<CourseFilter> filters;
    private boolean multiSelect;
    private PopupWindow popupWindow;
    private FilterDismissListener dismissListener;
    /**
     * Set on the first tap and never cleared, so later closings of the same popup also report
     * true.
     */
    private boolean hasSelectedItem = false;
    /**
     * Rows are kept in the same order as filters, and refreshItems pairs them by index, so the
     * filters list must keep its order and size after construction.
     */
    private ArrayList<TextView> itemViews = new ArrayList<>();

    public CourseFilterPopup(Context context, View anchorView, ArrayList<CourseFilter> filters, boolean multiSelect) {
        this.context = context;
        this.anchorView = anchorView;
        this.filters = filters;
        this.multiSelect = multiSelect;
        createPopup();
    }

    public void setOnDismissListener(FilterDismissListener listener) {
        this.dismissListener = listener;
    }

    private void createPopup() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        // 12 dp, truncated: at density 3 this is 36 px, giving rows 72 px of side padding and 36
        // px top and bottom.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < filters.size(); i++) {
            // Copied into a final local so each row's listener keeps its own position.
            final int index = i;
            TextView item = new TextView(context);
            item.setText(filters.get(i).getFiltertitle());
            item.setTextSize(15f);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(index);
                }
            });
            itemViews.add(item);
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Paints filters that arrive already selected before the popup is first shown.
        refreshItems();
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(container);
        popupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With a background set and the window focusable, outside touches and the back key close
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this);
    }

    private void onItemClicked(int index) {
        hasSelectedItem = true;
        CourseFilter filter = filters.get(index);
        if (multiSelect) {
            // Multi-select flips only the tapped filter and leaves the popup open for more taps.
            filter.setSelected(!filter.isSelected());
            refreshItems();
        } else {
            for (CourseFilter f : filters) {
                // Compared by identity, so exactly the tapped object ends up selected and every
                // other one is cleared.
                f.setSelected(f == filter);
            }
            refreshItems();
            // Closing here triggers onDismiss, which reports true to the listener.
            dismiss();
        }
    }

    private void refreshItems() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setTextColor(filters.get(i).isSelected()
                    ? ContextCompat.getColor(context, R.color.theme_color) : Color.parseColor("#333333"));
        }
    }

    public void show() {
        // Guarded so that calling show while the popup is open does nothing instead of showing the
        // window again.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(hasSelectedItem);
        }
    }
}
