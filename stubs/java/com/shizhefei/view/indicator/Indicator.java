/*
 * Stand-in for Indicator of the shizhefei ViewPagerIndicator library
 * (com.shizhefei.view.indicator.Indicator), which no registry serves: a row of tabs built from an
 * adapter, with one selected tab and an optional scroll bar that follows a pager's scrolling.
 */
package com.shizhefei.view.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    void setScrollBar(ScrollBar scrollBar);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    /** Told when the user picks a tab. */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Gives the indicator its tab count and tab views. */
    abstract class IndicatorAdapter {

        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public void registDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        public void unRegistDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
