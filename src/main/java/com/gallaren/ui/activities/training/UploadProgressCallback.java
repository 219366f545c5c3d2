/*
 * When an upload ends, clears the fragment's isUploading flag and toasts the result if the
 * fragment is still attached. It then posts UploadProgressRunnable.DONE for pendingPosition, which
 * makes that runnable reload the whole exercise list rather than update one row.
 */
package com.gallaren.ui.activities.training;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.upload.UploadCallback;

/**
 * Told when an exercise upload has ended: the list shows the exercises' new states.
 */
public class UploadProgressCallback implements UploadCallback {

    private final TrMyExercisesFragment fragment;

    public UploadProgressCallback(TrMyExercisesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        // Cleared on both success and failure.
        fragment.isUploading = false;
        // getActivity is null once the fragment is detached. The toast is then skipped, but the
        // refresh is still posted, and UploadProgressRunnable drops it when the fragment has no
        // view.
        if (fragment.getActivity() != null) {
            ToastUtil.showShort(fragment.getActivity(), success ? "上传成功" : "上传失败，请稍后重试");
        }
        fragment.postUploadProgress(null, UploadProgressRunnable.DONE, fragment.pendingPosition);
    }
}
