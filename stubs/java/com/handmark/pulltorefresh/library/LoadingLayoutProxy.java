// Stand-in for com.handmark.pulltorefresh.library.LoadingLayoutProxy of the Android-PullToRefresh
// library: hands label changes to the loading layouts it was made for.
package com.handmark.pulltorefresh.library;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class LoadingLayoutProxy {

    private final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

    void addLayout(LoadingLayout layout) {
        layouts.add(layout);
    }

    /** The label shown while the content is pulled but not yet far enough to refresh. */
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
        }
    }
}
