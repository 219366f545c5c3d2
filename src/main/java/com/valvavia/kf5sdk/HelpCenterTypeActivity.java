/*
 * Shows a list of help-center categories loaded from the server, with an inline keyword search
 * that fills the same list with matching posts instead. onCreate looks up the layout by name, then
 * runs initWidgets, setViewInitialData and sendRequest in that order, so the first request starts
 * only after the adapter and views exist. Each request callback closes the loading dialog and
 * passes the JSON to buildContent, which replaces listItem and stores next_page. The scroll
 * listener uses lastItem and nextPage to ask for the next page, and isSearch decides which screen
 * a tapped item opens.
 */
package com.valvavia.kf5sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.kf5sdk.a.HelpCenterAdapter;
import com.kf5sdk.c.UiConfig;
import com.kf5sdk.h.a.JsonParser;
import com.kf5sdk.h.HelpCenterItem;
import com.kf5sdk.i.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档的分类activity
 */
@SuppressLint("NewApi")
public class HelpCenterTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listview;

	private TextView tvTitle;

	private TextView tvConnectUs;

	private ImageView imgBack;

	/**
	 * Backing list shared with the adapter; buildContent clears and refills it in place, so the
	 * adapter keeps seeing the same list object.
	 */
	private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();

	private HelpCenterAdapter adapter;

	private RequestQueue mRequestQueue;

	private UiConfig uiConfig;

	private LinearLayout reminderLayout;

	private RelativeLayout searchContentLayout;

	private EditText etSearchContent;

	private ImageView imgDeleteContent;

	/**
	 * Set to true by the first search and never reset here, so from then on every item tap opens
	 * the details screen.
	 */
	private boolean isSearch = false;

	private com.kf5sdk.g.HttpRequest httpRequest;

	/**
	 * Page number sent with the next category request; starts at 1 and is overwritten by the
	 * response's next_page after each successful parse. The scroll listener sends nothing while it
	 * is 1 or -100.
	 */
	private int nextPage = 1;

	/**
	 * Updated by onScroll and compared with listItem.size() when scrolling stops, to decide
	 * whether the bottom of the list was reached.
	 */
	private int lastItem;

	private RelativeLayout topLayout;
	private com.kf5sdk.view.LoadingDialog dialog;
	private static final String layoutName = "activity_help_center";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.kf5sdk.i.ResourceUtils.init(activity);
		// A result of 0 or less means the layout was not found; then only a message is shown and
		// no widgets, config or requests are set up.
		int resourceId = com.kf5sdk.i.ResourceUtils.getLayoutId(layoutName);
		if (resourceId > 0) {
			setContentView(resourceId);
			httpRequest = com.kf5sdk.g.HttpRequest.getInstance();
			mRequestQueue = Volley.newRequestQueue(activity);
			initWidgets();
			setViewInitialData();
			sendRequest(); // 请求数据
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 出现键盘时，让编辑框总是可见
		} else {
			Tools.showMessage(activity, "名为：" + layoutName
					+ "的布局文件不存在!\n亲检查您的代码");
			return;
		}

	}

	private void setViewInitialData() {
		try {
			// A null config leaves every view as the layout defines it; INVISIBLE hides a view but
			// keeps its space in the title bar.
			uiConfig = com.kf5sdk.c.KF5SDKConfig.getHelpCenterTypeUIConfig();
			if (uiConfig != null) {
				if (uiConfig.isTitleVisible()) {
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setTextColor(uiConfig.getTitleColor());
					tvTitle.setTextSize(uiConfig.getTitleSize());
				} else {
					tvTitle.setVisibility(View.INVISIBLE);
				}

				if (uiConfig.isConnectUsVisible()) {
					tvConnectUs.setVisibility(View.VISIBLE);
					tvConnectUs.setTextColor(uiConfig.getConnectUsColor());
					tvConnectUs.setTextSize(uiConfig.getConnectUsSize());
					// Only non-empty configured text replaces the layout's own text.
					if (!TextUtils.isEmpty(uiConfig.getConnectUsText())) {
						tvConnectUs.setText(uiConfig.getConnectUsText());
					}

				} else {
					tvConnectUs.setVisibility(View.INVISIBLE);
				}

				topLayout.setBackgroundColor(uiConfig.getTopBackgroundColor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Volley drops any queued or running requests tagged with this activity, so their
			// callbacks do not reach a finished screen.
			mRequestQueue.cancelAll(this);
		}
	}

	private void initWidgets() {

		// Each lookup below that returns 0 shows a missing-widget message and returns, so every
		// field after it stays null.
		int etSearchId = com.kf5sdk.i.ResourceUtils.getId("search_content_edittext");
		if (etSearchId == 0) {
			Tools.showMissingWidget(activity,layoutName, "search_content_edittext", "EditText");
			return;
		}
		etSearchContent = (EditText) findViewById(etSearchId);
		etSearchContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Input that is blank after trimming is cleared and a prompt is shown; otherwise
				// the keyboard is hidden and the search starts. Returning false lets the key event
				// continue to the default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (TextUtils.equals(
							etSearchContent.getText().toString(), null)
							|| TextUtils.equals(etSearchContent.getText()
									.toString().trim(), "")) {
						etSearchContent.setText("");
						Tools.showMessage(activity, "请输入搜索内容...");
					} else {
						// 1、隐藏软键盘
						Tools.hideKeyboard(activity, etSearchContent);

						// 2、通过关键字搜索
						searchContent();
					}
				}
				return false;
			}
		});	
		int listViewId = com.kf5sdk.i.ResourceUtils.getId("help_center_listview");
		if (listViewId == 0) {
			Tools.showMissingWidget(activity,layoutName, "help_center_listview", "ListView");
			return;
		}
		
		listview = (ListView) findViewById(listViewId);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Tools.hideKeyboard(activity, etSearchContent);
				// scrollState 0 is the idle state, so a page request fires only once scrolling
				// stops with lastItem equal to the item count.
				if (lastItem == listItem.size() && scrollState == 0
						&& nextPage != -100) {
					if (nextPage == 1) {
						return;
					} else {
						sendRequest();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With 5 as the first visible row and 12 visible rows, lastItem is 5 + 12 - 2 =
				// 15; if listItem holds 15 entries, the next idle scroll state asks for a page.
				lastItem = firstVisibleItem + visibleItemCount - 2;

			}
		});

		int connectUsId = com.kf5sdk.i.ResourceUtils.getId("help_center_connect_us");
		if (connectUsId == 0) {
			Tools.showMissingWidget(activity,layoutName, "help_center_connect_us", "TextView");
			return;
		}
		tvConnectUs = (TextView) findViewById(connectUsId);
		if (tvConnectUs != null) {
			tvConnectUs.setOnClickListener(this);
		}


		int returnImgId = com.kf5sdk.i.ResourceUtils.getId("return_img");
		if (returnImgId == 0) {
			Tools.showMissingWidget(activity,layoutName, "return_img", "ImageView");
			return;
		}
		imgBack = (ImageView) findViewById(returnImgId);
		imgBack.setOnClickListener(this);


		int reminderLayoutId = com.kf5sdk.i.ResourceUtils.getId("serch_reminder_layout");
		if (reminderLayoutId == 0) {
			Tools.showMissingWidget(activity,layoutName, "serch_reminder_layout", "LinearLayout");
			return;
		}
		reminderLayout = (LinearLayout) findViewById(reminderLayoutId);
		reminderLayout.setOnClickListener(this);
		
		int searchLayoutId = com.kf5sdk.i.ResourceUtils.getId("search_layout_content");
		if (searchLayoutId == 0) {
			Tools.showMissingWidget(activity,layoutName, "search_layout_content", "RelativeLayout");
			return;
		}
		searchContentLayout = (RelativeLayout) findViewById(searchLayoutId);

		int deleteImgId = com.kf5sdk.i.ResourceUtils.getId("img_delete_content");
		if (deleteImgId == 0) {
			Tools.showMissingWidget(activity,layoutName, "img_delete_content", "ImageView");
			return;
		}
		imgDeleteContent = (ImageView) findViewById(deleteImgId);
		imgDeleteContent.setOnClickListener(this);

		int titleId = com.kf5sdk.i.ResourceUtils.getId("title");
		if (titleId == 0) {
			Tools.showMissingWidget(activity,layoutName, "title", "TextView");
			return;
		}
		tvTitle = (TextView) findViewById(titleId);
		
		int layoutTopId = com.kf5sdk.i.ResourceUtils.getId("help_center_top_layout");
		if (layoutTopId == 0) {
			Tools.showMissingWidget(activity,layoutName, "help_center_top_layout", "RelativeLayout");
			return;
		}
		topLayout = (RelativeLayout) findViewById(layoutTopId);
		
		// The caller's "title" extra names the screen; without it the default category heading is
		// used.
		if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
			tvTitle.setText(getIntent().getStringExtra("title"));
		} else {
			tvTitle.setText("文档分类");
		}
		// Shown before the first request; sendRequest's callbacks close it on success or failure.
		showDialog("正在加载...");
		adapter = new HelpCenterAdapter(listItem, activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemClick());
	}

	/**
	 * 关键字搜索
	 */
	private void searchContent() {
		showDialog("正在加载...");
		// Starting a search folds the input bar back into the magnifier bar.
		reminderLayout.setVisibility(View.VISIBLE);
		searchContentLayout.setVisibility(View.GONE);

		String content = etSearchContent.getText().toString().trim();

		httpRequest.search(activity, content, mRequestQueue, new com.kf5sdk.g.HttpCallback() {

			@Override
			public void onSuccess(String response) {
				closeDialog();
				buildContent(response, "posts");
			}

			@Override
			public void onFailure(String error) {
				closeDialog();

			}
		});

		// The query was already read into content, so clearing the field does not change the
		// request.
		etSearchContent.setText("");
		isSearch = true;

	}

	/**
	 * 请求分类列表
	 */
	private void sendRequest() {
		// With an "id" extra, categories under that id are asked for; without it the top-level
		// list is. Both ask for 100 entries per page.
		if (!TextUtils.equals(getIntent().getStringExtra("id"), null)) {
			httpRequest.requestForums(activity, getIntent().getStringExtra("id"), nextPage,
					100, mRequestQueue, new com.kf5sdk.g.HttpCallback() {
						@Override
						public void onSuccess(String response) {
							closeDialog();
							buildContent(response, "forums");

						}

						@Override
						public void onFailure(String error) {
							closeDialog();

						}
					});

		} else {
			httpRequest.requestForums(activity, nextPage, 100, mRequestQueue,
					new com.kf5sdk.g.HttpCallback() {
						@Override
						public void onSuccess(String response) {
							closeDialog();
							buildContent(response, "forums");

						}

						@Override
						public void onFailure(String error) {
							closeDialog();

						}
					});
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param response
	 */
	private void buildContent(String response, String key) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A response with an "error" key only shows its "message" in a dialog and leaves the
			// list unchanged.
			if (!jsonObject.has("error")) {
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				// Clearing first makes each response replace the list, so search results and later
				// pages do not append to earlier rows.
				listItem.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					HelpCenterItem item = new HelpCenterItem();
					item.setId(JsonParser.getString(obj, "id"));
					item.setTitle(JsonParser.getString(obj, "title"));
					listItem.add(item);
				}
				// Read after the items, so the scroll listener's next check uses the page number
				// from this response.
				nextPage = JsonParser.getInt(jsonObject, "next_page");
				adapter.notifyDataSetChanged();
			} else {
				String errorString = jsonObject.getString("message");
				new com.kf5sdk.view.AlertBuilder(activity).setTitle("温馨提示")
						.setMessage(new StringBuilder(String.valueOf(errorString))
								.toString()).setLeftButton("确定", null).show();
			}
		} catch (JSONException e) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();

		} else if (v == tvConnectUs) {
			Intent intent = new Intent();
			if (uiConfig != null) {
				// Code 1 opens LookFeedBackActivity, code 2 opens FeedBackActivity, and any other
				// code is only logged; with no config, LookFeedBackActivity is opened.
				int enterType = uiConfig.getIntentCode();
				if (enterType == 1) {
					intent.setClass(activity, LookFeedBackActivity.class);
					startActivity(intent);

				} else if (enterType == 2) {
					intent.setClass(activity, FeedBackActivity.class);
					startActivity(intent);

				} else {
					Log.e("KF5", "this intent code " + enterType
							+ " can not be processed");
				}
			} else {
				intent.setClass(activity, LookFeedBackActivity.class);
				startActivity(intent);
			}

		} else if (v == reminderLayout) { // 点击放大镜按钮。事件方法

			// Tapping the magnifier bar swaps it for the input bar, focuses the field and opens
			// the keyboard.
			reminderLayout.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.VISIBLE);
			etSearchContent.requestFocus();
			Tools.showKeyboard(activity, etSearchContent);

		} else if (v == imgDeleteContent) {

			etSearchContent.setText("");
		}

	}

	private class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent1 = new Intent();
			// The tapped row's id and title are passed on as the extras the next screen reads.
			HelpCenterItem item = adapter.getItemAt(position);
			intent1.putExtra("id", item.getId());
			intent1.putExtra("title", item.getTitle());
			if (!isSearch) { // 未搜索时进入子分类，搜索结果进入文档详情
				intent1.setClass(activity, HelpCenterTypeChildActivity.class);
			} else {
				intent1.setClass(activity, HelpCenterTypeDetailsActivity.class);
			}
			startActivity(intent1);
		}
	}
}
