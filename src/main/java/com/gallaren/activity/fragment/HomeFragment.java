/*
 * Builds the home tab inside a pull-to-refresh scroll view: a looping banner, course lists filled
 * by ThemeCourseBinder, a recommended subject card, and a WebView of hot forum topics.
 * onCreateViewLazy wires the views and calls refreshAll, which the pull gesture also calls. Each
 * of the three requests updates its own section, and the topic WebView loads its page only after
 * the course request succeeds. Header buttons and see-all links open other activities. The topic
 * see-all posts a bbs_hot EventBus event, which BbsFragment.onEvent turns into a hot-tab load.
 */
package com.gallaren.activity.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import android.widget.ScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gallaren.R;
import com.gallaren.activity.adapter.ThemeCourseBinder;
import com.gallaren.activity.bbs.BBSPublishActivity;
import com.gallaren.activity.course.AllCourseActivity;
import com.gallaren.activity.course.SearchActivity;
import com.gallaren.activity.subject.SubjectActivity;
import com.gallaren.activity.subject.SubjectDetailActivity;
import com.gallaren.activity.works.MatchActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.BbsUrls;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys.IntentKeys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.LoopAdView;
import com.gallaren.common.widgets.NBWebview;
import com.gallaren.common.widgets.SharePopup;
import com.gallaren.model.bean.Banner;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.ShareInfo;
import com.gallaren.model.bean.Subject;
import com.gallaren.model.response.BannerResponse;
import com.gallaren.model.response.ThemesResponse;
import com.gallaren.zxing.activity.CaptureActivity;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends LazyFragment implements OnClickListener{
	ImageView leftButton;
	ImageView titleImage;
	ImageView rightButton;
	
	TextView matchButton;
	TextView allCourseButton;
	TextView allSubjectButton;
	
	LoopAdView bannerView;

	NBWebview topicWebView;
	TextView 		comprehensiveSeeAll;
	TextView 		starSeeAll;
	TextView 		subjectSeeAll;
	TextView 		topicSeeAll;
	
	ImageView 		itemImage;
	TextView 		itemTitle;
	
	SharePopup shareDialog;
	
	/**
	 * Set by loadTopic on every success, so a parse that returns null clears it. The card click
	 * then does nothing.
	 */
	Subject selectedSubject;
	
	PullToRefreshScrollView refreshView;
	/**
	 * The same list instance is cleared and refilled on each banner success before it goes to
	 * bannerView.
	 */
	ArrayList<Banner> banners = new ArrayList<>();
	LinearLayout comprehensiveContainer = null;
	LinearLayout starContainer = null;
	LinearLayout featuredContainer = null;
	ThemeCourseBinder courseAdapter = null;

	ArrayList<Subject> subjects = new ArrayList<>();

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_homepage);
		initViews();
		refreshAll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (topicWebView != null) {
			topicWebView.removeAllViews();
			topicWebView.destroy();
		}
	}
	
	
	@Override
	protected void onFragmentStopLazy()
	{
		super.onFragmentStopLazy();

		// Asks the topic page to stop video playback when the fragment stops.
		if (topicWebView != null) {
			topicWebView.evaluateScript("javascript:closePageVideo()");
		}
	}

	
	/**
	 * Three independent requests with no order among them. Each calls refreshView.onRefreshComplete() on success,
	 * error and no connection alike, so every outcome reaches it.
	 */
	public void refreshAll()
	{
		loadBanners();
		loadCourses();
		loadTopic();
	}

	private void initViews() {
		refreshView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollview);
		
		leftButton = (ImageView) findViewById(R.id.leftButton);
		titleImage = (ImageView) findViewById(R.id.titleImage);
		rightButton = (ImageView) findViewById(R.id.rightButton);
		
		allCourseButton = (TextView)findViewById(R.id.allcourse);
		comprehensiveSeeAll = (TextView)findViewById(R.id.comprehensive_see_all);
		matchButton = (TextView)findViewById(R.id.match);
		starSeeAll = (TextView)findViewById(R.id.star_see_all);
		allSubjectButton = (TextView)findViewById(R.id.allSubject);
		subjectSeeAll = (TextView)findViewById(R.id.subject_see_all);
		
		topicSeeAll = (TextView)findViewById(R.id.topic_see_all);
		
		comprehensiveContainer = (LinearLayout) findViewById(R.id.comprehensive_courses);
		starContainer = (LinearLayout) findViewById(R.id.star_courses);

		itemImage = (ImageView)findViewById(R.id.item_imageview);
		itemTitle = (TextView)findViewById(R.id.item_title);
		topicWebView = (NBWebview) findViewById(R.id.topic_webview);
		bannerView = (LoopAdView) findViewById(R.id.banner_viewpager);
		bannerView.setAutoScroll(true);
		
		leftButton.setVisibility(View.GONE);
		leftButton.setImageResource(R.mipmap.main_enter_scan);
		
		titleImage.setImageResource(R.mipmap.home_newband);
		titleImage.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.mipmap.btn_search);
		rightButton.setVisibility(View.VISIBLE);
		
		courseAdapter = new ThemeCourseBinder(getActivity(), comprehensiveContainer, starContainer);
		leftButton.setOnClickListener(this);
		comprehensiveSeeAll.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		matchButton.setOnClickListener(this);
		starSeeAll.setOnClickListener(this);
		allCourseButton.setOnClickListener(this);
		subjectSeeAll.setOnClickListener(this);
		itemImage.setOnClickListener(this);
		allSubjectButton.setOnClickListener(this);
		topicSeeAll.setOnClickListener(this);
		
		initWebView();
		// Unlike in BbsFragment, the popup is anchored to the activity's decor view, not to a
		// WebView.
		shareDialog = new SharePopup(getActivity(), getActivity().getWindow().getDecorView(), false);
		
		// Only a pull down from the top starts a refresh, and each refresh reruns all three
		// requests.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshAll();
			}
		});
	}
	
	private void initWebView() {
		// Page script reaches HomeJsBridge.share as window.android.share.
		topicWebView.addJavascriptInterface(new HomeJsBridge(), "android");
		topicWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Shows a JS alert as a long Toast and confirms it at once; returning true keeps
				// the WebView from showing its own dialog.
				Log.d("MainActivity", message);
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				result.confirm();
				return true;
			}

		});
		topicWebView.setWebViewClient(new WebViewClient(){
			// Every link tapped in the topic page is cancelled and opened in BBSPublishActivity,
			// so the embedded page never navigates away.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i = new Intent();
				i.setClass(getActivity(), BBSPublishActivity.class);
				i.putExtra(IntentKeys.keyString, url);
				startActivity(i);
				
				return true;
			}
		});

		if (Build.VERSION.SDK_INT >= 19)
		    WebView.setWebContentsDebuggingEnabled(true);
	}


	private void loadBanners() {
		RequestManager.getInstance().getRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2BaseUrl("banner/list");
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response_string) {
						BannerResponse resp = JsonUtils.fromJson(response_string, BannerResponse.class);
						// A null parse keeps the previous banners on screen; a success replaces
						// them in place.
						if (resp != null) {
							banners.clear();
							banners.addAll(resp.getBanner_list());
							bannerView.setAds(banners);
						}					
						
						// With three requests in flight, onRefreshComplete can run up to three
						// times per refresh, once for each request that finishes.
						refreshView.onRefreshComplete();
					}

					@Override
					public void requestError(VolleyError error) {
						refreshView.onRefreshComplete();
					}

					@Override
					public void noConnectionError(VolleyError error) {
						refreshView.onRefreshComplete();
					}
				};
			}
		}, getActivity());
	}

	private void loadTopic() {
		RequestManager.getInstance().getRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("topic/detail");
			}

			@Override
			public Map<String, String> getGETMethodParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Sent as the GET query parameter recommend=1.
				params.put("recommend", "1");
				return params;
			}

			@Override
			public boolean showWaitDialog() {
				return false;
			}
			
			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response_string) {
						
						selectedSubject = JsonUtils.fromJson(response_string, Subject.class);
						// If the parse fails, the card keeps its old image and title even though
						// selectedSubject is now null.
						if (selectedSubject != null) {
							com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(selectedSubject.getImage(), itemImage, ImageOptions.getDefaultOptions());
							itemTitle.setText(selectedSubject.getTitle());
						}
						
						
						refreshView.onRefreshComplete();
					}
					
					@Override
					public void requestError(VolleyError error) {
						refreshView.onRefreshComplete();
					}
					
					@Override
					public void noConnectionError(VolleyError error) {
						refreshView.onRefreshComplete();
					}
				};
			}
			
		}, getActivity());
	}

	private void loadCourses() {
		
		RequestManager.getInstance().getRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				// Only this request uses rootUrl and overrides the API version, setting it to 4.0;
				// the others use the v2 URL helpers.
				return ApiUrls.rootUrl("api/course/courses");
			}

			@Override
			public String getApiVersion() {
				return "4.0";
			}
			
			@Override
			public boolean showWaitDialog() {
				return false;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response_string) {
						ThemesResponse response_themes = JsonUtils.fromJson(response_string, ThemesResponse.class);
						if (response_themes != null) {
							// Fills both course containers first, then loads the hot-topic page.
							// An error or a null parse leaves the WebView showing whatever it had
							// before.
							courseAdapter.showData(response_themes);
							topicWebView.loadUrl(BbsUrls.hotTopicUrl("3"));
						}
						refreshView.onRefreshComplete();
					}
					
					@Override
					public void requestError(VolleyError error) {
						refreshView.onRefreshComplete();
					}
					
					@Override
					public void noConnectionError(VolleyError error) {
						refreshView.onRefreshComplete();
					}
				};
			}
		}, getActivity());
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// allcourse and both see-all links open AllCourseActivity. The see-all links add position
		// 1 or 2 as an extra; allcourse adds none.
		switch (v.getId()) {
		case R.id.leftButton:
			intent = new Intent(getActivity(), CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.rightButton:
			intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.allcourse:
			AnalyticsEvents.clickHomeCourseButton(getActivity());
			intent = new Intent(getActivity(),AllCourseActivity.class);
			startActivity(intent);
			break;
		case R.id.allSubject:
			AnalyticsEvents.clickHomeTopicButton(getActivity());
			intent = new Intent(getActivity(),SubjectActivity.class);
			startActivity(intent);
			break;
		case R.id.match:
			intent = new Intent(getActivity(),MatchActivity.class);
			startActivity(intent);
			break;
		case R.id.comprehensive_see_all:
			intent = new Intent(getActivity(),AllCourseActivity.class);
			intent.putExtra(IntentKeys.position, 1);
			startActivity(intent);
			break;
		case R.id.star_see_all:
			intent = new Intent(getActivity(),AllCourseActivity.class);
			intent.putExtra(IntentKeys.position, 2);
			startActivity(intent);
			break;
		case R.id.subject_see_all:
			intent = new Intent(getActivity(),SubjectActivity.class);
			startActivity(intent);
			break;
		case R.id.topic_see_all:
			// Nothing opens from here; the event only has an effect if a subscriber such as
			// BbsFragment is registered.
			EventBusBean obj = new EventBusBean();
			obj.tag = "bbs_hot";
			
			EventBus.getDefault().post(obj);
			break;
		case R.id.item_imageview:
			// Does nothing until loadTopic has parsed a subject.
			if (selectedSubject != null) {
				intent = new Intent(getActivity(), SubjectDetailActivity.class);
				intent.putExtra(IntentKeys.subject, selectedSubject);
				startActivity(intent);
			}
			break;
		}
	}
	

	/**
	 * share is called from page script on a WebView background thread. The JSON is parsed there,
	 * and only the popup calls are posted to the UI thread through topicWebView.
	 */
	class HomeJsBridge
	{
		@JavascriptInterface
		public void share(String json) {
			Logger.debug("js share json:" + json);
			
			final ShareInfo shareInfo = JsonUtils.fromJson(json, ShareInfo.class);
			topicWebView.post(new Runnable() {
				
				@Override
				public void run() {
					shareDialog.setContentBackgroundColor("#FFFFFF");
					shareDialog.setShareInfo(shareInfo);
					shareDialog.show();					
				}
			});
			
		}
	}
}
