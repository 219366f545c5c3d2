/*
 * Hosts the school web page in a pull-to-refresh WebView. When logged in, the URL carries the
 * stored account and the current request token; when logged out, it is the bare site. A GIF
 * overlay and a progress bar cover loading. A pull, or the first start after a login, reloads the
 * page and clears its back history once the page finishes. Pages can open the app's share popup
 * through the JavaScript bridge named "android", and tel: links open the dialer.
 */
package com.gallaren.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gallaren.R;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.widgets.GifView;
import com.gallaren.common.widgets.SharePopup;
import com.gallaren.model.bean.ShareInfo;
import com.shizhefei.fragment.LazyFragment;

public class SchoolFragment extends LazyFragment {

	ImageView backButton;
	TextView titleText;
	GifView gifView;
	PullToRefreshWebView pullRefreshWebView;
	WebView webView;
	LinearLayout gifLayout;
	ProgressBar loadingProgress;
	/**
	 * Records whether the shown page was loaded while logged in, so onFragmentStartLazy can reload
	 * once after a sign-in.
	 */
	boolean loggedInLoaded = false;
	/**
	 * Set just before a reload so that onPageFinished clears the back stack and the reloaded page
	 * becomes the first entry. It is reset after every finished page.
	 */
	boolean clearHistoryOnFinish = false;
	SharePopup sharePopup;

	/**
	 * Web settings and the JavaScript bridge are installed before the first loadUrl at the end,
	 * and the share popup is created before any page can call share.
	 */
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_school);
		loggedInLoaded = DensityUtils.isLoggedIn();
		backButton = (ImageView) findViewById(R.id.leftButton);
		titleText = (TextView) findViewById(R.id.titleText);
		pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        webView = pullRefreshWebView.getRefreshableView();
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		gifLayout = (LinearLayout) findViewById(R.id.gif_layout);
		gifView = (GifView) findViewById(R.id.gif_view);
		backButton.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("晨曦艺校");
		gifView.setMovieResource(R.raw.web_loading);
		initWebSettings();
		webView.addJavascriptInterface(new JsBridge(), "android");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.debug("load url:" + url);
				if (url.contains("tel:")) {
					callPhone(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.debug("onPageStarted");
				loadingProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// On every finished page it reveals the web view and hides the GIF overlay and the
				// progress bar. It also clears history if a reload asked for it.
				super.onPageFinished(view, url);
				Logger.debug("onPageFinished");
				if (clearHistoryOnFinish) {
					webView.clearHistory();
				}
				clearHistoryOnFinish = false;

				pullRefreshWebView.setVisibility(View.VISIBLE);
				gifLayout.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Logger.debug("load progress:" + newProgress);
				loadingProgress.setProgress(newProgress);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Logger.debug("onReceivedTitle title:" + title);
				AnalyticsEvents.openWebview(getActivity(), title, buildUrl(),"学校");
			}
		});

		pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// A pull reloads a freshly built URL and marks history for clearing. It completes
				// the refresh at once, so the GIF overlay stands in for the pull spinner.
				String url = buildUrl();
				Logger.debug("reload url:" + url);
				clearHistoryOnFinish = true;
				webView.loadUrl(url);
				
				//关闭下拉刷新组件功能,界面进度交给gif处理。
				gifLayout.setVisibility(View.VISIBLE);
				pullRefreshWebView.onRefreshComplete();
			}
		});
		sharePopup = new SharePopup(getActivity(),webView,false);
		String url = buildUrl();
		Logger.debug("load url:" + url);
		webView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebSettings() {
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);// 设置webview推荐使用的窗口
		webView.getSettings().setLoadWithOverviewMode(true);// 设置webview加载的页面的模式

		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
	}

	/**
	 * Reads login state, account and token on each call, so every reload uses the current token. A
	 * missing account gives an empty mobile value.
	 */
	private String buildUrl() {
		String url;
		boolean has = DensityUtils.isLoggedIn();
		if (has) {
			String account = SharedPrefs.getString(Keys.PrefKeys.account,
					"");
			String token = RequestManager.getInstance().getToken();
			Logger.debug("token loaded");
			url = "https://school.example?mobile=" + account + "&token="
					+ token;
		} else {
			url = "https://school.example/";
		}
		return url;
	}

	@Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		// Reloads only when the page was first loaded logged out and the user has since logged in.
		// After that, loggedInLoaded stays true.
		if (!loggedInLoaded) {
			if (DensityUtils.isLoggedIn()) {
				String url = buildUrl();
				Logger.debug("reload url:" + url);
				clearHistoryOnFinish = true;
				webView.loadUrl(url);
				loggedInLoaded = true;
			}
		}
	}

	// 判断webview 返回
	public boolean handleBackPressed() {
		// Returns true only when the web view has no history left, meaning the caller should
		// handle Back. Otherwise it steps back one page and returns false.
		boolean b = false;
		if (webView.canGoBack()) {
			webView.goBack();
			b = false;
		} else {
			b = true;
		}
		return b;
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before its lazy view was created. Child views
		// are removed before destroy.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	private void callPhone(String url) {
		// Keeps whatever follows the first "tel:" and adds the prefix back, so a URL ending in
		// "tel:555" dials 555.
		int indexOf = url.indexOf("tel:");
		String phone = url.substring(indexOf + "tel:".length());
		Intent i = new Intent(Intent.ACTION_DIAL);
		i.setData(Uri.parse("tel:" + phone));
		startActivity(i);
	}

	/**
	 * Exposed to page scripts as "android". share takes a JSON string and parses it into
	 * ShareInfo.
	 */
	class JsBridge {

		@JavascriptInterface
		public void share(String param) {
			Logger.debug("js share json:" + param);
			final ShareInfo shareInfo = JsonUtils.fromJson(param,
					ShareInfo.class);
			// JavaScript interface calls arrive off the UI thread, so showing the popup is posted
			// to the WebView's thread.
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					sharePopup.setContentBackgroundColor("#FFFFFF");
					sharePopup.setShareInfo(shareInfo);
					sharePopup.show();
				}
			});
		}
	}

}
