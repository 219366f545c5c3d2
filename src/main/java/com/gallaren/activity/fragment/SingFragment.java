/*
 * Hosts the song-works screen: a banner carousel, the user's works count, buttons to the practice,
 * match and my-works screens, and a pager of two SingWorksFragment2 tabs under one swipe layout.
 * initViews builds the pager before the listeners, because the listeners look up the current tab
 * in fragments. It then starts the banner and count requests and registers with EventBus, and
 * onDestroy unregisters. Pull-down and pull-up go through l_ and m_ to the current tab. Pull-down
 * is enabled only while the app bar is expanded and the tab's list is at its top. Load-more is
 * enabled only when the tab's last item is fully visible.
 */
package com.gallaren.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.works.MatchActivity;
import com.gallaren.activity.works.MyWorksActivity;
import com.gallaren.activity.works.PracticeActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.TabIndicatorHelper;
import com.gallaren.common.util.UrlUtils;
import com.gallaren.common.widgets.LoopAdView;
import com.gallaren.common.widgets.swipelayout.SwipeLayout;
import com.gallaren.common.widgets.swipelayout.SwipeListener;
import com.gallaren.model.bean.Banner;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.MyWorksQuantity;
import com.gallaren.model.response.BannerResponse;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音乐列表页
 */

public class SingFragment extends LazyFragment implements View.OnClickListener, SwipeListener {

    TextView titleText;
    LoopAdView banner;
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Tabs in pager order, each a SingWorksFragment2. The lookups by viewPager.getCurrentItem()
     * rely on this when they cast.
     */
    List<android.support.v4.app.Fragment> fragments;
    /**
     * Their count sets how many tabs setupViewPager creates. Index 0 gets MODE_HOT and the other
     * index gets MODE_NEW.
     */
    private String[] tabTitles = {"精选作品", "最新作品"};
    TextView workQuantity;
    LinearLayout rightLayout;

    /**
     * Banner data for the carousel, cleared and refilled on each successful banner load.
     */
    ArrayList<Banner> banners = new ArrayList<>();

    TextView matchButton;
    TextView practiceButton;

