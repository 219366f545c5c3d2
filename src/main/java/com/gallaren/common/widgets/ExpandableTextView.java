/*
 * Stacks a content TextView above a right-aligned toggle, both created in init. setText stores the
 * text and the wanted state, then waits for the next layout pass. At that point it measures the
 * real line count to decide whether the toggle is needed. applyState then sets the line limit and
 * the toggle label from expanded. A tap on the toggle flips expanded and applies the state again.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first COLLAPSED_LINES lines with a toggle ("展开"/"收起") under it. The
 * toggle only appears when the text is longer than that.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private TextView contentView;
    private TextView toggleView;
    /**
     * The wanted state; it takes effect only while the toggle is visible, otherwise the full text
     * shows.
     */
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        contentView = new TextView(getContext());
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#666666"));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(getContext());
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        toggleView.setTextColor(Color.parseColor("#3CB371"));
        toggleView.setGravity(Gravity.RIGHT);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows text, expanded or collapsed.
     */
    public void setText(String text, boolean expanded) {
        contentView.setText(text);
        this.expanded = expanded;
        // Lines are known only after layout, so the toggle is decided then.
        contentView.setMaxLines(Integer.MAX_VALUE);
        // Runs after the text has been laid out; until then the whole text is shown and the toggle
        // keeps its earlier visibility.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Example: a five-line text makes the toggle visible and, if collapsed, cuts the
                // view to three lines; a three-line text hides the toggle.
                boolean longText = contentView.getLineCount() > COLLAPSED_LINES;
                toggleView.setVisibility(longText ? VISIBLE : GONE);
                applyState();
            }
        });
    }

    public void setContent(String text, boolean expanded) {
        setText(text, expanded);
    }

    @Override
    public void onClick(View v) {
        // Only reachable through the toggle, which can be tapped only while it is visible.
        expanded = !expanded;
        applyState();
    }

    private void applyState() {
        if (toggleView.getVisibility() != VISIBLE) {
            // Short text is never cut, whatever expanded says.
            contentView.setMaxLines(Integer.MAX_VALUE);
            return;
        }
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
    }
}
