package com.gallaren.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the BaseRecyclerAdapter lists; also holds a header or footer view as it is.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
