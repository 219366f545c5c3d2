/*
 * Shows a pull-to-refresh list of forum topics for one category, passed in by intent extras, under
 * a header image, and keeps each row's like and comment counts in step with actions taken here or
 * elsewhere. initData wires the views, adapter and BbsSendManager, then loadTopics asks for the
 * first page, and the manager answers through onSendsLoaded, onSendsEmpty, onNoConnection and
 * hideLoading. pageIndex and isRefreshing are set before each request and read when results
 * arrive, so a refresh replaces topicList while a pull-up appends to it. Likes save their row in
 * likePosition for the later agree callbacks, and EventBus events patch rows found by topic id.
 */
package com.gallaren.activity.bbs;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.adapter.TopicAdapter;
import com.gallaren.activity.bbs.fellow.BbsSendManager;
import com.gallaren.activity.care.UserActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LoginPrompt;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.BBSTopicBean;
import com.gallaren.model.bean.EventBusBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分类主题帖子列表
 */
public class TypeTopicListActivity extends BaseActivity
        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        TopicAdapter.TopicActionListener,
        BbsSendManager.OnSendListener,
        BbsSendManager.OnAgreeListener {


    /**
     * Read from the TypeID, typeName and TypeImage extras in initData; typeId filters every load,
     * typeName goes to the publish screen and typeImage fills the header.
     */
    private String typeName, typeId, typeImage;//分类名

    PullToRefreshListView listView;
    private NoDataView noDataView;
    private TopicAdapter adapter;
    private List<BBSTopicBean> topicList;

    /**
     * Created in initData; load results and like results both come back to this activity through
     * the listeners set on it.
     */
    private BbsSendManager presenter;//请求类
    /**
     * True when the next load result should replace topicList instead of being appended; set
     * before a request by the pull handlers and by onActivityResult.
     */
    private boolean isRefreshing = false;
    /**
     * One-based page requested next: reset to 1 on refresh, incremented on pull-up, and also
     * passed to analytics when a page arrives.
     */
    private int pageIndex = 1;//页数
    private int pageSize = 10;//每页条目

    private View headerView;//表头需求的item
    private ImageView headerImage;
    private LinearLayout titleBar;//标题
    /**
     * Row index saved when a like or unlike is sent, so onAgreed and onAgreeCancelled know which
     * topic to update; it holds only the most recent request's row.
     */
    private int likePosition;//点赞的位置
    /**
     * Index of the topic last opened in the detail screen.
     */
    private int topicPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_type_topic_list;
    }


    @Override
    @TargetApi(21)
    protected void initData(Bundle bundle) {
        // Registers the @Subscribe onEvent handler below, which patches rows from events posted by
        // other screens.
        EventBus.getDefault().register(this);
        //初始化View
        listView = (PullToRefreshListView) findViewById(R.id.ptr_lv_type_topic_list);
        noDataView = (NoDataView) findViewById(R.id.no_data_view_type);
        findViewById(R.id.ll_bbs_type_topic_list_back).setOnClickListener(this);
        findViewById(R.id.ll_bbs_type_topic_list_edit).setOnClickListener(this);
        //标题栏
        titleBar = (LinearLayout) findViewById(R.id.ll_type_list_title_bg);


        // Inflated without a parent because it is added as a list header further down rather than
        // placed in the layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_bbs_type_topic_list_header, null);
        headerImage = (ImageView) headerView.findViewById(R.id.iv_list_top_image);
        //刷新监听
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH enables pulling down for page 1 and pulling up for the next page; both arrive
        // at this activity's OnRefreshListener2 methods.
        listView.setOnRefreshListener(this);

        //分类id，名称
        typeId = getIntent().getStringExtra("TypeID");
        typeName = getIntent().getStringExtra("typeName");
        typeImage = getIntent().getStringExtra("TypeImage");
        //帖子条目数据集合
        topicList = new ArrayList<>();
        // topicList is changed in place throughout this class and followed by
        // notifyDataSetChanged, so this list instance must not be replaced.
        adapter = new TopicAdapter(this, topicList, this);
        //隐藏种类名（列表中都是同一类别）
        adapter.hideTypeName();
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        //初始化适配器
        listView.setAdapter(adapter);
        //初始化成功回调器
        presenter = new BbsSendManager(this);
        // Routes load results and like results back to this activity's callbacks.
        presenter.setSendListener(this);
        presenter.setAgreeListener(this);
        //设置滑动监听，显示或隐藏标题栏
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                // The second value ends up as the header image's top y on screen; once that top
                // has scrolled above the screen edge the title bar appears, e.g. y = -40 shows it
                // and y = 120 hides it.
                int[] locations = new int[2];
                //  获取在当前窗口中的位置坐标
                headerImage.getLocationInWindow(locations);
                //  获取在整个屏幕内的绝对坐标
                headerImage.getLocationOnScreen(locations);
                //头图顶部移出屏幕时显示标题栏，否则隐藏
                if (locations[1] < 0)
                    titleBar.setVisibility(View.VISIBLE);
                else
                    titleBar.setVisibility(View.GONE);
            }
        });
        //设置标题图片
        ImageLoader.getInstance().displayImage(typeImage, headerImage, ImageOptions.getDefaultOptions());
        // Loads page 1 with isRefreshing false; topicList is still empty here, so appending has
        // the same effect as replacing.
        loadTopics();
    }

    private void loadTopics() {
        // The 3 and the empty last argument are passed as they stand; only pageIndex changes
        // between calls, and typeId keeps the results to this category.
        presenter.loadSends(3, pageIndex, pageSize, typeId, "");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets paging and marks a refresh so onSendsLoaded clears the old topics before adding
        // the new first page.
        pageIndex = 1;
        isRefreshing = true;
        loadTopics();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the following page, which onSendsLoaded appends; after pages 1 and 2 are shown,
        // pageIndex becomes 3.
        ++pageIndex;
        isRefreshing = false;
        loadTopics();
    }

    @Override
    public void onCategoryClick(String s, String s1, String s2) {

    }

    @Override
    public void onTagSelected(String keyWordName, String keyWordId) {
        // Opens a topic list filtered by the tapped keyword.
        Intent intent = new Intent(this, KeyWordTopicListActivity.class);
        intent.putExtra("keyWordID", keyWordId);
        intent.putExtra("keyWord_name", keyWordName);
        startActivity(intent);
    }

    @Override
    public void onLikeTopic(String topicId, String authorId, int position) {
        //判断是否登录,没有登录不能赞某个帖子
        if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
            // Saved for onAgreed, which reads it when the request succeeds.
            likePosition = position;
            presenter.agreeFellow(topicId, "", authorId);
        } else {
            //未登录弹出登陆界面
            new LoginPrompt(this).showLoginDialog();
        }
    }

    @Override
    public void onUnlikeTopic(String topicId, String authorId, int position) {
        //判断是否登录,没有登录不能取消赞
        if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
            // Saved for onAgreeCancelled, which reads it when the request succeeds.
            likePosition = position;
            presenter.cancelAgree(topicId, "");
        } else {
            //未登录弹出登陆界面
            new LoginPrompt(this).showLoginDialog();
        }
    }

    @Override
    public void onCommentsClick(String topicId) {

    }

    @Override
    public void onTopicClick(int position, String topicId) {
        // Only request code 123 triggers a reload in onActivityResult, so returning from the
        // detail screen leaves the list as it is.
        topicPosition = position;
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topic_source", "帖子列表");
        startActivityForResult(intent, 2048);
    }

    @Override
    public void onTopicLongClick(int position, String topicId) {

    }

    @Override
    public void onAuthorClick(String authorId) {
        // Viewing an author's page needs login, checked the same way as liking.
        if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
            Intent intent = new Intent(this, UserActivity.class);
            intent.putExtra("user_id_go_care", authorId);
            startActivity(intent);
        } else {
            //未登录弹出登陆界面
            new LoginPrompt(this).showLoginDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    // 发帖返回后刷新帖子列表
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 123 is the request code used when opening PublishTopicActivity in onClick; after a
        // successful post, page 1 is reloaded and replaces the list.
        if (resultCode == RESULT_OK && requestCode == 123) {
            isRefreshing = true;
            pageIndex = 1;
            presenter.loadSends(3, pageIndex, pageSize, typeId, "");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSendsLoaded(List<BBSTopicBean> data) {
        // Logged with the page number that was requested.
        AnalyticsEvents.previewBbsList(this, pageIndex, "category list");
        // On refresh the old rows are dropped first; otherwise the page is appended, e.g. 10 rows
        // plus a page of 10 gives 20.
        if (isRefreshing) {
            topicList.clear();
        }
        topicList.addAll(data);
        //判断是否有内容，空白界面显示的判断
        if (topicList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoTopic();
        } else {
            noDataView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendsEmpty() {
        //判断是否有内容，空白界面显示的判断
        if (topicList.size() == 0) {
            // Shown only when nothing has been loaded at all; an empty later page leaves current
            // rows in place.
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoTopic();
        } else {

            noDataView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onNoConnection() {
        if (topicList.size() == 0) {
            // The no-connection view appears only when no rows are on screen; rows already loaded
            // stay visible.
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoConnection();
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }


    /**
     * 赞成功回调
     */
    @Override
    public void onAgreed() {
        // A missing or empty heart_times counts as 0, so the count goes from "" to "1" or from "4"
        // to "5".
        topicList.get(likePosition).like = "1";
        int times = 0;
        if (topicList.get(likePosition).heart_times != null && topicList.get(likePosition).heart_times.length() > 0)
            times = Integer.parseInt(topicList.get(likePosition).heart_times);
        topicList.get(likePosition).heart_times = (++times) + "";
        adapter.notifyDataSetChanged();
    }

    /**
     * 反赞成功回调
     */
    @Override
    public void onAgreeCancelled() {
        topicList.get(likePosition).like = "0";
        // heart_times is parsed directly here, so it must hold a number; e.g. "5" becomes "4".
        int times = Integer.parseInt(topicList.get(likePosition).heart_times);
        topicList.get(likePosition).heart_times = (--times) + "";
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        // Ends the refresh animation started by either pull direction.
        listView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bbs_type_topic_list_back:
                finish();
                break;
            case R.id.ll_bbs_type_topic_list_edit:
                // Login is checked through DensityUtils.isLoggedIn here, while the other handlers
                // read the hasLogined preference; request code 123 makes onActivityResult reload
                // page 1 after a successful post.
                if (DensityUtils.isLoggedIn()) {
                    Intent i = new Intent(this, PublishTopicActivity.class);
                    i.putExtra("Topic_Type", typeName);
                    i.putExtra("Topic_TypeId", typeId);
                    startActivityForResult(i, 123);
                } else {
                    new LoginPrompt(this).showLoginDialog();
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(EventBusBean eventBusBean) {
        // Rows are matched by bbs_sendid; each branch updates at most the first matching row and
        // then stops.
        if (eventBusBean != null
                && eventBusBean.tag != null
                && topicList != null) {
            //删除帖子成功
            if (eventBusBean.tag.equals("topic_delete_success")) {
                // Each removal is followed at once by break, so indices shifted by the removal are
                // never visited.
                for (int index = 0; index < topicList.size(); index++) {
                    if (topicList.get(index).bbs_sendid.equals(eventBusBean.topicId)) {
                        topicList.remove(index);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            //添加评论成功
            if (eventBusBean.tag.equals("add_comment_success")) {
                for (int index = 0; index < topicList.size(); index++) {
                    if (topicList.get(index).bbs_sendid.equals(eventBusBean.topicId)) {
                        // A null or empty count is treated as 0, so "" becomes "1" and "7" becomes
                        // "8".
                        int times = 0;
                        if (topicList.get(index).fellow_times != null && topicList.get(index).fellow_times.length() > 0)
                            times = Integer.valueOf(topicList.get(index).fellow_times);
                        topicList.get(index).fellow_times = (++times) + "";
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            //删除评论成功时候，刷新帖子界面评论数量
            if (eventBusBean.tag.equals("delete_comment_success")) {
                for (int index = 0; index < topicList.size(); index++) {
                    if (topicList.get(index).bbs_sendid.equals(eventBusBean.topicId)) {
                        int times = 0;
                        if (topicList.get(index).fellow_times != null && topicList.get(index).fellow_times.length() > 0)
                            times = Integer.valueOf(topicList.get(index).fellow_times);
                        // A count that reaches zero or below is stored as an empty string, e.g.
                        // "1" becomes "", which reads back as 0 next time.
                        --times;
                        if (times <= 0)
                            topicList.get(index).fellow_times = "";
                        else
                            topicList.get(index).fellow_times = times + "";
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            //点赞成功
            if (eventBusBean.tag.equals("add_like_success")) {
                for (int index = 0; index < topicList.size(); index++) {
                    if (topicList.get(index).bbs_sendid.equals(eventBusBean.topicId)) {
                        int times = 0;
                        if (topicList.get(index).heart_times != null && topicList.get(index).heart_times.length() > 0)
                            times = Integer.valueOf(topicList.get(index).heart_times);
                        // Same like flag value that onAgreed sets.
                        topicList.get(index).like = "1";
                        topicList.get(index).heart_times = (++times) + "";
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            //取消赞成功
            if (eventBusBean.tag.equals("cancel_like_success")) {
                for (int index = 0; index < topicList.size(); index++) {
                    if (topicList.get(index).bbs_sendid.equals(eventBusBean.topicId)) {
                        int times = 0;
                        if (topicList.get(index).heart_times != null && topicList.get(index).heart_times.length() > 0)
                            times = Integer.valueOf(topicList.get(index).heart_times);
                        topicList.get(index).like = "";
                        --times;
                        // Same floor as comment deletion: "1" or "" becomes "", while "3" becomes
                        // "2".
                        if (times <= 0)
                            topicList.get(index).heart_times = "";
                        else
                            topicList.get(index).heart_times = times + "";
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
