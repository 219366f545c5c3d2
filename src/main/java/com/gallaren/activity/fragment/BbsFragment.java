/*
 * Hosts the forum web page in a WebView and links it to native screens. initWebView runs from
 * onCreateViewLazy. It sets up cookies, cache, the clients, the JS bridge and EventBus, then loads
 * the URL that buildUrl makes. Calls from the page open activities or dialogs, or start location.
 * EventBus events from elsewhere reload the page, tell it about a deleted post, or switch it to
 * the hot tab. onLocated passes coordinates back into the page.
 */
package com.gallaren.activity.fragment;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.activity.bbs.BBSPublishActivity;
import com.gallaren.activity.care.UserActivity;
import com.gallaren.common.util.BbsUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LocationHelper;
import com.gallaren.common.util.LoginChecker;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.GifView;
import com.gallaren.common.widgets.NBWebview;
import com.gallaren.common.widgets.SharePopup;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.ShareInfo;
import com.shizhefei.fragment.LazyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class BbsFragment extends LazyFragment
implements LocationHelper.LocationCallback
{
	/**
	 * One-shot flag read by the buildUrl call in initWebView, which then resets it to false.
	 * setShowHotTab must be called before the view is created to affect the first load.
	 */
	boolean showHotTab = false;
	String url;
	LinearLayout loadingLayout;
	GifView loadingGif;
	SharePopup shareDialog;
	NBWebview webView;
	ProgressBar progressBar;
	
	LocationHelper locationHelper;
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState)
	{
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_web_discuss);
		webView = (NBWebview) findViewById(R.id.discuss_webview);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		loadingLayout = (LinearLayout) findViewById(R.id.gif_layout);
		loadingGif = (GifView) findViewById(R.id.gif_view);

		initWebView();
	}
	
	@Override
	protected void onFragmentStopLazy()
	{
		super.onFragmentStopLazy();
		Logger.debug("onFragmentStopLazy");
		
		// Asks the page to stop any playing video. locationHelper is created in initWebView, so
		// this relies on onCreateViewLazy having run first.
		webView.evaluateScript("javascript:closePageVideo()");
		
		locationHelper.stop();
	}
	
	@Override
	protected void onPauseLazy()
	{
		super.onPauseLazy();
		Logger.debug("onPauseLazy");
	}
	
	private void initWebView()
	{
		// Session cookies are dropped on every view creation; the login token reaches the page
		// through the query string built by buildUrl.
		CookieSyncManager.createInstance(this.getActivity());  
		CookieSyncManager.getInstance().startSync();  
		CookieManager.getInstance().removeSessionCookie();
		
		locationHelper = new LocationHelper(this.getActivity());
		locationHelper.setCallback(this);
		
		// Clearing and disabling the cache makes each load fetch the page from the network.
		webView.clearCache(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		shareDialog = new SharePopup(getActivity(), webView, false);
		
		loadingGif.setMovieResource(R.raw.web_loading);
		
		// Paired with the unregister call in onDestroy; onEvent receives events only between the
		// two.
		EventBus.getDefault().register(this);		

		webView.setWebViewClient(new WebViewClient() {

			// Every navigation inside the page is cancelled by returning true, and its URL opens
			// in BBSPublishActivity, so the WebView stays on the index page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Intent i = new Intent();
				i.setClass(getActivity(), BBSPublishActivity.class);
				i.putExtra(Keys.IntentKeys.keyString, url);
				startActivity(i);
				
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.debug("onPageStarted");
				progressBar.setVisibility(View.VISIBLE);
			}

			// Nothing in this class shows the GIF layout again, so it covers only the first load.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.addJavascriptInterface(new BbsJsBridge(), "android");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}
			
			// Shows a JS alert as a long Toast and confirms it at once; returning true keeps the
			// WebView from showing its own dialog.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.d("MainActivity", message);
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				result.confirm();
				return true;
			}
		});

		if (Build.VERSION.SDK_INT >= 19)
		    WebView.setWebContentsDebuggingEnabled(true);
		
		buildUrl(this.showHotTab);
		webView.loadUrl(url);
		
		this.requestLocationPermission();
	}
	
	/**
	 * Requests the location and phone state permissions at runtime.
	 */
	private void requestLocationPermission() 
	{
		// If any one of the three permissions is missing, all three are requested together with
		// request code 1.
		if (ActivityCompat.checkSelfPermission(getActivity(), permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED  
				|| ActivityCompat.checkSelfPermission(getActivity(), permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getActivity(), permission.READ_PHONE_STATE) 
				!= PackageManager.PERMISSION_GRANTED) 
		{
			ActivityCompat.requestPermissions(getActivity(), new String[]{permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION , permission.READ_PHONE_STATE}, 1);
		}
	}
	
	/**
	 * Example: token abc with showHotTab true gives baseUrl +
	 * /newband_bbs_index.html?token=abc&tab=1. A null or empty token drops the token parameter,
	 * and false drops tab=1.
	 */
	private void buildUrl(boolean showHotTab)
	{
		String token = SharedPrefs.getString(Keys.PrefKeys.accessToken, null);
		if (!showHotTab)
		{
			if (TextUtils.isEmpty(token))
			{
				url = BbsUrls.baseUrl + "/newband_bbs_index.html";
			}
			else
			{
				url = BbsUrls.baseUrl + "/newband_bbs_index.html?token=" + token;
			}
		}
		else
		{
			if (TextUtils.isEmpty(token))
			{
				url = BbsUrls.baseUrl + "/newband_bbs_index.html?tab=1";
			}
			else
			{
				url = BbsUrls.baseUrl + "/newband_bbs_index.html?token=" + token + "&tab=1";
			}
		}
		
		this.showHotTab = false;
	}
	
	public void setShowHotTab(boolean for_hot)
	{
		showHotTab = for_hot;
	}
	
	@Subscribe
	public void onEvent(EventBusBean obj)
	{
		if (obj != null)
		{
			if (obj.needRefresh)
			{
				webView.reload();
			}
			
			if (!TextUtils.isEmpty(obj.delBBSId))
			{
				// The id goes through jsStringLiteral so that quotes or backslashes in it cannot
				// break out of the script's string argument.
				webView.evaluateScript("javascript:returnBackRefresh(" + jsStringLiteral(obj.delBBSId) + ")");
			}
			
			// Posted by HomeFragment's topic see-all link. This path passes true directly and does
			// not use the showHotTab field.
			if (obj.tag.equals("bbs_hot"))
			{
				buildUrl(true);
				webView.loadUrl(url);
			}
		}
	}
	
	private static String jsStringLiteral(String value)
	{
		return JSONObject.quote(value).replace("%", "\\u0025");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(webView!=null) {
			webView.removeAllViews();
			webView.destroy();
		}
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Reached after getLocation starts LocationHelper. The coordinates go to setlocationFromApp as
	 * two quoted strings, for example setlocationFromApp('31.2','121.4').
	 */
	@Override
	public void onLocated(com.amap.api.location.AMapLocation amapLocation) {
		Logger.debug("nearby Lat:" + amapLocation.getLatitude() + " long:" + amapLocation.getLongitude());
		webView.evaluateScript("javascript:setlocationFromApp('" + amapLocation.getLatitude() + "','" + amapLocation.getLongitude() + "')");
	}
	
	/**
	 * Page script calls these as window.android methods on a WebView background thread. Every
	 * method that touches views or starts activities posts its work to webView so it runs on the
	 * UI thread.
	 */
	class BbsJsBridge
	{
		@JavascriptInterface
		public void JSCallBack(JSONArray json)
		{
			Log.d("MainActivity", "json:" + json.toString());
			Log.d("MainActivity", "js callback");
		}

		@JavascriptInterface
		public void openUser(final String userId) {
			webView.post(new Runnable() {			
				@Override
				public void run() {
					Intent intent = new Intent(getActivity(), UserActivity.class);
					intent.putExtra("user_id_go_care", userId);
				    startActivity(intent);
				}
			});
			
		}

		@JavascriptInterface
		public void LoginAgain() {
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					Logger.debug("LoginAgain");
					ToastUtils.show(
							getActivity(),
							getActivity().getResources().getString(R.string.multi_logged));
					LoginChecker.logout();
				}
			});
		}

		@JavascriptInterface
		public void share(String json) {
			Logger.debug("js share json:" + json);
			
			// Parsing stays on the bridge thread; only the popup calls are posted.
			final ShareInfo shareInfo = JsonUtils.fromJson(json, ShareInfo.class);
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					shareDialog.setContentBackgroundColor("#FFFFFF");
					shareDialog.setShareInfo(shareInfo);
					shareDialog.show();						
				}
			});
			
		}

		@JavascriptInterface
		public void getLocation() {
			Logger.debug("getLocation");
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					// Results come back through onLocated; onFragmentStopLazy stops the updates.
					locationHelper.start();
				}
			});
		}
	}
}
