/*
 * Shows the screen where several recorded audio tracks are mixed into one mp3, a cover image can
 * be picked and cropped, and the result is published with a short description. On start the intent
 * extras are read and track 0 is put first. Per-track volumes and reverb are then set on the
 * native mixer, and messages 5000 and 4000 go to PublishHandler. startMerge runs MergeRunnable on
 * its own thread while updateMergeProgress re-posts message 4001 once a second. When the merge
 * completes, an audio upload token is requested and the file is uploaded with the static
 * audioAuthorizer; the cover takes the same token-then-upload path with coverAuthorizer.
 */
package com.gallaren.ui.activities.filter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.media.audio.NBOpenslAudio;
import com.gallaren.models.bean.FilterSongListItem;
import com.gallaren.models.bean.MessagePublish;
import com.gallaren.models.bean.MessagePublishData;
import com.gallaren.ui.activities.filter.handler.PublishHandler;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.fregments.TabTrainingFragment;
import com.gallaren.ui.share.ShareContent;
import com.gallaren.ui.share.ShareManager;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.util.CameraUtil;
import com.gallaren.util.ImageProcessUtil;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.PutExtra;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 滤镜 录音预览保存发布界面
 */
public class FilterPublishActivity extends BaseActivity {
	PublishHandler handler;
	private ProgressDialog progressDialog;
	RelativeLayout rootLayout;
	private ImageView coverImage;
	EditText descriptionEdit;
	TextWatcher descriptionWatcher;
	TextView descriptionCountText;
	/**
	 * requestPublish is refused while descriptionLength is above this; descriptionLength is read
	 * here but never assigned in this class.
	 */
	private final int maxDescriptionLength = 140;
	int descriptionLength;
	private FilterSongListItem song = null;
	/**
	 * A LinkedHashMap so that iteration keeps track 0 first, both when opening files and when
	 * building the volume map.
	 */
	private HashMap<Integer, String> audioPaths;
	/**
	 * Default to a single space, since both are concatenated into the publish parameters and an
	 * empty value is replaced with " ".
	 */
	private String environmentIds = " ", filterId = " ";
	NBOpenslAudio audioMixer = new NBOpenslAudio();
	String outputPath;
	boolean merging;
	int totalDuration = 0;
	/**
	 * Once set, it stays true for this activity, and every later publish tap only shows the
	 * merge-failed toast.
	 */
	private boolean mergeFailed;

	/**
	 * Static and package-visible; each must hold a value before uploadCover or uploadAudio runs,
	 * because IO.putFile is given it directly.
	 */
	static Authorizer coverAuthorizer;
	static Authorizer audioAuthorizer;
	String audioUrl = "", coverUrl = "";
	Uri coverUri = null;
	private final int maxImageSize = 640;
	private int cropSize = maxImageSize;
	/**
	 * A 32-character hex id with no hyphens, fixed for the activity's life, so the uploaded key
	 * User/Audio/<id>.mp3 and the audioName sent by requestPublish always match.
	 */
	private final String audioId = UUID.randomUUID().toString().replace("-", "");
	private final String audioFileName = audioId + ".mp3";
	String songPicUrl = "", coverId = UUID.randomUUID().toString().replace("-", ""), songPicName = "";

	// 分享发布结果的静态入口
	static void shareResult(FilterPublishActivity activity, MessagePublish publish) {
		activity.shareToPlatforms(publish);
	}

	@Override protected int getLayoutId() {return R.layout.activity_filter_publish;}

