/*
 * Screen for publishing a recorded practice piece. It shows the piece's title, today's date and an
 * optional contest line, and lets the user shoot or pick a cropped cover. The right-bar action
 * uploads the files and then posts the work. A storage token is requested at startup and handed to
 * the WorkUploader, which reports back through onProgress, onResult and onFailure. With a cover,
 * the cover upload's result starts uploadRecording, and the recording's result starts submitWork;
 * without one, the recording uploads directly. uploadStage, coverUpload and workUpload carry state
 * between these callbacks.
 */
package com.gallaren.activity.works;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.bbs.fellow.QiniuImageManager;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.FileUploader;
import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.PhotoUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.util.WorkUploader;
import com.gallaren.common.widgets.ActionSheetDialog;
import com.gallaren.common.widgets.SquareImageView;
import com.gallaren.common.widgets.UploadProgressPopup;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;
import com.gallaren.model.bean.ShareInfo;
import com.gallaren.model.bean.SongUploadRes;
import com.gallaren.model.bean.Works;
import com.gallaren.model.response.SongResponse;
import com.gallaren.model.response.WorkResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkUploadActivity extends TitleBarActivity implements View.OnClickListener,QiniuImageManager.OnTokenListener, FileUploader.UploadListener{
	private QiniuImageManager presenter;
	/**
	 * Piece being published. Its title and id fill the views and the submitted parameters.
	 */
	PracticeMusic music;
	/**
	 * Local path of the recording. It is uploaded in uploadRecording and deleted if the user
	 * confirms leaving.
	 */
	String filePath;

	WorkUploader uploader;
	/**
	 * Server result of the cover upload. It stays null when no cover upload returned data, and
	 * then no cover id is submitted.
	 */
	SongUploadRes coverUpload;
	/**
	 * Server result of the recording upload. submitWork reads its id.
	 */
	SongUploadRes workUpload;

	@Bind(R.id.music_cover)
	SquareImageView musicCover;
	@Bind(R.id.music_name)
	TextView musicName;
	@Bind(R.id.upload_message)
	EditText uploadMessage;
	@Bind(R.id.upload_date)
	TextView uploadDate;
	@Bind(R.id.music_match)
	TextView musicMatch;

	UploadProgressPopup progressDialog;

	/**
	 * Source 0 selects the song upload types and endpoint, and any other source selects the work
	 * ones. Mode 0 is submitted as video, anything else as audio.
	 */
	RecordInfo recordInfo;

	/**
	 * File the camera writes to or the crop writes into. It is replaced before each capture and
	 * each album crop.
	 */
	private Uri photoUri = null;
	//0-cover 1-work
	int uploadStage = 0;
	
	/**
	 * Set only when a crop completes, so onRightClick uploads a cover only after a successful
	 * crop.
	 */
	private boolean photoTaken = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_workupload;
	}

	/**
	 * ButterKnife.bind must run before initViews writes to the bound views. music must also be
	 * read first, because initViews dereferences it.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		ButterKnife.bind(this);
		setLeftIcon(R.mipmap.back);
		setTitle2("发布作品");
		setRightText("完成");

		music = getIntent().getParcelableExtra(Keys.IntentKeys.music);
		initViews();
	}

	private void initViews() {
		filePath = getIntent().getStringExtra(Keys.IntentKeys.work);
		recordInfo = getIntent().getParcelableExtra(Keys.IntentKeys.object1);

		// The token arrives later through onTokenLoaded, which passes it to the uploader created
		// below.
		presenter = new QiniuImageManager(this);
		presenter.setListener(this);
		presenter.requestQiniuToken();

		progressDialog = new UploadProgressPopup(this,musicMatch);

		// The activity is passed as both the context and the upload callbacks it implements.
		uploader = new WorkUploader(this, this);

		if(UserSession.getInstance().getUser()!=null && UserSession.getInstance().getUser().getImage()!=null){
			ImageLoader.getInstance().displayImage(UserSession.getInstance().getUser()
					.getImage(), musicCover, ImageOptions.getWorksOptions());
		}

		musicName.setText(music.getTitle());
		uploadMessage.setHint("我发布了一首作品!---《"+music.getTitle()+"》");
		uploadDate.setText(DateUtils.nowChineseDate());
		// Source 0 hides the contest line; any other source names the contest from recordInfo.
		if(recordInfo.getRecordSource() == 0){
			musicMatch.setVisibility(View.GONE);
		}else{
			musicMatch.setText("该作品参加了"+"\""+recordInfo.getMatchTitle()+"\"");
		}


		musicCover.setOnClickListener(this);
	}

	/**
	 * Decodes the whole file behind photoUri, or returns null when no file exists there.
	 * refreshCover then keeps the current image.
	 */
	private Bitmap getCoverBitmap(){
		File file = new File(photoUri.getPath());
		if(file.exists()){
			return BitmapFactory.decodeFile(photoUri.getPath());
		}else{
			return null;
		}
	}

	private void refreshCover(){
		Bitmap bitmap = getCoverBitmap();
		if(bitmap != null){
			musicCover.setImageBitmap(bitmap);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("onActivityResult DisscussWebFragment");
		// Only successful results are handled, so a cancelled camera, crop or album pick leaves
		// photoTaken unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1006:
					// photo taken: crop it in place
					try {
						// Source and destination are the same file, so the 300x300 crop overwrites
						// the camera photo.
						if (photoUri != null) {
							PhotoUtils.cropImage(
									this,
									photoUri,
									photoUri, 300, 300);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1007:
					// crop finished
					photoTaken = true;
					refreshCover();
					break;
				case 1008:
					// picked from album: crop into a new file
					if (data != null && data.getData() != null) {
						Uri uri = data.getData();
						// The album image is left untouched. A fresh file receives the crop, and
						// photoUri now points there for refreshCover and the cover upload.
						photoUri = PhotoUtils.createImageUri();
						PhotoUtils.cropImage(
								this,
								uri,
								photoUri, 300, 300);
					}
					break;
			}
		}
	}

	/**
	 * Recording stage: it uploads filePath as RECORD_UPLOAD, and onResult then calls submitWork.
	 * It runs directly when no cover was taken, or from onResult after the cover upload.
	 */
	private void uploadRecording() {
		uploadStage = 1;
		ArrayList<String> list = new ArrayList<String>();
		list.add(filePath);
		uploader.setFiles(
				list, WorkUploader.RECORD_UPLOAD);
		if(recordInfo.getRecordSource() == 0) {
			uploader.validateFile(WorkUploader.SONG_TYPE);
		}else{
			uploader.validateFile(WorkUploader.WORK_TYPE);
		}
		uploader.startUpload();
		progressDialog.setStatusText("正在发布…");
		progressDialog.show();
	}



	@Override
	protected void onRightClick() {
		if(photoTaken){
			uploadStage = 0;
			ArrayList<String> list = new ArrayList<String>();
			list.add(photoUri.getPath());
			uploader.setFiles(
					list, FileUploader.TYPE_IMAGE);
			if(recordInfo.getRecordSource() == 0) {
				uploader.validateFile(WorkUploader.SONG_COVER_TYPE);
			}else{
				uploader.validateFile(WorkUploader.WORK_COVER_TYPE);
			}
			uploader.startUpload();
			progressDialog.setStatusText("正在发布…");
			progressDialog.show();
		}else{
			uploadRecording();
		}
	}

	/**
	 * Confirming finishes the activity and deletes the recording at filePath, so the take is
	 * discarded. Cancelling keeps the screen open.
	 */
	private void showExitDialog(){
		new MaterialDialog.Builder(this)
				.title("提示")
				.content("退出将不会保存作品，是否退出?").positiveText("确定").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						finish();
						FileUtils2.deleteFile(filePath);
					}
				}).build().show();
	}

	@Override
	protected void onLeftClick() {
		showExitDialog();
	}

	/**
	 * The camera option stores a new file in photoUri before launching, so the photo-taken result
	 * can crop that same file. The album option sets photoUri only when the pick returns.
	 */
	public void showPhotoPicker() {
		new ActionSheetDialog(getContext()).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true).addSheetItem(getResources().getString(R.string.take_photo), ActionSheetDialog.DialogButtonColor.Blue, new ActionSheetDialog.ActionSheetItemListener() {
					@Override
					public void onItemClick(int which) {
						try {
							photoUri = PhotoUtils.createImageUri();
							PhotoUtils.takePhoto(WorkUploadActivity.this, photoUri);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				})
				.addSheetItem(getContext().getResources().getString(R.string.select_from_album), ActionSheetDialog.DialogButtonColor.Blue, new ActionSheetDialog.ActionSheetItemListener() {
					@Override
					public void onItemClick(int which) {
						try {
							PhotoUtils.selectFromAlbum(WorkUploadActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
	}


	@Override
	public void onTokenLoaded(String qiNiuToken, String key, String domain) {
		Logger.debug("qiNiu token loaded");
		uploader.setToken(qiNiuToken);
		uploader.setBaseUrl("https://upload.qiniu.com/");
	}

	@Override
	public void onTokenError() {

	}

	@Override
	public void onNoConnection() {

	}

	@Override
	public void onDeleteFinished() {

	}

	@Override
	public void onSuccess(ArrayList<String> qiniuKey,int uploadType) {

	}

	@Override
	public void onResult(JSONObject res, int uploadType) {
	//上传成功回调
		JSONObject data = null ;
		// A missing or non-object data field leaves data null instead of propagating the
		// exception.
		try {
			data = res.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(uploadType == WorkUploader.COVER_UPLOAD) {
			if(data != null) {
				coverUpload = JsonUtils.fromJson(data.toString(), SongUploadRes.class);
			}
			uploadRecording();
		}else if(uploadType == WorkUploader.RECORD_UPLOAD){
			if(data != null) {
				workUpload = JsonUtils.fromJson(data.toString(), SongUploadRes.class);
				submitWork();
			}
		}
	}

	/**
	 * Posts the work metadata with the uploaded file ids. On success it shows the success state
	 * with share info and broadcasts an event; on failure it shows a toast and closes the progress
	 * popup.
	 */
	private void submitWork(){
		RequestManager.getInstance().postRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				// Source 0 posts to the song endpoint and any other source to the work endpoint,
				// both under the user's type.
				if(recordInfo.getRecordSource() == 0){
					return ApiUrls.rootUrl("api/music/user")+"/"+
							UserSession.getInstance().getUserType() +"/song";
				}else{
					return ApiUrls.rootUrl("api/music/user")+"/"+
							UserSession.getInstance().getUserType() +"/work";
				}
			}

			@Override
			public String getApiVersion() {
				return "4.0";
			}

			@Override
			public JSONObject getParams() {
				Map<String, String> parameters = new HashMap<String, String>();

				parameters.put("title", music.getTitle());


				// An empty message falls back to the same default text used as the hint.
				if(TextUtils.isEmpty(uploadMessage.getText())){
					parameters.put("description", "我发布了一首作品!---《"+music.getTitle()+"》");
				}else{
					parameters.put("description", uploadMessage.getText().toString());
				}
				if(recordInfo.getRecordMode() == 0){
					parameters.put("type", "video");
				}else{
					parameters.put("type", "audio");
				}
				// cover is sent only after a cover upload returned data, and cid only for source
				// 1.
				if(coverUpload != null) {
					parameters.put("cover", String.valueOf(coverUpload.getId()));
				}
				if(recordInfo.getRecordSource() == 1) {
					parameters.put("cid", recordInfo.getMatchId());
				}

				// workUpload is non-null here, because onResult calls submitWork only right after
				// setting it.
				parameters.put("file", String.valueOf(workUpload.getId()));
				parameters.put("practice_song", String.valueOf(music.getId()));

				return new JSONObject(parameters);
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String response) {

						// The response is parsed as a song or a work by the same source rule as
						// the URL. If parsing yields nothing, no share info is set, but success is
						// still shown.
						Works work = null;
						if(recordInfo.getRecordSource() == 0) {
							//song
							SongResponse songResponse = JsonUtils.fromJson(response, SongResponse.class);
							if(songResponse!=null) {
								work = songResponse.getSong();
							}
						}else{
							WorkResponse workResponse = JsonUtils.fromJson(response,WorkResponse.class);
							if(workResponse!=null){
								work = workResponse.getWork();
							}
						}

						ShareInfo shareInfo = new ShareInfo();
						if(work!=null){
							shareInfo.setTitle(work.getTitle());
							shareInfo.setUrl(work.getShare_url());
							if(work.getCover()!=null && work.getCover().getFull_url()!=null){
								shareInfo.setImage(work.getCover().getFull_url());
							}
							shareInfo.setDescription(work.getDescription());

							progressDialog.setShareInfo(shareInfo);
						}

						progressDialog.showSuccess();

						// Posted on the default EventBus with type "workupload" for any
						// subscribers.
						EventBusBean eventBusBean = new EventBusBean();
						eventBusBean.eventType="workupload";
						EventBus.getDefault().post(eventBusBean);
					}

					@Override
					public void requestError(VolleyError error) {
						ToastUtils.showShort(WorkUploadActivity.this, "发布未成功");
						progressDialog.dismiss();
					}

					@Override
					public void noConnectionError(VolleyError error) {
						ToastUtils.showShort(WorkUploadActivity.this,"发布未成功");
						progressDialog.dismiss();
					}
				};
			}
		}, this);
	}

	@Override
	public void onFailure() {
		Logger.debug("onFailed");
		ToastUtils.showLong(this, "上传失败");
		progressDialog.dismiss();
	}

	@Override
	public void onProgress(double progress) {
		Logger.debug("onUploadProgress:" + progress);
		if(uploadStage == 0) {
			progressDialog.setProgress(8);
		}else if(uploadStage == 1){
			if(progress*100 < 8){
				progressDialog.setProgress(8);
			}else{
				progressDialog.setProgress((float) (progress*100));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.music_cover:
				showPhotoPicker();
				break;
		}

	}
}
