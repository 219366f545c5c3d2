/*
 * Shows the signed-in user's page: a profile header, a tab strip with follow, fan, collect and
 * download-cache counts, and a ViewPager of work lists beneath it. onCreateViewLazy builds views,
 * pager and tab strip in that order, then loads user info if a session exists. onResumeLazy
 * switches the header between signed-in and signed-out states. The page lists report scrolling
 * back through the ScrollTabHolder callbacks onScroll and onHeaderScroll. Those callbacks shift
 * the shared header upward, by translationY from API 11 on, or by posted relayout tasks below it,
 * and they show or hide a compact title bar once the header has collapsed.
 */
package com.gallaren.ui.fregments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.ViewCompat;
import com.gallaren.R;
import com.gallaren.common.CustomProgressDialog;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.Monitoring.MessageCodes;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.adapters.SlidingPagerAdapter;
import com.gallaren.models.bean.WoniuUserInfo;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.gallaren.ui.activities.woniu.ProfileActivity;
import com.gallaren.ui.activities.woniu.message.MessageActivity;
import com.gallaren.ui.activities.woniu.setting.SetActivity;
import com.gallaren.ui.dialog.LoginDialogHelper;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.ui.widgets.PagerSlidingTabStrip;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.NetworkUtils;
import com.gallaren.utils.PushAgentUtil;
import com.gallaren.common.util.ToastUtil;
import com.shizhefei.fragment.LazyFragment;
import com.umeng.message.UmengMessageHandler;

import java.io.Serializable;
import java.util.List;

public class TabUserFragment extends LazyFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ScrollTabHolder {

	/**
	 * Parses the legacy Build.VERSION.SDK string and is true below API 11. When true, every header
	 * move goes through a task posted to headerLayout instead of ViewCompat.setTranslationY.
	 */
	public static final boolean isOldSdk = Integer.valueOf(android.os.Build.VERSION.SDK) < 11;

    /**
     * 是否需要刷新下载缓存数字
     */
    public static boolean needLoad = false;

    /**
     * 用户详细信息
     */
    WoniuUserInfo userInfo;
    /**
     * 下载记录
     */
    private Cursor downloadCursor;
    /**
     * 下载管理类
     */
    private DownloadHelper downloadManager;

    /**
     * Public and built around this fragment, so work lists can post to it; EVENT_WORK_PRAISE is
     * the what value it expects from them.
     */
    public Handler pageHandler = new UserPageHandler(this);
    /** what of the message a work list sends pageHandler to praise the show it carries */
    public static final int EVENT_WORK_PRAISE = 1;

    /**
     * Registered with the push agent in onCreateViewLazy, and only when PushAgentUtil.isPushAgent
     * is set.
     */
    UmengMessageHandler pushHandler = new PushMessageHandler(this);

    /**
     * Created in initViews. It is shown only for the first user-info load in onCreateViewLazy and
     * is hidden through dismissProgress.
     */
    private CustomProgressDialog progressDialog;

    /**
     * Built in initViewPager. onPageSelected looks up per-page ScrollTabHolders in it by index.
     */
    private SlidingPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    PagerSlidingTabStrip tabStrip;
    LinearLayout headerLayout;
    RelativeLayout titleLayout;
    private ImageView titleSettingIcon;
    ImageView titleNotifyIcon;
    private RelativeLayout titleMessageLayout;
    RelativeLayout userInfoLayout;
    TextView titleText;
    private ImageView backgroundView;
    CircleImageView userPicView;
    ImageView gradeIcon, sexIcon;
    TextView nicknameText, roleText, gradeText;
    private ImageButton loginButton;
    private RelativeLayout messageLayout;
    ImageView notifyIcon;
    private ImageView settingIcon;

