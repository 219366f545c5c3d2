/*
 * Second step of publishing a forum topic: the user edits keywords in a tag view, and tapping the
 * right title-bar button sends the topic to the server, either as a new topic or as an edit of an
 * existing one. initData reads the category id, an optional topic id and any existing labels from
 * the launching intent. It puts the label names into the tag view, then initFields reads title and
 * content and sets up the keyword list. onRightClick turns the current tags into keyword beans,
 * reads the body text from a file on external storage, and calls sendNewTopic or sendEditedTopic
 * depending on the edit flag. Both requests finish the screen with RESULT_OK on success and leave
 * it open on any error.
 */
package com.gallaren.activity.bbs;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.KeywordAdapter;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.KeyWordEditView;
import com.gallaren.model.bean.BBSKeyWordBean;
import com.gallaren.model.bean.BBSLebelBean;
import com.gallaren.model.bean.BBSSend1Bean;
import com.gallaren.model.bean.BBSSend1BeanReEditor;
import com.gallaren.model.bean.BBSSendBean;
import com.gallaren.model.bean.BBSSendBeanReeditor;
import com.gallaren.model.bean.EventBusBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传帖子第二步（添加关键字）
 */
public class PublishTopicNextActivity extends TitleBarActivity {

    /**
     * 相关的成员变量
     */
    private KeyWordEditView keyWordEditView;    //eidtText
    /**
     * Adapter for the keyword ListView; it is built over adapterKeyWords in initFields, so changes
     * to that list only show after it is notified.
     */
    private KeywordAdapter keyWordAdapter;      //关键字适配器
    private ListView keyWordListView;           //关键字列表
    /**
     * Starts empty in initFields and is shared by reference with keyWordAdapter.
     */
    private List<BBSKeyWordBean> adapterKeyWords;             //关键字适配器的数据
    /**
     * title and content come from intent extras in initFields, and typeId from initData; topicId
     * is set only when a Topic_Id extra is present and otherwise stays null.
     */
    private String title, content, typeId, topicId;
    /**
     * Keyword beans built from the tag view in onRightClick and sent as the topic's label list;
     * initFields creates the list only if it is still null.
     */
    private List<BBSKeyWordBean> keyWordBeans;
    private List<BBSKeyWordBean> pendingKeyWords;
    private String emptyText = "";

    /**
     * 判断是修改帖子还是新发帖子
     */
    private boolean isEditMode=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_publish_topic_next;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftText(getResources().getString(R.string.publish_activity_close));
        // Views must be bound first, because setTags below and the adapter setup in initFields
        // both use the bound views.
        bindViews();
        //获取typeID
        typeId = getIntent().getStringExtra("Topic_TypeId");
        // A non-null Topic_Id extra marks an edit of an existing topic; the id is later appended
        // to the update URL and carried in the success event.
        if(getIntent().getStringExtra("Topic_Id")!=null) {
            //说明是修改帖子
            topicId = getIntent().getStringExtra("Topic_Id");
            isEditMode=true;
        }

        //获得頁面上面的關鍵字，並加載
        List<BBSLebelBean> labels = (List<BBSLebelBean>) getIntent().getSerializableExtra("Topic_KeyWord");
        // The labels extra is optional; without it the tag view keeps its initial state. Each
        // label contributes only its label_name, so labels named A and B become the tags "A" and
        // "B".
        if (labels != null) {
            List<String> keywords = new ArrayList<>();
            for (int i = 0; i < labels.size(); i++) {
                keywords.add(labels.get(i).label_name);
            }
            keyWordEditView.setTags(keywords);
        }

