/*
 * Shows another user's profile page, where a header with that user's info sits above a ViewPager
 * of list pages with a sliding tab strip, and the header moves up as the current page's list
 * scrolls. setupViews reads the target id from the intent, binds the views, registers layout
 * listeners, then builds the pager and tab strip. initialized loads the profile over HTTP, and
 * onResume reloads it only when the login state has changed. Clicks route back, the more menu,
 * private messages, follow or unfollow and blacklist actions. The scroll callbacks share
 * headerScrollY, headerScrollOffset, pendingRelayout and the offset fields to keep the header in
 * step with the list.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import android.support.v4.view.ViewCompat;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.HttpParamList;
import com.gallaren.logic.net.HttpRequester;
import com.gallaren.models.adapters.SlidingPagerAdapter;
import com.gallaren.models.bean.WoniuUserData;
import com.gallaren.ui.activities.woniu.message.IMailSoleActivity;
import com.gallaren.ui.base.BaseFragmentActivity;
import com.gallaren.ui.dialog.LoginPromptDialog;
import com.gallaren.ui.fregments.ScrollTabHolder;
import com.gallaren.ui.fregments.WorkThirtysFragment;
import com.gallaren.ui.fregments.WorkTrainingFragment;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.ui.widgets.IosPopWin;
import com.gallaren.ui.widgets.PagerSlidingTabStrip;

/**
 * 他人的个人页面
 */
public class OtherUserActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        ScrollTabHolder {
    /**
     * Parsed from the string SDK field. When true, header movement goes through posted runnables
     * and headerScrollOffset instead of setting translationY directly.
     */
    public static final boolean IS_PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    /** 上方导航切换viewpager */
    PagerSlidingTabStrip tabStrip;
    /** ViewPager控件 */
    private ViewPager viewPager;
    /** ViewPager适配器 */
    private SlidingPagerAdapter pagerAdapter;

    /**
     * Id of the profile being shown, read from the "UserId" extra. It is passed to the page
     * fragments and used in every request, and it is 0 when the extra is absent.
     */
    int userId;
    /**
     * Login state seen at the last load, which onResume compares with the current session to
     * decide whether to reload.
     */
    private boolean loggedIn;
    /** 导航和viewpager以上布局 */
    LinearLayout headerLayout;
    /**
     * Added to minScrollOffset to form the lower bound for the header translation in onScroll.
     * When scrollY sits exactly at that sum, the compact title bar shows its title on a black
     * background.
     */
    int tabBarOffset;
    /**
     * Added to the estimated list scroll in getListScrollY once the first visible row is at
     * position 2 or later.
     */
    int contentTopOffset;
    int minScrollOffset;
    RelativeLayout userInfoLayout;
    private ImageView backgroundView;
    /** 用户头像 */
    CircleImageView userPic;
    /** 达人等级图标 */
    ImageView gradeIcon;
    /** 昵称 */
    TextView nicknameView;
    /** 达人类别 */
    TextView roleView;
    /** 达人等级 */
    TextView gradeView;
    /** 用户性别图标 */
    ImageView sexIcon;
    /** 添加至粉丝 */
    ImageButton addFocusButton;
    /** 滑动时的标题栏 */
    RelativeLayout titleBar;
    private TextView titleBackView;
    /** 标题 */
    TextView titleText;
    /** 更多按钮（标题上） */
    private ImageView titleMoreView;
    /** 返回 */
    private TextView backView;
    /** 更多按钮 */
    private ImageView moreView;
    /** 发私信 */
    LinearLayout imailLayout;
    ImageView blacklistButton;

