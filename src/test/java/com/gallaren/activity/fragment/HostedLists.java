package com.gallaren.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.gallaren.AppTestCase;

/** Tapping rows of the lists the hosted fragments show by what they show. */
final class HostedLists {

    private HostedLists() {
    }

    /** taps the row of the list that shows this text, as a finger does */
    static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppTestCase.findText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
