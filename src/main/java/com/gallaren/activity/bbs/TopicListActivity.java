/*
 * Shows a paged, pull-to-refresh list of forum topics and keeps it in step with likes, comments
 * and deletions. The Type and type_other_account extras choose the source: when type_other_account
 * is set, BbsSendManager loads one user's topics, otherwise it loads topics of the given type, ten
 * per page. Pulling down resets to page 1 and replaces the list; pulling up fetches the next page
 * and appends it. Results come back through the manager's listener callbacks, which update the
 * shared topics list and notify the adapter. Like, unlike and delete actions remember a row
 * position and apply the server's answer to that row, while EventBus events from other screens
 * change counters or remove rows matched by topic id.
 */
package com.gallaren.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.TopicAdapter;
import com.gallaren.activity.bbs.fellow.BbsSendManager;
import com.gallaren.activity.care.UserActivity;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LoginPrompt;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.BBSTopicBean;
import com.gallaren.model.bean.EventBusBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicListActivity extends TitleBarActivity
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, TopicAdapter.TopicActionListener, BbsSendManager.OnSendListener, BbsSendManager.OnAgreeListener, BbsSendManager.OnSendDeleteListener {

    /**
     * The list supports both pull directions; its refresh callbacks are the onPullDown/onPullUp
     * methods below.
     */
    private PullToRefreshListView refreshListView;

    /**
     * Placeholder view shown instead of rows when the list is empty or the connection fails.
     */
    private NoDataView noDataView;

    private TopicAdapter topicAdapter;

    /**
     * Backing list of topicAdapter; every callback changes it and then notifies the adapter. It is
     * created after the EventBus registration, which is why onEvent checks it for null.
     */
    private List<BBSTopicBean> topics;

    //是否刷新
    private boolean isRefresh=false;

    /**
     * Page number sent to the manager, starting at 1; pull-up increments it, while pull-down and a
     * successful publish reset it to 1.
     */
    private int page=1; // 第几页帖子

    /**
     * Page size sent with every load request.
     */
    private int pageSize=10; // 每页多少条帖子

    /**
     * Value of the Type extra, defaulting to 0. In this class, 2 shows the publish icon, 5 enables
     * deletion by long press, and 6 removes a row when its like is cancelled.
     */
    private int type;

    /**
     * -1 means no specific user; any other value makes loadTopics request that account type's
     * topics for userId.
     */
    private int otherAccountType=-1;

    private BbsSendManager sendManager;

    private String userId;

    /**
     * Row index of the most recent like or unlike request, read back in onAgreed and
     * onAgreeCancelled. Only one index is kept, so a second tap before the first answer arrives
     * overwrites it.
     */
    private int likePosition;

    /**
     * Row chosen for deletion by long press; it stays -1 until one is chosen, and onSendDeleted
     * does nothing while it is -1.
     */
    private int deletePosition=-1;

    /**
     * 返回的布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_topic_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);

        // The optional title_text extra goes to setTitle2; setTitleFromIntent then applies the
        // separate Title extra.
        if (getIntent().getStringExtra("title_text")!=null) {
            setTitle2(getIntent().getStringExtra("title_text"));
        }

        findViews();
        setTitleFromIntent();
        bindListeners();
        // initData registers with EventBus and starts the first load, so the views and refresh
        // listener must already be in place.
        initData();
    }

    private void findViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_lv_type_topic_list);
        noDataView = (NoDataView) findViewById(R.id.no_data_view_topic_list);
    }

    private void setTitleFromIntent() {
        String title = getIntent().getStringExtra("Title");
        setTitle(title);
    }

    @Override
    protected void onRightClick() {
        Intent intent = new Intent(TopicListActivity.this,
                PublishTopicActivity.class);
        // Request code 46876 is matched in onActivityResult, which reloads from page 1 when
        // publishing returns RESULT_OK.
        startActivityForResult(intent, 46876);
    }

    private void bindListeners() {
        refreshListView.setOnRefreshListener(this);

        // Mode.BOTH enables both pull-down refresh and pull-up loading of the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     *    初始化数据
     */
    private void initData() {
        //注册该类对事件总线的监听
        EventBus.getDefault().register(this);

        // Type defaults to 0 and type_other_account defaults to -1 when the extras are absent.
        type = getIntent().getIntExtra("Type", 0);
        userId = getIntent().getStringExtra("user_id");
        otherAccountType = getIntent().getIntExtra("type_other_account", -1);

        // 类型为2时显示右上角的发帖图标
        if (type == 2){
            setRightIcon(R.mipmap.publish_topic_eidt);
        }

        topics = new ArrayList<>(); // 显示帖子信息的ListView中的内容
        // The adapter receives this activity as its TopicActionListener, which routes row actions
        // to the callbacks below.
        topicAdapter = new TopicAdapter(this, topics, this);
        refreshListView.setAdapter(topicAdapter);

        // One manager reports loads, likes and deletions back through the three listener
        // interfaces this activity implements.
        sendManager = new BbsSendManager(this);
        sendManager.setSendListener(this);

        sendManager.setAgreeListener(this);

        sendManager.setDeleteListener(this);

        // The first load uses page 1 with isRefresh false; because topics is still empty,
        // appending gives the same result as replacing.
        loadTopics();
    }

    // 下面显示dialog确定对话框
    private void showDeleteConfirm() {
        // With autoDismiss(false) and cancelable(false), the dialog closes only through the
        // explicit dismiss calls in the two button callbacks.
        new MaterialDialog.Builder(this).title("提示").content("确定删除帖子吗?").positiveText("确定").autoDismiss(false)
                .cancelable(false).negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                // 执行删除操作
                BBSTopicBean musicianUserKeywordCheck = TopicListActivity.this.topics
                        .get(TopicListActivity.this.deletePosition);
                // Only the server delete is requested here, using the topic's bbs_sendid; the row
                // is removed later, in onSendDeleted.
                if (musicianUserKeywordCheck != null) {
                    // 从服务器删除该帖子
                    sendManager.deleteSend(musicianUserKeywordCheck.bbs_sendid);

                }
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * 加载该类别下所有的帖子
     */

    private void loadTopics() {
        //判断是否加载指定用户的帖子
        if (otherAccountType != -1)
            sendManager.loadUserSends("" + otherAccountType, page, pageSize, userId);
        else
            sendManager.loadSends(type, page, pageSize, "", "");
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView , View view , int i , long l) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-down resets to page 1 and sets isRefresh so that onSendsLoaded clears the old rows
        // before adding the new page.
        page = 1;
        isRefresh = true;
        loadTopics();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Pull-up asks for the next page and appends it; for example, after two pull-ups from a
        // fresh list the request is for page 3.
        page++;
        isRefresh = false;
        loadTopics();
    }

    //------------------------列表项中的点击---------------------//
    @Override
    public void onCategoryClick(String typeId, String typeName , String typeImage) {
        // Opens the category's own topic list, passing its id, name and image as extras.
        Intent intent = new Intent(this, TypeTopicListActivity.class);
        intent.putExtra("TypeID", typeId);
        intent.putExtra("typeName", typeName);
        intent.putExtra("TypeImage", typeImage);
        startActivity(intent);
    }

    @Override
    public void onTagSelected(String tagName ,String tagId) {
        // Opens the list of topics for the selected keyword, passing its id and name.
        Intent intent = new Intent(this ,KeyWordTopicListActivity.class);

        intent.putExtra("keyWordID", tagId);

        intent.putExtra("keyWord_name", tagName);

        startActivity(intent);
    }

    @Override
    public void onLikeTopic(String topicId , String authorId , int position) {
        // The position is stored before the request so that onAgreed knows which row to update.
        this.likePosition = position;
        sendManager.agreeFellow(topicId , "" , authorId);
    }

    @Override
    public void onUnlikeTopic(String topicId , String authorId , int position) {
        this.likePosition = position;
        // Cancelling a like sends only the topic id and an empty string, with no author id.
        sendManager.cancelAgree(topicId, "");
    }

    @Override
    public void onCommentsClick(String topicId) {

    }

    @Override
    public void onTopicClick(int position , String tagName) {
        Intent intent = new Intent(this , TopicDetailActivity.class);
        // The string parameter is forwarded as the topicId extra, and the topic_source extra names
        // this list as the origin.
        intent.putExtra("topicId", tagName);
        intent.putExtra("topic_source", "帖子列表");
        startActivity(intent);
    }

    @Override
    public void onTopicLongClick(int position , String sendId) {
        Logger.debug("onBbsTopicItemLongClick position:" + position);

        // Only type 5 lists offer deletion; in every other list a long press is only logged.
        if( type == 5){
            this.deletePosition = position;
            showDeleteConfirm();
        }

    }

    @Override
    public void onAuthorClick(String userId) {
        //未登录的情况,弹出登录框
        if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
            Intent intent = new Intent(this, UserActivity.class);
            intent.putExtra("user_id_go_care", userId);
            startActivity(intent);
        } else {
            new LoginPrompt(this).showLoginDialog();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //发帖成功后重新请求数据
        if (resultCode==RESULT_OK&&requestCode==46876){
            // A successful publish reloads from page 1 and replaces the current rows.
            page = 1;
            isRefresh = true;
            loadTopics();
        }
        // super is called for every result, including ones this screen ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSendsLoaded(List<BBSTopicBean> sends) {
        // On a refresh the old rows are dropped before the new page is added; otherwise the page
        // is appended. If the combined list is empty, the no-topic view is shown.
        if (isRefresh)
            topics.clear();
        topics.addAll(sends);

        if (topics.size()==0){
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoTopic();
        } else {
            noDataView.setVisibility(View.GONE);
        }

        topicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSendsEmpty() {
        //如果没有帖子数据给出提示
        if (topics.size()==0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoTopic();
        } else {
            noDataView.setVisibility(View.GONE);
            if (!isRefresh)
                ToastUtils.show(this, getString(R.string.no_more_data));
        }
    }

    @Override
    public void onNoConnection() {
        //如果连接出项问题给出断网的提示
        if (topics.size()==0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoConnection();
        }
    }



    @Override
    public void hideLoading() {
        // Stops the pull-to-refresh indicator once a load has finished.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onAgreed() {
        // heart_times is a string, and null or empty counts as no likes, so "" becomes "1" and "4"
        // becomes "5".
        topics.get(likePosition).like = "1";
        topics.get(likePosition).heart_times = "" + (topics.get(likePosition).heart_times != null
                && topics.get(likePosition).heart_times.length() > 0 ? Integer
                .parseInt(topics.get(likePosition).heart_times) + 1 : 1);
        topicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAgreeCancelled() {
        // In type 6 lists an unliked topic leaves the list, and the empty view appears if it was
        // the last row. Other lists set like to "0" and decrement the count, e.g. "5" becomes "4".
        if (type == 6) {
            topics.remove(likePosition);
            if (topics.size()==0){
                noDataView.setVisibility(View.VISIBLE);
                noDataView.showNoTopic();
            }
        } else {
            topics.get(likePosition).like = "0";
            topics.get(likePosition).heart_times = "" + (Integer.parseInt(topics.get(likePosition).heart_times) - 1);
        }
        topicAdapter.notifyDataSetChanged();
    }

    // 在操作成功后，使用事件总线通知帖子列表更新数据
    @Subscribe
    public void onEvent(EventBusBean userEvent) {
        // Events without a tag are ignored, as are events that arrive before topics is created.
        if (userEvent == null || userEvent.tag == null || topics == null)
            return;

        // 帖子删除成功刷新列表
        if (userEvent.tag.equals("topic_delete_success")) {
            // Each handler matches rows by comparing bbs_sendid with the event's topicId, updates
            // only the first match, and stops there.
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(userEvent.topicId)) {
                    topics.remove(i);
                    topicAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        // 增加评论成功刷新列表的数据
        if (userEvent.tag.equals("add_comment_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(userEvent.topicId)) {

                    // A null or empty fellow_times counts as 0, so a new comment turns "" into "1"
                    // and "2" into "3".
                    int fellowTimes = 0;
                    if (topics.get(i).fellow_times == null || topics.get(i).fellow_times.length() <= 0)

                        fellowTimes = 0;

                    else

                        fellowTimes = Integer.valueOf(topics.get(i).fellow_times);

                    topics.get(i).fellow_times = "" + (fellowTimes + 1);
                    topicAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }



        // 删除评论成功刷新列表的数据，传过来的参数为帖子的sendId
        if (userEvent.tag.equals("delete_comment_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(userEvent.topicId)) {
                    int fellowTimes = 0;

                    if (topics.get(i).fellow_times == null || topics.get(i).fellow_times.length() <= 0)

                        fellowTimes = 0;

                    else

                        fellowTimes = Integer.valueOf(topics.get(i).fellow_times);

                    // After the decrement, counts at or below zero are stored as the empty string
                    // rather than "0", e.g. "1" becomes "" and "3" becomes "2".
                    --fellowTimes;

                    if (fellowTimes <= 0)

                        topics.get(i).fellow_times = "";

                    else

                        topics.get(i).fellow_times = "" + fellowTimes;

                    topicAdapter.notifyDataSetChanged();

                    break;
                }
            }
        }

        // 点赞成功
        if (userEvent.tag.equals("add_like_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(userEvent.topicId)) {

                    // The count is parsed the same way as comments, so a like from another screen
                    // turns "" into "1", and the row is marked as liked.
                    int likeTimes = 0;
                    if (topics.get(i).heart_times == null || topics.get(i).heart_times.length() <= 0)

                        likeTimes = 0;

                    else

                        likeTimes = Integer.valueOf(topics.get(i).heart_times);

                    topics.get(i).like = "1";
                    topics.get(i).heart_times = "" + (likeTimes + 1);

                    topicAdapter.notifyDataSetChanged();

                    break;
                }
            }
        }

        // 处理取消点赞转变客户端状态
        if (userEvent.tag.equals("cancel_like_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(userEvent.topicId)) {
                    int likeTimes = 0;

                    if (topics.get(i).heart_times == null || topics.get(i).heart_times.length() <= 0)

                        likeTimes = 0;

                    else

                        likeTimes = Integer.valueOf(topics.get(i).heart_times);

                    // A cancelled like marks the row with an empty like value. The count uses the
                    // same floor as comments, so "1" becomes "".
                    topics.get(i).like = "";

                    --likeTimes;

                    if (likeTimes <= 0)

                        topics.get(i).heart_times = "";

                    else

                        topics.get(i).heart_times = "" + likeTimes;

                    topicAdapter.notifyDataSetChanged();

                    break;

                }
            }
        }


    }


    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in initData, so the bus stops delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    @Override
    public void onSendDeleted(String sendId) {

        // The row removed is the one remembered from the long press, not one looked up by the
        // sendId argument; -1 means no delete was started. An emptied list shows the no-topic
        // view.
        if (deletePosition != -1) {

            topics.remove(deletePosition);

            topicAdapter.notifyDataSetChanged();

            if (topics.size()==0){

                noDataView.setVisibility(View.VISIBLE);

                noDataView.showNoTopic();

            }

        }
    }



}
