package com.gallaren.ui.activities.training;

/**
 * Shows an upload's progress (0 for unknown, else a percentage) on the list row at position; when
 * the upload is done, reads the exercises again so every row shows its state.
 */
public class UploadProgressRunnable implements Runnable {

    /** the status of an upload that has ended */
    static final int DONE = 100;

    private final TrMyExercisesFragment fragment;
    private final int status;
    private final int position;

    public UploadProgressRunnable(TrMyExercisesFragment fragment, int status, int position) {
        this.fragment = fragment;
        this.status = status;
        this.position = position;
    }

    @Override
    public void run() {
        if (fragment.getView() == null) {
            return;
        }
        if (status >= 0 && status < DONE) {
            fragment.updateItemUploadProgress(status, position);
        } else {
            fragment.exerciseAdapter.setExerciseList(fragment.loadExercises());
            fragment.exerciseAdapter.notifyDataSetChanged();
        }
    }
}
