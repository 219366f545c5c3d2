/*
 * Lets the user pick a topic category. On start it fetches the category list from the server into
 * a ListView, and a tap posts the chosen category on EventBus and closes the screen. The tap
 * handler reads from the same types list the adapter displays, so a row position is also an index
 * into that list. The choice leaves this screen only through a topic_type_choise_success event
 * carrying the category's cid and name, not through setResult.
 */
package com.gallaren.activity.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.TypeAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.BBSTypeBean;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.EventBusBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类型选择列表
 */
public class TopicTypeChoiseActivity extends TitleBarActivity
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List<BBSTypeBean> types;
    private NoDataView noDataView;
    private TypeAdapter typeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_topic_type_choise;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftText(getResources().getString(R.string.publish_activity_close));
        setTitle2(getResources().getString(R.string.publish_activity_choise_type));

        listView = (ListView) findViewById(R.id.lv_topic_type_list);
        noDataView = (NoDataView) findViewById(R.id.no_data_view_type_choise);

        listView.setOnItemClickListener(this);

        // Backing list shared with typeAdapter; it is filled only by the server response.
        types = new ArrayList<BBSTypeBean>();
        typeAdapter = new TypeAdapter(TopicTypeChoiseActivity.this, types);
        listView.setAdapter(typeAdapter);

        loadTypes();
    }

    /**
     * 初始化类型数据
     */
    private void loadTypes() {
        // A GET request with the wait dialog enabled; the callbacks below fill the list or show
        // the placeholder view.
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                //获取type和cid
                return ApiUrls.v2Url("getcategory");
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String s) {
                        //BaseData是解析的数据类--存储从后台请求到的数据
                        //将获得的数据(json)解析为BaseData
                        BaseData baseData = JsonUtils.fromJson(s, BaseData.class);
                        types.addAll(baseData.categorys);
                        if (types.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoTopic();
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                        typeAdapter.notifyDataSetChanged();
                    }

                    // Server errors leave the list empty and unchanged; only a lost connection
                    // shows the offline view.
                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.showNoConnection();
                    }
                };
            }
        }, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
        //通过事件总线通知选择的类型
        EventBusBean userEvent = new EventBusBean();
        userEvent.tag = "topic_type_choise_success";
        // The event carries cid in string form together with the category name, and the screen
        // closes right after posting it.
        userEvent.typeId = "" + types.get(position).cid;
        userEvent.typeName = types.get(position).name;
        EventBus.getDefault().post(userEvent);
        finish();
    }
}
