/*
 * Connects a horizontal scroll menu of eight filter titles to a camera preview. Selecting an item
 * passes its index to applyFilter. applyFilter sets a fixed effect config string and an intensity
 * of 0.4 on the camera view, and remembers the index. The adapter builds both its titles and its
 * views from the one filterNames array, so menu position N always reaches switch case N.
 */
package com.gallaren.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.widgets.HorizontalMenu.HorizontalScrollMenu;
import com.gallaren.common.widgets.HorizontalMenu.MenuAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class FilterMenu {
    HorizontalScrollMenu menu;
    CameraRecordGLSurfaceView cameraView;
    Context context;
    /**
     * Index last passed to applyFilter. It starts at 0, so calling applyCurrentFilter before any
     * selection applies case 0.
     */
    int currentFilter = 0;


    public FilterMenu(Context context, HorizontalScrollMenu menu, CameraRecordGLSurfaceView cameraView) {
        this.context = context;
        this.menu = menu;
        this.cameraView = cameraView;
        // The adapter is installed during construction, so the menu is filled as soon as this
        // object exists.
        initMenu();
    }

    private void initMenu() {
        menu.setSwiped(false);
        menu.setAdapter(new FilterMenuAdapter());
    }

    public void applyCurrentFilter() {
        applyFilter(currentFilter);
    }

    /**
     * position is stored before the switch. An index outside 0 to 7 is therefore still remembered,
     * even though no case matches it and the camera keeps its current filter. Each case sets the
     * config first and the intensity second, and every config begins with the same leading
     * segment.
     */
    private void applyFilter(int position) {
        this.currentFilter = position;
        switch (position) {
            case 0: {
                cameraView.setFilterWithConfig("@beautify bilateral 100 3.5 2");
                cameraView.setFilterIntensity(0.4f);
            }
            break;
            case 1: {
                cameraView.setFilterWithConfig("@beautify bilateral 100 3.5 2 @curve G(0, 0)(101, 127)(255, 255) @pixblend colordodge 0.937 0.482 0.835 1 20");
                cameraView.setFilterIntensity(0.4f);
            }
            break;
            case 2: {
                cameraView.setFilterWithConfig("@beautify bilateral 100 3.5 2 @curve B(0, 0)(70, 87)(140, 191)(255, 255) @pixblend pinlight 0.247 0.49 0.894 1 20");
                cameraView.setFilterIntensity(0.4f);
            }
            break;
            case 3: {
                cameraView.setFilterWithConfig("@beautify bilateral 100 3.5 2 @adjust saturation 0.7 @pixblend screen 0.8112 0.243 1 1 40");
                cameraView.setFilterIntensity(0.4f);
            }
            break;
            case 4: {
                cameraView.setFilterWithConfig("@beautify bilateral 100 3.5 2 @adjust hsv -1 -1 -1 -1 -1 -1");
                cameraView.setFilterIntensity(0.4f);
            }
            break;
            case 5: {
                cameraView.setFilterWithConfig("@beautify bilateral 100 3.5 2 @adjust lut filmstock.png");
                cameraView.setFilterIntensity(0.4f);
            }
            break;
            case 6: {
                cameraView.setFilterWithConfig("@beautify bilateral 100 3.5 2 @curve R(0, 0)(71, 74)(164, 165)(255, 255) @pixblend overlay 0.357 0.863 0.882 1 40");
                cameraView.setFilterIntensity(0.4f);
            }
            break;
            case 7: {
                cameraView.setFilterWithConfig("@beautify bilateral 100 3.5 2 @curve R(15, 0)(92, 133)(255, 234)G(0, 20)(105, 128)(255, 255)B(0, 0)(120, 132)(255, 214)");
                cameraView.setFilterIntensity(0.4f);
            }
            break;
            // Unmatched indices leave the camera view untouched.
            default:
                break;
        }
    }

    class FilterMenuAdapter extends MenuAdapter {
        /**
         * Array order is the contract: the title at index i is the position that onItemSelected
         * hands to applyFilter. Adding a title therefore needs a matching switch case.
         */
        String[] filterNames = {"默认", "晨间", "城市", "粉黛", "黑白", "午后", "月光", "果园"};

        @Override
        public List<String> getTitles() {
            return Arrays.asList(filterNames);
        }

        @Override
        public List<View> createViews() {
            List<View> items = new ArrayList<>();
            for (String item : filterNames) {
                // One view is inflated from content_view per title, with no parent, and its
                // tv_content text is set to that title. The list order matches getTitles.
                View v = LayoutInflater.from(context).inflate(R.layout.content_view, null);
                ((TextView) v.findViewById(R.id.tv_content)).setText(item);
                items.add(v);
            }
            return items;
        }

        @Override
        public void onItemSelected(int position, boolean fromUser) {
            // fromUser is not checked, so both user and programmatic selections re-apply the
            // filter.
            Logger.debug("position:" + position);
            applyFilter(position);
        }
    }
}
