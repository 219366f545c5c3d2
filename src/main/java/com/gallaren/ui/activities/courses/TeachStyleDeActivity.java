/*
 * Detail page for one teaching style or topic: a header with cover, archives, comments and follow
 * controls sits above a pull-to-refresh video list. setupViews reads "StyleId". With 0 and the
 * code "Special_recommendation" or "ImSinger", it loads a topic URL and hides archives and
 * comments; otherwise it loads the style info and the first page of videos. Each request goes
 * through RequestManager to one of the callback fields, which take the reply. Paged URLs end in
 * "page/size", built from pageIndex and pageSize. onResume reloads the style info when UserSession
 * flags it, and the no-network view repeats the first requests.
 */
package com.gallaren.ui.activities.courses;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.logic.network.request.RequestParams;
import com.gallaren.models.adapters.CourseStarDeAdapter;
import com.gallaren.models.bean.CourseTeachStyleData;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.utils.GetDeviceInfo;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 曲类风格更多页面
 * 
 */
public class TeachStyleDeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 返回按钮 **/
	private ImageView backButton;
	/** 头像 **/
	ImageView coverImage;
	/** 档案按钮 **/
	private TextView archivesButton;
	/** 评论按钮 **/
	TextView commentsButton;
	/** 关注按钮 **/
	private LinearLayout focusLayout;
	/** 列表 **/
	PullToRefreshListView listView;
	/**
	 * Label for the item count in the header.
	 */
	TextView countText;
	/** 没网络显示的 **/
	View noNetworkView;
	/** 放在没网都不显示的 **/
	RelativeLayout contentLayout;

	/** 传过来的ID **/
	int styleId;
	/** 数据类 **/
	CourseTeachStyleData styleData;
	/**
	 * Adapter behind the pull-to-refresh list; onItemClick reads rows from it.
	 */
	CourseStarDeAdapter courseAdapter;
	/** 当页数 **/
	int pageIndex = 1;
	/** 每页大小 **/
	private int pageSize = 10;
	/** 第一页 **/
	int firstPage = 1;
	/**
	 * Device id placed in each style video-list URL.
	 */
	String androidId;
	/**
	 * There is one callback object per request kind, so each reply is routed by which field was
	 * passed to sendRequest.
	 */
	private RequestCallback styleInfoCallback = new StyleInfoCallback(this);
	private RequestCallback videoListCallback = new VideoListCallback(this);
	private RequestCallback nextPageCallback = new NextPageCallback(this);
	private RequestCallback refreshCallback = new RefreshVideoCallback(this);

	/**
	 * Reused for each screen this page launches.
	 */
	private Intent intent;
	/** 首届请求地址（当用于推荐的时候用到） **/
	private String requestUrl;
	/** 明星的名字打点用到 **/
	String starName;
	/** 用于topic推荐 */
	private RequestCallback topicCallback = new TopicCallback(this);

	@Override
	protected int getLayoutId() {

		return R.layout.activity_courses_teachstylede;
	}

	@Override
	protected void setupViews() {
		androidId = GetDeviceInfo.getAndroidId();
		intent = getIntent();
		// A missing extra gives 0, which selects topic mode below.
		styleId = intent.getIntExtra("StyleId", 0);
		initViews();

		// The "code" extra is read only when StyleId is 0.
		if (styleId == 0
				&& intent.getStringExtra("code").equals("Special_recommendation")) {
			// The URL is kept so the no-network retry reloads the same topic.
			requestUrl = "http://203.0.113.10:9880/mobileservice.svc/GetTopicByCode/RedBull";
			loadTopic("http://203.0.113.10:9880/mobileservice.svc/GetTopicByCode/RedBull");
			archivesButton.setVisibility(View.GONE);
			commentsButton.setVisibility(View.GONE);
		} else if (styleId == 0
				&& intent.getStringExtra("code").equals("ImSinger")) {
			requestUrl = "http://203.0.113.10:9880/mobileservice.svc/GetTopicByCode/song";
			loadTopic("http://203.0.113.10:9880/mobileservice.svc/GetTopicByCode/song");
			archivesButton.setVisibility(View.GONE);
			commentsButton.setVisibility(View.GONE);
		} else {
			loadStyleInfo();
			// The base URL ends in "/" so loadVideoList can append "page/size".
			loadVideoList("http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoListByTeachType/"
					+ styleId + "/" + androidId + "/");
		}

	}

	/**
	 * Nothing is left to do here, because setupViews already starts every request.
	 */
	@Override
	protected void initialized() {
	  
	}

	/**
	 * 获取控件信息
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_teachstylede_back);
		coverImage = (ImageView) findViewById(R.id.iv_teachstylede_pic);
		archivesButton = (TextView) findViewById(R.id.tv_teachstylede_archives);
		commentsButton = (TextView) findViewById(R.id.tv_teachstylede_comments);
		focusLayout = (LinearLayout) findViewById(R.id.layout_teachstylede_focus);
		listView = (PullToRefreshListView) findViewById(R.id.lv_teachstylede_content);
		countText = (TextView) findViewById(R.id.tv_teachstylede_num);
		noNetworkView = findViewById(R.id.include_stylede_nonetwork);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_teachstyle_layout);

		// 无网络显示的dialog的监听
		noNetworkView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		archivesButton.setOnClickListener(this);
		commentsButton.setOnClickListener(this);
		focusLayout.setOnClickListener(this);

		// 列表的监听
		listView.getRefreshableView().setSelector(
				new ColorDrawable(Color.TRANSPARENT));
		// The (false, true) proxy changes only the footer's pull-up label, not the header.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_up));
		listView.setOnRefreshListener(new StyleDeRefreshListener(this));
		courseAdapter = new CourseStarDeAdapter(this);
		listView.setAdapter(courseAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("SyleDetail_Page");
		MobclickAgentUtil.onResumeDuration(this);
		// The flag is cleared after one reload, so each time it is set the info reloads once.
		if (UserSession.needsReload()) {
			loadStyleInfo();
			UserSession.setNeedsReload(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("SyleDetail_Page");
		MobclickAgentUtil.onPauseDuration(this);
	}
	
	

	/**
	 * 请求主题下数据
	 * 
	 * @param url
	 */
	private void loadTopic(String url) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.url = url;
		params.showLoading = true;
		RequestManager.getInstance().sendRequest(this, params, topicCallback);
	}

	/**
	 * 加载风格信息
	 */
	private void loadStyleInfo() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachTypeById/" + styleId;
		params.showLoading = true;
		RequestManager.getInstance().sendRequest(this, params, styleInfoCallback);
	}

	/**
	 * 请求视频列表
	 */
	final void loadVideoList(String url) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		// Always page 1, e.g. StyleId 12 gives ".../12/<androidId>/1/10".
		params.url = url + "1/" + pageSize;
		params.showLoading = true;
		RequestManager.getInstance().sendRequest(this, params, videoListCallback);
	}

	/**
	 * 请求下一页
	 */
	final void loadNextPage(String url) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		// Uses the current pageIndex, e.g. 2 gives ".../2/10"; no loading indicator is shown,
		// unlike the first load.
		params.url = url + pageIndex + "/" + pageSize;
		params.showLoading = false;
		RequestManager.getInstance().sendRequest(this, params, nextPageCallback);
	}

	/**
	 * 刷新视频列表
	 */
	final void refreshVideoList(String url) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		// A refresh goes back to page 1 without a loading indicator.
		params.url = url + "1/" + pageSize;
		params.showLoading = false;
		RequestManager.getInstance().sendRequest(this, params, refreshCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 没有网络点击的监听
		case R.id.include_stylede_nonetwork:
			// The retry view is hidden before the same requests as setupViews are sent again.
			noNetworkView.setVisibility(View.GONE);
			if (styleId == 0) {
				loadTopic(requestUrl);
			} else {
				loadStyleInfo();
				loadVideoList("http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoListByTeachType/"
						+ styleId + "/" + androidId + "/");
			}
			break;
		// 返回按钮的监听
		case R.id.iv_teachstylede_back:
			finish();
			break;
		// 档案的监听
		case R.id.tv_teachstylede_archives:
			// 统计
			Map<String, String> value1 = new HashMap<String, String>();
			// starName is only sent with this event.
			value1.put("StarName", starName);
			MobclickAgentUtil.onEventValue(this, "StartRecord", value1);
			intent = new Intent(this, ArchivesActivity.class);
			// Reads styleData, which is filled from the style info reply.
			intent.putExtra("strArchives", styleData.getDescription());
			intent.putExtra("IntroducePhotoUrl",
					styleData.getIntroducePhotoUrl());
			startActivity(intent);
			break;
		// 评论的监听
		case R.id.tv_teachstylede_comments:
			intent = new Intent(this, StarCommentActivity.class);
			intent.putExtra("TeachId", styleId);

			// "Style" tells StarCommentActivity that TeachId is a style id.
			intent.putExtra("tag", "Style");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 列表计的点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent(this, TeachDetailsActivity.class);
		// PullToRefreshListView adds a header row to its ListView, so the adapter index is the
		// position minus one.
		intent.putExtra("VideoId", courseAdapter.getItem(position - 1).getId());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Only calls the superclass.
		super.onDestroy();
	}

}
