/*
 * Base for tab page fragments that also receive ScrollTabHolder callbacks: it keeps a holder set
 * from outside and its own page position, and implements both scroll callbacks as empty methods
 * for subclasses to override.
 */
package com.gallaren.ui.fregments;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/** 滚动handle */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    /**
     * Stored as given and null until setScrollTabHolder is called.
     */
    protected ScrollTabHolder scrollTabHolder;

    private int position;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount, int pagePosition) {

    }

    @Override
    public void onHeaderScroll(boolean added, int currentDis, int pos) {

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
