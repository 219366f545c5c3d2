/*
 * Shows a paged, pull-to-refresh list of users for either the care tab or the fans tab, chosen by
 * the title extra. initData reads the title and user-id extras, builds the views and then calls
 * setupTabs, which wraps careList in the adapter and loads page 1. Pulling down resets to page 1
 * and replaces the list; pulling up loads the next page and appends to it. Follow and unfollow
 * clicks from the adapter go through sendCareChange, which updates the clicked row and posts an
 * EventBus event. onEvent applies every such event, including the ones this screen posts, to the
 * row with the matching user id.
 */
package com.gallaren.activity.care;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.CareFansAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.BaseData1;
import com.gallaren.model.bean.CareAndFansBean;
import com.gallaren.model.bean.CareSendBean;
import com.gallaren.model.bean.EventBusBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注列表or粉丝列表
 */
public class FansAndCareListActivity extends TitleBarActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, CareFansAdapter.CareActionListener {

    private PullToRefreshListView listView;
    private CareFansAdapter adapter;
    /**
     * Backing list shared with the adapter; replaced on refresh, appended on load-more and edited
     * in place when a follow status changes.
     */
    private List<CareAndFansBean> careList;
    private NoDataView noDataView;

    String title;
    private String userId;
    /**
     * Set by the pull handlers before each load and read in the reply to choose between replacing
     * and appending.
     */
    private boolean isRefresh = true;
    /**
     * Starts at 1 and is incremented before each load-more request is sent.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Row index of the last follow or unfollow click, read when that request's reply arrives.
     */
    private int position = 0;
    private boolean isSelf = false;
    /**
     * True selects type=2 in the list URL, false selects type=1.
     */
    private boolean isFansTab = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_care_fans_and_care_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        //初始化 eventbus 监听布告
        EventBus.getDefault().register(this);

        // Without the title extra the method returns here, before views, listeners or the first
        // load are set up; EventBus is already registered at this point.
        title = getIntent().getStringExtra("FansAndCareActivityTitle");
        if (title != null) {
            setTitle2(getIntent().getStringExtra("FansAndCareActivityTitle"));
        } else {
            return;
        }
        // finish() only schedules closing; the lines below still run, so userId becomes null and
        // isSelf stays false.
        if (getIntent().getStringExtra("FansAndCareActivity_usID") == null) {
            ToastUtils.show(this, "列表页传入userId 异常");
            finish();
        }
        userId = getIntent().getStringExtra("FansAndCareActivity_usID");

        //判断是不是自己的 userid
        if (userId != null && userId.equals(SharedPrefs.getString(Keys.PrefKeys.userId, null))) {
            isSelf = true;
        }
        setLeftIcon(R.mipmap.back);
        initViews();
        initListeners();

