/*
 * On a long press, asks in a dialog whether to delete a local accompaniment, and calls the
 * fragment's deleteSong with its index when the user confirms.
 */
package com.gallaren.ui.activities.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A long press on a local accompaniment asks whether to delete it, with its files.
 */
public class AccompanyItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final TrLocalAccompanyFragment fragment;

    public AccompanyItemLongClickListener(TrLocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's position counts header rows and the adapter's does not, so subtracting
        // getHeaderViewsCount gives the adapter index; with one header, position 3 is item 2.
        final int index = position - ((ListView) parent).getHeaderViewsCount();
        if (fragment.adapter == null || index < 0 || index >= fragment.adapter.getCount()) {
            return false;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage("删除本地伴奏「" + fragment.adapter.getItem(index) + "」？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.deleteSong(index);
                    }
                }).show();
        // Returning true consumes the press, so no normal click follows it; the false above lets
        // the press through.
        return true;
    }
}
