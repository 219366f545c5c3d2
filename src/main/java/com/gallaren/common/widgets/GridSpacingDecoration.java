/*
 * Gives every RecyclerView item a top gap of spacing pixels and splits the horizontal gap between
 * two columns: even layout positions get spacing/2 on the right and odd ones spacing/2 on the
 * left. With integer division, a spacing of 15 gives 7 on each side of the shared edge.
 */
package com.gallaren.common.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{
    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
        if(parent.getChildLayoutPosition(view)%2 == 0){
            outRect.left = 0;
            outRect.right = spacing/2;
        }else if(parent.getChildLayoutPosition(view)%2 == 1){
            outRect.left = spacing/2;
            outRect.right = 0;
        }
    }

}
