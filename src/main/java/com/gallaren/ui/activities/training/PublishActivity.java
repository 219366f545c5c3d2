/*
 * Shows a recorded training exercise passed in through the launching intent, lets the user pick
 * and crop a new cover image, and submits the exercise to a web service. Cover changes run through
 * onActivityResult: the picked image is cropped into a local file, then decoded and shown, and a
 * fresh coverId is used to request an upload token that uploadCover pairs with a storage key built
 * from the same id. Audio has a matching token-then-upload pair keyed by audioId. PublishTask
 * posts the exercise's URLs and metadata as a form body. The listener and callback objects created
 * here receive this activity, and its package-private methods and static authorizers are reachable
 * from them.
 */
package com.gallaren.ui.activities.training;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.logic.network.request.HttpRequest;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.util.CameraUtil;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.PhoneUtil;
import com.gallaren.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.PutExtra;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

/**
 *训练/上传
 */
public class PublishActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    /*
     * 控件初始化完成后初始化的内容
	 */
    TrExercise exercise;

    int instrument;
    /**
     * Local cover address shown by ImageLoader in bindExercise; coverUrl is the remote address
     * copied from the exercise.
     */
    String coverUri = "";
    String coverUrl = "";
    /**
     * Crop target file: set in the 1008 branch, and the 1006 and 1007 branches skip their work
     * while it is null.
     */
    Uri coverFileUri;
    /**
     * Names both the local cover file and the storage key; replaced after each finished crop, so
     * requestImageToken and uploadCover must see the same value.
     */
    String coverId = UUID.randomUUID().toString();
    private String audioSavePath;
    /**
     * Fixed for the activity's lifetime, so requestAudioToken and uploadAudio always build the
     * same key.
     */
    private String audioId = UUID.randomUUID().toString();
    String uploadUrl = "";
    private ProgressDialog progressDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tr_publish;
    }

    @Override
    protected void setupViews() {
        // mContext must be set here because bindExercise, showCover and the upload methods use it,
        // and the request methods cast it to Activity.
        mContext = this;
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        RadioGroup rgType = (RadioGroup) findViewById(R.id.upload_rg_type);
        rgType.setOnCheckedChangeListener(new UploadTypeChangeListener(this));

        PublishClickListener btnClick = new PublishClickListener(this);
        findViewById(R.id.upload_img_back).setOnClickListener(btnClick);
        findViewById(R.id.upload_txt_edit_cover).setOnClickListener(btnClick);
        findViewById(R.id.upload_btn_publish).setOnClickListener(btnClick);

        // 初始化控件完成
    }

    @Override
    protected void initialized() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initSystemBar(rootLayout, getResources().getColor(android.R.color.transparent), false, false);

        // loadExercise must run first, because bindExercise dereferences the exercise it sets.
        loadExercise();
        bindExercise();
    }


    @Override
    protected void onDestroy() {
        // Clears the cover drawable so the view no longer holds the decoded bitmap, then asks the
        // VM for a collection.
        super.onDestroy();
        ImageView imgCover = (ImageView) findViewById(R.id.upload_img_cover);
        imgCover.setImageDrawable(null);
        System.gc();
    }

    /**
     * 加载训练
     */
    private void loadExercise() {
        // The launching intent must carry extras with a Parcelable under "EXERCISE"; with no
        // extras getExtras returns null and the next line throws.
        Bundle localBundle = getIntent().getExtras();
        exercise = localBundle.getParcelable("EXERCISE");
    }

    private void bindExercise() {
        instrument = exercise.getInstrument();
        coverUri = exercise.getCoverUri();
        coverUrl = exercise.getCoverUrl();
        audioSavePath = exercise.getAudioSavePath();

        // A non-empty local cover address is loaded asynchronously with the app's shared display
        // options; otherwise the bundled default cover is shown.
        if (!StringUtil.isNullOrEmpty(coverUri)) {
            ImageLoader.getInstance().displayImage(coverUri, (ImageView) findViewById(R.id.upload_img_cover), NBApplication.options);
        } else {
            ImageView imgCover = (ImageView) findViewById(R.id.upload_img_cover);
            imgCover.setImageResource(R.drawable.record_ex_default_cover);
        }
        TextView etName = (TextView) findViewById(R.id.upload_et_name);
        etName.setText(exercise.getSongName());

        // Non-cancelable, so once shown it stays up until hideProgress dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("上传中，请稍候...");
        progressDialog.setCancelable(false);
    }

    final void showProgress() {
        // The null check covers calls made before bindExercise creates the dialog, and the
        // isShowing check keeps repeated calls from showing it twice.
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
    }


    final void hideProgress() {
        // Mirrors showProgress: does nothing when the dialog is absent or already hidden.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }


    final void saveExercise() {
        TrainingDBHelper dbHelper = TrainingDBHelper.getInstance(mContext);
        // Writes the in-memory exercise back through the DAO's update, so field changes made to it
        // become persistent.
        dbHelper.getExerciseSongRuntimeDao().update(exercise);
    }


    /****************************************上传操作 Start**************************************/
    public class PublishTask extends AsyncTask {
        private TrExercise exercise;
        Context context;

        public PublishTask(Context context) {
            this.context = context;
        }

        /**
         * Raw AsyncTask: this runs uploadExercises off the main thread, and onPostExecute hands
         * its Boolean to onUploadResult on the main thread.
         */
        @Override
        protected Object doInBackground(Object[] paramArrayOfParams) {
            return uploadExercises((TrExercise[]) paramArrayOfParams);
        }

        @Override
        protected void onPostExecute(Object paramObject) {
            onUploadResult((Boolean) paramObject);
        }


        /**
         * Returns true whenever at least one exercise is given, because submitPractice only hands
         * the request to RequestManager; the server's reply goes to submitCallback, not to this
         * result.
         */
        protected Boolean uploadExercises(TrExercise... params) {
            Boolean success = false;
            if (params.length > 0) {
                exercise = params[0];
                LogUtil.d("===>===>", "start upload! mode: audio");
                submitPractice(exercise);
                success = true;
            }
            return success;
        }


        /**
         * Only the false case dismisses the progress dialog here; on true the dialog is left as it
         * is.
         */
        protected void onUploadResult(Boolean success) {
            if (success)
                LogUtil.d("---->", "upload all succeeded!");
            else {
                hideProgress();
                LogUtil.d("---->", "upload failed!");
            }
        }

        /**
         * Builds a key=value body joined by "&"; the audio URL, cover URL and duration are
         * URL-encoded first, and an encoding exception is only printed, leaving those values as
         * they were.
         */
        private void submitPractice(TrExercise exercise) {
            HttpRequest request = new HttpRequest();
            request.method = "POST";
            request.showLoading = false;
            request.jsonBody = false;
            request.url = "http://203.0.113.10:9888/MobileService.svc/AddStudioPractice";
            LogUtil.d("----->request url", request.url);
            String audioUrl = exercise.getAudioUrl();
            String coverUrl = exercise.getCoverUrl();
            String duration = exercise.getDuration();
            try {
                audioUrl = URLEncoder.encode(audioUrl, "UTF-8");
                coverUrl = URLEncoder.encode(coverUrl, "UTF-8");
                duration = URLEncoder.encode(duration, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A null or empty cover URL is sent as an empty PicUrl value.
            String picUrl = StringUtil.isNullOrEmpty(coverUrl) ? "" : coverUrl;

            // StudioPracticeID is a fresh random UUID with its dashes removed (32 hex characters),
            // so every submission gets a new id, while Guid reuses the exercise's own id.
            String sb = "Token=" + UserSession.getToken() +

                    "&PicUrl=" + picUrl +
                    "&Description=" + exercise.getSongName() +
                    "&PracticeType=" + exercise.getInstrument() +
                    "&FileUrl=" + audioUrl +
                    "&SongId=" + exercise.getSongId() +
                    "&Duration=" + duration +
                    "&Guid=" + exercise.getExerciseId() +
                    "&StudioPracticeID=" + UUID.randomUUID().toString().replace("-", "");
            request.body = sb;
            // The context given to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            RequestManager.getInstance().execute((Activity) context, request, submitCallback);
        }

        /**
         * Bound to this task instance; every submitPractice call from the task reuses it.
         */
        private RequestCallback submitCallback = new SubmitPracticeCallback(this);

    }


    private final int maxImageSize = 640;
    /**
     * Edge length in pixels for both crop dimensions; recomputed by computeCropSize before each
     * crop.
     */
    private int cropSize = maxImageSize;

    /**
     * Uses the cover view's current width capped at maxImageSize: a 1080-pixel view gives 640, a
     * 480-pixel view gives 480, and the crop is square.
     */
    private void computeCropSize() {
        ImageView imgCover = (ImageView) findViewById(R.id.upload_img_cover);
        int w = imgCover.getWidth();
        if (w >= maxImageSize) w = maxImageSize;
        cropSize = w;
    }

    /**
     * 处理图片选取与裁剪的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored here, but the superclass still receives every
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crops the file at coverFileUri back into itself at the square crop size.
                case 1006:
                    try {
                        if (coverFileUri != null) {
                            computeCropSize();
                            CameraUtil.cropImageByUri(this, coverFileUri, coverFileUri, cropSize, cropSize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After the crop: decodes a small copy for display, then takes a new coverId and
                // requests a token, so the upload key uses this new id, not the one in the local
                // file name.
                case 1007:
                    try {
                        if (coverFileUri != null) {
                            Bitmap bitmap = decodeScaledBitmap(coverFileUri);
                            showCover(bitmap);

                            coverId = UUID.randomUUID().toString();
                            requestImageToken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A picked image arrives as a URI in data; a new local file named after the
                // current coverId becomes both coverFileUri and the crop target, then the crop
                // starts from the picked image.
                case 1008:
                    if (data != null && data.getData() != null) {
                        Uri imgUri = data.getData();
                        File file = FileUtils.createFile(FileUtils.geCoverPath(), "cover_" + coverId + ".jpeg");
                        coverFileUri = Uri.fromFile(file);
                        computeCropSize();
                        CameraUtil.cropImageByUri(this, imgUri, coverFileUri, cropSize, cropSize);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first decode reads only the size, and the bitmap is null then. If the size is known, the
     * full image is decoded and resampled by a non-uniform matrix to 320 pixels per side: 640 by
     * 480 scales by 0.5 and about 0.667, giving 320 by 320 whatever the aspect ratio. If the
     * bounds come back zero, the null from the first pass is returned.
     */
    private Bitmap decodeScaledBitmap(Uri imageUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);

        if (options.outWidth > 0 && options.outHeight > 0) {
            float scaleWidth = (float) 320 / options.outWidth;
            float scaleHeight = (float) 320 / options.outHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imageUri.getPath(), options);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
        }
        return bitmap;
    }


    private void showCover(Bitmap bitmap) {
        // The view becomes w2 wide and keeps the bitmap's aspect ratio for its height in integer
        // math: a 320 by 320 bitmap with w2 of 1080 gives 1080 by 1080.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        ImageView imgCover = (ImageView) findViewById(R.id.upload_img_cover);
        int w2 = PhoneUtil.getScreenWidthHeight(this, true);
        int h2 = w2 * h / w;
        imgCover.setLayoutParams(new RelativeLayout.LayoutParams(w2, h2));
        imgCover.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    /**
     * Read by uploadCover when it calls IO.putFile; nothing in this class assigns it, so it must
     * hold an authorizer before uploadCover runs.
     */
    static Authorizer imageAuthorizer;

    /**
     * Requests a token tied to the current coverId and the jpeg type; the reply goes to
     * imageCallback.
     */
    private void requestImageToken() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.showLoading = false;
        request.url = "http://203.0.113.10:9888/MobileService.svc/GetUploadToken//0/" + coverId + "/jpeg";
        RequestManager.getInstance().execute((Activity) mContext, request, imageCallback);
    }

    private RequestCallback imageCallback = new ImageTokenCallback(this);


    /**
     * Uploads coverFileUri under User/Image/<coverId>.jpeg with imageAuthorizer and one custom x:a
     * parameter; coverId must equal the one requestImageToken sent so the key and token agree.
     */
    final void uploadCover() {
        String coverPath = "User/Image/" + coverId + ".jpeg";
        PutExtra putExtra = new PutExtra();
        putExtra.params = new HashMap<>();
        putExtra.params.put("x:a", "封面");
        IO.putFile(mContext, imageAuthorizer, coverPath, coverFileUri, putExtra, new CoverUploadCallback(this));
    }


    /**
     * Read by uploadAudio in the same way imageAuthorizer is read by uploadCover, and likewise not
     * assigned in this class.
     */
    static Authorizer audioAuthorizer;

    /**
     * Counterpart of requestImageToken for audio, using audioId and the aac type; the reply goes
     * to audioCallback.
     */
    final void requestAudioToken() {
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.showLoading = false;
        request.url = "http://203.0.113.10:9888/MobileService.svc/GetUploadToken//1/" + audioId + "/aac";
        RequestManager.getInstance().execute((Activity) mContext, request, audioCallback);
    }

    private RequestCallback audioCallback = new AudioTokenCallback(this);

    /**
     * Uploads the recording at audioSavePath, taken from the exercise in bindExercise and parsed
     * as a URI, under User/Audio/<audioId>.aac with audioAuthorizer.
     */
    final void uploadAudio() {
        String audioPath = "User/Audio/" + audioId + ".aac";
        PutExtra putExtra = new PutExtra();
        putExtra.params = new HashMap<>();
        putExtra.params.put("x:a", "音频");
        IO.putFile(mContext, audioAuthorizer, audioPath, Uri.parse(this.audioSavePath), putExtra, new AudioUploadCallback(this));
    }
    /****************************************上传操作 End**************************************/
}
