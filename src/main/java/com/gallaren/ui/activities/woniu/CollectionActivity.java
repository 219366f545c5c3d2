/*
 * Shows the collected items of the user whose id comes in the intent, ten per page, in a
 * pull-to-refresh swipe list. initialized loads page 1; requestRefresh reloads page 1 and
 * requestNextPage loads the page held in page, each reporting to its own callback. The adapter
 * reads and changes collections directly. Tapping a row opens the tutorial screen or the work
 * player depending on the item type, and swipe menus are attached only when the listed user is the
 * signed-in one.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.models.bean.WoniuCollectionData;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.gallaren.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private TextView backView;

	PullToRefreshSwipeListView listView;
	private int userId;
	CollectionAdapter adapter;
	TextView tipView;

	/**
	 * Backing list shared with the adapter, which reads and changes it in place; the list view
	 * needs notifyDataSetChanged after any change.
	 */
	List<WoniuCollectionData> collections = new ArrayList<WoniuCollectionData>();

	/**
	 * Page number sent by requestNextPage; this class only reads it, starting from 1.
	 */
	int page = 1;
	private int pageSize = 10;

	private RequestCallback firstPageCallback = new CollectionFirstPageCallback(this);
	private RequestCallback refreshCallback = new CollectionRefreshCallback(this);
	private RequestCallback loadMoreCallback = new CollectionLoadMoreCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_collection;
	}

	@Override
	protected void setupViews() {
		// Defaults to 0 when the extra is missing; comparing it with the session user decides both
		// the title and whether swipe menus are attached.
		userId = getIntent().getIntExtra("UserId", 0);
		backView = (TextView) findViewById(R.id.tv_collection_back);
		titleView = (TextView) findViewById(R.id.tv_collection_title);
		// Another user's list gets a title built from their nickname plus a suffix; for the
		// signed-in user the layout's title stays.
		if (userId != UserSession.getUserId())
			titleView.setText(getIntent().getStringExtra("UserNickName") + "的收藏");
		tipView = (TextView) findViewById(R.id.tv_collection_tishi);
		listView = (PullToRefreshSwipeListView) findViewById(R.id.prflv_collection_mycollection);
		backView.setOnClickListener(this);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
		listView.setOnRefreshListener(new CollectionRefreshListener(this));
		SwipeMenuListView actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		adapter = new CollectionAdapter(this);
		actualListView.setAdapter(adapter);

		CollectionMenuCreator creator = new CollectionMenuCreator(this);

		actualListView.setOnItemClickListener(this);
		// Only the owner gets swipe menus; the menu click and swipe listeners are registered for
		// every user.
		if (userId == UserSession.getUserId())
			actualListView.setMenuCreator(creator);
		actualListView.setOnMenuItemClickListener(new CollectionMenuItemListener(this));
		actualListView.setOnSwipeListener(new CollectionSwipeListener(this));
	}

	@Override
	protected void initialized() {
		requestFirstPage();
	}

	private void requestFirstPage() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.needAuth = true;
		// The path ends in user id, page and page size, so user 42 asks for page 1 with 10 items.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetMyCollection/" + userId + "/1/" + pageSize;
		RequestManager.getInstance().sendRequest(CollectionActivity.this, params, firstPageCallback);
	}

	final void requestRefresh() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.needAuth = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetMyCollection/" + userId + "/" + 1 + "/" + pageSize;
		RequestManager.getInstance().sendRequest(CollectionActivity.this, params, refreshCallback);
	}

	final void requestNextPage() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.needAuth = true;
		// Uses the current page, so with page 3 and user 42 the path ends in 42/3/10.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetMyCollection/" + userId + "/" + page + "/" + pageSize;
		RequestManager.getInstance().sendRequest(CollectionActivity.this, params, loadMoreCallback);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_collection_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Converts dp to pixels with the screen density and truncates: at density 2.0, 90 dp gives 180
	 * px; at 1.5, 45 dp gives 67 (67.5 cut down).
	 */
	final int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the refreshable list count a header row at 0, so the first item arrives
		// as 1 and becomes index 0.
		position -= 1;
		Intent intent = new Intent();

		// Type 3 opens the tutorial details; any other type opens WorkPlayActivity and also passes
		// the type. Both get the item id as VideoId.
		if (adapter.getCollection(position).getType() == 3) {// 视屏教程
			intent.setClass(CollectionActivity.this, TeachDetailsActivity.class);

		} else {// 作品与歌曲
			intent.setClass(CollectionActivity.this, WorkPlayActivity.class);
			intent.putExtra("VideoType", adapter.getCollection(position).getType());
		}
		intent.putExtra("VideoId", adapter.getCollection(position).getId());

		startActivity(intent);
	}

	/**
	 * Works on the activity's collections list rather than a copy, so replaceData and appendData
	 * change that list; neither notifies the list view.
	 */
	class CollectionAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getCollection(position);
		}

		private Context context;

		public CollectionAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return collections.size();
		}

		public WoniuCollectionData getCollection(int position) {
			return collections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CollectionViewHolder holder;

			// Inflates a row and caches its child views in a holder only when no recycled view is
			// given; a recycled row reuses its holder and only gets new data.
			if (convertView == null) {
				holder = new CollectionViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_woniu_collection, parent, false);
				holder.picView = (ImageView) convertView.findViewById(R.id.iv_item_collection_pic);
				holder.keywordView = (TextView) convertView.findViewById(R.id.tv_item_collection_keyword);
				holder.singerView = (TextView) convertView.findViewById(R.id.tv_item_collection_singer);
				holder.numView = (TextView) convertView.findViewById(R.id.tv_item_collection_num);
				holder.commentsView = (TextView) convertView.findViewById(R.id.tv_item_collection_comments);

				convertView.setTag(holder);
			} else {
				holder = (CollectionViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(collections.get(position).getPicUrl(), holder.picView, NBApplication.options);
			// Appending an empty string turns a null value into the text "null" instead of
			// throwing.
			holder.keywordView.setText(collections.get(position).getName() + "");
			holder.singerView.setText(collections.get(position).getNickName() + "");
			holder.numView.setText(collections.get(position).getPlayTimes() + "");
			holder.commentsView.setText(collections.get(position).getCommentCount() + "");
			return convertView;
		}

		public void replaceData(List<WoniuCollectionData> cs) {
			// Drops all current rows, then copies the given ones in order; a null argument throws
			// after the list is already cleared.
			collections.clear();
			for (int i = 0; i < cs.size(); i++) {
				collections.add(cs.get(i));
			}
		}

		public void appendData(List<WoniuCollectionData> cs) {
			for (int i = 0; i < cs.size(); i++) {
				collections.add(cs.get(i));
			}
		}

		class CollectionViewHolder {
			private ImageView picView;
			private TextView keywordView;
			private TextView singerView;
			private TextView numView;
			private TextView commentsView;
		}
	}
}
