/*
 * Lists the user's feedback tickets in a pull-to-refresh list, fetched page by page over Volley
 * and parsed from the "requests" array of each JSON reply. nextPage drives paging: a refresh
 * resets it to 1, each reply sets it from "next_page", and a reply received while it is 1 or -100
 * replaces the list instead of appending to it. A footer row shows a loading or no-more-data hint
 * and is hidden by negative top padding. Tapping a row opens its details and records it as read
 * through FeedBackHelper, and the connect button opens a new-feedback screen or an optional
 * support class.
 */
package com.valvavia.kf5sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.kf5sdk.a.FeedBackListAdapter;
import com.kf5sdk.b.OnScrollChangeListener;
import com.kf5sdk.b.OnScrollStateChangedListener;
import com.kf5sdk.c.UiConfig;
import com.kf5sdk.c.KF5SDKConfig;
import com.kf5sdk.d.FeedBackHelper;
import com.kf5sdk.g.HttpRequest;
import com.kf5sdk.g.HttpCallback;
import com.kf5sdk.h.FeedBackItem;
import com.kf5sdk.h.ReadStatus;
import com.kf5sdk.h.a.JsonParser;
import com.kf5sdk.i.Tools;
import com.kf5sdk.i.ResourceUtils;
import com.kf5sdk.view.LoadingDialog;
import com.kf5sdk.view.RefreshListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单回复列表
 *
 */
