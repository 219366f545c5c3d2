/*
 * Shows an H5 game in a WebView with JavaScript enabled, and registers this activity itself as the
 * niuban bridge object for page scripts. handleJsMessage and handleJsCall log the call and move
 * the follow-up work onto the UI thread. Cache and form data are cleared on every resume, and Back
 * walks the page history before the activity finishes.
 */
package com.gallaren.ui.activities.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.popup.SharePopupWindow;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.utils.LogUtil;

/**
 * @description h5 游戏页面
 */
public class WebGameActivity extends BaseActivity {

	Context context;
	private TextView backButton;
	WebView webView;
	SharePopupWindow gameController;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tr_web_game;
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void setupViews() {
		context = this;
		backButton = (TextView) findViewById(R.id.tr_game_tv_back);
		webView = (WebView) findViewById(R.id.tr_game_webview);
		backButton.setOnClickListener(new WebGameBackClickListener(this));
		
		// 支持javaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// 关闭内置缩放控件
		webView.getSettings().setBuiltInZoomControls(false);
		// 加载进来
		webView.loadUrl("http://203.0.113.10:9651/");
		webView.addJavascriptInterface(this, "niuban");
	}

	@Override
	protected void initialized() {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the cache and form data each time the activity comes back, so stored copies and
		// typed form input aren't reused.
		webView.clearCache(true);
		webView.clearFormData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, Back navigates within the page. Without history, this key event finishes
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
			webView.goBack();
			return true;  
		} else if(!webView.canGoBack()) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * js 调用，传递参数
	 * @param json
	 */
	public void handleJsMessage(String json) {
		LogUtil.d("==================>", "js调用了java函数传递参数：" + json);
		// JavaScript bridge calls arrive on a WebView thread, not the main thread, so UI work is
		// handed to runOnUiThread. The json text is only logged here.
		runOnUiThread(new JsParamUiRunnable(this));
	}

	/**
	 * js 调用，无参数
	 */
	public void handleJsCall(){
		LogUtil.d("==================>", "js调用了java函数");
		// Same hand-off as handleJsMessage, for calls that carry no arguments.
		runOnUiThread(new JsCallUiRunnable(this));
	}

}
