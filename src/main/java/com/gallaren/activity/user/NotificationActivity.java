/*
 * Lists the user's notifications in a pull-to-refresh RecyclerView, ten per page, and routes each
 * tap to the screen the notification points to. Pull-down and the first load fetch page 1 and
 * replace the list; pull-up works out the next page from the loaded count and appends, and
 * loadingMore tells the response callback which to do. Each response also passes a Summary to the
 * adapter. The adapter's row at position 0 opens MessageActivity for a result, and returning from
 * it reloads page 1 without a wait dialog. Tapping a notification marks it read on the server
 * before navigating.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.NotificationAdapter;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.activity.subject.SubjectDetailActivity;
import com.gallaren.app.NBApplication;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.BbsUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.model.bean.BannerData;
import com.gallaren.model.bean.MessageInfo;
import com.gallaren.model.bean.Subject;
import com.gallaren.model.bean.Summary;
import com.gallaren.model.response.NotificationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationActivity extends TitleBarActivity implements NotificationAdapter.OnItemActionListener {
    PullToRefreshRecyclerView refreshView;
    RecyclerView recyclerView;
    NotificationAdapter adapter = null;
    ArrayList<MessageInfo> notifications = new ArrayList<>();
    /**
     * The latest summary from the server, passed to the adapter on each successful load.
     */
    Summary summary;
    boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftText(getString(R.string.notification));
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.notification_recyclerview);
        recyclerView = refreshView.getRefreshableView();

        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // The adapter holds notifications by reference and reports taps back through onItemClick.
        adapter = new NotificationAdapter(this, notifications);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadNotifications(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadNotifications(true);
            }
        });

        loadNotifications(false);
    }

    private void loadNotifications(boolean loadMore) {
    	if (loadMore) {
    		// Same paging rule as the message list: ceil(size / 10) loaded pages plus one. With 30
    		// items, 30/10 is 3 with remainder 0, so page 4 is requested.
    		int totalPage = notifications.size() / 10;
    		int surplus = notifications.size() % 10;
    		totalPage = surplus > 0 ? (totalPage + 1) : totalPage;
    		Logger.debug("total size :" + notifications.size());
    		Logger.debug("current page :" + totalPage);
    		requestNotifications(totalPage + 1, true);
    		loadingMore = true;
    	} else {
    		requestNotifications(1, true);
    		loadingMore = false;
    	}
    }

    /**
     * GET of the user-type notifications endpoint with page and limit 10. The showWaitDialog
     * argument lets the silent reload from onActivityResult skip the dialog.
     */
    private void requestNotifications(final int page, final boolean showWaitDialog) {
		RequestManager.getInstance().getRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				return ApiUrls.v2Url("user") + "/" + UserSession.getInstance().getUserType() + "/notifications";
			}

			@Override
			public boolean showWaitDialog() {
				return showWaitDialog;
			}

			@Override
			public Map<String, String> getGETMethodParams() {
				Map<String, String> params = new HashMap<>();
				params.put("page", String.valueOf(page));
				params.put("limit", String.valueOf(10));
				return params;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener(){
					@Override
					public void requestSuccess(String response) {
						NotificationResponse notificationResponse = JsonUtils.fromJson(response, NotificationResponse.class);
						// Unlike the message list, an empty page still gets through here: on
						// refresh it clears the list, and the summary is replaced whenever the
						// response parses.
						if (notificationResponse != null && notificationResponse.getNotifications() != null) {
							if (!loadingMore) {
								notifications.clear();
							}
							
							notifications.addAll(notificationResponse.getNotifications());
							summary = notificationResponse.getSummary();

                            adapter.setSummary(summary);
							adapter.notifyDataSetChanged();

							// 加载更多后轻微滚动一下列表
							if (loadingMore && notificationResponse.getNotifications().size() > 0) {
                                recyclerView.smoothScrollBy(0, 1);
							}
						}
						// The pull indicator stops in every outcome, including a response that did
						// not parse.
						refreshView.onRefreshComplete();
					}

					@Override
					public void requestError(VolleyError error) {
						refreshView.onRefreshComplete();
					}

					@Override
					public void noConnectionError(VolleyError noConnectionError) {
						refreshView.onRefreshComplete();
					}
				};
			}
		}, this);
    }

	@Override
	public void onItemClick(int position) {
		// Position 0 is the adapter's header row. Request code 1 is the one matched in
		// onActivityResult.
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MessageActivity.class);
			startActivityForResult(intent, 1);
		} else {
			// Notification rows are offset by that header, so position 1 maps to notifications[0].
			MessageInfo message = notifications.get(position - 1);
			if (message != null) {
				BannerData data = message.getData();
				if (data != null) {
					// The notification is marked read before routing, so a type with no matching
					// branch is still marked read.
					markAsRead(message);
					// Routing follows custom_message_type: bbs opens the topic through BbsUrls,
					// topic opens SubjectDetailActivity, and graduated or purchase open the course
					// screen matching course_type. A topic or course id of -1 skips navigation.
					if (data.getCustom_message_type().equals("bbs")) {
						BbsUrls.openDetail(this, String.valueOf(data.getTopic_id()));
					} else if (data.getCustom_message_type().equals("topic") && data.getTopic_id() != -1) {
						Subject subject = new Subject(String.valueOf(data.getTopic_id()));
						Intent intent = new Intent();
						intent.setClass(NBApplication.getAppContext(), SubjectDetailActivity.class);
						intent.putExtra(Keys.IntentKeys.keySubject, subject);
						startActivity(intent);
					} else if ((data.getCustom_message_type().equals("graduated") ||
							data.getCustom_message_type().equals("purchase")) && data.getCourse_id() != -1) {
						if (data.getCourse_type().equals("master_course")) {
							Intent intent = new Intent();
							intent.setClass(this, MasterCourseDetailActiviy.class);
							intent.putExtra(Keys.IntentKeys.courseId, String.valueOf(data.getCourse_id()));
							// Only master courses get courseSource, set to profile.
							intent.putExtra(Keys.IntentKeys.courseSource, "profile");
							startActivity(intent);
						} else if (data.getCourse_type().equals("basic_course")) {
							Intent intent = new Intent();
							intent.setClass(this, BasicCourseDetailActivity.class);
							intent.putExtra(Keys.IntentKeys.courseId, String.valueOf(data.getCourse_id()));
							startActivity(intent);
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemLongClick(int position) {
	}

	/**
	 * PUT to the notification resource by id. Success sets the item to read and redraws the list;
	 * a failure leaves it unread.
	 */
	private void markAsRead(final MessageInfo message) {
		RequestManager.getInstance().putRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				return ApiUrls.v2Url("notification") + "/" + message.getId();
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener(){
					@Override
					public void requestSuccess(String response) {
						message.setNew(false);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void requestError(VolleyError error) {
					}

					@Override
					public void noConnectionError(VolleyError noConnectionError) {
					}
				};
			}
		}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the message screen refetches page 1 and the summary without a wait
		// dialog.
		if (requestCode == 1) {
			requestNotifications(1, false);
		}
	}
}
