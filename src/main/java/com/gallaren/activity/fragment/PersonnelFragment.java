/*
 * Builds the signed-in user's profile tab. On each lazy start it fetches the user record from the
 * server, fills the header, counters and balance views, and sets the message dot from the push
 * dispatcher's flags. Taps on rows and icons open the matching screens, and the settings icon
 * opens an action sheet for account, notifications, cache clearing and logout. The fragment
 * registers with the push dispatcher, whose arrival callbacks show the dot and post a bubble
 * event, and with the default EventBus, whose events adjust the follow count and balance in place
 * without a refetch.
 */
package com.gallaren.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.care.FansAndCareListActivity;
import com.gallaren.activity.course.DownloadedLessonActivity;
import com.gallaren.activity.personnel.IntegralActivity;
import com.gallaren.activity.personnel.LevelActivity;
import com.gallaren.activity.user.MyWalletActivity;
import com.gallaren.activity.user.NotificationActivity;
import com.gallaren.activity.user.NotificationSettingActivity;
import com.gallaren.activity.user.SettingActivity;
import com.gallaren.activity.user.UserInfoEditActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ActivityLauncher;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.BbsUrls;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.utils.FileUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LoginPrompt;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.PushMessageDispatcher;
import com.gallaren.common.util.SessionState;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.guide.CouponGuide;
import com.gallaren.common.widgets.ActionSheetDialog;
import com.gallaren.common.widgets.ActionSheetDialog.ActionSheetItemListener;
import com.gallaren.common.widgets.ActionSheetDialog.DialogButtonColor;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.PushMessage;
import com.gallaren.model.bean.User;
import com.shizhefei.fragment.LazyFragment;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the views it binds and as the push listener, so both
 * kinds of callbacks update the same view fields.
 */
