/*
 * Shows the signed-in user's messages in a pull-to-refresh list, ten per page, fetched from the
 * user-type news endpoint. initData connects the adapter to the shared messages list, makes
 * pull-down reload page 1 and pull-up fetch the next page, then loads page 1. loadMessages sets
 * loadingMore, and the response callback reads it to choose between replacing and appending items
 * and to decide whether to switch the empty-state view. Tapping a row opens it through
 * PushMessageDispatcher, and if the message is unread, markAsRead also marks it read on the
 * server.
 */
package com.gallaren.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.MessageListAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.PushMessageDispatcher;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.MessageInfo;
import com.gallaren.model.response.MessageListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageActivity extends TitleBarActivity {
	NoDataView noDataView;

    PullToRefreshListView refreshListView;
    /**
     * True while the latest request is a next-page fetch. The response callbacks read it to append
     * instead of replace and to leave the empty-state view alone.
     */
    boolean loadingMore = false;
	/**
	 * The adapter holds this list by reference, so it is changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	ArrayList<MessageInfo> messages = new ArrayList<>();
	MessageListAdapter adapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    	setLeftText(getString(R.string.message));

		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshableListView);
		noDataView = (NoDataView) findViewById(R.id.no_message_view);

		adapter = new MessageListAdapter(this, messages);
		refreshListView.setAdapter(adapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMessages(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMessages(true);
			}
		});

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions sit one above list indexes here, so position 1 maps to
				// messages[0].
				MessageInfo info = messages.get(position - 1);
				PushMessageDispatcher.getInstance().openMessage(info);
				// The server call is made only for unread messages; the message opens either way.
				if (info.isNew()) {
					markAsRead(info);
				}
			}
		});

		loadMessages(false);
    }

	/**
	 * Sends a PUT to the notification resource for this message's id. The local copy is set to
	 * read and the list redrawn only on success; a failure leaves it marked new.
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

    private void loadMessages(boolean loadMore) {
    	if (loadMore) {
    		// The next page comes from the loaded count: ceil(size / 10) pages so far, plus one.
    		// With 20 items, 20/10 is 2 with remainder 0, so page 3 is requested.
    		int totalPage = messages.size() / 10;
    		int surplus = messages.size() % 10;
    		totalPage = surplus > 0 ? (totalPage + 1) : totalPage;
    		Logger.debug("total size :" + messages.size());
    		Logger.debug("current page :" + totalPage);
    		requestMessages(totalPage + 1);
    		loadingMore = true;
    	} else {
    		// A refresh always starts at page 1, and the callback clears the list before adding
    		// the results.
    		requestMessages(1);
    		loadingMore = false;
    	}
    }

	/**
	 * GET to the user-type news endpoint with a wait dialog, sending page and a fixed limit of 10
	 * that matches the page size used in loadMessages.
	 */
	private void requestMessages(final int page) {
		RequestManager.getInstance().getRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				return ApiUrls.v2Url("user") + "/" + UserSession.getInstance().getUserType() + "/news";
			}

			@Override
			public Map<String, String> getGETMethodParams() {
				Map<String, String> params = new HashMap<>();
				params.put("page", String.valueOf(page));
				params.put("limit", String.valueOf(10));
				return params;
			}

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener(){
					@Override
					public void requestSuccess(String response) {
						MessageListResponse messageResp = JsonUtils.fromJson(response, MessageListResponse.class);
						// Only a non-empty page changes the list. An empty or unparsable response
						// keeps the current items, and during paging it shows the no-more-data
						// toast.
						if (messageResp != null && messageResp.getMessages() != null && messageResp.getMessages().size() > 0) {
							if (!loadingMore) {
								messages.clear();
							}

							messages.addAll(messageResp.getMessages());
							Logger.debug("messageList size:" + messages.size());
							adapter.notifyDataSetChanged();
						} else if (loadingMore) {
							ToastUtils.show(MessageActivity.this, getString(R.string.no_more_data));
						}

						// Empty-state switching happens only on refresh: with no items the list is
						// hidden and the no-message view shown, otherwise the reverse.
						if (!loadingMore) {
							if (messages.size() > 0) {
								noDataView.setVisibility(View.GONE);
								refreshListView.setVisibility(View.VISIBLE);
							} else {
								noDataView.setVisibility(View.VISIBLE);
								refreshListView.setVisibility(View.GONE);
								noDataView.showNoMessage();
							}
						}

						// The pull indicator ends in every outcome so the list can be pulled
						// again.
						refreshListView.onRefreshComplete();
					}

					@Override
					public void requestError(VolleyError error) {
						// A failed refresh shows the no-connection view, while a failed page fetch
						// only stops the indicator and keeps the loaded items.
						if (!loadingMore) {
							noDataView.setVisibility(View.VISIBLE);
							noDataView.showNoConnection();
						}
						refreshListView.onRefreshComplete();
					}

					@Override
					public void noConnectionError(VolleyError noConnectionError) {
						refreshListView.onRefreshComplete();
						if (!loadingMore) {
							noDataView.setVisibility(View.VISIBLE);
							noDataView.showNoConnection();
						}
					}
				};
			}
		}, this);
	}
}
