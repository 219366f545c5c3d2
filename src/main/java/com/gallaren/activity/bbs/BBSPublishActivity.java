/*
 * Hosts a web-based forum post editor in a WebView and adds native features around it: a bottom
 * action bar, media pickers, voice recording, location choice and sharing. Page scripts call the
 * JsBridge object registered as "android", which posts work to the UI thread to show or hide the
 * bar, go back, open users or links, or close the screen. Native results go back to the page by
 * evaluating page functions such as setImg, setVideo, setAudio and setAddress. Picked images and
 * videos and saved recordings all pass through one FileUploader, whose token and base URL are set
 * in onTokenLoaded; onSuccess hands the returned URLs to the page. Location data arrives through
 * onLocationReceived and onPoiItemsFound, and the user picks from it in a separate screen whose
 * answer returns under request code 3.
 */
package com.gallaren.activity.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.lling.photopicker.PhotoPickerActivity;
import com.gallaren.R;
import com.gallaren.activity.bbs.fellow.QiniuImageManager;
import com.gallaren.activity.care.UserActivity;
import com.gallaren.app.NBApplication;
import com.gallaren.common.audio.AudioRecorder;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.FileUploader;
import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.NBWebview;
import com.gallaren.common.widgets.RecordButton;
import com.gallaren.common.widgets.SharePopup;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.PositionItem;
import com.gallaren.model.bean.ShareInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the listener for its own buttons, the upload token manager, the recorder, the uploader,
 * keyboard changes and the record button, so all those events arrive on this one instance.
 */
