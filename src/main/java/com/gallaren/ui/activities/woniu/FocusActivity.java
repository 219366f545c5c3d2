/*
 * Shows the users followed by one user, chosen by the "UserId" intent extra, with keyword search,
 * pull-down reload and pull-up paging. When that id equals the session user's id, every request
 * uses the own-list endpoint; otherwise it uses the other-user endpoint and also sends the
 * viewer's id. The three request methods build nearly the same GET and differ only in the page
 * sent and the callback handed to RequestManager. Rows come from the shared items list, which the
 * inner adapter reads and rewrites.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestManager;
import com.gallaren.logic.http.request.RequestParams;
import com.gallaren.models.bean.WoniuFocusData;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FocusActivity extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleText;
	private TextView backView;
	EditText searchInput;
	private ImageView searchButton;
	TextView numText;//显示关注或者关注我的人数
	PullToRefreshListView listView;
	FocusAdapter adapter;
	TextView tipText;//提示框
	
	//查询关注用户
	String searchKeyword = "%20";
	
	int resultCount;//查询到的关注用户总数
	
	/**
	 * Page number sent only by loadFocusPage; loadFocusList and reloadFocusList always ask for
	 * page 1 whatever this holds.
	 */
	int page = 1;
	/**
	 * Rows asked for per request, sent as the last path segment of every list URL.
	 */
	private int pageSize = 10;
	
	//关注、关注我的页面显示的用户id，并非一定是当前自己的id，有可能是查看别人的
	private int userId;
	
	//ListView数据列表
	List<WoniuFocusData> items = new ArrayList<WoniuFocusData>();
	
	/**
	 * Each request method passes its own callback, so results of a first load, a reload and a
	 * further page are handled by separate objects.
	 */
	private RequestCallback loadCallback = new FocusLoadCallback(this);
	private RequestCallback reloadCallback = new FocusReloadCallback(this);
	private RequestCallback pagingCallback = new FocusPagingCallback(this);
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_focus;
	}

	@Override
	protected void setupViews() {
		// userId decides both the title below and which endpoint every later request uses, so it
		// is read before the views are set up.
		userId = getIntent().getIntExtra("UserId", 0);//默认为零
		titleText = (TextView) findViewById(R.id.tv_focus_title);
		backView = (TextView) findViewById(R.id.tv_focus_back);
		searchInput = (EditText) findViewById(R.id.et_focus_search);
		searchButton = (ImageView) findViewById(R.id.iv_focus_search);
		numText = (TextView) findViewById(R.id.tv_focus_num);
		listView = (PullToRefreshListView) findViewById(R.id.prflv_focus_myfocus);
		tipText = (TextView) findViewById(R.id.tv_focus_tishi);
		backView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		//如果是看别人的关注，修改标题
		if (userId != UserSession.getUserId()) {
			String userName = getIntent().getStringExtra("UserNickName");
			titleText.setText(userName + "关注的人");
		}
		
		// BOTH allows pulling from the top and from the bottom, and both gestures go to the
		// listener set below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 上拉加载，添加加载中文字
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_up));
		listView.setOnRefreshListener(new FocusRefreshListener(this));
		// The adapter reads the activity's items list directly, so items is the one data source
		// for the rows.
		adapter = new FocusAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initialized() {
		// The first load uses the default searchKeyword and page 1.
		loadFocusList(searchKeyword);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When returning to this screen, page 1 is fetched again with the last keyword whenever
		// UserSession.needsRefresh() is true.
		if (UserSession.needsRefresh())
			loadFocusList(searchKeyword);
	}

	/**
	 * Builds a GET for page 1. The own list uses keyword/userId/1/pageSize. For another user the
	 * viewer's id follows userId: viewing user 42 as user 7 sends keyword/42/7/1/10.
	 */
	private void loadFocusList(String keyword) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		
		if (UserSession.getUserId() == userId) {
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetMyFocusUserList/" + keyword + "/"
					+ userId + "/" + "1" + "/" + pageSize;
		} else {
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetOtherFocusUserList/" + keyword + "/" + userId
					+ "/" + UserSession.getUserId() + "/" + "1" + "/" + pageSize;
		}

		RequestManager.getInstance().request(this, params, loadCallback);
	}

	/**
	 * Same URL as loadFocusList; only the callback differs, so a pull-down refresh result is
	 * handled apart from the first load.
	 */
	final void reloadFocusList(String keyword) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		
		if (UserSession.getUserId() == userId) {
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetMyFocusUserList/" + keyword + "/"
					+ userId + "/" + "1" + "/" + pageSize;
		} else {
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetOtherFocusUserList/" + keyword + "/" + userId
					+ "/" + UserSession.getUserId() + "/" + "1" + "/" + pageSize;
		}
		
		RequestManager.getInstance().request(this, params, reloadCallback);
	}

	/**
	 * Like reloadFocusList but sends the current page field instead of 1.
	 */
	final void loadFocusPage(String keyword) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetMyFocusUserList/" + keyword + "/"
				+ userId + "/" + page + "/" + pageSize;
		// Both branches overwrite the URL set just above, so the choice here is the one that is
		// sent.
		if (UserSession.getUserId() == userId) {
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetMyFocusUserList/" + keyword + "/"
					+ userId + "/" + page + "/" + pageSize;
		} else {
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetOtherFocusUserList/" + keyword + "/" + userId
					+ "/" + UserSession.getUserId() + "/" + page + "/" + pageSize;
		}


		RequestManager.getInstance().request(this, params, pagingCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_focus_back:
			finish();
			break;
		case R.id.iv_focus_search: //关键字按utf8编码
			try {
				// The trimmed text is URL-encoded and kept in searchKeyword, so later reloads and
				// pages reuse it. Spaces become '+', so "a b" gives "a+b". An empty box encodes to
				// an empty string and shows the message instead of sending a request.
				searchKeyword = URLEncoder.encode(searchInput.getText().toString().trim(), "utf8");
				if (!TextUtils.isEmpty(searchKeyword)) {
					loadFocusList(searchKeyword);
				} else {
					show("搜索内容为空！");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(FocusActivity.this, OtherUserActivity.class);
		// The list's positions are one higher than indexes in items, so position 1 opens
		// items.get(0).
		intent.putExtra("UserId", items.get(position - 1).getUserId());
		startActivity(intent);
	}

	/**
	 * Binds items to row views and replaces or extends that same list. Each row shows photo,
	 * nickname, role, play count and a follow-state button.
	 */
	class FocusAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public FocusAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getFocusItem(position);
		}

		public WoniuFocusData getFocusItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position itself serves as the id; ids are not stable across replaceItems.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// A row is inflated only when no recycled view is supplied; on reuse the holder kept
			// in the view's tag saves the findViewById lookups.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_woniu_focus,
						parent, false);

				holder.photoView = (CircleImageView) convertView
						.findViewById(R.id.iv_item_focus_pic);
				holder.keywordText = (TextView) convertView
						.findViewById(R.id.tv_item_focus_keyword);
				holder.roleText = (TextView) convertView
						.findViewById(R.id.tv_item_focus_role);
				holder.numText = (TextView) convertView
						.findViewById(R.id.tv_item_focus_num);
				holder.focusButton = (ImageButton) convertView
						.findViewById(R.id.btn_item_focus_focus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 加载图片
			ImageLoader.getInstance().displayImage(items.get(position).getPhotoUrl(),
					holder.photoView, NBApplication.options);

			if (items.get(position).getNickName() != null) {
				holder.keywordText.setText(""
						+ items.get(position).getNickName());
			}
			if (items.get(position).getBandRole() != null) {
				holder.roleText.setText(""
						+ items.get(position).getBandRole());
			}
			holder.numText.setText(""
					+ items.get(position).getPlayTimes());

			// An isFocus of 1 shows the already-following image, 0 shows the add image, and any
			// other value shows the mutual image.
			if (items.get(position).getIsFocus() == 1) {
				holder.focusButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.btn_alreadyfocus));
			} else if (items.get(position).getIsFocus() == 0) {
				holder.focusButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.btn_addfocus));
			} else
				// 其余情况为互相关注
				holder.focusButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.btn_eachother_focus));

			// A new listener is set on every bind with the current position, so a recycled button
			// acts on the row it now shows.
			holder.focusButton.setOnClickListener(new FocusItemFocusClickListener(this,position));

			return convertView;
		}

		/**
		 * Adds each element of list after the existing rows, in order, leaving earlier rows as
		 * they are.
		 */
		public void appendItems(List<WoniuFocusData> list) {
			for (int i = 0; i < list.size(); i++)
				items.add(list.get(i));
		}

		/**
		 * Clears items before copying, so the rows become exactly list's contents; an empty list
		 * leaves no rows.
		 */
		public void replaceItems(List<WoniuFocusData> list) {
			items.clear();
			items.addAll(list);
		}

		class ViewHolder {
			private CircleImageView photoView;
			private TextView keywordText;
			private TextView roleText;
			private TextView numText;
			private ImageButton focusButton;
		}
	}
}