    // click listeners
    private View.OnClickListener focusListener = new FocusClickListener(this);
    /**
     * The focus, fans, collect and cache listeners are attached to the tab strip's statistic
     * buttons in initTabStrip.
     */
    private View.OnClickListener fansListener = new FansClickListener(this);
    private View.OnClickListener collectListener = new CollectClickListener(this);
    private View.OnClickListener cacheListener = new CacheClickListener(this);

    /**
     * The order matters. initViewPager needs the pager found by initViews, and initTabStrip binds
     * the strip to that pager after its adapter is set. needLoad is set here so the first
     * onResumeLazy refreshes the cache count. That refresh queries downloadManager, which is
     * created just below and before any resume runs.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_tab_user);
        initViews();
        initViewPager();
        initTabStrip();
        initListeners();
        // On a fresh create with a session, the dialog is shown before the request starts;
        // onResumeLazy's later refreshes run without it.
        if (UserSession.isLoggedIn()) {
        	progressDialog.show(); // 登录则加载用户信息
        	loadUserInfo();
        }
        needLoad = true;
		//加载下载的相关信息
		downloadManager = new DownloadHelper(getActivity().getContentResolver(),getActivity().getPackageName());
		downloadManager.setAccessAllDownloads(true);
		if (PushAgentUtil.isPushAgent) PushAgentUtil.getPushAgent(getActivity()).setMessageHandler(pushHandler);
    }

    /**
     * Only the avatar, login button, both message areas and both setting icons are routed to
     * onClick here.
     */
    private void initViews() {
    	progressDialog = CustomProgressDialog.createDialog(getActivity());

        // initialize views
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_user_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_user_pager);
        headerLayout = (LinearLayout) findViewById(R.id.layout_user_header);
        userInfoLayout = (RelativeLayout) findViewById(R.id.layout_user_userinfo);
        backgroundView = (ImageView) findViewById(R.id.iv_user_backgroup);
        userPicView = (CircleImageView) findViewById(R.id.civ_user_userpic);
        gradeIcon = (ImageView) findViewById(R.id.iv_user_grade);
        nicknameText = (TextView) findViewById(R.id.tv_user_nickname);
        roleText = (TextView) findViewById(R.id.tv_user_role);
        gradeText = (TextView) findViewById(R.id.tv_user_grade);
        sexIcon = (ImageView) findViewById(R.id.iv_user_sex);
        loginButton = (ImageButton) findViewById(R.id.ib_user_login);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_user_title);
        titleText = (TextView) findViewById(R.id.tv_user_title);
        titleSettingIcon = (ImageView) findViewById(R.id.iv_user_title_setting);
        titleMessageLayout = (RelativeLayout) findViewById(R.id.layout_user_title_message);
        titleNotifyIcon = (ImageView) findViewById(R.id.iv_user_title_notify);
        messageLayout = (RelativeLayout) findViewById(R.id.layout_user_message);
        notifyIcon = (ImageView) findViewById(R.id.iv_user_notify);
        settingIcon = (ImageView) findViewById(R.id.iv_user_setting);

        // set listeners
        userPicView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        titleMessageLayout.setOnClickListener(this);
        titleSettingIcon.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
    }
    /**
     * The title, header and user-info layouts each get a global layout listener built around this
     * fragment. The scroll math below reads titleHeight, titleOffset and headerOffset, which stay
     * 0 until something assigns them.
     */
    private void initListeners() {
    	titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new TitleLayoutListener(this));
    	headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
    	userInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new UserInfoLayoutListener(this));
    }
    private void initViewPager() {
    	pagerAdapter = new SlidingPagerAdapter(getChildFragmentManager(), getActivity(), viewPager);
        pagerAdapter.setTabHolderScrollingListener(this);
        // Keeps getCacheCount() pages alive on each side of the current one, so their list
        // fragments and scroll state survive tab switches.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCacheCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }
    private void initTabStrip() {
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.argb_6dc757));
        tabStrip.setUnderlineColorResource(R.color.show_sold_cole);
        tabStrip.setCheckedTextColorResource(R.color.argb_6dc757);
        tabStrip.setViewPager(viewPager);
        
        // set click listeners for statistic buttons
        tabStrip.setFocusListener(focusListener);
        tabStrip.setFansListener(fansListener);
        tabStrip.setCollectListener(collectListener);
        tabStrip.setCacheLintener(cacheListener);
    }
    
    /**
     * Hands scrollY to each visible child list of the two work-list types; other child fragments
     * and hidden ones are skipped.
     */
    final void notifyWorkFragments(int scrollY) {
    	final List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof WorkThirtysFragment && f.isVisible()) {
                WorkThirtysFragment fragment = (WorkThirtysFragment) f;
                fragment.setScrollOffset(scrollY);
            }
            if (f instanceof WorkTrainingFragment && f.isVisible()) {
            	WorkTrainingFragment fragment = (WorkTrainingFragment) f;
                fragment.setScrollOffset(scrollY);
            }
        }
    }

    /**
     * Routes the header clicks. Tapping the avatar opens the profile only when a session exists
     * and userInfo has loaded, passing the first entry of its data list; otherwise it opens login.
     * Both message areas require a session and otherwise show the login dialog tagged
     * MessageCodes.MESSAGE. Both setting icons open settings with no session check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_backgroup: // 选择背景图
                ToastUtil.showShort(getApplicationContext(), "更换背景图");
                break;
            case R.id.civ_user_userpic: // 头像
            	if (UserSession.isLoggedIn() && userInfo != null) { // 登录后进入个人信息页
                    Bundle b = new Bundle();
                    b.putSerializable("userInfo", (Serializable) userInfo.getData().get(0));
                    startActivity(new Intent(getActivity(), ProfileActivity.class).putExtras(b));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ib_user_login: // 登录
            	startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.layout_user_title_message: // 消息
            case R.id.layout_user_message:
            	if (UserSession.isLoggedIn()) {
            		startActivity(new Intent(getActivity(), MessageActivity.class));
				} else {
					LoginDialogHelper.show(getActivity(), MessageCodes.MESSAGE);
				}
                break;
            case R.id.iv_user_title_setting: // 设置
            case R.id.iv_user_setting:
            	startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            default:
            	break;
        }
    }

    /**
     * Appends the session's user key to the request path. The fragment is passed as the request
     * owner, which RequestManager.cancel(this) in onDestroyViewLazy uses; UserInfoCallback
     * receives the response.
     */
    final void loadUserInfo() {
    	RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetPersonalUser_2/" + UserSession.getUserKey(),
                this, new UserInfoCallback(this));
    }

    /**
     * Runs on every visible resume. The cache count is refreshed only while needLoad is set, then
     * the flag is cleared. With a session, user info is reloaded only when the session asks for a
     * refresh and the network is up. The flag is cleared before the request, so an offline resume
     * leaves it set and the next resume retries. Without a session, profile fields are hidden and,
     * once per refresh request, the avatar and counts are reset to the default photo and "0".
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        MobclickAgentUtil.onPageStart("Woniu_Page");
		// 刷新缓存数字
        LogUtil.i("TabUserFragment------>", ">>>>>onResume()");
        if(needLoad){
			updateCacheNum();
			needLoad=false;
		}

        if (UserSession.isLoggedIn()) {
        	nicknameText.setVisibility(View.VISIBLE);
        	roleText.setVisibility(View.VISIBLE);
        	sexIcon.setVisibility(View.VISIBLE);
        	loginButton.setVisibility(View.GONE);
        	if (UserSession.needsRefresh() && NetworkUtils.isConnected(getActivity())) {
        		UserSession.setNeedsRefresh(false);
        		loadUserInfo();
        	}
		} else {
			nicknameText.setVisibility(View.GONE);
        	roleText.setVisibility(View.GONE);
        	gradeText.setVisibility(View.GONE);
        	gradeIcon.setVisibility(View.GONE);
        	sexIcon.setVisibility(View.GONE);
        	loginButton.setVisibility(View.VISIBLE);
        	titleNotifyIcon.setVisibility(View.GONE);
        	notifyIcon.setVisibility(View.GONE);
        	if (UserSession.needsRefresh()) {
        		userPicView.setImageDrawable(getResources().getDrawable(R.drawable.wn_person_photo));
    			tabStrip.setFocusNum("0");
            	tabStrip.setFansNum("0");
            	tabStrip.setCollectNum("0");
    			UserSession.setNeedsRefresh(false);
    		}
		}
    }
	
	/*
	 * 更新下载缓存数字
	 */
	public void updateCacheNum() {
		// Counts only visible downloads. A null or empty cursor shows "0"; otherwise the cursor's
		// row count is written as text, for example 3 rows gives "3". Each call replaces the
		// downloadCursor field with a fresh query.
		DownloadHelper.DownloadQuery query = new DownloadHelper.DownloadQuery().setOnlyIncludeVisible(true);
		downloadCursor = downloadManager.query(query.orderBy("total_size", 2));
		if (downloadCursor!= null&&downloadCursor.getCount()>0) {
			tabStrip.setCacheNum(""+downloadCursor.getCount());
			LogUtil.i("下载数量------>", ""+downloadCursor.getCount());
		}else{
			tabStrip.setCacheNum("0");
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The page-change callbacks forward to the tab strip so its indicator follows the pager.
		tabStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		tabStrip.onPageSelected(position);
		// Makes the first onScroll from the new page be ignored while the header is unscrolled, so
		// the page's own initial report does not move the header.
		pageSelected = true;
        // The new page is told how much header is still showing: its height plus the current
        // (negative or zero) translation. For example, a 600 px header moved up by 200 gives 400.
        ScrollTabHolder currentHolder = (ScrollTabHolder) pagerAdapter.getScrollTabHolders().valueAt(position);
        if (isOldSdk) {
        	currentHolder.setScrollOffset(headerLayout.getHeight() + relayoutOffset);
		} else {
			currentHolder.setScrollOffset((int) (headerLayout.getHeight() + ViewCompat.getTranslationY(headerLayout)));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		tabStrip.onPageScrollStateChanged(state);
	}

	/**
	 * This fragment only receives scroll reports and does not scroll itself, so offsets sent to it
	 * are ignored.
	 */
	@Override
	public void setScrollOffset(int headerHeight) {
		
	}

	/**
	 * Only the current page may move the header. The list's scroll is negated and clamped below by
	 * titleHeight + titleOffset. With a bound of -250, a scroll of 300 gives max(-300, -250) =
	 * -250, so the header stops there, while a scroll of 100 gives -100. Once the header has
	 * moved, a signed-in user gets the compact title bar. Its text and black background appear
	 * only at the exact bound. The header's own message and setting buttons hide. With no
	 * movement, the reverse happens.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
		if (viewPager.getCurrentItem() == pagePosition) {
			if (headerScrollY == 0 && pageSelected) {
				pageSelected = false;
			} else {
				pageSelected = false;
				int scrollY;
				// 负数
				scrollY = Math.max(-getScrollY(view), titleHeight + titleOffset);
				if (isOldSdk) {
					Log.i("NEED_RELAYOUT_TRUE----->scrollY", "---->=="+scrollY);
					relayoutOffset = scrollY;
	            	headerLayout.post(new HeaderRelayoutTask(this));
				} else {
					Log.i("NEED_RELAYOUT_FALSE---->scrollY", "---->=="+scrollY);
					ViewCompat.setTranslationY(headerLayout, scrollY);
				}
                if (-scrollY > 0) {
                	if (UserSession.isLoggedIn()) {
                		titleLayout.setVisibility(View.VISIBLE);
                    	if (scrollY == titleHeight + titleOffset) {
                    		titleText.setVisibility(View.VISIBLE);
    						titleLayout.setBackgroundColor(getResources().getColor(R.color.black));
                    	} else {
							if (titleText.getVisibility() == View.VISIBLE) {
								titleText.setVisibility(View.GONE);
							}
							// The cast requires titleLayout's background to be a ColorDrawable,
							// which setBackgroundColor above keeps true after the first collapse.
							if (((ColorDrawable) titleLayout.getBackground()).getColor() == getResources()
									.getColor(R.color.black)) {
								titleLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
							}
						}
                    	messageLayout.setVisibility(View.GONE);
            			settingIcon.setVisibility(View.GONE);
					}
				} else {
					titleLayout.setVisibility(View.GONE);
					messageLayout.setVisibility(View.VISIBLE);
					settingIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * pageSelected is set by onPageSelected and cleared by the next onScroll. headerScrollY is the
	 * last value from onHeaderScroll. relayoutOffset carries the clamped offset to the relayout
	 * task on old SDKs.
	 */
	private boolean pageSelected = false;
	int headerScrollY = 0;
    int relayoutOffset = 0;
    int headerOffset;
    int titleHeight, titleOffset;
	/**
	 * Estimates how far the list has scrolled using only its first child, assuming all rows past
	 * index 1 share that child's height. An empty list gives 0. At index 0, the header's own
	 * scroll is added; at index 1, only the child's top is used. Otherwise headerOffset is added
	 * plus one item height per row after index 1. For example, index 5 with top -40, height 200
	 * and headerOffset 600 gives 40 + 600 + 600 = 1240.
	 */
	public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int scrollY=0;
        int firstVisiblePosition = view.getFirstVisiblePosition();
        if (firstVisiblePosition == 0) {
            scrollY = -c.getTop() + headerScrollY;
        } else if (firstVisiblePosition == 1) {
            scrollY = -c.getTop();
        } else {
            int top = c.getTop();
            int headerHeight = headerOffset;
            int itemHeight = c.getHeight();
            int currentItemPosition = firstVisiblePosition-2;
            scrollY = -top + itemHeight * (currentItemPosition) + headerHeight;
        }
        return scrollY;
    }
    
	/**
	 * Stores the header scroll for getScrollY and moves the header up by that amount, but only for
	 * the current page.
	 */
	@Override
	public void onHeaderScroll(boolean fromTouch, int headerScrollY, int pagePosition) {
		if (viewPager.getCurrentItem() == pagePosition) {
			this.headerScrollY = headerScrollY;
			if (isOldSdk) {
				Log.i("NEED_RELAYOUT_TRUE----->onHeaderScroll", "---->=="+headerScrollY);
				headerLayout.post(new HeaderScrollRelayoutTask(this));
			} else {
				Log.i("NEED_RELAYOUT_FALSE----->onHeaderScroll", "---->=="+headerScrollY);
				ViewCompat.setTranslationY(headerLayout, -headerScrollY);
			}
		}
	}
	
	final void dismissProgress() {
    	if (progressDialog.isShowing()) {progressDialog.dismiss();}
    }

	/**
	 * Only visible lists of the thirties work type are paused when this fragment stops.
	 */
	@Override
	protected void onFragmentStopLazy() {
		super.onFragmentStopLazy();
		final List<Fragment> fragments = getChildFragmentManager().getFragments();
		for (Fragment f : fragments) {
            if (f instanceof WorkThirtysFragment && f.isVisible()) {
                WorkThirtysFragment fragment = (WorkThirtysFragment) f;
                fragment.pausePlayback();
            }
        }
	}

	@Override
	protected void onPauseLazy() {
		super.onPauseLazy();
		// Pairs with the onPageStart call in onResumeLazy under the same page name.
		MobclickAgentUtil.onPageEnd("Woniu_Page");
	}
	
	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		// Drops requests issued with this fragment as owner, such as loadUserInfo's, once its
		// views are gone.
		RequestManager.cancel(this);
	}
}
