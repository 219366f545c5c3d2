/*
 * Adds spacing pixels above every RecyclerView item and no offset on the other sides, whatever the
 * item's position or the column count.
 */
package com.gallaren.common.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration{
    private int spacing;

    public TopSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
    }
}
