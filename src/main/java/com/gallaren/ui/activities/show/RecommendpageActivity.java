/*
 * Shows a pull-to-refresh grid of recommended works, loaded page by page from a GET endpoint
 * chosen by the "recommend" intent extra. setupViews looks up the widgets and attaches the retry,
 * back, refresh and item listeners, each built with this activity. initialized then picks the
 * endpoint, creates rankings, sends the first request through loadList and attaches
 * RecommendAdapter, which draws each SingRankingobj held in rankings. Responses go to
 * loadListener, and the package-private fields can be reached by these same-package listener
 * classes.
 */
package com.gallaren.ui.activities.show;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.logic.net.request.RequestManager;
import com.gallaren.logic.net.request.RequestParams;
import com.gallaren.models.bean.SingRankingobj;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.GridViewWithHeaderAndFooter;
import com.gallaren.ui.widgets.PullToRefreshGridViewWithHeadweAndFooter;
import com.gallaren.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName:RecommendpageActivity
 */
public class RecommendpageActivity extends BaseActivity{
	
	private TextView backView;
	/**
	 * Used as the last segment of the request path and as the initial capacity of rankings.
	 */
	private final int pageSize = 10;
    /**
     * Default practice endpoint, which initialized keeps when the intent carries no extras.
     */
    private String url="http://203.0.113.10:9880/mobileservice.svc/GetShowRecommendPracticeList";
	List<SingRankingobj> rankings;
	private GridViewWithHeaderAndFooter gridView;
	RecommendAdapter adapter;
	Context context;
	TextView tipView;
	View noNetworkView;
	/**
	 * Set to 2 for the original list and 1 for any other "recommend" value, and left at 0 when
	 * there are no extras.
	 */
	int listType;
	PullToRefreshGridViewWithHeadweAndFooter pullRefreshGrid;
	/**
	 * Page number placed in the request path; it starts at 1, so the first loadList asks for the
	 * first page.
	 */
	int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_recommend_page;
	}

	@Override
	protected void setupViews() {
		context = this;
		backView = (TextView) findViewById(R.id.show_recommend_page_tv_back);
		pullRefreshGrid = (PullToRefreshGridViewWithHeadweAndFooter) findViewById(R.id.show_recmmendpage_gv_ranking);
		tipView = (TextView) findViewById(R.id.recommend_tv_tishi);
		noNetworkView = findViewById(R.id.recommend_include_starteach_nonetwork);
		noNetworkView.setOnClickListener(new RetryClickListener(this));
		backView.setOnClickListener(new BackClickListener(this));
		// BOTH turns on both the pull-down and pull-up gestures, and each is reported to the
		// refresh listener set below.
		pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
		gridView = (GridViewWithHeaderAndFooter) pullRefreshGrid.getRefreshableView();
		// Color 0 is fully transparent, so touched cells get no visible selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		pullRefreshGrid.setOnRefreshListener(new RefreshListener(this));
		// This centered text view becomes the wrapper's empty view, shown while the adapter
		// reports no items.
		TextView t = new TextView(this);
		t.setGravity(Gravity.CENTER);
		t.setText("没有数据");
		pullRefreshGrid.setEmptyView(t);
		gridView.setOnItemClickListener(new ItemClickListener(this));
	}
	@Override
	protected void initialized() {
		// Reads gridView at the end, so setupViews must already have run.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Only the exact value "original" selects the original list; every other value falls
			// through to the practice list.
			if (b.getString("recommend").equals("original")) {
				url="http://203.0.113.10:9880/mobileservice.svc/GetShowRecommendOriginalList";
				listType = 2;
			}
			else {
				url="http://203.0.113.10:9880/mobileservice.svc/GetShowRecommendPracticeList";
				listType = 1;
			}
		}
		// rankings must exist before the adapter is attached, because getCount returns its size.
		rankings = new ArrayList<SingRankingobj>(pageSize);
		loadList();
		adapter = new RecommendAdapter();
		gridView.setAdapter(adapter);
	}
	
	
	/**
	 * 
	 * 加载推荐列表.
	 */
	final void loadList() {

		// With the practice endpoint and page 1, the path ends in "/%20/1/10": an encoded space,
		// then the page, then pageSize.
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.noCache = true;

		params.url = url + "/%20/"+page+"/"+pageSize;
		RequestManager.getInstance().execute(this, params, loadListener);
	}
	
	
    /**
	 * 
	 * 接收请求处理.
	 */
	private RequestCallback loadListener = new RecommendResultListener(this);
	
	
	/**
	 * adapter.
	 */
	class RecommendAdapter extends BaseAdapter {

		/**
		 * Items come straight from the activity's rankings list and the adapter keeps no copy, so
		 * a change to rankings shows only after the adapter is notified.
		 */
		@Override
		public Object getItem(int position) {
			return getRanking(position);
		}

		@Override
		public int getCount() {
			return rankings.size();
		}

		public SingRankingobj getRanking(int position) {
			return rankings.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated only when there is no recycled view. The ViewHolder constructor
			// stores itself as the view's tag, so the getTag below works for new and recycled
			// cells alike.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_show_top100, null);
				// the holder attaches itself to the view as its tag
				new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			SingRankingobj ranking = getRanking(position);
			// A null or empty picture URL shows the launcher icon instead, which also replaces any
			// image left behind on a recycled cell.
			if (!StringUtil.isNullOrEmpty(ranking.getPicUrl()))
				ImageLoader.getInstance().displayImage(ranking.getPicUrl(), holder.photo, NBApplication.options);
			else
				holder.photo.setImageResource(R.drawable.ic_launcher);
			// recordType 1 shows the MV icon and every other value hides it with GONE. Both
			// branches are needed because cells are reused.
			if (ranking.getRecordType() == 1) {
				holder.mvIcon.setVisibility(View.VISIBLE);
			}
			else
				holder.mvIcon.setVisibility(View.GONE);
			holder.nickname.setText(ranking.getNickName());
			holder.role.setText(ranking.getBandRole());
			holder.songName.setText(ranking.getName());
			holder.praise.setText(ranking.getPraiseCount());
			return convertView;
		}

		private class ViewHolder {
			public ViewHolder(View v) {
				photo = (ImageView) v.findViewById(R.id.show_top_item_img_photo);
				mvIcon = (ImageView) v.findViewById(R.id.show_top_item_img_mv);
				nickname = (TextView) v.findViewById(R.id.show_top_item_txt_username);
				role = (TextView) v.findViewById(R.id.show_top_item_txt_role);
				songName = (TextView) v.findViewById(R.id.show_top_item_txt_song);
				praise = (TextView) v.findViewById(R.id.show_top_item_txt_prise);
				v.setTag(this);
			}

			ImageView photo, mvIcon;
			TextView nickname, role, praise, songName;
		}

	
	}
	
}
