/*
 * Lists featured users in a pull-to-refresh list, each with an avatar, a grade badge, a name, the
 * band role, a fans count and a follow button. setupViews finds the views and sets the title;
 * initialized creates the list, sends the first loadVips request, attaches the adapter and wires
 * the back, item click and refresh listeners. The request path carries currentUserId along with
 * the paging values, and onResume starts again from page 1 when the session's user id has changed.
 * A VipListCallback built with this activity receives the replies.
 */
package com.gallaren.ui.activities.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.models.bean.ShowVIpInfo;
import com.gallaren.models.bean.VipBean;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VipMoreActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView listView;
	VipAdapter adapter;
	List<VipBean> list;

	ShowVIpInfo info;
	int pageIndex = 1;
	int pageSize = 10;
	private TextView titleView;
	private TextView backView;
	/**
	 * Captured from UserSession when the activity is constructed; onResume compares it with the
	 * current session to notice a different user.
	 */
	private int currentUserId = UserSession.getUserId();

	@Override
	protected int getLayoutId() {
		return R.layout.item_activity_show_viplist;
	}

	@Override
	protected void setupViews() {
	    // Sets the inherited mContext to this activity before the views are looked up.
	    mContext = this;

		listView = (PullToRefreshListView) findViewById(R.id.plsv_show_vipmore);
		titleView = (TextView) findViewById(R.id.tv_show_vipmore_title);
		backView = (TextView) findViewById(R.id.tv_show_vipmore_balck);
		titleView.setText("大咖秀");
	}

	@Override
	protected void initialized() {
		list = new ArrayList<VipBean>();
		loadVips();
		adapter = new VipAdapter(this, list);
		listView.setAdapter(adapter);
		backView.setOnClickListener(this);

		// --事件给予
		listView.setOnItemClickListener(new VipItemClickListener(this));

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
		listView.setOnRefreshListener(new VipRefreshListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, if the screen was opened with user id 5 and the user later becomes 8, then
		// on return pageIndex resets to 1, currentUserId becomes 8 and page 1 is requested for 8.
		// With an unchanged id nothing is reloaded.
		if (currentUserId != UserSession.getUserId()) {
			pageIndex = 1;
			currentUserId = UserSession.getUserId();
			loadVips();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_show_vipmore_balck:
			this.finish();
			break;

		default:
			break;
		}
	}

	private RequestCallback requestCallback = new VipListCallback(this);

	final void loadVips() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.cacheable = true;
		// For user 5, page 1 and size 10, the path ends in /GetShowStarList_More/5/1/10.
		request.url = ("http://203.0.113.10:9888/MobileService.svc/GetShowStarList_More" + "/" + currentUserId + "/" + pageIndex + "/" + pageSize);
		RequestManager.getInstance().send(this, request, requestCallback);
	}

	class VipAdapter extends BaseAdapter {
		List<VipBean> list;
		private LayoutInflater inflater;
		private Context context;

		public VipAdapter(Context context, List<VipBean> list) {
			this.list = list;
			this.context = context;

			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Unlike the other adapters here, getItem returns the VipBean itself.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VipViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_show_vipview, parent, false);
				holder = new VipViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (VipViewHolder) convertView.getTag();
			}
			VipBean dto = list.get(position);
			// Only the exact grades "VIP" and "MVP" show a badge image; any other grade hides the
			// badge view.
			if (dto.getUserGrade().equals("VIP")) {
				holder.vipBadgeView.setVisibility(View.VISIBLE);
				holder.vipBadgeView.setImageResource(R.drawable.user_vip);
			} else if (dto.getUserGrade().equals("MVP")) {
				holder.vipBadgeView.setVisibility(View.VISIBLE);
				holder.vipBadgeView.setImageResource(R.drawable.user_mvp);

			} else
				holder.vipBadgeView.setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(dto.getPhotoUrl(), holder.avatarView, NBApplication.options);
			holder.roleView.setText(dto.getBandRole());
			// --等级
			if (dto.getUserGrade().equals("")) {
				// An empty grade shows the nickname alone; otherwise the grade follows in
				// parentheses, as in "abc(MVP)".
				holder.nameView.setText(dto.getNickName());
			} else {
				holder.nameView.setText(dto.getNickName() + "(" + dto.getUserGrade() + ")");
			}
			holder.fansView.setText("" + dto.getFansCount());
			// -- 关注

			if (dto.getUserId() == UserSession.getUserId()) {
				// The follow button is hidden on the signed-in user's own row.
				holder.focusButton.setVisibility(View.GONE);

			} else {
				holder.focusButton.setVisibility(View.VISIBLE);
				// isFocus values 0, 1 and 2 select the add, already-following and mutual images;
				// other values leave the image unchanged.
				switch (dto.getIsFocus()) {
				case 0:
					holder.focusButton.setImageResource(R.drawable.focus_add_normal);
					break;
				case 1:
					holder.focusButton.setImageResource(R.drawable.focus_already_normal);
					break;
				case 2:
					holder.focusButton.setImageResource(R.drawable.focus_eachother_normal);
					break;
				default:
					break;
				}
				// Here this is the VipAdapter, not the activity, so the listener gets the adapter
				// and the row position.
				holder.focusButton.setOnClickListener(new VipFocusClickListener(this, position));
			}

			return convertView;
		}

		/**
		 * Caches the row's child views once per inflated row and is stored as the row's tag.
		 */
		private class VipViewHolder {
			CircleImageView avatarView;
			CircleImageView vipBadgeView;
			TextView nameView;
			TextView roleView;
			TextView fansView;
			ImageButton focusButton;

			public VipViewHolder(View view) {
				this.avatarView = (CircleImageView) view.findViewById(R.id.civ_show_vipitem_pic);
				this.vipBadgeView = (CircleImageView) view.findViewById(R.id.civ_show_vipitem_vippic);
				this.nameView = (TextView) view.findViewById(R.id.tv_show_vipitem_usename);
				this.roleView = (TextView) view.findViewById(R.id.tv_show_vipitem_role);
				this.fansView = (TextView) view.findViewById(R.id.tv_show_vipitem_fansnum);
				this.focusButton = (ImageButton) view.findViewById(R.id.ivbtn_show_viopitem_attention);
			}
		}
	}
}
