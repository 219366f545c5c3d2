/*
 * Shows a web page in a WebView, with the URL taken from the intent, and keeps a loading dialog
 * open while each page loads. When ShareData is passed in, a top bar with a title and a share
 * button appears; tapping share opens a ShareWindow that carries the share content and the course
 * id, name and teacher. Without ShareData the top bar is hidden, and only the back button is
 * wired.
 */
package com.gallaren.activity.course;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.share.ShareData;
import com.gallaren.common.share.ShareParams;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.common.widgets.ShareWindow;

public class AdWebviewActivity extends BaseActivity implements View.OnClickListener {
	WebView webView;
	LinearLayout topBar;
	ImageView leftButton;
	TextView titleText;
	ImageView rightButton;
	ShareData shareInfo = null;
	ShareWindow shareDialog = null;
	LoadingDialog loadingDialog = null;
	String url;
	String title;
	int courseId;
	String courseName;
	String courseTeacher;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ad_webview;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The course id falls back to -1 when the extra is missing. The id, name and teacher are
		// used only to build ShareParams in onClick.
		courseId = getIntent().getIntExtra(IntentKeys.Extra.COURSE_ID, -1);
		courseName = getIntent().getStringExtra(IntentKeys.Extra.COURSE_NAME);
		courseTeacher = getIntent().getStringExtra(IntentKeys.Extra.COURSE_TEACHER);

		// Whether this is null decides, in initTopBar, if the top bar and the share button appear.
		shareInfo = (ShareData) getIntent().getParcelableExtra(IntentKeys.Extra.PARCEL_DATA);
		title = getIntent().getStringExtra(IntentKeys.Extra.TITLE);
		webView = (WebView) findViewById(R.id.web_view);
		topBar = (LinearLayout) findViewById(R.id.topbar_base);
		leftButton = (ImageView) findViewById(R.id.leftButton);
		titleText = (TextView) findViewById(R.id.titleText);
		rightButton = (ImageView) findViewById(R.id.rightButton);

		url = getIntent().getStringExtra(IntentKeys.Extra.URL);
		// loadWebPage runs first because it creates loadingDialog, which the page callbacks show
		// and dismiss.
		loadWebPage();
		initTopBar();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the WebView is destroyed, so it is not left open on a
		// finishing activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (webView != null) {
			webView.destroy();
		}
	}

	private void initTopBar() {
		leftButton.setOnClickListener(this);

		// With share data, the bar shows the share icon and the title and wires the share button.
		// Without it, the whole bar is hidden.
		if (shareInfo != null) {
			topBar.setVisibility(View.VISIBLE);
			rightButton.setImageResource(R.mipmap.share);
			rightButton.setOnClickListener(this);
			rightButton.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
		} else {
			topBar.setVisibility(View.GONE);
		}
	}

	private void loadWebPage() {
		loadingDialog = LoadingDialog.create(this);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug("load url:" + url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不加载页面
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown at each page start, including redirects. It is dismissed at page finish or
				// on a load error.
				if (loadingDialog != null) {
					loadingDialog.show();
				}
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
		Logger.debug("webview url:" + url);
		if (Build.VERSION.SDK_INT >= 19) {
		}
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		// shareInfo is non-null here, because rightButton gets this listener only when shareInfo
		// was present.
		case R.id.rightButton:
			shareDialog = new ShareWindow(this);
			shareDialog.setShareContent(shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getImageUrl(), shareInfo.getPageUrl(), shareInfo.getImage());
			ShareParams shareParams = new ShareParams();
			shareParams.setCourseId(courseId);
			shareParams.setCourseName(courseName);
			shareParams.setCourseTeacher(courseTeacher);
			shareDialog.setShareParams(shareParams);
			shareDialog.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
}
