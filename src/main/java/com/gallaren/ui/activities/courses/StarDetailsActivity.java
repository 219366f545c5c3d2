/*
 * Shows one star's profile header and a paged pull-to-refresh list of that star's teaching videos.
 * On start, the id from the "StarId" extra drives two requests: the star info and page 1 of the
 * videos. Each request is handled by its own callback class, which receives this activity and so
 * can reach its package-visible fields (starName, archivesText, photoUrl, adapter, page, numView
 * and others). The header links to ArchivesActivity with the cached archive text and photo URL,
 * and to StarCommentActivity with the star id. Tapping a video opens TeachDetailsActivity.
 */
package com.gallaren.ui.activities.courses;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.models.adapters.CourseStarDeAdapter;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.utils.GetDeviceInfo;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.HashMap;
import java.util.Map;

public class StarDetailsActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Defaults to 0 when the "StarId" extra is missing.
     */
    private int starId;
    private ImageView backButton;
    ImageView starPicView;
    private TextView archivesView;
    TextView commentsView;
    private LinearLayout focusLayout;
    PullToRefreshListView listView;
    TextView numView;
    CourseStarDeAdapter adapter;
    View noNetworkView;
    /**
     * Page index used by loadNextTeachPage; this class reads it but never changes it.
     */
    int page = 1;
    private int pageSize = 10;
    private Intent intent;
    String starName;
    /**
     * Starts as an empty string, so opening the archive before the star info arrives passes ""
     * rather than null.
     */
    String archivesText = "";
    String photoUrl;
    private String deviceId;
    DownloadHelper downloadHelper;
    RelativeLayout headerLayout;
    /**
     * One callback object per request kind, each created once and reused.
     */
    private RequestCallback starCallback = new StarDetailsStarCallback(this);
    private RequestCallback teachListCallback = new StarDetailsTeachListCallback(this);
    private RequestCallback refreshCallback = new StarDetailsRefreshCallback(this);
    private RequestCallback nextPageCallback = new StarDetailsNextPageCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courses_stardetails;
    }

    @Override
    protected void setupViews() {
    	downloadHelper = new DownloadHelper(getContentResolver(),
				getPackageName());
        deviceId = GetDeviceInfo.getAndroidId();
        intent = getIntent();
        starId = intent.getIntExtra("StarId", 0);
        initViews();
    }

    @Override
    protected void initialized() {
        loadStarInfo();
        loadTeachList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("StarDetail_Page");
        MobclickAgentUtil.onResumeDuration(this);
        // Check and clear: the star info is reloaded and the flag is reset, so later resumes do
        // not reload again until something sets the flag once more.
        if (UserSession.isStarInfoChanged()) {
            loadStarInfo();
            UserSession.setStarInfoChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("StarDetail_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_starde_back);
        starPicView = (ImageView) findViewById(R.id.iv_starde_pic);
        archivesView = (TextView) findViewById(R.id.tv_starde_archives);
        commentsView = (TextView) findViewById(R.id.tv_starde_comments);
        focusLayout = (LinearLayout) findViewById(R.id.layout_starde_focus);
        listView = (PullToRefreshListView) findViewById(R.id.lv_starde_content);
        numView = (TextView) findViewById(R.id.tv_starde_num);
        noNetworkView = findViewById(R.id.include_starde_nonetwork);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_stardetails_layout);
        noNetworkView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        starPicView.setOnClickListener(this);
        archivesView.setOnClickListener(this);
        commentsView.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        // A transparent selector removes the press highlight from list rows.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnRefreshListener(new StarDetailsPullListener(this));

        adapter = new CourseStarDeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadStarInfo() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetStarById/" + starId
                + "/0";
        params.showLoading = true;
        RequestManager.getInstance().request(StarDetailsActivity.this, params,
                starCallback);
    }

    private void loadTeachList() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        // Path segments after the star id are device id, page 1 and pageSize, so with pageSize 10
        // the URL ends in "/1/10".
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoListByStarId//" + starId
                + "/" + deviceId + "/1/" + pageSize;
        params.showLoading = true;
        RequestManager.getInstance().request(StarDetailsActivity.this, params,
                teachListCallback);
    }

    /**
     * 刷新
     */
    final void refreshTeachList() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoListByStarId//" + starId
                + "/" + deviceId + "/1/" + pageSize;
        // Same request as loadTeachList, but with no loading overlay and with refreshCallback
        // handling the result.
        params.showLoading = false;
        RequestManager.getInstance().request(StarDetailsActivity.this, params,
                refreshCallback);
    }

    /**
     * 加载下一页
     */
    final void loadNextTeachPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        // The current value of page is inserted as is; this method does not advance it.
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoListByStarId//" + starId
                + "/" + deviceId + "/" + page + "/" + pageSize;
        params.showLoading = false;
        RequestManager.getInstance().request(StarDetailsActivity.this, params,
                nextPageCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_starde_nonetwork:
                // Retrying re-sends both start-up requests, because either of them may have
                // failed.
                noNetworkView.setVisibility(View.GONE);
                loadStarInfo();
                loadTeachList();
                break;
            case R.id.iv_starde_back:
                finish();
                break;
            case R.id.tv_starde_archives:
                // Records an analytics event that carries the star name known at the time of the
                // tap.
                Map<String, String> map = new HashMap<String, String>();
                map.put("StarName", starName);
                MobclickAgentUtil.onEventValue(StarDetailsActivity.this, "StartRecord", map);
                // The intent field is reassigned here and no longer holds the launching intent;
                // starId was already read from it in setupViews.
                intent = new Intent(StarDetailsActivity.this,
                        ArchivesActivity.class);
                intent.putExtra("title", "明星档案");
                intent.putExtra("strArchives", archivesText);
                intent.putExtra("IntroducePhotoUrl", photoUrl);
                startActivity(intent);
                break;
            case R.id.tv_starde_comments:
                intent = new Intent(StarDetailsActivity.this,
                        StarCommentActivity.class);
                // StarCommentActivity reads the id from "TeachId", and the tag "Star" makes it use
                // the star comment endpoints.
                intent.putExtra("TeachId", starId);
                intent.putExtra("tag", "Star");
                intent.putExtra("Title", "明星评论");
                startActivity(intent);
                break;
            case R.id.layout_starde_focus:// 判断用户是否登录状态
                // Only logged-out users get a response here: a confirm dialog whose buttons are
                // handled by LoginConfirmListener and LoginCancelListener.
                if (!UserSession.isLoggedIn()) {
                    new IosAlertDialog(this)
                            .builder()
                            .setMsg("需要登录后才能进行后续操作，是否登录？")
                            .setPositiveButton("确定", new LoginConfirmListener(this))
                            .setNegativeButton("取消", new LoginCancelListener(this))
                            .show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        intent = new Intent(StarDetailsActivity.this, TeachDetailsActivity.class);
        // The list position is one higher than the adapter index because the pull-to-refresh list
        // puts its header row first.
        intent.putExtra("VideoId", adapter.getItem(position - 1).getId());
        startActivity(intent);
    }
}