public class BBSPublishActivity extends LocationPoiActivity implements View.OnClickListener, QiniuImageManager.OnTokenListener,
		AudioRecorder.RecordCallback, FileUploader.UploadListener, DensityUtils.OnLoginListener, RecordButton.RecordActionListener{

	NBWebview webView;
	ImageView videoButton;
	ImageView imageButton;
	ImageView audioButton;
	ImageView expressionButton;
	ImageView locationButton;
	RecordButton pressTalkButton; //按住说话
	ImageView topicButton;
	ImageView keyboardButton;

	TextView locationInfoText;
	LinearLayout addressLayout;
	LinearLayout actionLayout;
	LinearLayout actionMenu;
	RelativeLayout recordTipLayout;

    /**
     * Page address read from the launching intent in initData and loaded once by setupWebView.
     */
    String url = "";
    private QiniuImageManager publishPresenter;
	FileUploader uploader;
	/**
	 * Last location from onLocationReceived; it must be set before onPoiItemsFound runs or a
	 * request-3 result arrives, since both read it directly.
	 */
	com.amap.api.location.AMapLocation currentLocation;
	/**
	 * POI list from the last search; chooser positions from 3 upward index into it.
	 */
	ArrayList<PoiItem> poiItems;
	SharePopup shareDialog;

	/**
	 * Cleared by onRecordFailed; after that toggleRecording only shows a toast.
	 */
	boolean recordEnabled = true;
	/**
	 * Local recording file owned by this screen, deleted after its upload succeeds, on cancel, or
	 * on destroy.
	 */
	String audioPath = null;
	/**
	 * True between a starting and a stopping toggleRecording call; onStop and the back key use it
	 * to stop an open recording.
	 */
	boolean recording = false;

	/**
	 * Whether the page's emoji panel is open; most bar actions reset it and call faceHide.
	 */
	boolean faceShown = false;
	/**
	 * Fraction of screen height used to lift the bar for the emoji panel, also sent to the page on
	 * keyboard changes.
	 */
	float keyboardHeightRatio = 0.35f;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bbs_publish;
	}

	/**
	 * Views are looked up before any listener or mode call uses them. The uploader is built before
	 * the token request so onTokenLoaded has an instance to configure. The address row starts
	 * hidden until a location is chosen or the page reports one.
	 */
	@Override
	protected void initData(Bundle savedInstanceState){
		super.initData(savedInstanceState);
		url = getIntent().getStringExtra(Keys.IntentKeys.keyString);
		webView = (NBWebview) findViewById(R.id.publish_webview);
		videoButton = (ImageView) findViewById(R.id.bbs_video);
		imageButton = (ImageView) findViewById(R.id.bbs_img);
		audioButton = (ImageView) findViewById(R.id.bbs_audio);
		pressTalkButton = (RecordButton) findViewById(R.id.press_talk);
		expressionButton = (ImageView) findViewById(R.id.bbs_expression);
		locationButton = (ImageView) findViewById(R.id.bbs_location);
		topicButton = (ImageView) findViewById(R.id.show_topic);
		keyboardButton = (ImageView) findViewById(R.id.bbs_keyboard);
		locationInfoText = (TextView) findViewById(R.id.bbs_location_info);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		actionMenu = (LinearLayout) findViewById(R.id.action_menu);
		actionLayout = (LinearLayout) findViewById(R.id.action_layout);
		recordTipLayout = (RelativeLayout) findViewById(R.id.record_tip);
		shareDialog = new SharePopup(this, webView, false);
		addressLayout.setVisibility(View.GONE);

		videoButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
		expressionButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);

		uploader = new FileUploader(this, this);
		publishPresenter = new QiniuImageManager(this);
		publishPresenter.setListener(this);
		publishPresenter.requestUploadToken("bbs");

		pressTalkButton.setRecordActionListener(this);

		// Start in text mode: audio, location and topic buttons shown, press-to-talk and keyboard
		// buttons hidden.
		setVoiceMode(false);
		setupWebView();
		initUploader();
		DensityUtils.observeKeyboard(this, this);


	}

	/**
	 * Leaving the screen mid-recording stops it: onRecordStart only toggles, and with recording
	 * true the toggle takes the stop branch.
	 */
	@Override
	protected void onStop(){
		super.onStop();
		Logger.debug("onStop");
		if(recording){
			onRecordStart();  //结束录音
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		Logger.debug("onDestroy");
		// Any recording not yet uploaded or cancelled is still on disk here.
		if(audioPath != null && !audioPath.equals("")) {
			FileUtils2.deleteFile(audioPath); //删除录音文件
			audioPath = null;
		}
		if(webView != null){
			webView.removeAllViews();
			webView.destroy();  //销毁webView释放内存
		}
	}

	/**
	 * Returns true when web history consumed the back press, otherwise defers to the base class.
	 * First it stops any recording, restores the location listener that hideAddress removes, and
	 * hides the bar.
	 */
	@Override
	protected boolean interceptBackKey(){
		if(recording){
			onRecordStart();  //结束录音
		}
		locationButton.setOnClickListener(this); //解除定位按钮的被禁用状态
		actionLayout.setVisibility(View.GONE);  //退出，隐藏底部菜单，
		if(webView != null && webView.canGoBack()){
			webView.goBack();
		} else {
			return super.interceptBackKey();  //退出
		}
		return true;
	}

	/**
	 * Sends the recorder its setup message and registers this screen for its callbacks;
	 * onRecordFailed later clears recordEnabled.
	 */
	private void initUploader() {
		AudioRecorder.getInstance().helper.sendEmptyMessage(0); //初始化录音
		AudioRecorder.getInstance().setCallback(this);
	}

	@Override
	protected void onLocationReceived(com.amap.api.location.AMapLocation location) {
		currentLocation = location;
	}

	/**
	 * Changes only the bottom margin of the bar, lifting it by height pixels; 0 puts it back on
	 * the bottom edge.
	 */
	private void setActionLayoutMargin(int height){
		Logger.debug("action layout margin:" + height);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)actionLayout.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, height);
		actionLayout.setLayoutParams(layoutParams);
	}

	/**
	 * A non-empty list opens the location chooser with the POIs and a PositionItem built from
	 * currentLocation, under request code 3; an empty list shows a toast instead.
	 */
	@Override
	protected void onPoiItemsFound(ArrayList<PoiItem> poiItems) {
		this.poiItems = poiItems;
		if(poiItems.size() > 0) {
			PositionItem positionItem = new PositionItem();
			positionItem.setAddress(currentLocation.getAddress());
			positionItem.setCity(currentLocation.getCity());
			positionItem.setLatitude(currentLocation.getLatitude());
			positionItem.setLongitude(currentLocation.getLongitude());
			positionItem.setAoiName(currentLocation.getAoiName());
			Intent intent = new Intent();
			intent.setClass(this, LocationPointActivity.class);
			intent.putParcelableArrayListExtra(Keys.IntentKeys.poiList, poiItems);
			intent.putExtra(Keys.IntentKeys.object1, positionItem);
			startActivityForResult(intent, 3);
		} else {
			ToastUtils.show(BBSPublishActivity.this, "没有定位到地址");
		}
	}

	/**
	 * Session cookies and cache are cleared and caching is turned off so each load fetches the
	 * page fresh. The bridge is registered before loadUrl so page scripts can reach the android
	 * object from the first load.
	 */
	private void setupWebView() {
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		webView.clearCache(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			// Returning true keeps every navigation inside this WebView. A URL containing
			// newband_bbs_index posts a refresh event and closes this screen instead of loading
			// it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug("load url:" + url);
				actionLayout.setVisibility(View.GONE);
				if(url.contains("newband_bbs_index")){
					EventBusBean eventBusBean = new EventBusBean();
					eventBusBean.needRefresh = true;
					EventBus.getDefault().post(eventBusBean);
					finish();  //关闭回话页面
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.debug("onPageStarted");
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.debug("onPageFinished");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Logger.debug("onReceivedError");
			}
		});
		webView.addJavascriptInterface(new JsBridge(), "android");
		webView.setWebChromeClient(new WebChromeClient() {
			// Shows the alert text as a long toast and confirms the result, so the page's alert
			// call returns without a native dialog.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				Log.d("MainActivity", message);
				Toast.makeText(BBSPublishActivity.this, message, Toast.LENGTH_LONG)
						.show();
				result.confirm();
				return true;
			}
		});
		// Remote debugging of the page is only enabled from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		Logger.debug("load url:" + url);
		webView.loadUrl(url);
	}

	/**
	 * Voice mode swaps the audio, location and topic buttons for the press-to-talk and keyboard
	 * buttons; text mode swaps them back.
	 */
	private void setVoiceMode(boolean voice){
		if(voice){
			pressTalkButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.VISIBLE);
			audioButton.setVisibility(View.GONE);
			locationButton.setVisibility(View.GONE);
			topicButton.setVisibility(View.GONE);
		} else {
			pressTalkButton.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			audioButton.setVisibility(View.VISIBLE);
			locationButton.setVisibility(View.VISIBLE);
			topicButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the soft keyboard using the decor view's window token; a null service is skipped.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}


	/**
	 * Video, image, audio, link and location actions close the emoji panel first: faceShown reset,
	 * bar margin zeroed and faceHide run in the page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bbs_video:
				faceShown = false;
				setActionLayoutMargin(0);
				webView.evaluateScript("javascript:faceHide()");
				openVideoPicker();
				break;
			case R.id.bbs_img:
				faceShown = false;
				setActionLayoutMargin(0);
				webView.evaluateScript("javascript:faceHide()");
				openImagePicker();
				break;
			case R.id.bbs_keyboard:
				setVoiceMode(false);
				break;
			case R.id.bbs_audio:
				faceShown = false;
				setActionLayoutMargin(0);
				setVoiceMode(true);
				webView.evaluateScript("javascript:faceHide()");
				hideKeyboard();
				break;
			case R.id.bbs_link:
				faceShown = false;
				setActionLayoutMargin(0);
				webView.evaluateScript("javascript:setlink()");
				webView.evaluateScript("javascript:faceHide()");
				actionMenu.setVisibility(View.GONE); //隐藏本布局
				break;
			case R.id.bbs_expression:
				// The first tap lifts the bar and opens the panel; the next lowers it and closes
				// it. With ratio 0.35 and a screen height of 2000 the margin is 700, truncated by
				// the int cast.
				if(!faceShown){
					setActionLayoutMargin((int)(keyboardHeightRatio * NBApplication.screenHeight)); //底部菜单上移
					webView.evaluateScript("javascript:setFace()");
				} else {
					setActionLayoutMargin(0); //底部菜单下移
					webView.evaluateScript("javascript:faceHide()");
				}
				faceShown = !faceShown;
				hideKeyboard();
				break;
			case R.id.show_topic:
				webView.evaluateScript("javascript:showTopic()"); //发话题
				break;
			case R.id.bbs_location:
				faceShown = false;
				setActionLayoutMargin(0);
				webView.evaluateScript("javascript:faceHide()");
				restartLocation();
				break;
		}
	}

	/**
	 * Exposed to page scripts as window.android. Its methods run on a WebView background thread,
	 * so each view change is posted to the UI thread through webView.post.
	 */
	class JsBridge{

		/**
		 * With web history it goes back to the previous page; otherwise it closes the screen.
		 * Before closing, an id other than the literal undefined is posted as delBBSId for other
		 * screens.
		 */
		@JavascriptInterface
		public void returnback(final String bbsId){
			Logger.debug("returnback");
			Logger.debug("returnback str:" + bbsId);
			webView.post(new Runnable() {
				public void run() {
					locationButton.setOnClickListener(BBSPublishActivity.this); //使定位按钮解除禁用
					actionLayout.setVisibility(View.GONE);
					if(webView != null && webView.canGoBack()){
						Logger.debug("return goback");
						webView.goBack();  //返回列表页
					} else {
						if(!bbsId.equals("undefined")){
							//删除上一页中已经发布的
							EventBusBean eventBusBean = new EventBusBean();
							eventBusBean.delBBSId = bbsId;
							EventBus.getDefault().post(eventBusBean);
						}
						finish();  //关闭回话页面
					}
				}
			});
		}

		/**
		 * Closes the emoji panel, lowers the bar to the bottom and shows both the menu row and the
		 * bar.
		 */
		@JavascriptInterface
		public void showMenu(String str){
			webView.post(new Runnable() {
				public void run() {
					Logger.debug("showMenu");
					faceShown = false;
					locationButton.setClickable(true);
					setActionLayoutMargin(0); //底部菜单下移
					webView.evaluateScript("javascript:faceHide()");
					actionMenu.setVisibility(View.VISIBLE);  //显示底部菜单项
					actionLayout.setVisibility(View.VISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void hideMenu(String str){
			Logger.debug("hideMenu");
			webView.post(new Runnable() {
				public void run() {
					actionLayout.setVisibility(View.GONE);
				}
			});
		}

		/**
		 * Opens the user screen with the id under the user_id_go_care extra.
		 */
		@JavascriptInterface
		public void openUser(final String userId){
			Logger.debug("openUser");
			webView.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(BBSPublishActivity.this, UserActivity.class);
					intent.putExtra("user_id_go_care", userId);
					startActivity(intent);
				}
			});
		}

		/**
		 * Shows the multi_logged string as a toast, then calls DensityUtils.logout.
		 */
		@JavascriptInterface
		public void LoginAgain(){
			webView.post(new Runnable() {
				public void run() {
					Logger.debug("LoginAgain");
					com.gallaren.common.util.ToastUtils.show(BBSPublishActivity.this, getResources().getString(R.string.multi_logged));
					DensityUtils.logout();
				}
			});
		}

		/**
		 * Removing the listener disables the location button until returnback, refreshPage or the
		 * back key sets it again. After quotes are stripped, a non-empty address is shown in the
		 * address row; an empty one leaves the row as it was.
		 */
		@JavascriptInterface
		public void hideAddress(final String address){
			webView.post(new Runnable() {
				public void run() {
					Logger.debug("hideAddress");
					String str = stripQuotes(address);
					locationButton.setOnClickListener(null); //设置不可点击

					if(!TextUtils.isEmpty(str)) {
						addressLayout.setVisibility(View.VISIBLE);
						locationInfoText.setText(str);
					}
				}
			});
		}

		@JavascriptInterface
		public void openlink(final String openUrl){
			webView.post(new Runnable() {
				public void run() {
					Logger.debug("openlink");
					String url = stripQuotes(openUrl);
					if(!url.startsWith("https://") && !url.startsWith("http://")){
						url = "http://" + url;
					}
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
				}
			});
		}

		/**
		 * The JSON is parsed on the bridge thread and only the dialog work is posted; the popup
		 * gets a white background each time.
		 */
		@JavascriptInterface
		public void share(final String json) {
			Logger.debug("js share json:" + json);
			final ShareInfo shareInfo = (ShareInfo) JsonUtils.fromJson(json, ShareInfo.class);
			webView.post(new Runnable() {
				@Override
				public void run() {
					shareDialog.setContentBackgroundColor("#FFFFFF");
					shareDialog.setShareInfo(shareInfo);
					shareDialog.show();
				}
			});
		}

		/**
		 * Same navigation as returnback but with no delete event: back in history if possible,
		 * else close.
		 */
		@JavascriptInterface
		public void refreshPage(final String str){
			webView.post(new Runnable() {
				public void run() {
					Logger.debug("refreshPage");

					locationButton.setOnClickListener(BBSPublishActivity.this); //使定位按钮解除禁用
					actionLayout.setVisibility(View.GONE);

					if(webView != null && webView.canGoBack()){
						webView.goBack();  //返回列表页
					} else {
						finish();  //关闭回话页面
					}
				}
			});
		}
	}

	/**
	 * Image URLs are joined with commas into one argument, so a, b and c become setImg('a,b,c').
	 * Video and audio pass only the first URL, and after an audio upload the local recording is
	 * deleted. The uploaded URL list is cleared in every case, even when the list is null or
	 * empty.
	 */
	@Override
	public void onSuccess(ArrayList<String> fileUrls, int type) {
		Logger.debug("upload complete");
		if(fileUrls != null && fileUrls.size() > 0){
			if(type == FileUploader.TYPE_IMAGE){
				int i = 0;
				String urls = "";
				for(String fileUrl : fileUrls){
					Logger.debug("file path:" + fileUrl);
					urls += fileUrl;
					// No comma after the last entry, where i equals size - 1.
					if(i != (fileUrls.size() - 1)){
						urls += ",";
					}
					i++;
				}
				webView.evaluateScript("javascript:setImg('" + urls + "')");
			} else if(type == FileUploader.TYPE_VIDEO){
				String fileUrl = fileUrls.get(0);
				Logger.debug("file path:" + fileUrl);
				webView.evaluateScript("javascript:setVideo('" + fileUrl + "')");
			} else if(type == FileUploader.TYPE_AUDIO){
				String fileUrl = fileUrls.get(0);
				Logger.debug("file path:" + fileUrl);
				webView.evaluateScript("javascript:setAudio('" + fileUrl + "')");
				//删除录音文件
				if(audioPath != null && !audioPath.equals("")) {
					FileUtils2.deleteFile(audioPath);
					audioPath = null;
				}
			}
		}
		uploader.clearUploadedUrls();
	}

	@Override
	public void onResult(JSONObject responseBody, int type) {

	}

	@Override
	public void onFailure() {
		Logger.debug("upload failed");
		ToastUtils.showError(this, "上传失败");
	}

	@Override
	public void onProgress(double percent) {
		Logger.debug("upload percent:" + percent);
	}

	@Override
	public void onTokenLoaded(String uploadToken, String key, String url) {
		Logger.debug("qiNiu token:" + uploadToken);
		Logger.debug("qiNiu url:" + url);
		if(url.contains("http:"))
			url = url.substring("http:".length());
		Logger.debug("final qiNiu url:" + url);
		uploader.setToken(uploadToken);
		uploader.setBaseUrl(url);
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

	/**
	 * Removes every double quote, so "abc" becomes abc.
	 */
	private String stripQuotes(String str){
		String newStr = str.replace("\"", "");
		return newStr;
	}
	/**
	 * Hides the address row and sends an empty address to the page.
	 */
	private void clearAddress(){
		addressLayout.setVisibility(View.GONE);
		webView.post(new Runnable() {
			public void run() {
				webView.evaluateScript("javascript:setAddress('')");
			}
		});
	}

	/**
	 * The page gets address, longitude and latitude joined by commas, so Park, 120.5, 30.25
	 * becomes setAddress('Park,120.5,30.25'); the row shows only the address.
	 */
	private void showAddress(final String address, final double longitude, final double latitude){
		addressLayout.setVisibility(View.VISIBLE);
		final String str = address + "," + longitude + "," + latitude;
		webView.post(new Runnable() {
			public void run() {
				locationInfoText.setText(address);
				webView.evaluateScript("javascript:setAddress('" + str + "')");
			}
		});
	}

	/**
	 * Request code 1; the picker allows up to 9 photos plus a camera option.
	 */
	private void openImagePicker(){
		Intent intent = new Intent(BBSPublishActivity.this, PhotoPickerActivity.class);
		intent.putExtra("is_show_camera", true);
		intent.putExtra("select_mode", 1);
		intent.putExtra("max_num", 9);
		startActivityForResult(intent, 1);
	}

	private void openVideoPicker(){
		Intent intent = new Intent();
		intent.setClass(this, VideoPickerActivity.class);
		startActivityForResult(intent, 2); //选完视频,回到此页面,上传视频,更改webview页面
	}

	/**
	 * Request codes match the launches: 1 for photos, 2 for video, 3 for the location chooser. Any
	 * result other than RESULT_OK is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("onActivityResult DisscussWebFragment");
		if(requestCode == 1){
			if(resultCode == Activity.RESULT_OK) {
				// All picked paths go into one image upload.
				ArrayList<String> photos = data.getStringArrayListExtra("picker_result");
				for(String str : photos){
					Logger.debug("img path:" + str);
				}
				uploader.setFiles(photos, FileUploader.TYPE_IMAGE);//上传文件
				uploader.startUpload();
			}
		} else if(requestCode == 2){
			if(resultCode == Activity.RESULT_OK) {
				final String videoPath = data.getStringExtra(Keys.IntentKeys.keyString);
				if(videoPath != null){
					ArrayList<String> videos = new ArrayList<String>();
					videos.add(videoPath);
					// A missing video file is reported with a toast instead of uploaded.
					boolean fileExist = StorageUtils.fileExists(videoPath);
					Logger.debug("videoFileExist:" + fileExist);
					if(fileExist) {
						uploader.setFiles(videos, FileUploader.TYPE_VIDEO);//上传文件
						uploader.startUpload();
					} else {
						ToastUtils.showError(this, "获取视频文件失败");
					}
				}
			}
		} else if(requestCode == 3){
			if(resultCode == Activity.RESULT_OK) {
				// Position 0 clears the address, 1 uses the city, 2 the AOI name, and 3 or more
				// picks poiItems[position - 3], so position 5 selects the third POI. A missing
				// extra defaults to 0 and clears.
				int position = data.getIntExtra(Keys.IntentKeys.position, 0);
				if(position == 0){
					clearAddress();
				} else if(position == 1){
					showAddress(currentLocation.getCity(), currentLocation.getLongitude(), currentLocation.getLatitude());
				} else if(position == 2){
					showAddress(currentLocation.getAoiName(), currentLocation.getLongitude(), currentLocation.getLatitude());
				} else {
					PoiItem poiItem = poiItems.get(position - 3);
					showAddress(poiItem.getTitle(), poiItem.getLatLonPoint().getLongitude(), poiItem.getLatLonPoint().getLatitude());
				}
			}
		}
	}

	/**
	 * Alternates between start and stop: shows or hides the tip, sends the recorder one message to
	 * start and another to stop, and flips recording.
	 */
	private void toggleRecording(){
		if(!recordEnabled){
			ToastUtils.show(this, getString(R.string.record_init_failed_hint));
			return;
		}
		if(!recording){
			recordTipLayout.setVisibility(View.VISIBLE);
			AudioRecorder.getInstance().helper.sendEmptyMessage(5);
			recording = true;
		} else {
			recordTipLayout.setVisibility(View.GONE);
			AudioRecorder.getInstance().helper.sendEmptyMessage(6);
			recording = false;
		}
	}
	/**
	 * This and onRecordFinish both call toggleRecording, so the recording flag, not which callback
	 * fired, decides start or stop.
	 */
	@Override
	public void onRecordStart() {
		Logger.debug("start record");
		toggleRecording();
	}

	@Override
	public void onRecordCancelReady() {
		Logger.debug("ready to cancel");
	}

	/**
	 * Resets state directly instead of toggling, so it leaves recording false from either state,
	 * and deletes any saved file.
	 */
	@Override
	public void onRecordCancel() {
		Logger.debug("cancel record");
		recording = false;
		recordTipLayout.setVisibility(View.GONE);
		AudioRecorder.getInstance().helper.sendEmptyMessage(2);

		if(audioPath != null && !audioPath.equals("")) {
			FileUtils2.deleteFile(audioPath); //删除录音文件
			audioPath = null;
		}
	}

	@Override
	public void onRecordFinish() {
		Logger.debug("finish record");
		toggleRecording();
	}

	/**
	 * Handled as a cancel after the toast, so the short recording's file is deleted.
	 */
	@Override
	public void onRecordTooShort() {
		ToastUtils.show(this, "录音时间太短");
		onRecordCancel();
	}

	/**
	 * Disables recording for the rest of this screen's life.
	 */
	@Override
	public void onRecordFailed() {
		//不支持录音
		recordEnabled = false;
		AudioRecorder.getInstance().helper.sendEmptyMessage(2); //关闭录音
	}

	/**
	 * The path is kept in audioPath so onSuccess, onRecordCancel or onDestroy can delete it later.
	 * An existing file is uploaded as audio; a missing one shows an error toast.
	 */
	@Override
	public void onRecordSaved(String filePath) {
		audioPath = filePath;
		recordTipLayout.setVisibility(View.GONE);
		//上传录音文件
		ArrayList<String> audios = new ArrayList<String>();
		audios.add(audioPath);
		boolean fileExist = StorageUtils.fileExists(audioPath);
		Logger.debug("audioFileExist:" + fileExist);
		if(fileExist) {
			uploader.setFiles(audios, FileUploader.TYPE_AUDIO);//上传文件
			uploader.startUpload();
		} else {
			ToastUtils.showError(this, "获取视频文件失败");
		}
	}

	/**
	 * Sends the fixed ratio as a string, so the page receives keyboardheight('0.35') whatever
	 * height was reported.
	 */
	@Override
	public void onKeyboardChanged(boolean visible, int keyboardHeight) {
		webView.evaluateScript("javascript:keyboardheight('" + keyboardHeightRatio + "')");
	}
}
