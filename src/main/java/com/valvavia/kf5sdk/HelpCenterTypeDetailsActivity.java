/*
 * Shows one help-center document. onCreate inflates the layout found by name. initWidgets binds
 * five views and shows the title passed in the intent. sendRequest posts the "id" extra, and
 * buildContent fills the title, date and HTML body from the answer. A missing layout or view stops
 * this chain where it occurs, so no request is sent and later fields stay null. Requests go
 * through a queue this activity creates, and onDestroy cancels them by tag.
 */
package com.valvavia.kf5sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.kf5sdk.g.HttpCallback;
import com.kf5sdk.g.HttpRequest;
import com.kf5sdk.h.a.JsonParser;
import com.kf5sdk.i.ResourceUtils;
import com.kf5sdk.i.Tools;
import com.kf5sdk.view.AlertBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档详情：显示帮助中心的一篇文档（extra "id"、"title"）
 */
public class HelpCenterTypeDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The layout is looked up by this name at runtime and the name appears in the error messages,
	 * so renaming the layout file means changing this string too.
	 */
	private static final String layoutName = "activity_help_center_type_details";
	private ImageView imgBack;
	private TextView tvConnectUs;
	private TextView tvTitle;
	private TextView tvDate;
	private WebView webview;
	private HttpRequest httpRequest;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ResourceUtils is initialised with this activity before any id lookup below.
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		// A failed lookup gives 0 or less. Then only a message is shown, and httpRequest and
		// mRequestQueue stay null.
		if (layoutId > 0) {
			setContentView(layoutId);
			httpRequest = HttpRequest.getInstance();
			mRequestQueue = Volley.newRequestQueue(activity);
			initWidgets();
		} else {
			Tools.showMessage(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is null when the layout was missing. cancelAll(this) drops only requests
		// tagged with this activity.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(this);
		}
	}

	private void initWidgets() {
		int returnId = ResourceUtils.getId("return_img");
		// Each view id is checked the same way. A value of 0 means the layout lacks that view, so
		// the method reports it and returns before any later view is bound or the request is sent.
		if (returnId == 0) {
			Tools.showMissingWidget(activity, layoutName, "return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(returnId);
		imgBack.setOnClickListener(this);
		int connectUsId = ResourceUtils.getId("help_center_connect_us");
		if (connectUsId == 0) {
			Tools.showMissingWidget(activity, layoutName, "help_center_connect_us", "TextView");
			return;
		}
		tvConnectUs = (TextView) findViewById(connectUsId);
		tvConnectUs.setOnClickListener(this);
		int titleId = ResourceUtils.getId("help_center_detail_title");
		if (titleId == 0) {
			Tools.showMissingWidget(activity, layoutName, "help_center_detail_title", "TextView");
			return;
		}
		tvTitle = (TextView) findViewById(titleId);
		int dateId = ResourceUtils.getId("help_center_detail_date");
		if (dateId == 0) {
			Tools.showMissingWidget(activity, layoutName, "help_center_detail_date", "TextView");
			return;
		}
		tvDate = (TextView) findViewById(dateId);
		int webviewId = ResourceUtils.getId("help_center_detail_webview");
		if (webviewId == 0) {
			Tools.showMissingWidget(activity, layoutName, "help_center_detail_webview", "WebView");
			return;
		}
		webview = (WebView) findViewById(webviewId);
		// 列表里的标题先显示，文档内容请求回来后再填
		if (getIntent().getStringExtra("title") != null) {
			tvTitle.setText(getIntent().getStringExtra("title"));
		}
		// This is reached only once all five views exist, which matters because buildContent
		// writes to them.
		sendRequest();
	}

	/**
	 * 请求文档内容
	 */
	private void sendRequest() {
		showDialog("正在加载...");
		httpRequest.requestPost(activity, getIntent().getStringExtra("id"), mRequestQueue, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				// The dialog is closed on both paths before the result is used, so a parse error
				// never leaves the dialog open.
				closeDialog();
				buildContent(result);
			}

			@Override
			public void onFailure(String message) {
				closeDialog();
				Tools.showMessage(activity, message);
			}
		});
	}

	private void buildContent(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// A body with an "error" key is a refusal, and its "message" is shown in an alert.
			// Otherwise, a missing "post" object leaves the screen as it is.
			if (!object.has("error")) {
				JSONObject post = JsonParser.getObject(object, "post");
				if (post != null) {
					String title = JsonParser.getString(post, "title");
					// An empty server title keeps the title taken from the intent.
					if (!TextUtils.isEmpty(title)) {
						tvTitle.setText(title);
					}
					tvDate.setText(JsonParser.getString(post, "created_at"));
					// The content field is loaded as HTML text in UTF-8, with no base URL and no
					// history URL.
					webview.loadDataWithBaseURL(null, JsonParser.getString(post, "content"), "text/html", "utf-8", null);
				}
			} else {
				new AlertBuilder(activity).setTitle("温馨提示").setMessage(JsonParser.getString(object, "message"))
						.setLeftButton("确定", null).show();
			}
		} catch (JSONException e) {
			// Malformed JSON is only logged, and the screen keeps the intent's title with an empty
			// body.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the fields bound in initWidgets.
		if (v == imgBack) {
			finish();
		} else if (v == tvConnectUs) {
			Intent intent = new Intent();
			intent.setClass(activity, LookFeedBackActivity.class);
			startActivity(intent);
		}
	}
}
