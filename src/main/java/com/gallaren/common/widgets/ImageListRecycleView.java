/*
 * Builds a vertical list of lesson items inside this layout. The constructor first reads one
 * boolean styleable attribute into fixedSize, then calls init, which inflates the layout, attaches
 * a vertical LinearLayoutManager and a LessonAdapter to the inner RecyclerView, and applies
 * fixed-size settings when that flag is set. setImageList and setFooterView only forward to the
 * adapter, so they rely on the constructor having already run init.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gallaren.R;
import com.gallaren.activity.adapter.BaseRecyclerAdapter;
import com.gallaren.activity.adapter.LessonAdapter;
import com.gallaren.model.bean.WorkPath;

import java.util.ArrayList;

public class ImageListRecycleView extends LinearLayout {
    Context context;
    LayoutInflater inflater;
    RecyclerView recyclerView;
    LessonAdapter adapter;
    boolean fixedSize = false;

    public ImageListRecycleView(Context context) {
        this(context, null);
    }

    public ImageListRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageListRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ImageListRecycleView);
        try {
            // Reads index 0 of the styleable array; when the attribute is absent, the list keeps
            // its normal measuring and scrolling.
            fixedSize = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
        // Must run after fixedSize is read, because init branches on it.
        init(context);
    }

    public void setImageList(ArrayList<WorkPath> data) {
        adapter.setItems(data);
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children to this layout, so v is this view
        // and the lookup below searches its children.
        View v = inflater.inflate(R.layout.view_coursedetaillessons, this);
        recyclerView = (RecyclerView)v.findViewById(R.id.lessons_recycleview);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // Auto-measure and disabled nested scrolling let the list size to its content and leave
        // scrolling to an enclosing scroll container.
        if (fixedSize) {
            llm.setSmoothScrollbarEnabled(true);
            llm.setAutoMeasureEnabled(true);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);

        }
        adapter = new LessonAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
            }
        });
    }

    public void setFooterView(View footerView) {
        adapter.addFooterView(footerView);
    }
}
