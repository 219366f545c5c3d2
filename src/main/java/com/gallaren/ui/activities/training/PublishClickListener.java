/*
 * Routes clicks on the publish screen by view id to closing it, to a cover chooser, or to the
 * publish flow. The two cover choices start other activities with request codes 1006 and 1008, so
 * the activity's result handling has to use those same numbers. Publishing needs a logged-in
 * session. It copies a non-blank typed name onto the shared activity.exercise and shows progress.
 * It then either asks the activity for an upload token when there is no audio URL yet, or runs
 * PublishTask on the exercise straight away.
 */
package com.gallaren.ui.activities.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.StringUtil;

import java.io.File;

/**
 * The publish screen's buttons: back closes it; "edit cover" takes a photo (request 1006) or picks
 * one (request 1008) for the cover; "publish" uploads the recording, then submits the exercise.
 */
public class PublishClickListener implements View.OnClickListener {

    private final PublishActivity activity;

    public PublishClickListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls to the default case and does nothing.
        switch (v.getId()) {
            case R.id.upload_img_back:
                activity.finish();
                break;
            case R.id.upload_txt_edit_cover:
                chooseCover();
                break;
            case R.id.upload_btn_publish:
                publish();
                break;
            default:
                break;
        }
    }

    private void chooseCover() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The file name comes from activity.coverId, so the same coverId
                            // always gives the same cover file. Its Uri is stored on the activity
                            // rather than held here, so it is still there when the result for
                            // request 1006 comes back.
                            File file = FileUtils.createFile(FileUtils.geCoverPath(), "cover_" + activity.coverId + ".jpeg");
                            activity.coverFileUri = Uri.fromFile(file);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.coverFileUri);
                            activity.startActivityForResult(intent, 1006);
                        } else {
                            // Any item other than index 0 opens a gallery picker limited to image
                            // MIME types.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, 1008);
                        }
                    }
                }).show();
    }

    private void publish() {
        if (!UserSession.isLoggedIn()) {
            ToastUtil.showShort(activity, "请先登录");
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        // The name is trimmed. A blank name leaves the exercise's existing song name unchanged.
        String name = ((TextView) activity.findViewById(R.id.upload_et_name)).getText().toString().trim();
        if (!StringUtil.isNullOrEmpty(name)) {
            activity.exercise.setSongName(name);
        }
        // Progress is shown before either branch runs. SubmitPracticeCallback hides it once the
        // submission answers.
        activity.showProgress();
        if (StringUtil.isNullOrEmpty(activity.exercise.getAudioUrl())) {
            // the recording goes up first; AudioUploadCallback then submits the exercise
            activity.requestAudioToken();
        } else {
            // The audio is already on the server, so the upload step is skipped. The cast to
            // Object[] passes the array itself as the varargs array, not as a single element of a
            // new one.
            activity.new PublishTask(activity).execute((Object[]) new TrExercise[]{activity.exercise});
        }
    }
}