        // 初始化相關數據
        initFields();
    }

    @Override
    protected void onRightClick() {

        // Each tag loses every '#' character before becoming a keyword bean with an empty second
        // argument, e.g. tag "#music" becomes keyword "music".
        for (int i = 0; i < keyWordEditView.getTags().size(); i++) {
            keyWordBeans.add(new BBSKeyWordBean(keyWordEditView.getTags().get(i).replace(
                    "#", ""), ""));
        }

        //如果是修改的帖子传修改帖子的接口
        if(isEditMode){
            // The body sent is whatever readContentFile returns at the moment of the tap, which is
            // an empty string when storage or the file is unavailable.
            sendEditedTopic(title, readContentFile(), typeId, keyWordBeans);
            // Returning here stops an edit from also being sent as a new topic.
            return;
        }
        sendNewTopic(title, readContentFile(), typeId, keyWordBeans);
    }

    private void bindViews() {
        keyWordEditView = (KeyWordEditView) findViewById(R.id.et_publish_topic_key_word);
        // The tag view is given this activity as its context right after lookup, before any tags
        // are set on it.
        keyWordEditView.setContext(this);

        keyWordListView = (ListView) findViewById(R.id.lv_publish_topic_keyword_list);
    }

    /**
     * 初始化成员变量
     */
    private void initFields() {
        // Label of the right title-bar button; tapping that button runs onRightClick.
        setRightText("发布");

        title = getIntent().getStringExtra("topic_title");
        content = getIntent().getStringExtra("topic_content");
        adapterKeyWords = new ArrayList<>();
        pendingKeyWords = new ArrayList<>();

        // The null check keeps a list that already exists; on the first call the list is created
        // here, so onRightClick has something to add to.
        if (keyWordBeans == null) {
            keyWordBeans = new ArrayList<>();
        }
        // The adapter and the ListView share adapterKeyWords, which is empty at this point.
        keyWordAdapter = new KeywordAdapter(this, adapterKeyWords);
        keyWordListView.setAdapter(keyWordAdapter);
    }

    /**
     * 发帖子
     */
    private void sendNewTopic(final String title, final String content, final String bbsCategory, final List<BBSKeyWordBean> bbslabel) {
        // The inner bean holds title, labels, category id and body, and it is placed in the
        // wrapper's send field; the wrapper is what gets serialized as the request body.
        BBSSendBean bbsSendBean=new BBSSendBean();
        bbsSendBean.title=title;
        bbsSendBean.bbslabel=bbslabel;
        bbsSendBean.bbsCategory=bbsCategory;
        bbsSendBean.content=content;

        final BBSSend1Bean sendWrapper = new BBSSend1Bean();
        sendWrapper.send = bbsSendBean;


        //发帖子分析
        AnalyticsEvents.publishBbsPost(PublishTopicNextActivity.this,sendWrapper.send);

        //向后台发送请求，然后执行回调中的方法
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("sendins");
            }

            @Override
            public JSONObject getParams() {
                try {
                    // The wrapper is serialized with JsonUtils and then parsed into a JSONObject;
                    // on a JSONException the stack trace is printed and null is returned as the
                    // params.
                    return new JSONObject(JsonUtils.toJson(sendWrapper));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // True asks the request layer to show its loading dialog while the post is in flight.
            @Override
            public boolean showWaitDialog() {
                //显示加载条
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                //监听的三种状态 requestSuccess、requestError、noConnectionError
                return new ResponseListener() {

                    @Override
                    public void requestSuccess(String s) {
                        // RESULT_OK is set before finish so the launching screen can tell that
                        // publishing succeeded.
                        setResult(RESULT_OK);
                        finish();
                    }

                    // Request errors and lost connections do nothing here, so the screen stays
                    // open with its tags intact.
                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        }, this);
    }

    /**
     * 修改帖子
     */
    private void sendEditedTopic(final String title, final String content,
                                 String bbsCid, List<BBSKeyWordBean> bbslabel) {
        // The edit payload carries the category id in bbsCid instead of bbsCategory, and it is
        // wrapped the same way as a new topic.
        BBSSendBeanReeditor bbsSendBean=new BBSSendBeanReeditor();
        bbsSendBean.title=title;
        bbsSendBean.bbslabel=bbslabel;
        bbsSendBean.bbsCid=bbsCid;
        bbsSendBean.content=content;

        final BBSSend1BeanReEditor BBSSend1BeanReEditor = new BBSSend1BeanReEditor();
        BBSSend1BeanReEditor.send = bbsSendBean;

        // Edits are queued through addRequest, whereas new topics go through postRequest.
        RequestManager.getInstance().addRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The topic id is appended as a path segment after a slash, e.g. id 42 yields the
                // sendupd URL followed by "/42".
                return ApiUrls.v2Url("sendupd") + "/"+topicId;
            }

            @Override
            public JSONObject getParams() {
                try {
                    // Serialization follows the same pattern as for new topics: on a JSONException
                    // the trace is printed and the params are null.
                    return new JSONObject(JsonUtils.toJson(BBSSend1BeanReEditor));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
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
                        // After RESULT_OK, a modify_topic_success event carrying the topic id is
                        // posted on the default EventBus for any subscribers, and finish comes
                        // last.
                        setResult(RESULT_OK);
                        EventBusBean eventBusBean=new EventBusBean();
                        eventBusBean.tag="modify_topic_success";
                        eventBusBean.topicId=topicId;
                        EventBus.getDefault().post(eventBusBean);
                        finish();
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        }, this);
    }

    /**
     * 读取SD卡上test.txt的内容
     */
    private String readContentFile() {
        //创建一个空的StringBuffer对象
        StringBuffer sb = new StringBuffer();
        // Reads test.txt in the external storage root line by line. readLine strips line breaks
        // and nothing is put back between lines, so a file holding "a" and "b" on two lines yields
        // "ab".
        try {
            // 判断SD卡是否挂载
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File file = new File(Environment.getExternalStorageDirectory()
                        .getCanonicalPath() + "/test.txt");
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(fis));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    fis.close();
                } else {
                    ToastUtils.show(this, "该目录下文件不存在");
                }
            } else {
                ToastUtils.show(this, "SD卡不存在!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
