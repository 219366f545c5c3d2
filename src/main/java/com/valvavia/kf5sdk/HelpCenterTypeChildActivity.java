/*
 * Shows a list of help-center posts fetched from the server, with keyword search and page-by-page
 * loading. onCreate inflates a layout found by name, then initWidgets binds the views and shows
 * the loading dialog, setViewInitialData applies the optional UiConfig, and sendRequest asks for
 * the first page. Every response, whether from a page request or a search, goes through
 * buildContent. buildContent refills the shared listItem, stores next_page in nextPage and
 * refreshes the adapter. Later pages are requested from the scroll listener, and tapping a row
 * opens the details screen with that post's id and title.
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
import com.kf5sdk.c.KF5SDKConfig;
import com.kf5sdk.c.UiConfig;
import com.kf5sdk.g.HttpCallback;
import com.kf5sdk.g.HttpRequest;
import com.kf5sdk.h.a.JsonParser;
import com.kf5sdk.h.HelpCenterItem;
import com.kf5sdk.i.ResourceUtils;
import com.kf5sdk.i.Tools;
import com.kf5sdk.view.LoadingDialog;
import com.kf5sdk.view.AlertBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档列表界面
 */
@SuppressLint("NewApi")
public class HelpCenterTypeChildActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The layout is resolved by name at runtime. If no id above zero is found, onCreate only shows
	 * a message and none of the fields below get set.
	 */
	private final static String layoutName = "activity_help_center";
	private ImageView imgBack;
	private EditText etSearchContent;
	private ListView listview;
	private HelpCenterAdapter adapter;
	/**
	 * The same list object is handed to the adapter in initWidgets. buildContent clears and
	 * refills it in place before calling notifyDataSetChanged, so this field must not be
	 * reassigned.
	 */
	private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
	private HttpRequest httpRequest;
	private RequestQueue mRequestQueue;
	private TextView tvConnectUs;
	private TextView title;
	private ImageView imgDeleteContent;
	/**
	 * Page number sent with each post request, overwritten from the response's next_page. The
	 * scroll listener only requests more when this is neither -100 nor 1, so the initial value of
	 * 1 leaves the first load to onCreate.
	 */
	private int nextPage = 1;
	/**
	 * Set in onScroll and compared with listItem.size() when scrolling stops.
	 */
	private int lastItem;
	private LoadingDialog dialog;
	private RelativeLayout searchContentLayout;
	private LinearLayout reminderLayout;
	private UiConfig uiConfig;
	private RelativeLayout topLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any ResourceUtils.getLayoutId or getId lookup below.
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		if (layoutId > 0) {
			setContentView(layoutId);
			// The request helper and queue are created before initWidgets and sendRequest, since
			// both the scroll listener and sendRequest use them.
			httpRequest = HttpRequest.getInstance();
			mRequestQueue = Volley.newRequestQueue(activity);
			initWidgets();// 初始化控件
			// Runs after initWidgets because it uses tvConnectUs, title and topLayout. If one of
			// them was never found, the resulting exception is caught inside and the rest of the
			// config is skipped.
			setViewInitialData();// 设置界面的初始数据
			sendRequest();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			Tools.showMessage(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
		}
	}

	/**
	 * 设置界面的初始数据
	 */
	private void setViewInitialData() {
		try {
			uiConfig = KF5SDKConfig.getHelpCenterTypeChildUIConfig();
			if (uiConfig != null) {
				if (uiConfig.isConnectUsVisible()) {// 显示提交反馈按钮
					tvConnectUs.setVisibility(View.VISIBLE);
					tvConnectUs.setTextColor(uiConfig.getConnectUsColor());
					tvConnectUs.setTextSize(uiConfig.getConnectUsSize());
					if (!TextUtils.isEmpty(uiConfig.getConnectUsText())) {
						tvConnectUs.setText(uiConfig.getConnectUsText());
					}
				} else {
					tvConnectUs.setVisibility(View.INVISIBLE);
				}

				if (uiConfig.isTitleVisible()) {// 显示文档主标题
					title.setVisibility(View.VISIBLE);
					title.setTextColor(uiConfig.getTitleColor());
					title.setTextSize(uiConfig.getTitleSize());
				} else {
					title.setVisibility(View.INVISIBLE);
				}

				topLayout.setBackgroundColor(uiConfig.getTopBackgroundColor());// 设置头部
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Volley drops queued requests tagged with this activity, so callbacks do not touch
			// views after the screen is gone.
			mRequestQueue.cancelAll(this);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		String searchEditName = "search_content_edittext";
		int searchEditId = ResourceUtils.getId(searchEditName);
		// Each lookup is nested in the previous one's success branch. The first missing id is
		// reported and every later widget stays null, including the adapter and the click
		// listeners.
		if (searchEditId == 0) {
			Tools.showMissingWidget(activity, layoutName, searchEditName, "EditText");
		} else {
			etSearchContent = (EditText) findViewById(searchEditId);
			etSearchContent.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// Text that is empty or only whitespace is cleared and the user is
						// prompted, so no search is sent. Returning false lets the key event keep
						// its default handling.
						if (!TextUtils.equals(etSearchContent.getText().toString(), null) && !TextUtils.equals(etSearchContent.getText().toString().trim(), "")) {
							Tools.hideKeyboard(activity, etSearchContent);
							searchContent();
						} else {
							etSearchContent.setText("");
							Tools.showMessage(activity, "请输入搜索内容...");
						}
					}
					return false;
				}
			});
			String listviewName = "help_center_listview";
			int listviewId = ResourceUtils.getId(listviewName);
			if (listviewId == 0) {
				Tools.showMissingWidget(activity, layoutName, listviewName, "ListView");
			} else {
				listview = (ListView) findViewById(listviewId);
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						Tools.hideKeyboard(activity, etSearchContent);
						// Example: first visible row 0 and 12 rows visible give lastItem 10. If
						// listItem holds 10 items and scrolling has stopped, the next page is
						// requested.
						if (lastItem == listItem.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							if (nextPage != -100 && nextPage != 1) {
								sendRequest();
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Recomputed on every scroll callback, so it always reflects the latest
						// visible window.
						lastItem = firstVisibleItem + visibleItemCount - 2;
					}
				});
				String connectUsName = "help_center_connect_us";
				int connectUsId = ResourceUtils.getId(connectUsName);
				if (connectUsId == 0) {
					Tools.showMissingWidget(activity, layoutName, connectUsName, "TextView");
				} else {
					tvConnectUs = (TextView) findViewById(connectUsId);
					if (tvConnectUs != null) {
						tvConnectUs.setOnClickListener(this);
					}

					String imgBackName = "return_img";
					int imgBackId = ResourceUtils.getId(imgBackName);
					if (imgBackId == 0) {
						Tools.showMissingWidget(activity, layoutName, imgBackName, "ImageView");
					} else {
						imgBack = (ImageView) findViewById(imgBackId);
						imgBack.setOnClickListener(this);
						String reminderName = "serch_reminder_layout";
						int reminderId = ResourceUtils.getId(reminderName);
						if (reminderId == 0) {
							Tools.showMissingWidget(activity, layoutName, reminderName, "LinearLayout");
						} else {
							reminderLayout = (LinearLayout) findViewById(reminderId);
							reminderLayout.setOnClickListener(this);
							String searchLayoutContentName = "search_layout_content";
							int searchLayoutContentId = ResourceUtils.getId(searchLayoutContentName);
							if (searchLayoutContentId == 0) {
								Tools.showMissingWidget(activity, layoutName, searchLayoutContentName, "RelativeLayout");
							} else {
								searchContentLayout = (RelativeLayout) findViewById(searchLayoutContentId);
								String deleteContentName = "img_delete_content";
								int deleteContentId = ResourceUtils.getId(deleteContentName);
								if (deleteContentId == 0) {
									Tools.showMissingWidget(activity, layoutName, deleteContentName, "ImageView");
								} else {
									imgDeleteContent = (ImageView) findViewById(deleteContentId);
									imgDeleteContent.setOnClickListener(this);
									String titleName = "title";
									int titleId = ResourceUtils.getId(titleName);
									if (titleId == 0) {
										Tools.showMissingWidget(activity, layoutName, titleName, "TextView");
									} else {
										title = (TextView) findViewById(titleId);
										String topLayoutName = "help_center_top_layout";
										int layoutId = ResourceUtils.getId(topLayoutName);
										if (layoutId == 0) {
											Tools.showMissingWidget(activity, layoutName, topLayoutName, "RelativeLayout");
										} else {
											topLayout = (RelativeLayout) findViewById(layoutId);
											if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
												title.setText(getIntent().getStringExtra("title"));
											} else {
												title.setText("文档列表");
											}
											adapter = new HelpCenterAdapter(listItem, activity);
											listview.setAdapter(adapter);
											listview.setOnItemClickListener(this);
											// Closed again by closeDialog when the first request's
											// callback arrives, on success or failure.
											showDialog("正在加载...");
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
		// The search box is swapped for the reminder layout. Tapping the reminder in onClick swaps
		// them back.
		showDialog("正在加载...");
		reminderLayout.setVisibility(View.VISIBLE);
		searchContentLayout.setVisibility(View.GONE);
		// The query is read before the field is cleared at the end of this method.
		String str = etSearchContent.getText().toString();
		httpRequest.search(activity, str, mRequestQueue, new HttpCallback() {

			@Override
			public void onSuccess(String json) {
				closeDialog();// 关闭加载进度条
				buildContent(json);
			}

			@Override
			public void onFailure(String values) {
				closeDialog();// 关闭加载进度条
			}
		});
		etSearchContent.setText("");
	}

	@Override
	public void showDialog(String message) {
		// Created lazily and reused. The message is only set when the dialog is not already
		// showing, so a second call while it is open keeps the old text.
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}

		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setMessage(message);
		}
	}

	@Override
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 发送HTTP请求
	 */
	private void sendRequest() {
		// With an "id" extra, posts are requested under that id; otherwise the id-less request is
		// used. Both ask for the current nextPage with a page size of 100.
		if (getIntent().getStringExtra("id") != null) {
			httpRequest.requestPosts(activity, getIntent().getStringExtra("id"), nextPage, 100, mRequestQueue, new HttpCallback() {

				@Override
				public void onSuccess(String json) {
					closeDialog();// 关闭加载进度条
					buildContent(json);
				}

				@Override
				public void onFailure(String values) {
					closeDialog();// 关闭加载进度条
				}
			});
		} else {
			httpRequest.requestPosts(activity, nextPage, 100, mRequestQueue, new HttpCallback() {

				@Override
				public void onSuccess(String json) {
					closeDialog();// 关闭加载进度条
					buildContent(json);
				}

				@Override
				public void onFailure(String values) {
					closeDialog();// 关闭加载进度条
				}
			});
		}
	}

	/**
	 * 创建需要显示的数据
	 */
	private void buildContent(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A response carrying "error" only produces an alert with its "message" and leaves the
			// list and nextPage untouched.
			if (!object.has("error")) {
				// 获取需要的数据
				JSONArray array = object.getJSONArray("posts");
				if (array != null) {
					// The list is cleared rather than appended to, so each response, whether a
					// later page or a search result, replaces what was shown.
					listItem.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						HelpCenterItem item = new HelpCenterItem();
						item.setId(JsonParser.getString(jsonObject, "id"));
						item.setTitle(JsonParser.getString(jsonObject, "title"));
						listItem.add(item);
					}
					// A search response sets this the same way, so scrolling after a search
					// continues from the value the search returned.
					nextPage = JsonParser.getInt(object, "next_page");
					adapter.notifyDataSetChanged();
				}
			} else {
				// 提示错误信息
				String errorStr = object.getString("message");
				new AlertBuilder(activity).setTitle("温馨提示").setMessage(errorStr).setLeftButton("确定", null).show();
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
				// Code 1 opens the feedback history and code 2 the new-feedback screen. Any other
				// value is only logged. Without a config, the history screen is opened.
				int intentCode = uiConfig.getIntentCode();
				if (intentCode == 1) {
					intent.setClass(activity, LookFeedBackActivity.class);// 跳到反馈历史界面
					startActivity(intent);
				} else if (intentCode == 2) {
					intent.setClass(activity, FeedBackActivity.class);// 跳到添加反馈界面
					startActivity(intent);
				} else {
					Log.e("KF5", "this intent code " + intentCode + " can not be processed");
				}
			} else {
				intent.setClass(activity, LookFeedBackActivity.class);
				startActivity(intent);
			}
		} else if (v == reminderLayout) {
			reminderLayout.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.VISIBLE);
			// Focus is requested before showing the keyboard so that the keyboard attaches to the
			// search field.
			etSearchContent.requestFocus();
			Tools.showKeyboard(activity, etSearchContent);
		} else if (v == imgDeleteContent) {
			etSearchContent.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's id and title are passed as the "id" and "title" extras. These are the same
		// keys this screen reads from its own intent.
		HelpCenterItem item = adapter.getItemAt(position);
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.putExtra("title", item.getTitle());
		intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
		startActivity(intent);
	}
}