        // Must come after initViews, since setupTabs attaches the adapter to listView.
        setupTabs(title);

    }


    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.ptr_lv_fans_and_care_list);
        noDataView = (NoDataView) findViewById(R.id.no_data_view_fans_and_care_list);
    }

    private void initListeners() {
        listView.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up load-more, handled by the two
        // OnRefreshListener2 methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
    }

    private void setupTabs(String title) {
        careList = new ArrayList<>();
        adapter = new CareFansAdapter(this, careList, this);
        listView.setAdapter(adapter);

        // The title is compared with string resources; the care title sets isFansTab false and
        // calls setFansMode, the fans title does the reverse, and a title matching neither leaves
        // the list empty with no request sent.
        if (title.equals(getResources().getString(R.string.care_and_fans_care))) {
            isFansTab = false;
            adapter.setFansMode();
            loadAttentionList(userId, page, pageSize);
        }

        if (title.equals(getResources().getString(R.string.care_and_fans_fans))) {
            isFansTab = true;
            adapter.setCareMode();
            loadAttentionList(userId, page, pageSize);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        isRefresh = true;
        page = 1;
        loadAttentionList(userId, page, pageSize);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        isRefresh = false;
        // For example, once pages 1 and 2 are shown, a pull up requests page 3 and appends its
        // rows.
        page++;
        loadAttentionList(userId, page, pageSize);
    }

    private void loadAttentionList(final String userId, final int page, final int pageSize) {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                //判断是不是FansAndCareListActivity传的是粉丝列表的pathUrl
                if (isFansTab) {
                    // For userId 7, page 3 and pageSize 10 this gives the v2 path
                    // user/7/attention/list?type=2&page=3&count=10.
                    return ApiUrls.v2Url("user") + "/" + userId + "/attention/list?type=2&page=" + page + "&count=" + pageSize;

                } else {

                    return ApiUrls.v2Url("user") + "/" + userId + "/attention/list?type=1&page=" + page + "&count=" + pageSize;
                }
            }

            @Override
            public JSONObject getParams() {
                return super.getParams();
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        noDataView.setVisibility(View.GONE);
                        // The pull indicator is reset first, whatever the reply holds.
                        listView.onRefreshComplete();
                        BaseData data = JsonUtils.fromJson(result, BaseData.class);
                        // A null parse or a missing attention list leaves careList untouched, and
                        // the count check below still decides whether the empty view appears.
                        if (data != null && data.attention != null) {
                            if (isRefresh) {
                                careList.clear();
                                careList.addAll(data.attention);
                            } else {
                                // An empty page on load-more only shows a toast; page has already
                                // been advanced by then.
                                if (data.attention.size() == 0) {
                                    ToastUtils.show(FansAndCareListActivity.this, getString(R.string.no_more_data));
                                }
                                careList.addAll(data.attention);
                            }
                        }
                        // The empty view follows careList rather than the last reply, so a
                        // load-more that adds nothing to a non-empty list shows no empty view.
                        if (careList.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            if (title.equals(getResources().getString(R.string.care_and_fans_care))) {
                                noDataView.showNoAttention();
                            } else {
                                noDataView.showNoFans();
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // Errors show the no-connection view only when nothing is listed yet;
                        // otherwise the existing rows stay visible.
                        if (careList.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        // Handled the same way as a server error.
                        if (careList.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }
                        listView.onRefreshComplete();
                    }
                };
            }
        }, this);
    }


    /**
     * action "1" is sent by onCareClick and "2" by onUnfollowClick; the target id goes into the
     * JSON body as touserid.
     */
    private void sendCareChange(final String action, final String userId) {
        final CareSendBean careSend = new CareSendBean();
        careSend.touserid = userId;
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // v2Url with an empty path gives the base URL, to which the action query is added,
                // for example bbsattention?type=1.
                String url = ApiUrls.v2Url("") + "bbsattention?type=" + action;
                return url;
            }

            @Override
            public JSONObject getParams() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(JsonUtils.toJson(careSend));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        if (action.equals("1")) {
                            // The new status from the reply is written to the row at position and
                            // then broadcast with the user id, so every subscriber, this activity
                            // included, can update its own rows.
                            careList.get(position).status = JsonUtils.fromJson(result, BaseData1.class).status;
                            adapter.notifyDataSetChanged();
                            EventBusBean eventBusBean = new EventBusBean();
                            eventBusBean.tag = "add_care_success";
                            eventBusBean.careOperationUserId = userId;
                            eventBusBean.careStatus = JsonUtils.fromJson(result, BaseData1.class).status;
                            EventBus.getDefault().post(eventBusBean);
                        }
                        // Same steps as the follow branch, but posted with the cancel tag.
                        if (action.equals("2")) {
                            careList.get(position).status = JsonUtils.fromJson(result, BaseData1.class).status;
                            adapter.notifyDataSetChanged();
                            EventBusBean eventBusBean = new EventBusBean();
                            eventBusBean.tag = "cancel_care_success";
                            eventBusBean.careStatus = JsonUtils.fromJson(result, BaseData1.class).status;
                            eventBusBean.careOperationUserId = userId;
                            EventBus.getDefault().post(eventBusBean);
                        }
                    }

                    // Failures change nothing on screen.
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

    //反注册EventBus
    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData; registration happens before any early return
        // there, so this always has a matching registration.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onCareClick(String userId, int position) {
        // position is stored after the request starts, but the reply is handled later, so it is
        // set in time; a second click before the first reply overwrites it.
        sendCareChange("1", userId);
        this.position = position;
    }

    //接受到EventBus的布告 刷新CareList的关注状态
    @Subscribe
    public void onEvent(EventBusBean eventBusBean) {
        // Events with any other tag are ignored.
        if (eventBusBean != null && eventBusBean.tag != null) {
            if (eventBusBean.tag.equals("cancel_care_success") || eventBusBean.tag.equals("add_care_success")) {
                if (careList.size() > 0) {
                    for (int i = 0; i < careList.size(); i++) {
                        // Only the first row whose user_id matches is updated; the loop stops
                        // there.
                        if (careList.get(i).user_id.equals(eventBusBean.careOperationUserId)) {
                            careList.get(i).status = eventBusBean.careStatus;
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onUnfollowClick(String userId, int position) {
        sendCareChange("2", userId);
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 相差一个
        // 跳转到关注列表的用户详情页。
        Intent towardsUserInfo = new Intent(this, UserActivity.class);
        // With the pull header counted as a row, a tap on the first user arrives as position 1 and
        // maps to careList index 0.
        towardsUserInfo.putExtra("user_id_go_care", careList.get(position - 1).user_id);
        startActivity(towardsUserInfo);
    }
}
