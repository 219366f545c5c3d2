/*
 * Lists the star-course themes handed in by the caller as a parcelable ArrayList. They are shown
 * in a vertical RecyclerView inside a pull-to-refresh view with pulling turned off. No request is
 * made; the list holds exactly what the intent carried.
 */
package com.gallaren.activity.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.ThemeAdapter;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.Theme;

import java.util.ArrayList;

public class AllStarCourseActivity extends TitleBarActivity {
    PullToRefreshRecyclerView refreshView;
    RecyclerView recyclerView;
    /**
     * Replaced in initData by the intent extra, which is null when the extra is absent.
     */
    ArrayList<Theme> themes = new ArrayList<>();
    ThemeAdapter adapter;
    NoDataView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_allstarcourse;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);
        setLeftText(getString(R.string.back));
        setTitle2(getString(R.string.star_course));
        themes = getIntent().getParcelableArrayListExtra(Keys.IntentKeys.keyTheme);
        emptyView = (NoDataView) findViewById(R.id.no_data_view);
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.course_recycleview);
        recyclerView = refreshView.getRefreshableView();
        // With pulling disabled, the pull-to-refresh view only serves as the container for the
        // RecyclerView.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new ThemeAdapter(this, themes);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Adds a divider between rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
