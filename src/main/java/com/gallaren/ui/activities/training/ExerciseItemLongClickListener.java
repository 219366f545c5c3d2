/*
 * A long press on an exercise row shows a confirmation dialog. Confirming asks
 * TrMyExercisesFragment to delete the row at that position.
 */
package com.gallaren.ui.activities.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on an exercise asks whether to delete it.
 */
public class ExerciseItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final TrMyExercisesFragment fragment;

    public ExerciseItemLongClickListener(TrMyExercisesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // While an upload runs, the press is consumed without a dialog, so no deletion can start.
        if (fragment.isUploading) {
            return true;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage("删除本次练习记录 ?")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the position captured when the dialog opened, which is why the
                        // parameter is final.
                        fragment.deleteExercise(position);
                    }
                }).show();
        // Returning true consumes the press, so the normal item click does not also fire.
        return true;
    }
}
