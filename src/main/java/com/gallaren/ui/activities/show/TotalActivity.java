/*
 * Lists studio practice works with their praise rankings in a pull-to-refresh list that allows
 * both pull-down and pull-up. setupViews creates the list, the adapter and the listeners, and
 * initialized sends the first request before it attaches the adapter. loadPractices puts pageIndex
 * and pageSize into the request path and hands the reply to a TotalListCallback built with this
 * activity; the refresh and item click listeners also receive this activity. Each row shows a rank
 * with a medal for the top three, the avatar, the name with its grade, the praise count, the
 * practice type and name, and the band role.
 */
package com.gallaren.ui.activities.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.models.bean.ShowRecList;
import com.gallaren.models.bean.ShowRecListInfo;
import com.gallaren.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TotalActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView listView;
	private TextView titleView;
	private TextView backView;
	private ImageView searchView;

	/**
	 * Paging state read by loadPractices; it starts at page 1 with 10 items per page.
	 */
	int pageIndex = 1;
	int pageSize = 10;

	ShowRecListInfo listInfo;
	List<ShowRecList> list;
	TotalAdapter adapter;
	

	@Override
	protected int getLayoutId() {
		return R.layout.item_activity_show_viplist;
	}

	@Override
	protected void setupViews() {

		// The adapter is given this same list reference, and its getCount and getView read from
		// it.
		list = new ArrayList<ShowRecList>();
		adapter = new TotalAdapter(this, list);
		searchView = (ImageView) findViewById(R.id.iv_show_vipmore_search);
		titleView = (TextView) findViewById(R.id.tv_show_vipmore_title);
		backView = (TextView) findViewById(R.id.tv_show_vipmore_balck);
		listView = (PullToRefreshListView) findViewById(R.id.plsv_show_vipmore);

		titleView.setText(getResources().getText(R.string.show_training_works));
		searchView.setVisibility(View.VISIBLE);
		searchView.setOnClickListener(this);
		backView.setOnClickListener(this);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The arguments (false, true) select only the end loading layout, so only the pull-up
		// label changes.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
		listView.setOnRefreshListener(new TotalRefreshListener(this));

		listView.setOnItemClickListener(new TotalItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		// The back text finishes the activity; the search icon, made visible in setupViews, opens
		// ShowSearchActivity.
		switch (v.getId()) {
		case R.id.tv_show_vipmore_balck:
			this.finish();
			break;

		case R.id.iv_show_vipmore_search:
			startActivity(new Intent(this, ShowSearchActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void initialized() {
		loadPractices();
		listView.setAdapter(adapter);
	}

	/**
	 * Field initializers run while the activity is constructed, so this callback already holds the
	 * activity before any load.
	 */
	private RequestCallback requestCallback = new TotalListCallback(this);

	final void loadPractices() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.cacheable = true;
		// With pageIndex 1 and pageSize 10 the path ends in /%20/1/10, where the first segment is
		// a percent-encoded space.
		request.url = ("http://203.0.113.10:9888/MobileService.svc/GetStudioPracticeList/%20/" + pageIndex + "/" + pageSize);
		RequestManager.getInstance().send(this, request, requestCallback);
	}

	class TotalAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<ShowRecList> list;

		public TotalAdapter(Context context, List<ShowRecList> list) {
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
			// Returns the boxed position rather than the ShowRecList entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TotalViewHolder holder;
			// A row is inflated only once and its child views are cached in a TotalViewHolder
			// stored as the tag; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_show_recommed_moreitem, parent, false);
				holder = new TotalViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (TotalViewHolder) convertView.getTag();
			}

			ShowRecList recListDto = list.get(position);
			// -- 名次图标
			if (recListDto.getPraiseRanking() == 1) {
				Drawable d = getResources().getDrawable(R.drawable.show_total_ranking_one);
				// setCompoundDrawables draws a drawable within its own bounds, so the bounds are
				// first set to its minimum size; ranks 2 and 3 below do the same.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				holder.rankingView.setCompoundDrawables(null, d, null, null);
				holder.rankingView.setTextColor(getResources().getColor(R.color.show_total_fist_textcolor));

			} else if (recListDto.getPraiseRanking() == 2) {
				Drawable d = getResources().getDrawable(R.drawable.show_total_ranking_two);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				holder.rankingView.setCompoundDrawables(null, d, null, null);
				holder.rankingView.setTextColor(getResources().getColor(R.color.show_total_two_textcolor));
			} else if (recListDto.getPraiseRanking() == 3) {
				Drawable d = getResources().getDrawable(R.drawable.show_total_ranking_three);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				holder.rankingView.setCompoundDrawables(null, d, null, null);
				holder.rankingView.setTextColor(getResources().getColor(R.color.show_total_three_textcolor));
			} else {
				// Clears any medal left on a recycled row; ranks outside 1 to 3 use the rank-3
				// text color.
				holder.rankingView.setCompoundDrawables(null, null, null, null);
				holder.rankingView.setTextColor(getResources().getColor(R.color.show_total_three_textcolor));
			}

			// -- 名次
			if (recListDto.getPraiseRanking() < 100) {
				String itemRankingStr = "No." + recListDto.getPraiseRanking();
				holder.rankingView.setText(itemRankingStr);
			}
			// The label always ends as "No." plus the ranking, so a ranking of 7 shows "No.7".
			String str = "No." + recListDto.getPraiseRanking();
			holder.rankingView.setText(str);
			
			// -- 头像
			ImageLoader.getInstance().displayImage(recListDto.getPicUrl(), holder.avatarView, NBApplication.options);

			// -- 等级
			if (recListDto.getUserGrade().equals("")) {
				// An empty grade shows the nickname alone; otherwise the grade follows in
				// parentheses, so nickname "abc" with grade "VIP" shows "abc(VIP)".
				holder.nameView.setText(recListDto.getNickName());
			} else {
				holder.nameView.setText(recListDto.getNickName() +"("+ recListDto.getUserGrade() +")");
			}
			
			//-- populaty
			holder.praiseView.setText("" + recListDto.getPraiseCount());
			//-- musicName
			String musicStr = "["+recListDto.getPracticeType()+"]"+recListDto.getName();
			// The practice type is shown in brackets before the name, so type "Piano" and name
			// "Etude" give "[Piano]Etude".
			holder.musicView.setText(musicStr);
			//-- role
			holder.roleView.setText(recListDto.getBandRole());
			return convertView;
		}

		/**
		 * Holds the row's child views, found once at inflation, so getView avoids repeated
		 * findViewById calls.
		 */
		private class TotalViewHolder {
			ImageView avatarView;
			TextView nameView;
			TextView rankingView;
			TextView musicView;
			TextView praiseView;
			TextView roleView;

			public TotalViewHolder(View view) {
				this.avatarView = (ImageView) view.findViewById(R.id.iv_show_recnoreitem_pic);
				this.nameView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_username);
				this.musicView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_musicname);
				this.praiseView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_praise);
				this.roleView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_userole);
				this.rankingView = (TextView) view.findViewById(R.id.tv_show_recnoreitem_userranking);
			}
		}
	}

}
