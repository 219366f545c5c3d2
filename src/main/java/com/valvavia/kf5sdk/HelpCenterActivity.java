/*
 * Shows help-center categories in a list, with search and a link to feedback screens; layouts and
 * views are looked up by name at runtime through ResourceUtils. onCreate runs initWidgets, which
 * ends by sending the first category request, then setViewInitialData and initData. Category and
 * search responses both go through buildContent, which refills the shared listItem that the
 * adapter wraps and records nextPage for scroll loading. isSearch records whether a search has
 * been sent, and item clicks use it to choose the screen they open.
 */
package com.valvavia.kf5sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.kf5sdk.i.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示 帮助中心 类别 的界面
 */

@SuppressLint("NewApi") public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Resolved by name rather than through R, and also used as the layout name in missing-widget
	 * messages.
	 */
	private static final String layoutName = "activity_help_center";

	private ListView listview;
	private com.kf5sdk.a.HelpCenterAdapter adapter;
	private EditText etSearchContent;

	/**
	 * Handed to the adapter in initData; buildContent clears and refills this same list, so the
	 * adapter sees new rows without being recreated.
	 */
	private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
	private TextView tvConnectUs;
	private ImageView imgBack;
	private LinearLayout reminderLayout;

	/**
	 * Set to true by searchContent and never reset here, so once a search runs, every item click
	 * opens the details screen.
	 */
	private boolean isSearch = false;
	private RelativeLayout searchContentLayout;
	private ImageView imgDeleteContent;
	/**
	 * Written by onScroll and read by onScrollStateChanged to tell when the list end is reached.
	 */
	private int lastItem;
	/**
	 * Starts at 1 and is overwritten from each response's next_page field; scroll loading is
	 * skipped while it equals 1 or -100.
	 */
	private int nextPage = 1;
	private com.kf5sdk.g.HttpRequest httpRequest;

	private com.kf5sdk.view.LoadingDialog dialog;
	private RequestQueue mRequestQueue;
	private TextView title;
	private RelativeLayout topLayout;
	private UiConfig uiConfig;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		/*
		 * 代替setContentView(layoutID)
		 */
		ResourceUtils.init(activity);// 必须的步骤
		int layoutId = ResourceUtils.getLayoutId(layoutName);// 将名为layoutName的布局文件赋予layoutId
		// A value of zero or below means the layout was not found; then only a message is shown,
		// and every widget field stays null.
		if (layoutId > 0) {
			setContentView(layoutId);
			mRequestQueue = Volley.newRequestQueue(activity);
			httpRequest = com.kf5sdk.g.HttpRequest.getInstance();
			initWidgets();// 初始化界面
			setViewInitialData();//初始化数据
			initData();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			Tools.showMessage(activity, "名为：" + layoutName + "的布局文件不存在!" + "\n亲检查您的代码");
		}
	}

	/* Activity销毁时，取消网络请求 */
	@Override protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancels only the requests in this queue whose tag is this activity.
			mRequestQueue.cancelAll(this);
		}
	}

	private void initData() {
		// The adapter must exist before any response reaches buildContent, which calls
		// notifyDataSetChanged on it.
		adapter = new com.kf5sdk.a.HelpCenterAdapter(listItem, activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ItemClick());
	}

	/**
	 * 设置数据
	 */
	private void setViewInitialData() {
		// Any exception, including one from a view field left null by a missing widget, is printed
		// and skips the rest of the styling.
		try {
			uiConfig = com.kf5sdk.c.KF5SDKConfig.getHelpCenterUIConfig();
			if (uiConfig != null) {
				if (uiConfig.isTitleVisible()) {
					title.setVisibility(View.VISIBLE);
					title.setTextSize(uiConfig.getTitleSize());
					title.setTextColor(uiConfig.getTitleColor());
					if (!TextUtils.isEmpty(uiConfig.getTitleText())) {
						title.setText(uiConfig.getTitleText());
					}
				} else {
					// INVISIBLE rather than GONE keeps the title's space in the top bar.
					title.setVisibility(View.INVISIBLE);
				}

				if (uiConfig.isConnectUsVisible()) {
					tvConnectUs.setVisibility(View.VISIBLE);
					tvConnectUs.setTextSize(uiConfig.getConnectUsSize());
					// valueOf gives one colour for every view state, so pressed and normal look
					// the same.
					ColorStateList colorStateList = ColorStateList.valueOf(uiConfig.getConnectUsColor());
					tvConnectUs.setTextColor(colorStateList);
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

	/**
	 * 初始化控件
	 */

	private void initWidgets() {

		int id;
		// Each lookup runs only if the previous one succeeded; the first missing id is reported
		// and the rest are skipped, so the first request at the end is sent only when all eight
		// ids resolve.
		id = ResourceUtils.getId("search_content_edittext");
		if (id == 0) {
			Tools.showMissingWidget(activity, layoutName, "search_content_edittext", "EditText");
		} else {
			etSearchContent = (EditText) findViewById(id);
			etSearchContent.setOnKeyListener(new View.OnKeyListener() {
				@Override public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Text that is blank or only whitespace is cleared instead of searched.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (!TextUtils.equals(etSearchContent.getText().toString(), null) && !TextUtils.equals(etSearchContent.getText().toString().trim(), "")) {
							Tools.hideKeyboard(activity, etSearchContent);
							searchContent();
						} else {
							// 这部搜索为空
							etSearchContent.setText("");
						}
					}
					// Returning false leaves the key unconsumed, so the EditText still handles it.
					return false;
				}
			});
			id = ResourceUtils.getId("help_center_listview");
			if (id == 0) {
				Tools.showMissingWidget(activity, layoutName, "help_center_listview", "ListView");
			} else {
				listview = (ListView) findViewById(id);
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {
					// Loads the next page when scrolling stops with lastItem equal to the list
					// size. For example, with 20 items, the first visible at 15 and 7 visible,
					// lastItem is 20, so a request is sent.
					@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
						// 屏蔽键盘上移
						Tools.hideKeyboard(activity, etSearchContent);
						//下拉加载下一页数据
						if (lastItem == listItem.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && nextPage != -100 && nextPage != 1) {
							sendRequest();
						}
					}

					@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Subtracting 2 makes the end check match two rows before the true bottom;
						// with 15 + 7 visible, the last shown index is 21, but the value is 20.
						lastItem = firstVisibleItem + visibleItemCount - 2;//上拉时减小判定距离
					}
				});
				id = ResourceUtils.getId("help_center_connect_us");
				if (id == 0) {
					Tools.showMissingWidget(activity, layoutName, "help_center_connect_us", "TextView");
				} else {
					tvConnectUs = (TextView) findViewById(id);
					if (tvConnectUs != null) {
						tvConnectUs.setOnClickListener(this);
					}
					id = ResourceUtils.getId("return_img");
					if (id == 0) {
						Tools.showMissingWidget(activity, layoutName, "return_img", "ImageView");
					} else {
						imgBack = (ImageView) findViewById(id);
						imgBack.setOnClickListener(this);
						id = ResourceUtils.getId("serch_reminder_layout");
						if (id == 0) {
							Tools.showMissingWidget(activity, layoutName, "serch_reminder_layout", "LinearLayout");
						} else {
							reminderLayout = (LinearLayout) findViewById(id);
							reminderLayout.setOnClickListener(this);
							id = ResourceUtils.getId("search_layout_content");
							if (id == 0) {
								Tools.showMissingWidget(activity, layoutName, "search_layout_content", "RelativeLayout");
							} else {
								searchContentLayout = (RelativeLayout) findViewById(id);
								id = ResourceUtils.getId("img_delete_content");
								if (id == 0) {
									Tools.showMissingWidget(activity, layoutName, "img_delete_content", "ImageView");
								} else {
									imgDeleteContent = (ImageView) findViewById(id);
									imgDeleteContent.setOnClickListener(this);
									id = ResourceUtils.getId("title");
									if (id == 0) {
										Tools.showMissingWidget(activity, layoutName, "title", "TextView");
									} else {
										title = (TextView) findViewById(id);
										id = ResourceUtils.getId("help_center_top_layout");
										if (id == 0) {
											Tools.showMissingWidget(activity, layoutName, "help_center_top_layout", "RelativeLayout");
										} else {
											topLayout = (RelativeLayout) findViewById(id);
											// First load, sent with nextPage still 1.
											sendRequest();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * 搜索内容
	 */
	private void searchContent() {
		// Swaps the search box for the reminder bar; the keyword is read before the field is
		// cleared below, so clearing does not change the query.
		showDialog("正在加载...");
		reminderLayout.setVisibility(View.VISIBLE);
		searchContentLayout.setVisibility(View.GONE);
		final String keyword = etSearchContent.getText().toString().trim();
		httpRequest.search(activity, keyword, mRequestQueue, new com.kf5sdk.g.HttpCallback() {
			@Override public void onSuccess(String t) {
				closeDialog();
				// Search results come under the posts key, and they replace the category rows in
				// listItem.
				buildContent(t, "posts");
			}

			@Override public void onFailure(String message) {
				// On failure the list and nextPage are left as they were.
				closeDialog();
				// 请求失败
			}
		});
		etSearchContent.setText("");
		isSearch = true;
	}

	/**
	 * 构建界面内容
	 */
	private void buildContent(String string, String key) {
		// Nested catches swallow every parse error, so bad input leaves the list untouched and
		// shows nothing.
		try {
			JSONObject object = new JSONObject(string);
			try {
				if (object != null) {
					if (!object.has("error")) {
						// Throws if the key is absent, before the clear, so the old rows survive;
						// each successful response replaces the list instead of appending a page.
						JSONArray array = object.getJSONArray(key);
						listItem.clear();
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object2 = array.getJSONObject(i);
								HelpCenterItem item = new HelpCenterItem();
								item.setId(JsonParser.getString(object2, "id"));
								item.setTitle(JsonParser.getString(object2, "title"));
								listItem.add(item);
							}
						}
						// Stored for the scroll listener; the values 1 and -100 stop further
						// scroll loads.
						nextPage = JsonParser.getInt(object, "next_page");
						adapter.notifyDataSetChanged();
					} else {
						String message = object.getString("message");
						// The empty-string prefix turns the message into text before it is shown.
						new com.kf5sdk.view.AlertBuilder(activity).setTitle("温馨提示").setMessage("" + message).setLeftButton("确定", null).show();
					}
				}
			} catch (JSONException e) {
			}
		} catch (Exception e) {
		}
	}


	/**
	 * 发送请求
	 */
	private void sendRequest() {
		showDialog("正在加载...");
		// Requests page nextPage from the categories endpoint and passes 100 as its second number.
		httpRequest.requestCategories(activity, nextPage, 100, mRequestQueue, new com.kf5sdk.g.HttpCallback() {
			@Override public void onSuccess(String t) {
				closeDialog();
				// Category responses are read from the categories key.
				buildContent(t, "categories");
			}

			@Override public void onFailure(String message) {
				closeDialog();
			}
		});
	}

	/**
	 * Click targets are matched by identity against the stored views.
	 */
	@Override public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == tvConnectUs) {
			Intent intent = new Intent();
			if (uiConfig != null) {
				// Intent code 1 opens LookFeedBackActivity and 2 opens FeedBackActivity; any other
				// code is only logged. Without a config, LookFeedBackActivity is opened.
				int code = uiConfig.getIntentCode();
				if ( code == 1 ) {
					intent.setClass(activity, LookFeedBackActivity.class);
					startActivity(intent);
				} else if ( code == 2 ) {
					intent.setClass(activity, FeedBackActivity.class);
					startActivity(intent);
				} else {
					Log.e("KF5" , "this intent code "+code+" can not be processed");
				}
			} else {
				intent.setClass(activity, LookFeedBackActivity.class);
				startActivity(intent);
			}
		} else if (v == reminderLayout) {
			// Reverses the swap made by searchContent and shows the keyboard for a new query.
			reminderLayout.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.VISIBLE);
			etSearchContent.requestFocus();
			Tools.showKeyboard(activity, etSearchContent);
		} else if (v == imgDeleteContent) {
			etSearchContent.setText("");
		}
	}

	/**
	 * item 的点击
	 */
	private class ItemClick implements AdapterView.OnItemClickListener {

		public ItemClick() {
		}

		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The position indexes the adapter's rows, which are the rows of listItem.
			HelpCenterItem item = adapter.getItemAt(position);
			intent.putExtra("id", item.getId());
			intent.putExtra("title", item.getTitle());
			// Categories open the category screen; search results open the article details screen.
			if (!isSearch) {
				intent.setClass(activity, HelpCenterTypeActivity.class);
			} else {
				intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
			}

			startActivity(intent);
		}
	}
}
