/*
 * Lists the comments for either a star or a teaching type, and lets a logged-in user post a new
 * one. The "tag" extra chooses the list endpoint, the add endpoint and the id parameter name; the
 * id itself always arrives as "TeachId". The list loads page 1 with a loading overlay on start,
 * reloads page 1 quietly on refresh, and fetches the page held in page for more. Posting sends a
 * form-encoded POST. Each kind of request goes through RequestManager with its own callback object
 * built from this activity.
 */
package com.gallaren.ui.activities.courses;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.models.adapters.CourseStarComAdapter;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.dialog.LoginDialog;
import com.gallaren.util.Utility;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.common.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StarCommentActivity extends TitleBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Intent intent;
    PullToRefreshListView listView;
    TextView countView;
    private ImageView sendButton;
    EditText contentEdit;
    View noNetworkView;
    /**
     * Page index used by loadNextPage; this class reads it but never changes it.
     */
    int page = 1;
    private int pageSize = 10;
    /**
     * Defaults to 0 when the "TeachId" extra is missing.
     */
    private int teachId;
    private String listUrl;
    private String addUrl;
    private String targetParam;
    CourseStarComAdapter adapter;
    /**
     * One callback per request kind, each built with this activity so it can reach the
     * package-visible list, adapter and count views.
     */
    private RequestCallback firstPageCallback = new StarCommentFirstPageCallback(this);
    private RequestCallback refreshCallback = new StarCommentRefreshCallback(this);
    private RequestCallback nextPageCallback = new StarCommentNextPageCallback(this);
    private RequestCallback postCallback = new StarCommentPostCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courses_starcomment;
    }

    @Override
    protected void setupViews() {
        intent = getIntent();
        teachId = intent.getIntExtra("TeachId", 0);
        initViews();
        // The caller must pass a "tag" extra. "Star" selects the star endpoints, and every other
        // value selects the teaching-type endpoints.
        if (intent.getStringExtra("tag").equals("Star")) {
            listUrl = "http://203.0.113.10:9880/mobileservice.svc/GetStarCommentList/";
            addUrl = "http://203.0.113.10:9880/mobileservice.svc/AddStarComment?";
            // The body key is used as a prefix, so for a star with id 12 the POST body starts
            // "StarId=12&Token=".
            targetParam = "StarId=";
        } else {
            listUrl = "http://203.0.113.10:9880/mobileservice.svc/GetTeachTypeCommentList/";
            addUrl = "http://203.0.113.10:9880/mobileservice.svc/AddTeachTypeComment?";
            targetParam = "TypeId=";
        }
    }

    @Override
    protected void initialized() {
        loadFirstPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("StarComment_Page");
        MobclickAgentUtil.onResumeDuration(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("StarComment_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }

    private void initViews() {
        setTitle(R.string.comment_zcy);
        countView = (TextView) findViewById(R.id.tv_starcom_num);
        listView = (PullToRefreshListView) findViewById(R.id.lv_starcom_content);
        contentEdit = (EditText) findViewById(R.id.et_starcom_content);
        sendButton = (ImageView) findViewById(R.id.iv_starcom_send);
        noNetworkView = findViewById(R.id.include_starcomment_nonetwork);
        noNetworkView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        adapter = new CourseStarComAdapter(this);
        listView.setAdapter(adapter);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        listView.setOnRefreshListener(new StarCommentPullListener(this));
    }

    /**
     * 加载第一页
     */
    final void loadFirstPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.showLoading = true;
        // Path is list URL, id, page, page size; with id 12 and pageSize 10 this ends in
        // "/12/1/10".
        params.url = listUrl + teachId + "/1/" + pageSize;
        RequestManager.getInstance().request(StarCommentActivity.this, params, firstPageCallback);
    }

    /**
     * 刷新
     */
    final void refreshPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        // Same request as loadFirstPage, but with no loading overlay and with refreshCallback
        // handling the result.
        params.showLoading = false;
        params.url = listUrl + teachId + "/1/" + pageSize;
        RequestManager.getInstance().request(StarCommentActivity.this, params, refreshCallback);
    }

    /**
     * 加载下一页
     */
    final void loadNextPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.showLoading = false;
        // The current value of page is inserted as is; this method does not advance it.
        params.url = listUrl + teachId + "/" + page + "/" + pageSize;
        RequestManager.getInstance().request(StarCommentActivity.this, params, nextPageCallback);
    }

    /**
     * 发送评论
     */
    private void postComment(String content) {
        RequestParams params = new RequestParams();
        params.method = "POST";
        params.showLoading = true;
        params.url = addUrl;
        // Token and content are URL-encoded, but the numeric id is not, since it needs no
        // encoding. Content "hi there" is sent as "Content=hi+there".
        params.body = targetParam + teachId + "&Token=" + encodeFormValue(UserSession
                .getToken()) + "&Content=" + encodeFormValue(content);
        RequestManager.getInstance().request(StarCommentActivity.this, params, postCallback);
    }

    /**
     * Returns "" for null, so a missing token produces "Token=" rather than "Token=null". UTF-8 is
     * a charset every Java platform must support, so the catch only wraps an exception that is not
     * expected.
     */
    private static String encodeFormValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_starcomment_nonetwork:
                noNetworkView.setVisibility(View.GONE);
                loadFirstPage();
                break;
            case R.id.iv_starcom_send:
                // A user who is not logged in gets the login dialog instead of a post.
                if (UserSession.isLoggedIn()) {// 判断用户是否登录状态
                    // The text is checked and sent after Utility.deleteBlank. If that leaves it
                    // empty, a toast is shown and nothing is posted.
                    if (!TextUtils.isEmpty(Utility
                            .deleteBlank(contentEdit.getText()
                                    .toString()))) {
                        postComment(Utility
                                .deleteBlank(contentEdit
                                        .getText()
                                        .toString()));
                    } else {
                        ToastUtil.showShort(this, "评论内容不能为空");
                    }
                } else {
                    LoginDialog.show(StarCommentActivity.this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }
}
