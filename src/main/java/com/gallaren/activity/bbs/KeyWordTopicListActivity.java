/*
 * Shows the forum topics for one keyword in a list that can be pulled down to reload or pulled up
 * to load more. Pages are requested through a BbsSendManager, and its callbacks either replace or
 * append the results depending on the isRefresh flag. Likes and unlikes from list rows go through
 * the same manager. likePosition remembers which row the reply belongs to. EventBus events posted
 * elsewhere (deletes, comments, likes) adjust the matching topic in place, so the list stays
 * current without a reload. The activity registers with EventBus in initData and unregisters in
 * onDestroy.
 */
package com.gallaren.activity.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.TopicAdapter;
import com.gallaren.activity.bbs.fellow.BbsSendManager;
import com.gallaren.activity.care.UserActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LoginPrompt;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.BBSTopicBean;
import com.gallaren.model.bean.EventBusBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 关键字帖子列表
 */
public class KeyWordTopicListActivity extends TitleBarActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, TopicAdapter.TopicActionListener,
        BbsSendManager.OnSendListener , BbsSendManager.OnAgreeListener {

    /**
     * Pull-to-refresh list in both directions; hideLoading ends its spinner once a request
     * finishes.
     */
    PullToRefreshListView listView;

    /**
     * Decides whether onSendsLoaded replaces the shown topics or appends to them; set by
     * pull-down, pull-up and a successful publish.
     */
    private boolean isRefresh = false;			//是否刷新（清空已有帖子）
    /**
     * Starts at 1, is reset to 1 on pull-down and after publishing, and is incremented on each
     * pull-up.
     */
    private int page = 1;				//帖子页数
    private int pageSize = 10;				//每页帖子数目

    /**
     * The list handed to the adapter; it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<BBSTopicBean> topics = null;
    private TopicAdapter adapter = null;

    private BbsSendManager sendManager;

    private String keyWordId;

    private NoDataView noDataView;
    /**
     * Row index of the topic whose like or unlike request is pending; onAgreed and
     * onAgreeCancelled update this row.
     */
    private int likePosition;
    private int clickedPosition = 0;


    //关键字加载成功
    @Override
    public void onSendsLoaded(List<BBSTopicBean> l_topics) {
        // A refresh clears first, so a pull-down with 25 topics shown and 10 returned leaves 10
        // rows instead of 35.
        if (isRefresh) {
            topics.clear();
        }
        topics.addAll(l_topics);
        adapter.notifyDataSetChanged();
        //帖子为空
        if (topics.size() == 0)
        {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoTopic();
        }else {
            noDataView.setVisibility(View.GONE);
        }
        // Reports the page just shown to analytics.
        AnalyticsEvents.previewBbsList(KeyWordTopicListActivity.this,page,"kewyords list");

    }

    /**
     * No new topics arrived; rows already loaded stay, and the empty placeholder appears only if
     * nothing was loaded at all.
     */
    @Override
    public void onSendsEmpty() {
        //帖子为空
        if (topics.size() == 0)
        {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoTopic();
        }else {
            noDataView.setVisibility(View.GONE);
        }

    }

    //网络出错
    @Override
    public void onNoConnection() {
        //帖子为空
        if (topics.size() == 0)
        {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoConnection();
        }else {
            noDataView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAgreed() {
        // Marks the stored row liked and adds one to its count, with a null or empty count read as
        // 0: "" becomes "1" and "7" becomes "8".
        topics.get(likePosition).like = "1";
        int i = 0;
        if (topics.get(likePosition).heart_times != null && topics.get(likePosition).heart_times.length() > 0) {
            i = Integer.parseInt(topics.get(likePosition).heart_times);
        }
        topics.get(likePosition).heart_times = "" + (i + 1);
        //帖子为空
        if (topics.size() == 0)
        {
            noDataView.showNoTopic();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAgreeCancelled() {
        // Reverses onAgreed on the same row: "3" becomes "2".
        topics.get(likePosition).like = "0";
        int i = Integer.parseInt(topics.get(likePosition).heart_times);
        topics.get(likePosition).heart_times = "" + (i - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        listView.onRefreshComplete();
    }






    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_key_word_topic_list;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Registered before the first load so events arriving while the page loads are not missed;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setLeftText(getResources().getString(R.string.publish_activity_close));
        setRightIcon(R.mipmap.publish_topic_eidt);
        setLeftIcon(R.mipmap.back);
        // The title is set only when the launching intent supplies a keyword name.
        if(getIntent().getStringExtra("keyWord_name") != null){
            setTitle2(getIntent().getStringExtra("keyWord_name"));
        }
        listView = (PullToRefreshListView)findViewById(R.id.ptr_lv_key_word_topic_list);
        noDataView = (NoDataView) findViewById(R.id.no_data_view_key_word);
        listView.setOnItemClickListener(this);
        // BOTH enables pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        keyWordId =  getIntent().getStringExtra("keyWordID");

        // List and adapter must exist before loadTopics, because the load callbacks write into
        // them.
        topics = new ArrayList<>();
        adapter = new TopicAdapter(this, topics, this);
        listView.setAdapter(adapter);
        // 初始化
        sendManager = new BbsSendManager(this);
        sendManager.setSendListener(this);
        sendManager.setAgreeListener(this);
        loadTopics();

    }

    @Override
    protected void onRightClick() {
        if (DensityUtils.isLoggedIn()) {
            Intent intent = new Intent(this, PublishTopicActivity.class);
            // Request code 46876 is matched in onActivityResult to reload after a topic is
            // published.
            startActivityForResult(intent, 46876);
        } else {
            new LoginPrompt(this).showLoginDialog();
        }
    }

    private void loadTopics() {
        // Sends the current page, pageSize and keyword id; the manager reports back through this
        // class's OnSendListener callbacks.
        sendManager.loadSends(4,page,pageSize,"",keyWordId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Back to page 1 with isRefresh set, so the reply replaces the list.
        page = 1;
        isRefresh = true;
        loadTopics();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page and clears isRefresh, so the reply is appended below the current
        // rows.
        page++;
        isRefresh = false;
        loadTopics();
    }
    /**
     * 类别点击 TopicActionListener
     * @param typeId 类别id
     * @param typeName 类别名
     * @param typeImage 类别图片
     */
    @Override
    public void onCategoryClick(String typeId, String typeName,String typeImage) {
        // Opens the topic list for the tapped category, passing its id, name and image.
        Intent intent = new Intent(this, TypeTopicListActivity.class);
        intent.putExtra("TypeID", typeId);
        intent.putExtra("typeName",typeName);
        intent.putExtra("TypeImage",typeImage);
        startActivity(intent);
    }

    @Override
    public void onTagSelected(String s, String s1) {

    }

    /**
     * 点赞 TopicActionListener
     */
    @Override
    public void onLikeTopic(String topicID,String bbs_sendid,int pos) {
        //判断是否登录
        if(SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined,false)){
            likePosition = pos;
            sendManager.agreeFellow(topicID,"",bbs_sendid);
        }else
            new LoginPrompt(this).showLoginDialog();
    }

    @Override
    public void onUnlikeTopic(String topicID,String bbs_sendid,int pos) {
        if(SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined,false))
        {
            likePosition = pos;
            sendManager.cancelAgree(topicID,"");
        }else
            new LoginPrompt(this).showLoginDialog();
    }

    @Override
    public void onCommentsClick(String topicID) {
        // Shows the topic id as a toast.
        ToastUtils.show(this,topicID);
    }

    @Override
    public void onTopicClick(int pos,String topicID) {
        clickedPosition = pos;
        Intent intent = new Intent(KeyWordTopicListActivity.this, TopicDetailActivity.class);
        intent.putExtra("topicId",topicID);
        // Tells the detail screen it was opened from a topic list.
        intent.putExtra("topic_source","帖子列表");
        startActivity(intent);
    }

    @Override
    public void onTopicLongClick(int pos,String topicID) {
    }

    @Override
    public void onAuthorClick(String userId) {
        if (SharedPrefs
                .getBoolean(Keys.PrefKeys.hasLogined, false)) {
            Intent intent1 = new Intent(this, UserActivity.class);
            intent1.putExtra("user_id_go_care", userId);
            startActivity(intent1);
        } else {
            new LoginPrompt(this).showLoginDialog();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful publish, reload from page 1 and replace the list so the new topic can
        // appear.
        if (resultCode == RESULT_OK
                && requestCode == 46876) {
            //刷新
            isRefresh=true;
            page=1;
            loadTopics();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusBean event) {
        // Events without a tag, or arriving before the list exists, are ignored.
        if (event == null || event.tag == null) {
            return;
        } else if (topics == null) {
            return;
        }

        // Removes the first topic whose id matches; the loop stops right after the removal, so
        // shifted indexes are never visited.
        if (event.tag != null && event.tag.equals("topic_delete_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(event.topicId)) {
                    topics.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        // A new comment adds one to the comment count, with an empty count read as 0.
        if (event.tag != null && event.tag.equals("add_comment_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(event.topicId)) {
                    int comment = 0;
                    if (topics.get(i).fellow_times != null
                            && topics.get(i).fellow_times.length() > 0) {
                        comment = Integer.valueOf(topics.get(i).fellow_times);
                    }
                    topics.get(i).fellow_times = "" + (comment + 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        if (event.tag != null && event.tag.equals("delete_comment_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(event.topicId)) {
                    int comment = 0;
                    if (topics.get(i).fellow_times != null
                            && topics.get(i).fellow_times.length() > 0) {
                        comment = Integer.valueOf(topics.get(i).fellow_times);
                    }
                    // Counts that drop to 0 or below are stored as "" rather than "0": "1" becomes
                    // "" and "5" becomes "4".
                    if (comment - 1 <= 0) {
                        topics.get(i).fellow_times = "";
                    } else
                        topics.get(i).fellow_times = "" + (comment - 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        // Like made on another screen; same update as onAgreed, but the row is found by topic id.
        if (event.tag != null && event.tag.equals("add_like_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(event.topicId)) {
                    int like = 0;
                    if (topics.get(i).heart_times != null
                            && topics.get(i).heart_times.length() > 0) {
                        like = Integer.valueOf(topics.get(i).heart_times);
                    }
                    topics.get(i).like = "1";
                    topics.get(i).heart_times = "" + (like + 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        if (event.tag != null && event.tag.equals("cancel_like_success")) {
            for (int i = 0; i < topics.size(); i++) {
                if (topics.get(i).bbs_sendid.equals(event.topicId)) {
                    int like = 0;
                    if (topics.get(i).heart_times != null
                            && topics.get(i).heart_times.length() > 0) {
                        like = Integer.valueOf(topics.get(i).heart_times);
                    }
                    // Clears the like flag to an empty string and lowers the count; a count that
                    // would reach 0 becomes "".
                    topics.get(i).like = "";
                    if (like - 1 <= 0) {
                        topics.get(i).heart_times = "";
                    } else
                        topics.get(i).heart_times = "" + (like - 1);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }


        }
    }

}
