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

import com.d.a.a.a.a.Volley;
import com.d.a.a.a.RequestQueue;
import com.kf5sdk.a.HelpCenterTypeAdapter;
import com.kf5sdk.c.ConfigManager;
import com.kf5sdk.c.UiConfig;
import com.kf5sdk.g.HttpCallback;
import com.kf5sdk.g.HttpRequest;
import com.kf5sdk.h.a.JsonUtils;
import com.kf5sdk.h.ArticleItem;
import com.kf5sdk.i.ResourceUtils;
import com.kf5sdk.i.ViewUtils;
import com.kf5sdk.view.LoadingDialog;
import com.kf5sdk.view.MessageDialogBuilder;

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
	private final static String layoutName = "activity_help_center";
	private ImageView imgBack;
	private EditText etSearchContent;
	private ListView listview;
	private HelpCenterTypeAdapter adapter;
	/**
	 * The adapter is built from this list, so change it in place and call notifyDataSetChanged
	 * rather than assigning a new list.
	 */
	private List<ArticleItem> listItem = new ArrayList<ArticleItem>();
	private HttpRequest httpRequest;
	private RequestQueue mRequestQueue;
	private TextView tvConnectUs;
	private TextView title;
	private ImageView imgDeleteContent;
	private int nextPage = 1;
	private int lastItem;
	private LoadingDialog dialog;
	private RelativeLayout searchContentLayout;
	private LinearLayout reminderLayout;
	private UiConfig uiConfig;
	private RelativeLayout topLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.a(activity);
		int layoutId = ResourceUtils.b(layoutName);
		// If the layout is missing, only a message is shown and no widgets, request or dialog are
		// set up.
		if (layoutId > 0) {
			setContentView(layoutId);
			httpRequest = HttpRequest.a();
			mRequestQueue = Volley.a(activity);
			// initWidgets must run first because setViewInitialData and buildContent use the views
			// and adapter it creates. It also opens the loading dialog that the request callbacks
			// close.
			initWidgets();// 初始化控件
			setViewInitialData();// 设置界面的初始数据
			sendRequest();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			ViewUtils.a(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
		}
	}

	/**
	 * 设置界面的初始数据
	 */
	private void setViewInitialData() {
		try {
			uiConfig = ConfigManager.f();
			if (uiConfig != null) {
				if (uiConfig.e()) {// 显示提交反馈按钮
					tvConnectUs.setVisibility(View.VISIBLE);
					tvConnectUs.setTextColor(uiConfig.g());
					tvConnectUs.setTextSize(uiConfig.c());
					if (!TextUtils.isEmpty(uiConfig.i())) {
						tvConnectUs.setText(uiConfig.i());
					}
				} else {
					// INVISIBLE keeps the view's space in the header, unlike GONE.
					tvConnectUs.setVisibility(View.INVISIBLE);
				}

				if (uiConfig.d()) {// 显示文档主标题
					title.setVisibility(View.VISIBLE);
					title.setTextColor(uiConfig.f());
					title.setTextSize(uiConfig.a());
				} else {
					title.setVisibility(View.INVISIBLE);
				}

				topLayout.setBackgroundColor(uiConfig.h());// 设置头部
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.a(this);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		// Each lookup runs only if the one before it succeeded, so a missing id leaves that view
		// and every later field null.
		String searchEditName = "search_content_edittext";
		int searchEditId = ResourceUtils.c(searchEditName);
		if (searchEditId == 0) {
			ViewUtils.a(activity, layoutName, searchEditName, "EditText");
		} else {
			etSearchContent = (EditText) findViewById(searchEditId);
			etSearchContent.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						// Enter with empty or whitespace-only text clears the field and prompts
						// the user instead of searching.
						if (!TextUtils.equals(etSearchContent.getText().toString(), null) && !TextUtils.equals(etSearchContent.getText().toString().trim(), "")) {
							ViewUtils.b(activity, etSearchContent);
							searchContent();
						} else {
							etSearchContent.setText("");
							ViewUtils.a(activity, "请输入搜索内容...");
						}
					}
					// Returning false lets the key event continue to the EditText's own handling.
					return false;
				}
			});
			String listviewName = "help_center_listview";
			int listviewId = ResourceUtils.c(listviewName);
			if (listviewId == 0) {
				ViewUtils.a(activity, layoutName, listviewName, "ListView");
			} else {
				listview = (ListView) findViewById(listviewId);
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Any scroll state change hides the soft keyboard.
						ViewUtils.b(activity, etSearchContent);
						if (lastItem == listItem.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							// A nextPage of -100 never triggers a load. A value of 1 is also
							// skipped, because 1 is the starting value and onCreate already
							// requests that page.
							if (nextPage != -100 && nextPage != 1) {
								sendRequest();
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Fires the next load when firstVisibleItem + visibleItemCount equals the
						// list size plus two. For example, with 100 items, first visible 95 and 7
						// visible gives lastItem 100.
						lastItem = firstVisibleItem + visibleItemCount - 2;
					}
				});
				String connectUsName = "help_center_connect_us";
				int connectUsId = ResourceUtils.c(connectUsName);
				if (connectUsId == 0) {
					ViewUtils.a(activity, layoutName, connectUsName, "TextView");
				} else {
					tvConnectUs = (TextView) findViewById(connectUsId);
					if (tvConnectUs != null) {
						tvConnectUs.setOnClickListener(this);
					}

					String imgBackName = "return_img";
					int imgBackId = ResourceUtils.c(imgBackName);
					if (imgBackId == 0) {
						ViewUtils.a(activity, layoutName, imgBackName, "ImageView");
					} else {
						imgBack = (ImageView) findViewById(imgBackId);
						imgBack.setOnClickListener(this);
						String reminderName = "serch_reminder_layout";
						int reminderId = ResourceUtils.c(reminderName);
						if (reminderId == 0) {
							ViewUtils.a(activity, layoutName, reminderName, "LinearLayout");
						} else {
							reminderLayout = (LinearLayout) findViewById(reminderId);
							reminderLayout.setOnClickListener(this);
							String searchLayoutContentName = "search_layout_content";
							int searchLayoutContentId = ResourceUtils.c(searchLayoutContentName);
							if (searchLayoutContentId == 0) {
								ViewUtils.a(activity, layoutName, searchLayoutContentName, "RelativeLayout");
							} else {
								searchContentLayout = (RelativeLayout) findViewById(searchLayoutContentId);
								String deleteContentName = "img_delete_content";
								int deleteContentId = ResourceUtils.c(deleteContentName);
								if (deleteContentId == 0) {
									ViewUtils.a(activity, layoutName, deleteContentName, "ImageView");
								} else {
									imgDeleteContent = (ImageView) findViewById(deleteContentId);
									imgDeleteContent.setOnClickListener(this);
									String titleName = "title";
									int titleId = ResourceUtils.c(titleName);
									if (titleId == 0) {
										ViewUtils.a(activity, layoutName, titleName, "TextView");
									} else {
										title = (TextView) findViewById(titleId);
										String topLayoutName = "help_center_top_layout";
										int layoutId = ResourceUtils.c(topLayoutName);
										if (layoutId == 0) {
											ViewUtils.a(activity, layoutName, topLayoutName, "RelativeLayout");
										} else {
											topLayout = (RelativeLayout) findViewById(layoutId);
											// Falls back to the default title when the caller
											// passed no "title" extra.
											if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
												title.setText(getIntent().getStringExtra("title"));
											} else {
												title.setText("文档列表");
											}
											adapter = new HelpCenterTypeAdapter(listItem, activity);
											listview.setAdapter(adapter);
											listview.setOnItemClickListener(this);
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
		showDialog("正在加载...");
		reminderLayout.setVisibility(View.VISIBLE);
		searchContentLayout.setVisibility(View.GONE);
		String str = etSearchContent.getText().toString();
		httpRequest.a(activity, str, mRequestQueue, new HttpCallback() {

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
		// The field is cleared as soon as the request is queued, not when the response arrives, so
		// the query is read first.
		etSearchContent.setText("");
	}

	@Override
	public void showDialog(String message) {
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}

		// While the dialog is already showing, a second call keeps the old message.
		if (!dialog.b()) {
			dialog.a();
			dialog.a(message);
		}
	}

	@Override
	public void closeDialog() {
		if (dialog != null && dialog.b()) {
			dialog.c();
		}
	}

	/**
	 * 发送HTTP请求
	 */
	private void sendRequest() {
		// With an "id" extra the request uses that id, and without it a different request is sent.
		// Both use the current nextPage and a page size of 100.
		if (getIntent().getStringExtra("id") != null) {
			httpRequest.c(activity, getIntent().getStringExtra("id"), nextPage, 100, mRequestQueue, new HttpCallback() {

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
			httpRequest.c(activity, nextPage, 100, mRequestQueue, new HttpCallback() {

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
			// A response with "error" shows its "message" in a dialog. If "message" is missing,
			// getString throws and nothing is shown.
			if (!object.has("error")) {
				// 获取需要的数据
				JSONArray array = object.getJSONArray("posts");
				if (array != null) {
					// Each successful response replaces the whole list, including page loads and
					// search results, rather than appending to it.
					listItem.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						ArticleItem item = new ArticleItem();
						item.a(JsonUtils.a(jsonObject, "id"));
						item.b(JsonUtils.a(jsonObject, "title"));
						listItem.add(item);
					}
					// Search results also reset nextPage, so later scroll loads follow whatever
					// the last response returned.
					nextPage = JsonUtils.d(object, "next_page");
					adapter.notifyDataSetChanged();
				}
			} else {
				// 提示错误信息
				String errorStr = object.getString("message");
				new MessageDialogBuilder(activity).a("温馨提示").b(errorStr).a("确定", null).a();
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
				int intentCode = uiConfig.b();
				// Code 1 opens the feedback history and 2 opens the add-feedback screen. Any other
				// code is only logged. With no config, history is the default.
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
			etSearchContent.requestFocus();
			ViewUtils.a(activity, etSearchContent);
		} else if (v == imgDeleteContent) {
			etSearchContent.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArticleItem item = adapter.a(position);
		Intent intent = new Intent();
		// Passes the item's id and title as the same extras this screen reads, for the details
		// screen.
		intent.putExtra("id", item.a());
		intent.putExtra("title", item.b());
		intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
		startActivity(intent);
	}
}
