/*
 * Shows a list of teaching categories, either song styles or instruments, fetched from the server
 * for the "code" extra. setupViews reads the code and picks the title: "Music" gets the style
 * title, and any other code gets the instrument title. initialized then calls requestStyles, whose
 * reply goes to loadCallback. StyleAdapter draws one image row for each CourseStarTeachInfo, with
 * a row layout chosen by the same code. A click on a row logs a numbered event and opens
 * TeachStyleDeActivity with that item's id.
 */
package com.gallaren.ui.activities.courses;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.logic.network.request.RequestParams;
import com.gallaren.models.bean.CourseStarTeachInfo;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.RoundRectImageView;
import com.gallaren.utils.MobclickAgentUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 曲风教学
 * 
 */
public class TeachStyleActivity extends TitleBaseActivity implements
		AdapterView.OnItemClickListener {
	ListView styleList;
	View noNetworkView;

	private String styleCode;
	/**
	 * onItemClick reads this to turn a clicked row into its item, so it must be set before rows
	 * can be clicked.
	 */
	StyleAdapter styleAdapter;
	/**
	 * Built when the field is initialized, bound to this activity, and reused for each style-list
	 * request.
	 */
	private RequestCallback loadCallback = new StyleListCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_courses_teachstyle;
	}

	@Override
	protected void setupViews() {
		initViews();
		Intent intent = getIntent();
		styleCode = intent.getStringExtra("code");
		// Only the exact code "Music" selects the style title; every other code is treated as
		// instruments.
		if (styleCode.equals("Music")) {
			setTitle(R.string.style_teaching_zcy);
		} else {
			setTitle(R.string.instrument_teaching_zcy);

		}
	}
 
	@Override
	protected void initialized() {
		// Runs after setupViews, so styleCode is already set when the request URL is built.
		requestStyles();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		noNetworkView = findViewById(R.id.include_teachstyle_nonetwork);
		// Tapping the no-network view goes to the retry listener built for this activity.
		noNetworkView.setOnClickListener(new NoNetworkRetryListener(this));
		styleList = (ListView) findViewById(R.id.lv_teachstyle_style);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("StyleTeach_Page");
		MobclickAgentUtil.onResumeDuration(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("StyleTeach_Page");
		MobclickAgentUtil.onPauseDuration(this);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 	if (styleCode.equals("Music")) {
		 		// Event names count rows from 1, e.g. the third row logs "SongStyle3" or
		 		// "Instrument3".
		 		MobclickAgentUtil.onEvent(this, "SongStyle"+(position+1));
			} else {
				MobclickAgentUtil.onEvent(this, "Instrument"+(position+1));	
			}
		Intent intent = new Intent(this, TeachStyleDeActivity.class);
		// TeachStyleDeActivity reads this id as "StyleId".
		intent.putExtra("StyleId", styleAdapter.getStyle(position).getId());
		startActivity(intent);
	}
	
	
	/**
	 * 请求风格列表
	 */
	final void requestStyles() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showLoading = true;
		// The category code is the last path segment, e.g. ".../GetTeachTypeList/Music".
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachTypeList/" + styleCode;
		RequestManager.getInstance().sendRequest(this, params, loadCallback);
	}

	class StyleAdapter extends BaseAdapter {
		private Context context;
		private List<CourseStarTeachInfo> styles;

		public StyleAdapter(Context context, List<CourseStarTeachInfo> styles) {
			super();
			this.context = context;
			this.styles = styles;
		}

		@Override
		public int getCount() {
			return styles.size();
		}

		@Override
		public Object getItem(int position) {
			return getStyle(position);
		}

		public CourseStarTeachInfo getStyle(int position) {
			return styles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when there is no view to recycle; a recycled row gets its
			// holder back from the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				// Every row in one activity uses the same code, so recycled views always have the
				// matching layout and image id.
				if (styleCode.equals("Music")) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.item_courses_stylemusic, parent, false);
					holder.picture = (RoundRectImageView) convertView
							.findViewById(R.id.iv_item_stylemusic_musicpic);
				} else {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_courses_stylemusical, parent, false);
					holder.picture = (RoundRectImageView) convertView
							.findViewById(R.id.iv_item_stylemusical_musicalpic);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image is set on every bind, recycled rows included, so a reused row never keeps
			// the previous item's picture.
			ImageLoader.getInstance().displayImage(
					styles.get(position).getImgUrl(), holder.picture,
					NBApplication.options);
			return convertView;
		}

		class ViewHolder {
			private RoundRectImageView picture;
		}

	}

}
