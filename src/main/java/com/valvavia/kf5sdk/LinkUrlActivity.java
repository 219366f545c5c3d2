/*
 * Opens the link from the "url" extra in an in-app WebView that has a back button. A loading
 * dialog is shown before the first load and again for every link followed inside the page. It is
 * closed when progress reaches 100 or when a load error is reported. Downloads are handed to
 * another app through a view intent, and the Back key walks the page history before closing the
 * screen.
 */
package com.valvavia.kf5sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.kf5sdk.i.Tools;
import com.kf5sdk.i.ResourceUtils;

/**
 * 在网页中打开传入的链接
 *
 */
public class LinkUrlActivity extends BaseActivity implements View.OnClickListener {
	private static final String LAYOUT_NAME = "activity_link_url";
	private WebView webview;
	private ImageView imgBack;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtils.init(activity);
		// A non-positive id means the layout is absent; only a toast is shown and no widget is set
		// up.
		int layoutId = ResourceUtils.getLayoutId(LAYOUT_NAME);
		if (layoutId > 0) {
			setContentView(layoutId);
			url = getIntent().getStringExtra("url");
			showDialog("请稍后...");
			initWidgets();
		} else {
			Toast.makeText(this, "名为：" + LAYOUT_NAME + "的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
		}
	}

	private void initWidgets() {
		// Widgets are resolved in order, and the first missing id shows a notice and leaves the
		// rest, including the page load, undone.
		int returnId = ResourceUtils.getId("return_img");
		if (returnId == 0) {
			Tools.showMissingWidget(LinkUrlActivity.this, LAYOUT_NAME, "return_img", "ImageView");
		} else {
			imgBack = ((ImageView) findViewById(returnId));
			imgBack.setOnClickListener(this);
			int webviewId = ResourceUtils.getId("webview");
			if (webviewId == 0) {
				Tools.showMissingWidget(LinkUrlActivity.this, LAYOUT_NAME, "webview", "WebView");
			} else {
				webview = ((WebView) findViewById(webviewId));
				// 禁止页面中的水平滚动条
				webview.setHorizontalScrollBarEnabled(false);
				// 禁止页面中的垂直滚动条
				webview.setVerticalScrollBarEnabled(false);
				WebSettings settings = webview.getSettings();
				settings.setBuiltInZoomControls(false);
				// DOM storage, database and app cache are enabled for pages that rely on web
				// storage.
				settings.setDomStorageEnabled(true);
				settings.setDatabaseEnabled(true);
				settings.setAppCacheEnabled(true);
				settings.setLoadsImagesAutomatically(true);
				settings.setPluginState(WebSettings.PluginState.ON);

				// The three handlers are attached before loadUrl so the first page's progress,
				// links and downloads reach them.
				webview.setWebViewClient(new MyWebViewClient());
				webview.setWebChromeClient(new MyWebChromeClient());
				webview.setDownloadListener(new MyWebViewDownLoadListener());
				webview.loadUrl(url);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// 100 marks a finished load, the point at which the dialog from onCreate or from a
			// followed link is dismissed.
			if (newProgress == 100) {
				closeDialog();
			}

		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 网页中的跳转 在这里执行操作
			showDialog("请稍后...");
			// Loading the link here and returning true keeps navigation inside this WebView rather
			// than passing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Closes the dialog so a failed page does not leave it showing.
			closeDialog();
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// 当webview 处理不了的时候，激活本地浏览器来处理动作
			Uri uri = Uri.parse(url);
			// Hands files the WebView cannot display to whatever app handles the URL.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is history; with none, it finishes the
		// activity and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
				return true;
			}
		}
		return false;
	}
}