	@Override protected void setupViews() {
		mContext = this;
		rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
		coverImage = (ImageView) this.findViewById(R.id.record_preview_img_cover);
		descriptionEdit = (EditText) this.findViewById(R.id.et_description);
		descriptionCountText = (TextView) this.findViewById(R.id.txt_description_num);

		// 隐藏软键盘
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
				}
				// Returning false leaves the touch unconsumed, so the views inside still get it
				// after the keyboard is hidden.
				return false;
			}
		});
		// 隐藏软键盘
		findViewById(R.id.rl_body).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
				}
				return false;
			}
		});

		// One PublishClickListener instance serves the cancel text, the cover image and the
		// publish text.
		View.OnClickListener clickListener = new PublishClickListener(this);
		findViewById(R.id.txt_cancel).setOnClickListener(clickListener);
		findViewById(R.id.record_preview_img_cover).setOnClickListener(clickListener);
		findViewById(R.id.txt_publish).setOnClickListener(clickListener);

		descriptionWatcher = new DescriptionWatcher(this);
		descriptionEdit.addTextChangedListener(descriptionWatcher);

		// The three share checkboxes share a single ShareCheckListener.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new ShareCheckListener(this);
		((CheckBox) findViewById(R.id.cb_share_wechat)).setOnCheckedChangeListener(onCheckedChangeListener);
		((CheckBox) findViewById(R.id.cb_share_wechatcircle)).setOnCheckedChangeListener(onCheckedChangeListener);
		((CheckBox) findViewById(R.id.cb_share_weibo)).setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override protected void initialized() {
		this.initSystemBar(this.rootLayout, mContext.getResources().getColor(android.R.color.transparent), true, false);
		// Extras must be loaded first, because startAudioMerge reads song and audioPaths.
		loadIntentExtras();
		startAudioMerge();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Drops the cover bitmap and the view reference once the activity is gone.
		coverImage.setImageBitmap(null);
		coverImage = null;
		System.gc();
	}

	@Override public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back shows a confirm dialog; only the positive button frees the mixer and finishes,
			// and the negative button does nothing.
			new IosAlertDialog(mContext).builder().setMsg(mContext.getResources().getString(R.string.record_preview_quit_question))
							.setPositiveButton(mContext.getResources().getString(R.string.common_confirm), new View.OnClickListener() {
								@Override public void onClick(View v) {
									releaseAndFinish();
								}
							}).setNegativeButton(mContext.getResources().getString(R.string.common_cancel), new View.OnClickListener() {
						@Override public void onClick(View v) {

						}
					}).show();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("unchecked")
	private void loadIntentExtras() {
		Bundle data = getIntent().getExtras();
		// getExtras must not be null and SONG must be present, since song is dereferenced below
		// and again when the merge starts.
		song = (FilterSongListItem) data.getParcelable("SONG");
		setAudioPaths((HashMap<Integer, String>) data.getSerializable("AUDIO_PATH"));
		filterId = data.getString("FILTER");
		environmentIds = data.getString("ENVIRONMENT");

		// Example: a missing or empty FILTER extra becomes " ", which requestPublish then sends as
		// musicFilterID.
		filterId = StringUtil.isNullOrEmpty(filterId) ? " " : filterId;
		environmentIds = StringUtil.isNullOrEmpty(environmentIds) ? " " : environmentIds;

		((TextView) findViewById(R.id.txt_title)).setText(song.getSongName());
	}

	/**
	 * 开始音频合成
	 */
	private void startAudioMerge() {
		// The handler is created only here, so updateMergeProgress, onMergeComplete and
		// releaseAudio need startAudioMerge to have run.
		handler = new PublishHandler(this);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在合成，请稍候...");
		progressDialog.setCancelable(false);
		handler.sendMessage(handler.obtainMessage(5000));

		audioMixer.Init();
		// Merged output file, uploaded to qiniu after merging
		outputPath = FileUtils.getRecordAudioPath() + File.separator + song.getSongID() + "_" + FileUtils.getTimeStamp() + "_output.mp3";

		for (String path : audioPaths.values()) {
			LogUtil.d(path);
		}

		audioMixer.OpenFiles(audioPaths);
		// Volumes are keyed by the same track numbers and built in the same order as audioPaths,
		// each read from saved settings for that track.
		LinkedHashMap<Integer, Float> volumes = new LinkedHashMap<Integer, Float>();
		for (Map.Entry<Integer, String> entry : audioPaths.entrySet()) {
			int key = entry.getKey();
			float volume = NBApplication.getInstance().getSpUtil().getVolume(key);
			volumes.put(key, volume);
		}
		audioMixer.SetVolumes(volumes);
		audioMixer.EnableReverb(1);

		handler.sendEmptyMessage(4000);
	}

	/**
	 * 调整多音频合成的顺位
	 */
	private void setAudioPaths(HashMap<Integer, String> paths) {
		// Rebuilds the map with key 0 first and the rest in the input map's iteration order; for
		// example {1:b, 0:a, 2:c} can become {0:a, 1:b, 2:c}. If the input has no key 0, a null
		// path is stored for it.
		audioPaths = new LinkedHashMap<Integer, String>();
		//第0路放到合成的第一位
		audioPaths.put(0, paths.get(0));
		for (Map.Entry<Integer, String> entry : paths.entrySet()) {
			Integer key = entry.getKey();
			String path = entry.getValue();
			if (key != 0) {
				audioPaths.put(key, path);
			}
		}
	}

	final void onPublishClick() {
		MobclickAgentUtil.onEvent(mContext, "TapShareRecording");
		// The failure check comes before the length check, so a failed merge is reported even when
		// the description is too long.
		if (mergeFailed) {
			ToastUtil.showLong(mContext, R.string.merge_failed);
		} else if (descriptionLength > maxDescriptionLength) {
			ToastUtil.showLong(mContext, "描述字数请勿超过140个字符！");
		} else {
			requestPublish();
		}
	}

	public void startMerge() {
		// The flag is set before the thread starts, so the first progress poll already sees
		// merging as true.
		synchronized (this) { merging = true; }
		Thread t = new Thread(new MergeRunnable(this));
		t.start();
	}

	public void updateMergeProgress(Message msg) {
		int totalMsec = msg.arg2;
		int curMsec = msg.arg1;
		// Zero or negative times from the mixer are only skipped for logging. Example: 15000 ms of
		// 60000 ms logs 25%.
		if (curMsec > 0 && totalMsec > 0) {
			totalDuration = totalMsec;
			float percentage = 100f * curMsec / totalDuration;
			LogUtil.d("percentage = " + Math.round(percentage) + "% " + curMsec + "ms / " + totalDuration + "ms");
		}
		// While merging stays true, message 4001 is posted again after 1000 ms with the mixer's
		// current and total seconds converted to milliseconds in arg1 and arg2.
		if (merging) {
			handler.sendMessageDelayed(handler.obtainMessage(4001, (int) Math.round(audioMixer.GetCurSec() * 1000.0),
					(int) Math.round(audioMixer.GetTotalSec() * 1000.0)), 1000L);
		}
	}

	public void onMergeComplete(Message msg) {
		// Pending progress polls are removed so they stop once the merge is done.
		handler.removeMessages(4001);
		String path = msg.obj.toString();
		LogUtil.d(path);
		ToastUtil.showShort(mContext, "合成完成");
		if (progressDialog != null) { progressDialog.dismiss(); }

		// The merged file is uploaded only after this token request; audioTokenListener receives
		// the reply.
		requestAudioToken();
	}

	/**
	 * 删除第0路音频文件
	 */
	public void deleteOutputFile() {
		LogUtil.d("[clean]");
		// Deletes the file of track 0, not outputPath; a failed delete is only logged.
		if (!FileUtils.deleteFile(audioPaths.get(0))) {
			LogUtil.e("delete file failed!!!");
		}
	}

	public void onMergeFailed() {
		mergeFailed = true;
		ToastUtil.showShort(mContext, "抱歉！合成失败");
		if (progressDialog != null) { progressDialog.dismiss(); }
	}

	public void showMergingDialog() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage("正在合成，请稍候...");
			progressDialog.show();
		}
	}

	public void releaseAndFinish() {
		audioMixer.Free();
		// Sets the static flag on TabTrainingFragment before closing the screen.
		TabTrainingFragment.pendingExerciseTab = true;
		finish();
	}

	public void releaseAudio() {
		LogUtil.d("[release]");
		handler.removeMessages(4001);
		audioMixer.Free();
		System.gc();
	}

	private void computeCropSize() {
		int imageSize = coverImage.getWidth();
		// Caps the crop side at 640. For example, a 1080 px wide view gives 640 and a 480 px one
		// gives 480; a view not yet laid out gives 0.
		cropSize = imageSize >= maxImageSize ? maxImageSize : imageSize;
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Crops the image already at coverUri in place, using that same Uri as both source
				// and target.
				case 1006:
					try {
						if (coverUri != null) {
							computeCropSize();
							CameraUtil.cropImageByUri(this, coverUri, coverUri, cropSize, cropSize);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				// Runs after a crop finishes: it decodes the file, takes a new coverId, shows the
				// image with its orientation fixed, and then asks for a cover upload token.
				case 1007:
					try {
						if (coverUri != null) {
							Bitmap bmp = decodeScaledBitmap(coverUri);
							// The cover file keeps the name built from the old id, but the upload
							// key in uploadCover uses this new one.
							coverId = UUID.randomUUID().toString().replace("-", "");
							ImageProcessUtil.autoFixOrientation(bmp, coverImage, coverUri, null);
							requestCoverToken();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				// Takes the picked image's Uri and crops it into a new file named <coverId>.jpeg
				// under the cover path.
				case 1008:
					if (data != null && data.getData() != null) {
						Uri uri = data.getData();
						coverUri = Uri.fromFile(FileUtils.createFile(FileUtils.geCoverPath(), coverId + ".jpeg"));
						computeCropSize();
						CameraUtil.cropImageByUri(this, uri, coverUri, cropSize, cropSize);
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Bitmap decodeScaledBitmap(Uri uri) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass reads only the width and height and returns no pixels; bmp stays null
		// here.
		o.inJustDecodeBounds = true;
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		o.inPurgeable = true;
		o.inInputShareable = true;
		o.inDither = false;
		Bitmap bmp = BitmapFactory.decodeFile(uri.getPath(), o);
		// Each axis is scaled to 640 on its own, so a 1280x960 file gets dx 0.5 and dy about 0.667
		// and ends up 640x640. Without bounds, the null from the first pass is returned.
		if (o.outWidth > 0 && o.outHeight > 0) {
			float dx = (float) maxImageSize / o.outWidth;
			float dy = (float) maxImageSize / o.outHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(dx, dy);
			o.inJustDecodeBounds = false;
			Bitmap out = BitmapFactory.decodeFile(uri.getPath(), o);
			bmp = Bitmap.createBitmap(out, 0, 0, o.outWidth, o.outHeight, matrix, true);
		}
		return bmp;
	}

	/**
	 * 请求发布接口
	 */
	private void requestPublish() {
		HttpRequest request = new HttpRequest();
		request.method = "POST";
		request.showProgress = true;
		request.useCache = false;
		request.hasBody = true;
		// A fresh show id is made on each publish call.
		String showId = UUID.randomUUID().toString().replace("-", "");
		String desc = descriptionEdit.getText().toString();
		// An empty description is sent as a single space, which URLEncoder turns into "+".
		if (StringUtil.isNullOrEmpty(desc)) {
			desc = " ";
		}
		try {
			desc = URLEncoder.encode(desc, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.url = "http://203.0.113.10:9888/MobileService.svc/MF_PublishShow?";
		// All values are concatenated into one query string; only the description is URL-encoded,
		// and audioName is the same file name used as the upload key.
		request.params = "musicFilter_ShowId=" + showId + "&token=" + UserSession.getToken() + "&songID=" + song.getSongID() + "&audioName=" + audioFileName
				+ "&songPicName=" + songPicName + "&musicFilterID=" + filterId + "&musicFilter_EnvironmentIDs=" + environmentIds + "&shortDescription="
				+ desc;
		LogUtil.d("----->request url", request.url);
		RequestManager.getInstance().send(FilterPublishActivity.this, request, publishListener);
	}

	/**
	 * 分享发布结果
	 */
	private void shareToPlatforms(MessagePublish resp) {
		// Only the first data element of the response is used for sharing.
		MessagePublishData infoData = resp.getData().get(0);
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle(infoData.getShareTitle());
		shareContent.setPicUrl(infoData.getSharePicUrl());
		shareContent.setWeixinContent(infoData.getShareContentForWeiXin());
		shareContent.setWeiboContent(infoData.getShareContentForWeibo());
		shareContent.setShareUrl(infoData.getShareUrl());
		shareContent.setAudioPath(infoData.getAudioPath());

		ShareManager.getInstance().share(shareContent);
	}

	// /////////////////////////////////////////////////////////////////////////
	// //// QINIU FEATURE /////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////

	private void requestCoverToken() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.showProgress = true;
		// Requests a jpeg upload token named by the current coverId; coverTokenListener handles
		// the reply.
		request.url = "http://203.0.113.10:9888/MobileService.svc/GetUploadToken//0/" + coverId + "/jpeg";
		RequestManager.getInstance().send(FilterPublishActivity.this, request, coverTokenListener);
	}

	final void uploadCover() {
		// The storage key is built from coverId at call time, so it follows the id set by the
		// latest crop result.
		String key = "User/Image/" + coverId + ".jpeg";
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "封面");
		IO.putFile(mContext, coverAuthorizer, key, coverUri, extra, new CoverUploadListener(this));
	}

	private void showUploadingDialog() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage("上传中，请稍候...");
			progressDialog.show();
		}
	}

	final void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void requestAudioToken() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.showProgress = true;
		// Requests an mp3 upload token named by audioId; audioTokenListener handles the reply.
		request.url = "http://203.0.113.10:9888/MobileService.svc/GetUploadToken//1/" + audioId + "/mp3";
		RequestManager.getInstance().send(FilterPublishActivity.this, request, audioTokenListener);
	}

	final void uploadAudio() {
		String key = "User/Audio/" + audioFileName;
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "音频");
		// outputPath is a plain file path, parsed into a Uri for the upload together with the
		// fixed audio key.
		IO.putFile(mContext, audioAuthorizer, key, Uri.parse(outputPath), extra, new AudioUploadListener(this));
	}

	/**
	 * Each callback is created with this activity when the instance is built and is reused for
	 * every request of its kind.
	 */
	private RequestCallback publishListener = new PublishListener(this);

	private RequestCallback coverTokenListener = new CoverTokenListener(this);

	private RequestCallback audioTokenListener = new AudioTokenListener(this);

}
