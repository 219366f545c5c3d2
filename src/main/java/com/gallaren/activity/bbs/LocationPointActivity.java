/*
 * Lists points of interest passed in by the caller, with the caller's current position given to
 * the adapter. Tapping one returns its index as the result and closes the screen.
 */
package com.gallaren.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.LocationAdapter;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.model.bean.PositionItem;

import java.util.ArrayList;

public class LocationPointActivity  extends TitleBarActivity implements LocationAdapter.OnItemSelectListener{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_point;
    }

    RecyclerView pointList;
    LocationAdapter adapter = null;

    /**
     * Replaced in initData by the list from the launching intent.
     */
    ArrayList<PoiItem> points = new ArrayList<PoiItem>();

    PositionItem position;

    @Override
    protected void initData(Bundle bundle) {
        setLeftText(getString(R.string.position));
        setLeftIcon(R.mipmap.back);
        points = getIntent().getParcelableArrayListExtra(Keys.IntentKeys.keyPoints);
        position = getIntent().getParcelableExtra(Keys.IntentKeys.object1);

        pointList = (RecyclerView) findViewById(R.id.point_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pointList.setLayoutManager(layoutManager);
        // Draws a divider between rows.
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
        pointList.addItemDecoration(decoration);
        adapter = new LocationAdapter(this, points, position);
        adapter.setListener(this);
        pointList.setAdapter(adapter);// set adapter
    }


    @Override
    public void onItemSelected(int index) {
        // Only the index goes back, under Keys.IntentKeys.position, so the caller looks it up in
        // the list it sent.
        Intent intent = new Intent();
        intent.putExtra(Keys.IntentKeys.position, index);
        setResult(RESULT_OK, intent);
        finish();
    }
}
