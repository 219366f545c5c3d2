/*
 * Lists the fans of the user whose id comes in the intent, ten per page, with a keyword search and
 * a follow button on each row. The request path depends on whether that user is the signed-in one;
 * the other-user path also carries the viewer's id. initialized loads page 1 with the current
 * keyword, and onResume does the same when the session asks for a refresh. requestRefresh and
 * requestNextPage reload page 1 or load the page held in page, each reporting to its own callback.
 * Tapping a row opens OtherUserActivity.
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
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.models.bean.WoniuFocusData;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private TextView backView;
	EditText searchInput;
	private ImageView searchButton;
	TextView fansCountView;
	PullToRefreshListView listView;
	private int userId;
	FansAdapter adapter;
	TextView tipView;

	/**
	 * An encoded single space, used as the keyword path segment until a search replaces it with
	 * the encoded input.
	 */
	String keyword = "%20";
	int page = 1;
	private int pageSize = 10;
	List<WoniuFocusData> fans = new ArrayList<WoniuFocusData>();

	/**
	 * One callback per request kind, each created once with this activity and reused for every
	 * request of that kind.
	 */
	private RequestCallback firstPageCallback = new FansFirstPageCallback(this);
	private RequestCallback refreshCallback = new FansRefreshCallback(this);
	private RequestCallback loadMoreCallback = new FansLoadMoreCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_fans;
	}

	@Override
	protected void setupViews() {
		// Defaults to 0 when the extra is missing; comparing it with the session user picks the
		// title and the request path.
		userId = getIntent().getIntExtra("UserId", 0);
		titleView = (TextView) findViewById(R.id.tv_fans_title);
		if (userId != UserSession.getUserId())
			titleView.setText(getIntent().getStringExtra("UserNickName") + "的粉丝");

		backView = (TextView) findViewById(R.id.tv_fans_back);
		searchInput = (EditText) findViewById(R.id.et_fans_search);
		searchButton = (ImageView) findViewById(R.id.iv_fans_search);
		fansCountView = (TextView) findViewById(R.id.tv_fans_num);
		listView = (PullToRefreshListView) findViewById(R.id.prflv_fans_myfans);
		tipView = (TextView) findViewById(R.id.tv_fans_tishi);

		backView.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
		listView.setOnRefreshListener(new FansRefreshListener(this));
		listView.setOnItemClickListener(this);

		adapter = new FansAdapter(this);
		listView.setAdapter(adapter);

	}

	@Override
	protected void initialized() {
		requestFans(keyword);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 with the last keyword only when the session flag is set, so returning to
		// the screen otherwise sends no request.
		if (UserSession.needRefresh()) {
			requestFans(keyword);
		}
	}

	private void requestFans(String key) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.needAuth = true;
		// The own-list path carries key, user id, page 1 and page size; for another user the
		// viewer's id follows theirs, so key %20, user 7 viewed by user 3 gives segments
		// %20/7/3/1/10.
		if (UserSession.getUserId() == userId)
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUserFansList/" + key + "/" + userId + "/" + 1 + "/" + pageSize;
		else
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetOtherUserFansList/" + key + "/" + userId + "/" + UserSession.getUserId()
					+ "/" + 1 + "/" + pageSize;
		RequestManager.getInstance().sendRequest(FansActivity.this, params, firstPageCallback);
	}

	final void requestRefresh(String key) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.needAuth = true;
		if (UserSession.getUserId() == userId)
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUserFansList/" + key + "/" + userId + "/" + 1 + "/" + pageSize;
		else
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetOtherUserFansList/" + key + "/" + userId + "/" + UserSession.getUserId()
					+ "/" + 1 + "/" + pageSize;
		RequestManager.getInstance().sendRequest(FansActivity.this, params, refreshCallback);
	}

	/**
	 * Same two paths as requestFans but with the current page instead of 1, and the reply goes to
	 * loadMoreCallback.
	 */
	final void requestNextPage(String key) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.needAuth = true;
		if (UserSession.getUserId() == userId)
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUserFansList/" + key + "/" + userId + "/" + page + "/" + pageSize;
		else
			params.url = "http://203.0.113.10:9880/mobileservice.svc/GetOtherUserFansList/" + key + "/" + userId + "/" + UserSession.getUserId()
					+ "/" + page + "/" + pageSize;
		RequestManager.getInstance().sendRequest(FansActivity.this, params, loadMoreCallback);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_fans_back:
			finish();
			break;
		case R.id.iv_fans_search:
			try {
				// Trims the input and URL-encodes it as UTF-8, so spaces inside become + and
				// non-ASCII text becomes percent escapes; an empty input stays empty and shows a
				// message instead of searching.
				keyword = URLEncoder.encode(searchInput.getText().toString().trim(), "utf8");
				if (!TextUtils.isEmpty(keyword))
					requestFans(keyword);
				else
					show("搜索内容为空！");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(FansActivity.this, OtherUserActivity.class);
		// Subtracts one for the list's header row, so the first row (position 1) reads fans[0].
		intent.putExtra("UserId", fans.get(position - 1).getUserId());
		startActivity(intent);
	}

	class FansAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getFocus(position);
		}

		private Context context;
		/**
		 * Kept as an adapter field and overwritten on each getView call, so it refers only to the
		 * row being bound at that moment.
		 */
		private FansViewHolder holder = null;

		public FansAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return fans.size();
		}

		public WoniuFocusData getFocus(int position) {
			return fans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new FansViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_woniu_focus, parent, false);
				holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_item_focus_pic);
				holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_item_focus_keyword);
				holder.roleView = (TextView) convertView.findViewById(R.id.tv_item_focus_role);
				holder.numView = (TextView) convertView.findViewById(R.id.tv_item_focus_num);
				holder.focusButton = (ImageButton) convertView.findViewById(R.id.btn_item_focus_focus);

				convertView.setTag(holder);
			} else {
				holder = (FansViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(fans.get(position).getPhotoUrl(), holder.avatarView, NBApplication.options);
			// A null nickname or role skips setText, so a recycled row keeps the text of the item
			// it showed before.
			if (fans.get(position).getNickName() != null)
				holder.nicknameView.setText(fans.get(position).getNickName() + "");
			if (fans.get(position).getBandRole() != null)
				holder.roleView.setText(fans.get(position).getBandRole() + "");
			holder.numView.setText(fans.get(position).getPlayTimes() + "");
			// IsFocus 0 shows the add-follow image, 1 the already-followed image, and any other
			// value the mutual-follow image.
			if (fans.get(position).getIsFocus() == 0)
				holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_addfocus));
			else if (fans.get(position).getIsFocus() == 1)
				holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_alreadyfocus));
			else
				holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_eachother_focus));

			// A new listener is made on each bind with the adapter and this row's position, so a
			// recycled view acts on the item it currently shows.
			holder.focusButton.setOnClickListener(new FocusButtonClickListener(this,position));
			return convertView;
		}

		public void appendData(List<WoniuFocusData> fs) {

			for (int i = 0; i < fs.size(); i++) {
				fans.add(fs.get(i));
			}
		}

		/**
		 * Replaces the whole list with a single addAll; like appendData, it does not notify the
		 * list view.
		 */
		public void replaceData(List<WoniuFocusData> fs) {
			fans.clear();
			fans.addAll(fs);
		}

		class FansViewHolder {
			private CircleImageView avatarView;
			private TextView nicknameView;
			private TextView roleView;
			private TextView numView;
			private ImageButton focusButton;
		}
	}
}