public class LookFeedBackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String layoutName = "activity_look_feed_back";
	private RefreshListView listview;
	private ImageView imgBack;
	private TextView tvConnectUs, tvTitle;
	private RelativeLayout titleLayout;
	private List<FeedBackItem> lists;
	private FeedBackListAdapter adapter;
	private Timer timer;
	private ProgressBar bar;
	private TextView desc;
	/**
	 * Adapter position of the last visible data row, set in onScroll and compared with the list
	 * size to detect the bottom.
	 */
	private int lastItem;
	private LinearLayout footer;
	/**
	 * Measured footer height, used as a negative top padding to hide the footer.
	 */
	private int footerHeight;
	private HttpRequest httpRequest;
	private LoadingDialog dialog;
	/**
	 * Page to request next: 1 on start and on refresh, then whatever "next_page" the server
	 * returned.
	 */
	private int nextPage = 1;
	private RequestQueue mRequestQueue;
	private FeedBackHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		if (layoutId > 0) {
			setContentView(layoutId);
			// Timer that hides the no-data footer one second after it is shown.
			timer = new Timer();
			helper = new FeedBackHelper(activity);
			httpRequest = HttpRequest.getInstance();
			initWidgets();
			setViewInitialData();
		} else {
			Toast.makeText(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
		}
	}

	private void setViewInitialData() {
		try {
			// Optional UI settings; when there are none, the layout's own values stay. Any
			// exception, such as one from a widget left unset when initWidgets stopped early, is
			// printed and ignored.
			UiConfig config = KF5SDKConfig.getLookFeedBackUIConfig();
			if (config != null) {
				if (config.isConnectUsVisible()) {
					tvConnectUs.setVisibility(View.VISIBLE);
					tvConnectUs.setTextColor(config.getConnectUsColor());
					tvConnectUs.setTextSize(config.getConnectUsSize());
					if (!TextUtils.isEmpty(config.getConnectUsText())) {
						tvConnectUs.setText(config.getConnectUsText());
					}
				} else {
					tvConnectUs.setVisibility(View.INVISIBLE);
				}
				if (config.isTitleVisible()) {
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setTextColor(config.getTitleColor());
					tvTitle.setTextSize(config.getTitleSize());
					if (!TextUtils.isEmpty(config.getTitleText())) {
						tvTitle.setText(config.getTitleText());
					}
				} else {
					tvTitle.setVisibility(View.INVISIBLE);
				}
				titleLayout.setBackgroundColor(config.getTopBackgroundColor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendRequest() {
		// A new request queue is created for each call and kept so onDestroy can cancel its
		// requests.
		mRequestQueue = Volley.newRequestQueue(activity);
		httpRequest.getFeedBackList(activity, nextPage, 100, mRequestQueue, new HttpCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					listview.onRefreshComplete();
					// Hides the footer again by shifting it up by its own height, e.g. a 60px
					// footer gets a top padding of -60.
					footerHeight = footer.getMeasuredHeight();
					footer.setPadding(0, -1 * footerHeight, 0, 0);
					closeDialog();
					JSONObject object = new JSONObject(result);
					// 刷新或没有下一页时清空旧数据
					if (nextPage == 1 || nextPage == -100) {
						lists.clear();
					}
					JSONArray array = JsonParser.getArray(object, "requests");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							FeedBackItem item = JsonParser.parseFeedBack(array.getJSONObject(i));
							lists.add(item);
						}
					}
					// The server's value replaces nextPage, so the scroll handler decides from it
					// whether more can be loaded.
					nextPage = JsonParser.getInt(object, "next_page");
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String result) {
				closeDialog();
			}
		});
	}

	/**
	 * Inflates the list footer holding a progress bar and a tip text, and keeps references to all
	 * three for the scroll handler.
	 */
	private View getFooterView() {
		footer = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				ResourceUtils.getLayoutId("listview_footerview"), null);
		bar = (ProgressBar) footer.findViewById(ResourceUtils.getId("footer_progressBar"));
		desc = (TextView) footer.findViewById(ResourceUtils.getId("footer_tips"));
		// Zero padding keeps the footer visible while the first page loads.
		footer.setPadding(0, 0, 0, 0);
		return footer;
	}

	private void initWidgets() {
		int listId = ResourceUtils.getId("look_feed_back_listview");
		if (listId == 0) {
			Tools.showMissingWidget(LookFeedBackActivity.this, layoutName, "look_feed_back_listview", "ListView");
		} else {
			listview = ((RefreshListView) findViewById(listId));
			listview.addFooterView(getFooterView());
			listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					nextPage = 1;
					// Makes the footer visible again while the refreshed first page loads.
					footer.setPadding(0, 0, 0, 0);
					sendRequest();
				}
			});
			listview.setOnScrollChange(new OnScrollChangeListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Subtracts the header and footer rows. With 10 items the footer sits at
					// position 11, so when the first visible row is 0 and 12 rows are visible,
					// lastItem is 10 and equals lists.size().
					lastItem = firstVisibleItem + visibleItemCount - 2;
				}
			});
			listview.setOnScrollState(new OnScrollStateChangedListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 当滚动到最后一行且停止滚动时，执行加载
					if (lastItem == lists.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// In this check, 1 and -100 both mean there is no further page: the
						// no-data hint is shown and the footer is scheduled to hide after 1000 ms.
						if (nextPage == -100 || nextPage == 1) {
							bar.setVisibility(View.GONE);
							desc.setText(getString(ResourceUtils.getStringId("no_datas")));
							footer.setVisibility(View.VISIBLE);
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 0;
									// The timer runs on its own thread, so the footer change is
									// sent to the handler instead of touching views here.
									handle.sendMessage(message);
								}
							}, 1000);
						} else {
							// Otherwise shows the spinner and fetches the next page, which
							// onSuccess appends.
							bar.setVisibility(View.VISIBLE);
							desc.setText(getString(ResourceUtils.getStringId("loading")));
							footer.setVisibility(View.VISIBLE);
							sendRequest();
						}
					}

				}
			});

			// lists is shared with the adapter, so onSuccess edits it in place and then notifies
			// the adapter.
			lists = new ArrayList<FeedBackItem>();
			adapter = new FeedBackListAdapter(lists, activity, helper);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
			int returnId = ResourceUtils.getId("return_img");
			if (returnId == 0) {
				Tools.showMissingWidget(LookFeedBackActivity.this, layoutName, "return_img", "ImageView");
			} else {
				imgBack = ((ImageView) findViewById(returnId));
				imgBack.setOnClickListener(this);

				int connectId = ResourceUtils.getId("look_feed_back_connect_us");
				if (connectId == 0) {
					Tools.showMissingWidget(LookFeedBackActivity.this, layoutName, "look_feed_back_connect_us", "TextView");
				} else {
					tvConnectUs = ((TextView) findViewById(connectId));
					tvConnectUs.setOnClickListener(this);

					int titleId = ResourceUtils.getId("look_feed_back_title");
					if (titleId == 0) {
						Tools.showMissingWidget(LookFeedBackActivity.this, layoutName, "look_feed_back_title", "TextView");
					} else {
						tvTitle = ((TextView) findViewById(titleId));
						int titleLayoutId = ResourceUtils.getId("look_feed_back_title_layout");
						if (titleLayoutId == 0) {
							Tools.showMissingWidget(LookFeedBackActivity.this, layoutName, "look_feed_back_title_layout", "RelativeLayout");
						} else {
							titleLayout = (RelativeLayout) findViewById(titleLayoutId);
							// The first request is sent only after every widget has been found.
							showDialog("正在加载...");
							sendRequest();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancels requests in the most recently created queue whose tag is this activity.
			mRequestQueue.cancelAll(this);
		}
		// Closes the helper created in onCreate.
		helper.close();
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == tvConnectUs) {
			try {
				// Looks up an optional support class by reflection, and the built-in
				// FeedBackActivity opens when the class is absent. If its addParams() returns
				// true, its addParamsInFeedBackListActivity(Context) handles the click instead.
				// Other reflection failures are only printed, so nothing opens.
				Class<?> clazz = Class.forName("com.kf5.support.KF5Support");
				Object obj = clazz.newInstance();
				Method method = clazz.getDeclaredMethod("addParams");
				boolean addParams = (Boolean) method.invoke(obj);
				if (addParams) {
					method = clazz.getDeclaredMethod("addParamsInFeedBackListActivity", Context.class);
					method.invoke(obj, activity);
				} else {
					startActivity(new Intent(activity, FeedBackActivity.class));
				}
			} catch (ClassNotFoundException e) {
				startActivity(new Intent(activity, FeedBackActivity.class));
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created along with the activity, so it handles messages on that thread's looper. Message 0
	 * hides the spinner and pushes the footer out of view.
	 */
	public Handler handle = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 0) {
				bar.setVisibility(View.GONE);
				footerHeight = footer.getMeasuredHeight();
				footer.setPadding(0, -1 * footerHeight, 0, 0);
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the list header and adapter.getCount()+1 is the footer, so only data rows
		// respond, and the item index is position - 1.
		if (position != 0 && position != adapter.getCount() + 1) {
			Intent intent = new Intent();
			FeedBackItem item = adapter.getFeedBackItem(position - 1);
			intent.putExtra("id", item.getId());
			intent.putExtra("title", item.getTitle());
			intent.putExtra("status", item.getStatus());
			intent.setClass(activity, FeedBackDetailsActivity.class);

			// Child views are indexed from the first visible position, so a row scrolled off
			// screen yields null and its read state is not updated here.
			View subView = listview.getChildAt(position - listview.getFirstVisiblePosition());
			if (subView != null) {
				ImageView imgUpdate = (ImageView) subView.findViewById(ResourceUtils.getId("look_feed_back_listitem_update"));
				// Only a visible unread marker triggers the read-status write, so repeated taps on
				// the same row do not write again.
				if (imgUpdate.getVisibility() == View.VISIBLE) {
					imgUpdate.setVisibility(View.INVISIBLE);
					ReadStatus istatus = new ReadStatus();
					istatus.setRead(true);
					istatus.setId(item.getId());
					helper.updateReadStatus(istatus);
				}
			}
			startActivity(intent);
		}
	}

}