    AppBarLayout appBarLayout;
    /**
     * One refresh and load-more container for both tabs; its actions are routed to whichever tab
     * is current.
     */
    SwipeLayout swipeLayout;


    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_sing);
        initViews();
    }

    private void initViews() {

        swipeLayout = (SwipeLayout) findViewById(R.id.swipe_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.bar_layout);

        titleText = (TextView) findViewById(R.id.titleText);
        banner = (LoopAdView) findViewById(R.id.sing_banner);
        workQuantity = (TextView) findViewById(R.id.work_quantity);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        matchButton = (TextView) findViewById(R.id.newband_match);
        practiceButton = (TextView) findViewById(R.id.newband_practice);
        viewPager = (ViewPager) findViewById(R.id.mo_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sing_tablayout);

        viewPager.setCurrentItem(0);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText("一曲成名");
        // Placeholder until loadWorksQuantity succeeds; a failed request leaves it at 0.
        workQuantity.setText("0");
        practiceButton.setOnClickListener(this);
        matchButton.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // Must run before setupListeners, because the app-bar listener calls isListAtTop, which
        // indexes fragments.
        setupViewPager();
        banner.setAdRatio(15, 4);
        banner.setDotDisabled(true);
        loadWorksQuantity();
        loadBanners();
        setupListeners();

        // Registered after all views used by onEvent exist; onDestroy pairs it with unregister.
        EventBus.getDefault().register(this);

    }

    private void setupListeners() {
        // The layout's own pull listeners forward to l_/m_; onRefresh/onLoadMore here belong to
        // the tabs' SwipeListener.
        swipeLayout.setOnRefreshListener(new com.aspsine.swipetoloadlayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                l_();
            }
        });
        swipeLayout.setOnLoadMoreListener(new com.aspsine.swipetoloadlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                m_();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded. Refresh is enabled only
                // then, and only if the current tab's list cannot scroll further up, so a pull
                // inside a scrolled list moves the list instead.
                if (i >= 0 && isListAtTop()) {
                    Logger.debug("set refresh enable true");
                    swipeLayout.setRefreshEnabled(true);
                } else {
                    Logger.debug("set refresh enable false");
                    swipeLayout.setRefreshEnabled(false);
                }
            }
        });
    }

    /**
     * Fetches the total of the user's own songs, with API version 4.0, and shows it. Errors are
     * ignored and the previous count is kept.
     */
    private void loadWorksQuantity() {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlUtils.v1Url("api/music/myself-songs");
            }

            @Override
            public String getApiVersion() {
                return "4.0";
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String responseString) {
                        MyWorksQuantity quantity = JsonUtils.fromJson(responseString, MyWorksQuantity.class);
                        // The parsed result is used without a null check, unlike the banner
                        // response.
                        workQuantity.setText(String.valueOf(quantity.getTotal()));
                    }

                    @Override
                    public void requestError(VolleyError error) {
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                    }
                };
            }
        }, this);
    }

    /**
     * Loads the banner list for the "festival" page. A null parse result leaves the current
     * banners in place, and errors are ignored.
     */
    private void loadBanners() {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlUtils.v2BaseUrl("banner/list");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("page", "festival");
                return params;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String responseString) {
                        BannerResponse response = JsonUtils.fromJson(responseString, BannerResponse.class);
                        if (response != null) {
                            // Cleared and refilled in place before being handed to the carousel.
                            banners.clear();
                            banners.addAll(response.getBanner_list());
                            banner.setAds(banners);
                        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEvent(EventBusBean eventBusBean) {
        // Only the "workupload" event refreshes the count; events with a null eventType are
        // skipped.
        if (eventBusBean.eventType != null && eventBusBean.eventType.equals("workupload")) {
            loadWorksQuantity();
        }
    }


    /**
     * canScrollVertically(-1) is false when the current tab's recycler cannot scroll up, which
     * means its first row is at the top.
     */
    public boolean isListAtTop() {
        SingWorksFragment2 currentFragment = (SingWorksFragment2) fragments.get(viewPager.getCurrentItem());
        return !currentFragment.getRecyclerView().canScrollVertically(-1);
    }

    /**
     * Compares the bottom of the last item, in window coordinates, with the screen height minus
     * the bottomHeight dimension.
     */
    public boolean isLastItemVisible() {
        SingWorksFragment2 currentFragment = (SingWorksFragment2) fragments.get(viewPager.getCurrentItem());
        RecyclerView recyclerView = currentFragment.getRecyclerView();
        int bottomHeight = getResources().getDimensionPixelSize(R.dimen.bottomHeight);
        int originHeight = DensityUtils.getScreenHeight(getActivity());
        Logger.debug("originHeight:" + originHeight);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int count = layoutManager.getItemCount();
        // An empty list, or a last item with no attached view because it is off screen, counts as
        // not visible.
        if (count == 0) return false;
        View lastChild = layoutManager.findViewByPosition(count - 1);
        if (lastChild == null) {
            return false;
        }
        int[] coordinates = new int[2];
        lastChild.getLocationInWindow(coordinates);
        int top = coordinates[1];
        // Example: a screen height of 1920 with a bottomHeight of 150 gives a limit of 1770. A
        // last item with top 1500 and height 250 ends at 1750, so it returns true; with top 1600
        // it ends at 1850 and returns false.
        return (originHeight - bottomHeight) >= (top + lastChild.getHeight());
    }

    /*************************
     * Tab相关
     *****************************/

    private void setupViewPager() {
        // One tab per title; each gets this fragment as its load listener.
        fragments = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            SingWorksFragment2 worksFragment = new SingWorksFragment2();
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putInt(Keys.IntentKeys.keyInt, SingWorksFragment2.MODE_HOT);
            } else {
                bundle.putInt(Keys.IntentKeys.keyInt, SingWorksFragment2.MODE_NEW);

            }
            worksFragment.setArguments(bundle);
            worksFragment.setLoadListener(this);
            fragments.add(worksFragment);
        }
        // The same fragments list backs the adapter, so pager positions match the indexes used by
        // l_, m_ and the visibility checks.
        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs later on the UI thread, after setupWithViewPager has created the tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicatorHelper.setTabPadding(tabLayout, 50, 50);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs stops any refresh or load-more animation left from the previous
                // tab.
                updateSwipeLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Stops whichever swipe indicator is running; each stop is guarded by a check of its state.
     */
    private void updateSwipeLayout() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.stopRefreshing();
        }
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.stopLoadingMore();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        Logger.debug("onFragmentStartLazy");
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        Logger.debug("onFragmentStopLazy");
    }


    @Override
    public void onClick(View view) {
        // Each of the three clickable views opens its own screen; any other id does nothing.
        switch (view.getId()) {
            case R.id.newband_practice:
                startActivity(new Intent(getActivity(), PracticeActivity.class));
                break;
            case R.id.newband_match:
                startActivity(new Intent(getActivity(), MatchActivity.class));
                break;
            case R.id.right_layout:
                startActivity(new Intent(getActivity(), MyWorksActivity.class));
                break;
        }
    }

    // 下拉刷新
    public void l_() {
        // Refreshes only the visible tab; the other tab keeps its data.
        int currentPosition = viewPager.getCurrentItem();
        SingWorksFragment2 worksFragment = (SingWorksFragment2) fragments.get(currentPosition);
        worksFragment.refresh();
    }

    public void m_() {
        // Pull-up pages only the visible tab.
        int currentPosition = viewPager.getCurrentItem();
        SingWorksFragment2 worksFragment = (SingWorksFragment2) fragments.get(currentPosition);
        worksFragment.loadMore();
    }

    @Override
    public void onRefresh() {
        // Re-checked on each call. Load-more is enabled only when the last item lies fully above
        // the bottom bar, so a pull-up in the middle of the list does not start one.
        if (isLastItemVisible()) {
            Logger.debug("set load more enable true");
            swipeLayout.setLoadMoreEnabled(true);
        } else {

            Logger.debug("set load more enable false");
            swipeLayout.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Ends the running animations, then re-checks whether load-more should stay enabled for
        // the longer list.
        updateSwipeLayout();
        onRefresh();
    }

}
