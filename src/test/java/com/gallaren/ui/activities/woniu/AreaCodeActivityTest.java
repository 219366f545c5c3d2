/*
 * Checks AreaCodeActivity. Once its adapter is built, it lists every area code under letter
 * headers starting at A, and typing in the search box narrows that list. Clicking the matching
 * grid cell finishes the screen with result code 1 and the numeric areacode extra. A search with
 * no match hides the content layout.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.gallaren.R;
import com.gallaren.models.bean.AreaCodeValue;

import org.junit.Test;

/** The countries and regions: listed by first letter, searched, one picked for its code. */
public class AreaCodeActivityTest extends WoniuTestCase {

    @Test
    public void aSearchedRegionIsPickedForItsCode() throws Exception {
        final AreaCodeActivity areas = start(AreaCodeActivity.class);
        // The list is built asynchronously, so the adapter is awaited before counts are compared.
        waitFor(() -> areas.adapter != null);
        assertEquals(areas.areaCodes.size(), areas.adapter.getCount());
        assertEquals("A", areas.headerNames.get(0));

        type(areas, R.id.et_areacode_edit, "香港");
        // The search narrows the list adapter to the one matching region; the grid is then
        // searched on its own below.
        assertEquals(1, areas.adapter.getCount());

        GridView grid = (GridView) areas.findViewById(R.id.grid_areacode_city);
        // The region's grid position is found by name, and the instanceof check skips grid items
        // that are not AreaCodeValue. The position stays -1 if nothing matches.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof AreaCodeValue && "香港".equals(((AreaCodeValue) item).getAreaName())) {
                position = i;
            }
        }
        // performItemClick needs a view, so one is built from the grid's adapter for that
        // position, and the position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);

        assertTrue(areas.isFinishing());
        assertEquals(1, shadowOf(areas).getResultCode());
        assertEquals(852, shadowOf(areas).getResultIntent().getIntExtra("areacode", 0));
    }

    @Test
    public void aSearchWithoutMatchesHidesTheList() throws Exception {
        final AreaCodeActivity areas = start(AreaCodeActivity.class);
        waitFor(() -> areas.adapter != null);
        type(areas, R.id.et_areacode_edit, "火星");
        assertEquals(View.GONE, areas.findViewById(R.id.layout_areacode_content).getVisibility());
    }
}