    /**
     * Profile of the shown user, which stays null until loaded. While it is null, the message
     * action does nothing, the follow button returns early and the more popup is built but not
     * shown.
     */
    WoniuUserData userData;
    public Handler uiHandler = new UserInfoHandler(this);
    private View.OnClickListener focusListener = new FocusClickListener(this);
    private View.OnClickListener fansListener = new FansClickListener(this);
    private View.OnClickListener collectListener = new CollectClickListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_woniu_otheruser;
    }

    @Override
    protected void setupViews() {
        // The extra name must match what the caller puts in the intent, otherwise the id stays 0.
        userId = getIntent().getIntExtra("UserId", 0);
        loggedIn = UserSession.isLoggedIn();

        // Views are bound first because the layout listeners are registered on titleBar,
        // headerLayout and userInfoLayout.
        initViews();
        registerLayoutListeners();

        // The pager and its adapter are set up before the tab strip, since setupTabStrip hands
        // viewPager to the strip.
        setupPager();
        setupTabStrip();
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.psts_otheruser_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_otheruser_pager);
        headerLayout = (LinearLayout) findViewById(R.id.layout_otheruser_header);
        userInfoLayout = (RelativeLayout) findViewById(R.id.layout_otheruser_userinfo);
        backgroundView = (ImageView) findViewById(R.id.iv_otheruser_background);
        userPic = (CircleImageView) findViewById(R.id.civ_otheruser_userpic);
        gradeIcon = (ImageView) findViewById(R.id.iv_otheruser_grade);
        nicknameView = (TextView) findViewById(R.id.tv_otheruser_nickname);
        roleView = (TextView) findViewById(R.id.tv_otheruser_role);
        gradeView = (TextView) findViewById(R.id.tv_otheruser_grade);
        sexIcon = (ImageView) findViewById(R.id.iv_otheruser_sex);
        addFocusButton = (ImageButton) findViewById(R.id.ib_otheruser_addfocus);
        imailLayout = (LinearLayout) findViewById(R.id.layout_otheruser_imail);
        titleBar = (RelativeLayout) findViewById(R.id.layout_otheruser_title);
        titleBackView = (TextView) findViewById(R.id.tv_otheruser_title_back);
        titleBackView.setOnClickListener(this);
        titleMoreView = (ImageView) findViewById(R.id.iv_otheruser_title_more);
        titleMoreView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_otheruser_title);
        backView = (TextView) findViewById(R.id.tv_otheruser_back);
        moreView = (ImageView) findViewById(R.id.iv_otheruser_more);
        blacklistButton = (ImageView) findViewById(R.id.iv_otheruser_blacklist);
        blacklistButton.setOnClickListener(this);
        // Hidden at start; a click on it calls removeFromBlacklist.
        blacklistButton.setVisibility(View.GONE);

        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        imailLayout.setOnClickListener(this);
        addFocusButton.setOnClickListener(this);
    }

    private void registerLayoutListeners() {
        ViewTreeObserver observer = titleBar.getViewTreeObserver();
        // Each listener is given the activity and is called after every layout pass of its view's
        // tree.
        observer.addOnGlobalLayoutListener(new TitleLayoutListener(this));

        observer = headerLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new HeaderLayoutListener(this));

        observer = userInfoLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new UserInfoLayoutListener(this));
    }

    /**
     * 配置ViewPager导航条
     */
    private void setupTabStrip() {
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.argb_6dc757));
        tabStrip.setUnderlineColorResource(R.color.show_sold_cole);
        tabStrip.setCheckedTextColorResource(R.color.argb_6dc757);
        tabStrip.setViewPager(viewPager);
        // The strip also carries click listeners for its follow, fans and collect entries, each
        // built with this activity.
        tabStrip.setCacheVisibility(View.GONE);
        tabStrip.setFocusListener(focusListener);
        tabStrip.setFansListener(fansListener);
        tabStrip.setCollectListener(collectListener);
    }

    /**
     * 配置ViewPager
     */
    private void setupPager() {
        // Each page fragment receives the same "UserId", so every tab shows content for the same
        // user.
        Bundle params = new Bundle();
        params.putInt("UserId", userId);

        pagerAdapter = new SlidingPagerAdapter(getSupportFragmentManager(), this, viewPager, params);
        pagerAdapter.setTabHolderScrollingListener(this);

        // Keeps as many pages alive on each side as the adapter reports, so switching tabs does
        // not recreate those fragments.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCacheCount());
        viewPager.setAdapter(pagerAdapter);
        // The activity receives page events itself and forwards scroll, selection and state
        // changes to tabStrip.
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Walks every fragment known to the support manager and passes i only to visible ones:
     * WorkThirtysFragment receives it through addHeader and WorkTrainingFragment through
     * setHeaderHeight, while hidden fragments are skipped.
     */
    final void updateFragmentHeaderOffset(int i) {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        Fragment fragment;
        //设置header高度
        for (int j = 0; j < fragments.size(); j++) {
            fragment = fragments.get(j);
            if (fragment instanceof WorkThirtysFragment) {
                if (fragment.isVisible()) {
                    ((WorkThirtysFragment) fragment).addHeader(i);
                }
            }
            if (fragment instanceof WorkTrainingFragment) {
                if (fragment.isVisible()) {
                    ((WorkTrainingFragment) fragment).setHeaderHeight(i);
                }
            }
        }
    }

    @Override
    protected void initialized() {
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after a login or logout elsewhere, because the request includes the viewer's own
        // id.
        if (loggedIn != UserSession.isLoggedIn()) {
            loggedIn = UserSession.isLoggedIn();
            loadUserInfo();
        }
    }

    /**
     * 加载用户个人信息
     */
    final void loadUserInfo() {
        // The path carries the shown user's id followed by the viewer's session id.
        String url = "http://203.0.113.10:9888/MobileService.svc/GetOtherUser_2/" + userId + "/"
                + UserSession.getUserId();
        HttpRequester.get(url, OtherUserActivity.this, new UserInfoCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_otheruser_back:
            case R.id.tv_otheruser_title_back:
                finish();
                break;
            case R.id.iv_otheruser_more:
            case R.id.iv_otheruser_title_more:
                showMorePopup(v);
                break;
            case R.id.layout_otheruser_imail:
                // A logged-out user gets the login prompt, and a logged-in user is only taken to
                // messaging once userData exists.
                if (UserSession.isLoggedIn()) {
                    if (userData != null) {
                        startActivity(new Intent(this, IMailSoleActivity.class).putExtra("UserId", userData.getId())
                                .putExtra("UserNickName", userData.getNickName()));
                    }
                } else {
                    LoginPromptDialog.show(this);
                }
                break;
            case R.id.ib_otheruser_addfocus: {
                if (userData == null) {
                    return;
                }
                if (!UserSession.isLoggedIn()) {
                    LoginPromptDialog.show(this);
                    return;
                }

                // getIsFocus of 0 means the viewer does not follow this user yet, so a fan is
                // added. Any other value removes the follow with type "1". The id key is "UserId"
                // in the first request and "userId" in the second.
                if (userData.getIsFocus() == 0) {
                    HttpParamList pairs = new HttpParamList();
                    pairs.add("Token", UserSession.getToken());
                    pairs.add("UserId", "" + userData.getId());
                    HttpRequester.post("http://203.0.113.10:9888/MobileService.svc/AddUserFans?", this, pairs,
                            new AddFansCallback(this));
                } else {
                    HttpParamList pairs = new HttpParamList();
                    pairs.add("Token", UserSession.getToken());
                    pairs.add("type", "1");
                    pairs.add("userId", "" + userData.getId());
                    HttpRequester.post("http://203.0.113.10:9888/MobileService.svc/DeleteFocusById?", this, pairs,
                            new DeleteFocusCallback(this));
                }
                break;
            }
            case R.id.iv_otheruser_blacklist: {
                removeFromBlacklist();
                break;
            }
            default:
                break;
        }
    }

    private View morePopupView;
    private TextView reportView;
    private TextView blacklistView;
    PopupWindow morePopup;

    /**
     * 显示更多选择窗口
     * 
     * @param v
     *            弹出窗口的目标视图
     */
    private void showMorePopup(View v) {
        // The popup and its two click listeners are built once and reused on every later call.
        if (morePopup == null) {
            morePopupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.popupwindow_workplay_more, null);
            reportView = (TextView) morePopupView.findViewById(R.id.tv_more_pop_report);
            reportView.setOnClickListener(new ReportClickListener(this));
            blacklistView = (TextView) morePopupView.findViewById(R.id.tv_more_pop_blacklist);
            blacklistView.setOnClickListener(new BlacklistClickListener(this));
            morePopup = new PopupWindow(morePopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Returns after building the popup, so nothing appears until the profile has loaded.
        if (userData == null) {
            return;
        }
        // The blacklist entry is offered only when the user is not already blacklisted.
        if (userData.isBlack()) {
            blacklistView.setVisibility(View.GONE);
        } else {
            blacklistView.setVisibility(View.VISIBLE);
        }
        morePopup.setOutsideTouchable(true);
        // PopupWindow dismisses on an outside touch only when a background drawable is set.
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        // 计算水平居中需要的x偏移量
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int xOffset = (width / 2 - morePopup.getWidth() / 2);
        // 显示PopupWindow
        morePopup.showAsDropDown(v, 0, 0);
    }

    /**
     * 显示操作窗口
     */
    final void showActionSheet() {
        // Three blue items plus a cancel entry, and neither back nor an outside touch dismisses
        // the sheet.
        IosPopWin pop = new IosPopWin(this);
        pop.builder().setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.woniu_workplay_popItem1), IosPopWin.SheetStyle.Blue, new PopItem1Listener(this))
                .addSheetItem(getResources().getString(R.string.woniu_workplay_popItem2), IosPopWin.SheetStyle.Blue, new PopItem2Listener(this))
                .addSheetItem(getResources().getString(R.string.woniu_workplay_popItem3), IosPopWin.SheetStyle.Blue, new PopItem3Listener(this))
                .setCancelStyle(IosPopWin.SheetStyle.Blue).show();
    }

    /**
     * 显示举报对话框
     */
    final void showReportDialog() {
        // The dialog is passed to the send listener, which has access to it when the send button
        // is pressed.
        IosAlertDialog dialog = new IosAlertDialog(this).builder();
        dialog.setTitle(getResources().getString(R.string.woniu_workplay_dialogTitle)).setMessage("举报内容").setInputText("")
                .setPositiveButton(getResources().getString(R.string.wn_send), new ReportSendListener(this, dialog))
                .setNegativeButton(getResources().getString(R.string.dialog_btnno), new ReportCancelListener(this)).show();
    }

    /**
     * 提交举报信息
     * 
     * @param remark
     *            举报内容
     */
    void submitReport(String remark) {
        // The request sends type "1", the shown user as toUserId and an empty practiceId.
        // reportUserId is the viewer's id, or empty when logged out. content repeats the shown
        // user's id, and remark is the text typed in the dialog.
        HttpParamList pairs = new HttpParamList();
        pairs.add("type", "1");
        pairs.add("toUserId", "" + userId);
        pairs.add("practiceId", "");

        if (UserSession.isLoggedIn()) {
            pairs.add("reportUserId", "" + UserSession.getUserId());
        } else {
            pairs.add("reportUserId", "");
        }

        pairs.add("content", "" + userId);
        pairs.add("remark", remark);

        HttpRequester.post("http://203.0.113.10:9888/MobileService.svc/AddReport_2", this, pairs,
                new ReportCallback(this));
    }

    /**
     * 添加到黑名单
     */
    final void addToBlacklist() {
        // Sends the request only when logged in, the profile is loaded and the user is not already
        // blacklisted; a logged-in viewer gets no feedback otherwise.
        if (UserSession.isLoggedIn()) {
            if (userData != null) {
                if (!userData.isBlack()) {
                    String url = "http://203.0.113.10:9888/MobileService.svc/AddBlackList/" + UserSession.getToken()
                            + "/" + userId;
                    HttpRequester.get(url, this, new AddBlacklistCallback(this));
                }
            }
        } else {
            LoginPromptDialog.show(this);
        }
    }

    /**
     * 从黑名单中移除
     */
    private void removeFromBlacklist() {
        // The session token and the shown user's id are both path segments.
        String url = "http://203.0.113.10:9888/MobileService.svc/RemoveBlackList/" + UserSession.getToken() + "/"
                + userId;
        HttpRequester.get(url, this, new RemoveBlacklistCallback(this));
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        tabStrip.onPageScrolled(arg0, arg1, arg2);
    }

    /**
     * Set on each page change so the first scroll event from the new page, while headerScrollY is
     * 0, leaves the header where it is.
     */
    private boolean pendingRelayout = false;

    @Override
    public void onPageSelected(int position) {
        tabStrip.onPageSelected(position);
        pendingRelayout = true;
        // Tells the newly selected page where the header's bottom edge currently is. For example,
        // a 600 px header translated by -200 gives 400, and before Honeycomb the stored
        // headerScrollOffset is used instead of translationY.
        final ScrollTabHolder currentHolder = (ScrollTabHolder) pagerAdapter.getScrollTabHolders().valueAt(position);
        if (IS_PRE_HONEYCOMB) {
            currentHolder.setScrollOffset(headerLayout.getHeight() + headerScrollOffset);
        } else {
            currentHolder.setScrollOffset((int) (headerLayout.getHeight()
                    + ViewCompat.getTranslationY(headerLayout)));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabStrip.onPageScrollStateChanged(state);
    }

    /**
     * Left empty because the activity only takes the holder callbacks and has no list of its own
     * to offset.
     */
    @Override
    public void setScrollOffset(int offset) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
            int position) {
        // Only the visible page's list moves the header; events from offscreen pages are ignored.
        if (viewPager.getCurrentItem() == position) {
            if (headerScrollY == 0 && pendingRelayout) {
                pendingRelayout = false;
                return;
            }
            pendingRelayout = false;
            // Clamps the header translation. If the bound is -450, a list scrolled 300 px gives
            // -300, while one scrolled 700 px stops at -450.
            int scrollY = Math.max(-getListScrollY(view), minScrollOffset + tabBarOffset);
            if (IS_PRE_HONEYCOMB) {
                Log.i("NEED_RELAYOUT_TRUE----->scrollY", "---->==" + scrollY);
                headerScrollOffset = scrollY;
                // Before Honeycomb the value is stored and a runnable is posted to the header
                // instead of setting translationY.
                headerLayout.post(new HeaderRelayoutRunnable(this));
            } else {
                Log.i("NEED_RELAYOUT_FALSE---->scrollY", "---->==" + scrollY);
                ViewCompat.setTranslationY(headerLayout, scrollY);
            }
            // A negative scrollY means the header has moved up, so the compact title bar takes
            // over from the header's own back and more buttons.
            if (-scrollY > 0) {
                titleBar.setVisibility(View.VISIBLE);
                if (scrollY == (minScrollOffset + tabBarOffset)) {
                    titleText.setVisibility(View.VISIBLE);
                    titleBar.setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    if (titleText.getVisibility() == View.VISIBLE) {
                        titleText.setVisibility(View.GONE);
                    }
                    // The background is reset to transparent only when it is currently black,
                    // which avoids setting it on every scroll event.
                    Drawable background = titleBar.getBackground();
                    ColorDrawable colorDrawable = (ColorDrawable) background;
                    if (colorDrawable.getColor() == getResources().getColor(R.color.black)) {
                        titleBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                }
                backView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
            } else {
                // With the header fully down, the title bar hides and the header's own back and
                // more buttons return.
                titleBar.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Estimates how far the list has scrolled from its first visible child. Row 0 gives -top +
     * headerScrollY and row 1 gives -top. Later rows give -top + childHeight × (position - 2) +
     * contentTopOffset. For example, position 4 with 100 px rows, top -30 and contentTopOffset 500
     * gives 30 + 200 + 500 = 730, and an empty list returns 0.
     */
    public int getListScrollY(AbsListView view) {
        int result = 0;
        View c = view.getChildAt(0);
        if (c == null) {
            return result;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        int listItemHeight = 0;
        if (firstVisiblePosition == 0) {
            headerHeight = headerScrollY;
        } else if (firstVisiblePosition == 1) {
            headerHeight = 0;
        } else {
            // Treats every row as the same height as the first visible child.
            listItemHeight = c.getHeight() * (firstVisiblePosition - 2) + contentTopOffset;
        }
        result = -top + headerHeight + listItemHeight;
        return result;
    }

    /**
     * Scroll amount last reported by the current page's header through onHeaderScroll, also read
     * by onScroll and getListScrollY.
     */
    int headerScrollY = 0;

    @Override
    public void onHeaderScroll(boolean up, int scrollY, int position) {
        // As in onScroll, only the current page moves the header. The header is translated by
        // -scrollY, so a header scrolled 120 px sits 120 px higher.
        if (viewPager.getCurrentItem() == position) {
            headerScrollY = scrollY;
            if (IS_PRE_HONEYCOMB) {
                Log.i("NEED_RELAYOUT_TRUE----->onHeaderScroll", "---->==" + scrollY);
                headerLayout.post(new HeaderScrollRunnable(this));
            } else {
                Log.i("NEED_RELAYOUT_FALSE----->onHeaderScroll", "---->==" + scrollY);
                ViewCompat.setTranslationY(headerLayout, -scrollY);
            }
        }
    }

    /**
     * Header position kept only for the pre-Honeycomb path. onScroll writes it, and onPageSelected
     * reads it in place of translationY.
     */
    int headerScrollOffset = 0;

}