public class PersonnelFragment extends LazyFragment implements View.OnClickListener,
PushMessageDispatcher.PushMessageListener {

	/** 我的钱包 */
	private LinearLayout walletLayout;

	/** 我的优惠码 */
	private LinearLayout couponCodeLayout;

	/** 我进行中的课程 */
	private LinearLayout processingLayout;

	/** 我未开始课程 */
	private LinearLayout notStartedLayout;

	/** 我结束的课程 */
	private LinearLayout finishedLayout;

	/** 我发表的帖子 */
	private LinearLayout publishedTopicLayout;

	/** 我赞的帖子 */
	private LinearLayout likedTopicLayout;

	/** 上课表 */
	private LinearLayout lessonTableLayout;

	/** about 页面 */
	private LinearLayout aboutLayout;
	
	/** 反馈  */
	private LinearLayout feedbackLayout;

	/** 离线课程 */
	private LinearLayout offlineCacheLayout;

	/** 消息 */
	private ImageView messageButton;

	/** 设置 */
	private ImageView settingButton;

	/** 编辑资料 */
	private ImageView writeButton;

	/** 头像 */
	private CircleImageView headView;

	/** 等级 */
	private TextView levelText;

	/** 余额 */
	private TextView balanceText;

	/** 个人信息里的余额 */
	private LinearLayout balanceLayout;

	/** 我的等级 */
	private LinearLayout levelLayout;

	/** 昵称 */
	private TextView nicknameText;

	/** 简介 */
	private TextView introduceText;

	/** 关注 */
	private TextView careNumText;

	/** 粉丝 */
	private TextView fansNumText;

	/** 优惠券数量 */
	private TextView couponCountText;

	/** 虚拟币数量 */
	private TextView coinCountText;
	
	/** 参加课程 */
	private TextView joinCourseCountText;
	
	/** 发表话题 */
	private TextView publishCountText;
	
	/** 点赞话题 */
	private TextView likeCountText;

	/**
	 * cache 文件夹下的图片大小
	 */
	String cacheSize = "0";
	
	/**
	 * 用户信息接口返回的数据
	 */
	private BaseData baseData;
	
	/**
	 * 用户信息，点击个人写真 填写信息时传给 编辑用户信息界面 
	 */
	private User user;
	
	/** 拿到 新消息 提醒view */
	private View messageNotificationView;
	
	
	/** 拿到 写真的提示 view */
	private View writeHintView;
	
	/**
	 * 进度对话框
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * 清理缓存后切回主线程
	 */
	private Handler handler;

	/**
	 * Runs once when the lazy fragment first creates its view. Binding must come first:
	 * resetCounts in initEventsAndPush writes to the count views, and setClickListeners
	 * dereferences the bound fields.
	 */
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_personnel);
		bindViews();
		initEventsAndPush();
		setClickListeners();
	}
	
	/**
	 * Measures the image folder on a background thread and stores the formatted text in cacheSize.
	 * The value is read only when the settings sheet is built, so a sheet opened before the thread
	 * finishes shows the previous figure, which starts as "0".
	 */
	private void refreshCacheSize() {
		new Thread() {
			public void run() {
				cacheSize = FileUtils.getFolderSizeText(StorageUtils.getImagePath());
				Logger.debug("filesizeStr:" + cacheSize);
			};
		}.start();
	}

	/**
	 * Looks up every view the fragment later updates from fragment_personnel. It ends by starting
	 * a cache-size measurement so the settings sheet has a figure ready.
	 */
	private void bindViews() {
		walletLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_wallet);
		couponCodeLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_coupon_code);
		processingLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_processing);
		notStartedLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_not_started);
		finishedLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_finished);
		publishedTopicLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_published_topic);
		likedTopicLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_liked_topic);
		lessonTableLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_online_lesson_table);
		aboutLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_about);
		feedbackLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_feedback);
		offlineCacheLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_offline_cache);
		messageButton = (ImageView) findViewById(R.id.iv_personal_message);
		settingButton = (ImageView) findViewById(R.id.iv_personal_setting);
		writeButton = (ImageView) findViewById(R.id.iv_personal_write);
		headView = (CircleImageView) findViewById(R.id.iv_personal_headview);
		levelText = (TextView) findViewById(R.id.tv_person_level);
		balanceText = (TextView) findViewById(R.id.tv_person_coin);

		// Kept as a plain View because only its visibility changes, driven by the session's
		// coupon-shown flag in onFragmentStartLazy.
		writeHintView = findViewById(R.id.tv_personal_write_hint);
		balanceLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_balance);
		levelLayout = (LinearLayout) findViewById(R.id.ll_personnel_fragment_level);

		nicknameText = (TextView) findViewById(R.id.tv_person_nickname);
		introduceText = (TextView) findViewById(R.id.tv_person_intorduce);
		careNumText = (TextView) findViewById(R.id.tv_care_num_presonnel);
		fansNumText = (TextView) findViewById(R.id.tv_fans_num_presonnel);
		couponCountText = (TextView) findViewById(R.id.tv_coupon_count);
		coinCountText = (TextView) findViewById(R.id.tv_niubi_count);
		joinCourseCountText = (TextView) findViewById(R.id.tv_joincourse_count);
		publishCountText = (TextView) findViewById(R.id.tv_publish_count);
		likeCountText = (TextView) findViewById(R.id.tv_like_count);

		// Red dot whose visibility follows the dispatcher's message flags. Arrival callbacks show
		// it, and tapping the message icon hides it.
		messageNotificationView = findViewById(R.id.v_message_nofitication);

		refreshCacheSize();
	}
	
	/**
	 * Anchors the coupon guide to the coupon row. It is called from onFragmentStartLazy while the
	 * session's coupon-shown flag is set.
	 */
	private void showCouponGuide() {
		new CouponGuide(couponCodeLayout, getActivity()).show();
	}

	/**
	 * Routes all clicks to onClick, which switches on view id. The follow and fan rows are looked
	 * up here directly because no field keeps them.
	 */
	private void setClickListeners() {
		walletLayout.setOnClickListener(this);
		couponCodeLayout.setOnClickListener(this);
		processingLayout.setOnClickListener(this);
		notStartedLayout.setOnClickListener(this);
		finishedLayout.setOnClickListener(this);
		offlineCacheLayout.setOnClickListener(this);
		publishedTopicLayout.setOnClickListener(this);
		likedTopicLayout.setOnClickListener(this);
		lessonTableLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		writeButton.setOnClickListener(this);
		headView.setOnClickListener(this);

		balanceLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		
		findViewById(R.id.ll_care_num_presonnel).setOnClickListener(this);
		findViewById(R.id.ll_fans_num_presonnel).setOnClickListener(this);
	}

	/**
	 * Sets the coin and coupon counters to the given numbers and hides the course, published and
	 * liked counters.
	 */
	private void resetCounts(int clockin, int couponCount, int joinCourse,
			int publish, int likeCount) {
		setCountText(coinCountText, clockin);
		setCountText(couponCountText, couponCount);
		joinCourseCountText.setVisibility(View.GONE);
		publishCountText.setVisibility(View.GONE);
		likeCountText.setVisibility(View.GONE);
	}

	/**
	 * Converts the number to text first, because TextView.setText with an int would treat it as a
	 * string resource id.
	 */
	private void setCountText(TextView tv, int count) {
		tv.setText(String.valueOf(count));
	}

	/**
	 * Fetches the current user from the v2 user endpoint, using the id stored in shared
	 * preferences. Without a stored id no request is sent and the views keep their current values.
	 * No wait dialog is shown, and both error callbacks are empty, so a failed refresh leaves the
	 * last shown data in place.
	 */
	private void loadUserInfo() {
		
		final String userId = SharedPrefs
				.getString(Keys.PrefKeys.userId, null);
		
		if (!TextUtils.isEmpty(userId))
			RequestManager.getInstance().doGet(new ApiRequest() {
	
				@Override
				public String getUrl() {
					// With a stored id of 42, the URL is the v2 URL for "user" followed by "/42".
					return ApiUrls.v2Url("user")+"/"+userId;
				}
	
				@Override
				public JSONObject getParams() {
					return super.getParams();
				}
	
				@Override
				public boolean showWaitDialog() {
					return false;
				}
	
				@Override
				public ResponseListener getRespListener() {
					return new ResponseListener() {
	
						@Override
						public void requestSuccess(String response) {
							// Parses the whole response into BaseData, then shows and keeps its
							// user. The kept user is what the edit screen receives, so it stays
							// null until a request succeeds.
							baseData = JsonUtils.fromJson(response,
									BaseData.class);
							showUserInfo(baseData.user);
							user = baseData.user;
						}
	
						@Override
						public void noConnectionError(VolleyError error) {
						}
	
						@Override
						public void requestError(VolleyError error) {
						}
					};
				}
			}, getActivity());
	}

	/**
	 * Registers with the default EventBus, which onDestroy undoes. It creates the Handler on the
	 * calling main thread so the cache-clearing worker can post back to it. It then builds the
	 * loading dialog, zeroes the counters and sets this fragment as the dispatcher's push
	 * listener.
	 */
	private void initEventsAndPush() {
		EventBus.getDefault().register(this);
		
		handler = new Handler();

		loadingDialog = LoadingDialog.create(getActivity());
		
		resetCounts(0, 0, 0, 0, 0);
		PushMessageDispatcher.getInstance().setListener(this);
	}

	/**
	 * Copies user fields into the header. The avatar loads only when an image URL exists, resized
	 * to 320×320 and center-cropped. Name and introduction replace the shown text only when
	 * non-empty. Follow, fan, balance and level come from attention when it is present. The coupon
	 * text goes through Integer.valueOf, which throws NumberFormatException unless it is a whole
	 * number.
	 */
	@SuppressWarnings("deprecation")
	private void showUserInfo(User user) {
		if (!TextUtils.isEmpty(user.getImage())) {
			Picasso
			.with(getActivity()).load(user.getImage()).resize(320, 320).centerCrop().into(headView);
		}
		if (user.profile != null) {
			if (!TextUtils.isEmpty(user.profile.getName())) {
				nicknameText.setText(user.profile.getName());
			}
			if (!TextUtils.isEmpty(user.profile.about)) {
				introduceText.setText(user.profile.about);
			}

		}
		
		if(user.attention != null){
			// The follow count written here is the text onEvent later parses and moves by one.
			careNumText.setText(user.attention.attentionscount);
			fansNumText.setText(user.attention.fanscount);
			balanceText.setText(user.attention.balance);
			levelText.setText(user.attention.level);
		}
		
		setCountText(coinCountText,user.getWallet().getNb_android());
		setCountText(couponCountText,Integer.valueOf(user.getCoupon()));
	}

	/**
	 * Runs each time the tab becomes visible. When logged out it returns before any request,
	 * leaving the dot and the hint as they were. Otherwise it refreshes the user and shows the dot
	 * if the news, bbs, purchase or graduated flag is set. While the session's coupon-shown flag
	 * is true, it also shows the write hint and the coupon guide.
	 */
	@Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		Logger.debug("onFragmentStartLazy");
		if(!DensityUtils.isLoggedIn()){
			return;
		}
		loadUserInfo();
		if (PushMessageDispatcher.getInstance().isNewsFlag()
				|| PushMessageDispatcher.getInstance().isBbsFlag()
				|| PushMessageDispatcher.getInstance().isPurchaseFlag()
				|| PushMessageDispatcher.getInstance().isGraduatedFlag()) {
			messageNotificationView.setVisibility(View.VISIBLE);
		} else {
			messageNotificationView.setVisibility(View.GONE);
		}
		
		if (SessionState.getInstance().getCouponShown()) {
			writeHintView.setVisibility(View.VISIBLE);
			showCouponGuide();
		} else{
			writeHintView.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the clicked view's id; ids with no case reach default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 消息
		case R.id.iv_personal_message:
			// 点击消息 把所有的push取消
			PushMessageDispatcher.getInstance().clearGraduatedFlag();
			PushMessageDispatcher.getInstance().clearPurchaseFlag();
			PushMessageDispatcher.getInstance().clearBbsFlag();
			PushMessageDispatcher.getInstance().clearBbsFlag();
			messageNotificationView.setVisibility(View.GONE);
			// The bubble-off event is posted only when the dispatcher reports no flag left, so a
			// pending coupon flag, which only the coupon row clears, keeps the bubble on.
			if (!PushMessageDispatcher.getInstance().hasAnyFlag()) {
				postMessageBubble(false);
			}
			startActivity(new Intent(getActivity(),
					NotificationActivity.class));
			break;
		case R.id.iv_personal_setting:
			showSettingMenu();
			break;
		case R.id.iv_personal_write:
		case R.id.iv_personal_headview:
			// The pencil and the avatar share this case. It clears the session's coupon-shown
			// flag, so the write hint and the coupon guide stop appearing on later starts. It then
			// opens the editor with the last fetched user, which is null if no fetch has succeeded
			// yet.
			SessionState.getInstance().setCouponShown(false);
			Intent intent=new Intent(getActivity(),UserInfoEditActivity.class);
			intent.putExtra(Keys.IntentKeys.userInfo, user);
			startActivity(intent);
			break;

		case R.id.ll_personnel_fragment_balance:
			startActivity(new Intent(getActivity(), IntegralActivity.class));
			break;

		// 打开等级界面
		case R.id.ll_personnel_fragment_level:
			startActivity(new Intent(getContext(), LevelActivity.class));

			break;
		case R.id.ll_care_num_presonnel:
			// The follow and fan rows open the same list activity and differ only in the title
			// string. The hasLogined preference gates the call and falls back to the login prompt;
			// the user id comes from preferences.
			if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
				Intent intentCare = new Intent(getContext(),
						FansAndCareListActivity.class);
				intentCare
						.putExtra("FansAndCareActivityTitle", getResources()
								.getString(R.string.care_and_fans_care));
				intentCare.putExtra("FansAndCareActivity_usID", SharedPrefs
						.getString(Keys.PrefKeys.userId, null));
				startActivity(intentCare);
			} else {
				new LoginPrompt(getContext()).showLoginDialog();
			}

			break;
		case R.id.ll_fans_num_presonnel:
			if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
				Intent intentFans = new Intent(getContext(),
						FansAndCareListActivity.class);
				intentFans
						.putExtra("FansAndCareActivityTitle", getResources()
								.getString(R.string.care_and_fans_fans));
				intentFans.putExtra("FansAndCareActivity_usID", SharedPrefs
						.getString(Keys.PrefKeys.userId, null));
				startActivity(intentFans);
			} else {
				new LoginPrompt(getContext()).showLoginDialog();
			}
			break;
		case R.id.ll_personnel_fragment_wallet:
			// 跳到 我的钱包界面
			startActivity(new Intent(getActivity(), MyWalletActivity.class));
			break;
		// Clears only the coupon flag and turns the bubble off if nothing else is pending, before
		// opening the coupon screen.
		case R.id.ll_personnel_fragment_coupon_code: {
			// 打开优惠券时消除通知显示
			if (PushMessageDispatcher.getInstance().isCouponFlag()) {
				PushMessageDispatcher.getInstance().clearCouponFlag();
			}
			if (!PushMessageDispatcher.getInstance().hasAnyFlag()) {
				postMessageBubble(false);
			}
			ActivityLauncher.openCouponActivity(getActivity(), true, 0);
			break;
		}

		// 展开课程列表
		case R.id.ll_personnel_fragment_processing:
			// Each course row opens the user's course list, filtered by the CourseListFragment
			// constant that matches the row.
			ActivityLauncher.openCurrentUserCourses(getActivity(),
					CourseListFragment.FILTER_ONGOING);
			break;

		case R.id.ll_personnel_fragment_not_started:
			ActivityLauncher.openCurrentUserCourses(getActivity(),
					CourseListFragment.FILTER_NOT_START);
			break;

		case R.id.ll_personnel_fragment_finished:
			ActivityLauncher.openCurrentUserCourses(getActivity(),
					CourseListFragment.FILTER_FINISHED);
			break;
		// 点击 我发表的话题
		case R.id.ll_personnel_fragment_published_topic:
			BbsUrls.openReleaseNotes(getActivity());
			break;
		// 点击 我点赞的话题
		case R.id.ll_personnel_fragment_liked_topic:
			BbsUrls.openLikes(getActivity());
			break;
		// 点击 关于
		case R.id.ll_personnel_fragment_about:
			ActivityLauncher.openAboutActivity(getActivity());
			break;

		//开启反馈界面
		case R.id.ll_personnel_fragment_feedback:
			FeedbackAPI.openFeedbackActivity();
			break;
			
		// 点击 离线课程
		case R.id.ll_personnel_fragment_offline_cache:
			startActivity(new Intent(getActivity(), DownloadedLessonActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Posts an EventBusBean carrying only the bubble visibility. This fragment's own onEvent
	 * ignores any event whose tag is null.
	 */
	private void postMessageBubble(boolean show) {
		EventBusBean eventBusBean = new EventBusBean();
		eventBusBean.showMessageBubble = show;
		EventBus.getDefault().post(eventBusBean);
	}

	// 显示 设置的 menu
	private void showSettingMenu() {
		// Builds a cancelable action sheet with four blue items in this order: account settings,
		// notification settings, clear cache and logout. show() is chained on the last
		// addSheetItem. The clear-cache label appends cacheSize as it stands when the sheet is
		// built.
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder()
				.setCancelable(true).setCanceledOnTouchOutside(true);
		// 跳到 帐号设置界面
		dialog.addSheetItem(getActivity().getResources()
				.getString(R.string.setting_account),
				DialogButtonColor.Blue , new ActionSheetItemListener() {

					@Override
					public void onClick(int which) {
						startActivity(new Intent(getActivity(),
								SettingActivity.class));
					}
				});
		// 跳到 notification的界面
		dialog.addSheetItem(getActivity().getResources()
				.getString(R.string.notification),
				DialogButtonColor.Blue, new ActionSheetItemListener() {

					@Override
					public void onClick(int which) {
						startActivity(new Intent(getActivity(),
								NotificationSettingActivity.class));
					}
				});

		// 点击到 清除缓存界面
		dialog.addSheetItem(getActivity().getResources()
				.getString(R.string.setting_clear) + cacheSize,
				DialogButtonColor.Blue, new ActionSheetItemListener() {

					@Override
					public void onClick(int which) {
						ToastUtils
								.show(getActivity(), "缓存清理中...");
						loadingDialog.show();
						// The image loader's disk and memory caches are cleared on a worker thread
						// so the main thread stays free while the loading dialog is up.
						new Thread() {
							@Override
							public void run() {
								ImageLoader.getInstance()
								.clearDiskCache();
								ImageLoader
										.getInstance().clearMemoryCache();
								// Dismissing the dialog and re-measuring must run on the main
								// thread, so they go through the Handler created in
								// initEventsAndPush. The new size shows the next time the sheet is
								// built.
								handler.post(new Runnable() {
									public void run() {
										loadingDialog.dismiss();
										refreshCacheSize();
									}
								});
							}
						}.start();

					}
				});

		// 点击到退出登录
		dialog.addSheetItem(
				getActivity().getResources()
						.getString(R.string.setting_logout),
				DialogButtonColor.Blue,
				new ActionSheetItemListener() {

					@Override
					public void onClick(int which) {
						showLogoutConfirm();
					}
				}).show();
	}

	/**
	 * Asks for confirmation. Only the positive button calls logout; the negative button leaves the
	 * session as it is.
	 */
	private void showLogoutConfirm() {
		new MaterialDialog.Builder(getActivity())
				.title("提示")
				.content("是否确定登出?")
				.positiveText("确定")
				.negativeText("取消")
				.onPositive(new MaterialDialog.SingleButtonCallback() {

					@Override
					public void onClick(@NonNull MaterialDialog dialog,
							@NonNull com.afollestad.materialdialogs.DialogAction which) {
						logout();
					}
				}).build().show();
	}

	// 网络请求 退出当前账户
	private void logout() {
		// Posts to the oauth logout endpoint with a wait dialog. On success it sets the response's
		// access_token as the request token and passes DensityUtils.handleLogout the access token
		// stored in preferences. Both error callbacks are empty, so a failed request leaves the
		// user logged in.
		RequestManager.getInstance().doPost(new ApiRequest() {
			@Override
			public JSONObject getParams() {
				return super.getParams();
			}

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("oauth/logout");
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String response) {
						BaseData commonRetInfo = JsonUtils.fromJson(
								response, BaseData.class);
						// The stored token argument below is read when handleLogout is called, so
						// it is the preference value from before handleLogout runs.
						RequestManager.getInstance().setToken(
								commonRetInfo.access_token);
						DensityUtils.handleLogout(getActivity(),
								SharedPrefs.getString(
                                        Keys.PrefKeys.accessToken, null));
					}

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void noConnectionError(VolleyError error) {

					}
				};
			}
		}, getActivity());
	}

	// =================== 方法 当有推送过来的消息时 开始执行===============================

	// 优惠券推送
	@Override
	public void onCouponArrived(PushMessage msg) {
		// 这里传 true
		Logger.error("get","优惠券推送");
		// A coupon push refreshes the user so the coupon counter updates, and raises the bubble,
		// but it does not show the message dot.
		loadUserInfo();
		postMessageBubble(true);
	}

	// 毕业推荐 消息推送
	@Override
	public void onGraduatedArrived(PushMessage msg) {
		// Graduated, news, bbs and purchase pushes all show the dot at once and raise the bubble.
		// The next onFragmentStartLazy derives the dot again from the dispatcher flags.
		messageNotificationView.setVisibility(View.VISIBLE);
		postMessageBubble(true);
	}

	// 新消息 消息推送
	@Override
	public void onNewsArrived(PushMessage msg) {
		Logger.error("get","新消息推送");
		messageNotificationView.setVisibility(View.VISIBLE);
		postMessageBubble(true);
	}

	// 论坛 消息推送
	@Override
	public void onBbsArrived(PushMessage msg) {
		messageNotificationView.setVisibility(View.VISIBLE);
		postMessageBubble(true);

	}

	// 课程 消息推送
	@Override
	public void onPurchaseArrived(PushMessage msg) {
		messageNotificationView.setVisibility(View.VISIBLE);
		postMessageBubble(true);

	}

	// ==================== 下边以下方法是什么都不用干的方法 ===================================

	@Override
	public void onCouponOpened(PushMessage msg) {

	}

	@Override
	public void onGraduatedOpened(PushMessage msg) {

	}

	@Override
	public void onNewsOpened(PushMessage msg) {

	}

	@Override
	public void onBbsOpened(PushMessage msg) {

	}

	@Override
	public void onPurchaseOpened(PushMessage msg) {

	}

	/**
	 * Unregisters from the default EventBus to balance the register in initEventsAndPush, so no
	 * event reaches the views of a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Updates counts without a refetch. The follow count is parsed from the shown text, or taken
	 * as 0 when it is empty, then moved by one on cancel_care_success or add_care_success; for
	 * example "12" becomes "11" on a cancel. The parse happens before any tag check, so any tagged
	 * event needs numeric follow text. sign_in_success replaces the balance text with the event's
	 * balanceNum.
	 */
	@Subscribe
	public void onEvent(EventBusBean eventBusBean) {
		if (eventBusBean == null || eventBusBean.tag == null) {
			return;
		}
		
		int count = 0;
		if(!TextUtils.isEmpty(careNumText.getText().toString())){
			count = Integer.valueOf(careNumText.getText().toString());
		}
		
		if (eventBusBean.tag.equals("cancel_care_success")) {
			careNumText.setText(count - 1+"");
		}
		if (eventBusBean.tag.equals("add_care_success")) {
			careNumText.setText(count + 1+"");
		}
		//签到成功 更新余额
		if (eventBusBean.tag.equals("sign_in_success")) {
			balanceText.setText(eventBusBean.balanceNum);
		}
	}
}
