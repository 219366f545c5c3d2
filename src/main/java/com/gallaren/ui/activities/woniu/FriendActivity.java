/*
 * Searches other users by keyword on behalf of the logged-in user, shows matches in a
 * pull-to-refresh list, and opens a user's page on tap. Nothing loads at start; the first request
 * comes from the search button, and only when a session exists. The three request methods build
 * the same GET with the session user's id and differ only in the page sent and the callback passed
 * to RequestManager. The inner adapter reads and rewrites the shared friends list.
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
import com.gallaren.ui.base.NetBaseActivity;
import com.gallaren.ui.dialog.LoginDialog;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.util.Utility;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends NetBaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView backView;
	private EditText searchInput;
	private ImageView searchButton;
	
	PullToRefreshListView listView;
	FriendAdapter adapter;
	
	//ListView数据列表
	List<WoniuFocusData> friends = new ArrayList<WoniuFocusData>();
	/**
	 * The raw trimmed search text; the encoded form is built only at send time.
	 */
	String keyword;
	/**
	 * Page number sent only by loadFriendsPage; search and reload always ask for page 1.
	 */
	int page = 1;
	private int pageSize = 10;
	
	//请求回调
	private RequestCallback searchCallback = new FriendSearchCallback(this);
	/**
	 * Reload and paging each have their own callback, apart from the first search's.
	 */
	private RequestCallback reloadCallback = new FriendReloadCallback(this);
	private RequestCallback pagingCallback = new FriendPagingCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wn_friend;
	}

	@Override
	protected void setupViews() {
		backView = (TextView) findViewById(R.id.tv_friend_back);
		searchInput = (EditText) findViewById(R.id.et_friend_search);
		searchButton = (ImageView) findViewById(R.id.iv_friend_search);
		listView = (PullToRefreshListView) findViewById(R.id.prflv_friend_myfocus);
		backView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		// BOTH enables pulling from the top and the bottom, both handled by FriendRefreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 上拉加载，添加加载中文字
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_up));
		listView.setOnRefreshListener(new FriendRefreshListener(this));
		adapter = new FriendAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
	}

	@Override
	protected void initialized() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_friend_back:
			finish();
			break;
		case R.id.iv_friend_search:
			// Without a session the login dialog is shown and no keyword is read.
			if (UserSession.isLoggedIn()){
				keyword = searchInput.getText().toString().trim();
				if(!TextUtils.isEmpty(keyword)){
					// The raw keyword is stored; only the value passed through
					// Utility.setURLEncoder goes into the URL.
					searchFriends(Utility.setURLEncoder(keyword));
				}else {
					show("搜索内容为空！");
				}
			}else {
				LoginDialog.showDialog(this);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(FriendActivity.this, OtherUserActivity.class);
		// Positions run one above indexes in friends, so position 1 opens friends.get(0).
		intent.putExtra("UserId", friends.get(position - 1).getUserId());
		startActivity(intent);
	}
	
	private void searchFriends(String keyword){
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		// Path order is keyword, the session user's id, page, then size; user 7 searching gives
		// keyword/7/1/10.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUserByKeyword/" + keyword + "/" + UserSession.getUserId() + "/"
				+ "1" + "/" + pageSize;
		
		RequestManager.getInstance().request(this, params, searchCallback);
	}
	
	/**
	 * Same URL as searchFriends, but the result goes to reloadCallback.
	 */
	final void reloadFriends(String keyword) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUserByKeyword/" + keyword + "/" + UserSession.getUserId() + "/"
				+ "1" + "/" + pageSize;
		
		RequestManager.getInstance().request(this, params, reloadCallback);
	}

	/**
	 * Uses the current page field in place of 1 and reports to pagingCallback.
	 */
	final void loadFriendsPage(String keyword) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUserByKeyword/" + keyword + "/" + UserSession.getUserId() + "/"
				+ page + "/" + pageSize;

		RequestManager.getInstance().request(this, params, pagingCallback);
	}
	
	/**
	 * Binds friends to rows from the same item layout as the follow list, and replaces or extends
	 * that list.
	 */
	class FriendAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		
		public FriendAdapter(Context context){
			super();
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return getFriendItem(position);
		}
		
		public WoniuFocusData getFriendItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final ViewHolder holder;

			// A row is inflated only when no recycled view is given; reused rows get their holder
			// back from the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_woniu_focus, parent, false);

				holder.photoView = (CircleImageView) convertView.findViewById(R.id.iv_item_focus_pic);
				holder.keywordText = (TextView) convertView.findViewById(R.id.tv_item_focus_keyword);
				holder.roleText = (TextView) convertView.findViewById(R.id.tv_item_focus_role);
				holder.numText = (TextView) convertView.findViewById(R.id.tv_item_focus_num);
				holder.focusButton = (ImageButton) convertView.findViewById(R.id.btn_item_focus_focus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 加载图片
			ImageLoader.getInstance().displayImage(friends.get(position).getPhotoUrl(), holder.photoView, NBApplication.options);

			if (friends.get(position).getNickName() != null) {
				holder.keywordText.setText("" + friends.get(position).getNickName());
			}
			if (friends.get(position).getBandRole() != null) {
				holder.roleText.setText("" + friends.get(position).getBandRole());
			}
			holder.numText.setText("" + friends.get(position).getPlayTimes());

			// An isFocus of 0 shows the add image, 1 the already-following image, and any other
			// value the mutual image.
			if (friends.get(position).getIsFocus() == 0) {
				holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_addfocus));
			} else if (friends.get(position).getIsFocus() == 1) {
				holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_alreadyfocus));
			} else
				// 其余情况为互相关注
				holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_eachother_focus));


			// A fresh listener with the current position is bound each time, so recycled buttons
			// act on their current row.
			holder.focusButton.setOnClickListener(new FriendFocusClickListener(this,position));

			return convertView;
		}
		
		/**
		 * Adds each element of list after the existing rows, in order.
		 */
		public void appendItems(List<WoniuFocusData> list){
			for (int i = 0; i < list.size(); i++)
				friends.add(list.get(i));
		}
		
		/**
		 * Always clears first. An empty result leaves no rows and shows a toast, while a non-empty
		 * one becomes the whole list.
		 */
		public void replaceItems(List<WoniuFocusData> list){
			friends.clear();
			if (list.size() > 0)
				friends.addAll(list);
			else 
				ToastUtil.showShort(mContext, "没有找到符合条件的好友");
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
