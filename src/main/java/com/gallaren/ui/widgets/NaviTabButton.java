/*
 * Builds its own view tree in code: a vertical column holding a 24dp icon over an 11sp title fills
 * the frame, and a red oval dot is laid over it. The selected flag and the two icon drawables are
 * kept here, and each of their three setters calls refresh, so they can be set in any order and
 * the shown icon and title colour follow the flag. The index stored by setIndex is the tab number
 * a tap hands to MainActivity.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.ui.activities.MainActivity;

/**
 * One button of the main screen's bottom tab bar: an icon over a title, with a notice dot (hidden
 * until there is something new) at the icon's corner. It shows the selected or the unselected icon (and title colour) as
 * setSelectedButton says, and a tap selects its tab (setIndex) in MainActivity.
 */
public class NaviTabButton extends FrameLayout implements View.OnClickListener {

    private static final String SELECTED_COLOR = "#3CB371";
    private static final String NORMAL_COLOR = "#999999";

    private final ImageView iconView;
    private final TextView titleView;
    private final View noticeDot;
    private Drawable selectedImage;
    private Drawable unselectedImage;
    private boolean selected;
    private int index;

    public NaviTabButton(Context context) {
        this(context, null);
    }

    public NaviTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel sizes below are dp values times this factor, so the button keeps its size across
        // screen densities.
        float density = getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        int iconSize = (int) (24 * density);
        content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setTextColor(Color.parseColor(NORMAL_COLOR));
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        noticeDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        noticeDot.setBackgroundDrawable(dot);
        noticeDot.setVisibility(GONE);
        int dotSize = (int) (8 * density);
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With CENTER_HORIZONTAL gravity the left margin pushes the dot right of the centre line:
        // at density 2 the icon is 48px and the dot 16px, so the margin is 24 + 8 = 32 and the
        // dot's left edge lands at centre + 32 - 8 = centre + 24, the icon's right edge.
        dotParams.leftMargin = iconSize / 2 + dotSize / 2;
        dotParams.topMargin = (int) (4 * density);
        addView(noticeDot, dotParams);

        // The whole frame is the tap target, not just the icon or the title.
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelectedImage(Drawable drawable) {
        this.selectedImage = drawable;
        refresh();
    }

    public void setUnselectedImage(Drawable drawable) {
        this.unselectedImage = drawable;
        refresh();
    }

    public void setSelectedButton(boolean selected) {
        this.selected = selected;
        refresh();
    }

    private void refresh() {
        // Until the matching drawable has been set this passes null, which leaves the icon empty.
        iconView.setImageDrawable(selected ? selectedImage : unselectedImage);
        titleView.setTextColor(Color.parseColor(selected ? SELECTED_COLOR : NORMAL_COLOR));
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        // In any other context a tap is ignored.
        if (context instanceof MainActivity) {
            ((MainActivity) context).selectTab(index);
        }
    }
}
