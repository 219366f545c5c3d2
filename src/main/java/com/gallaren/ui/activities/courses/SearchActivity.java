/*
 * Searches teaching videos by a typed keyword and lists the results in a pull-to-refresh list that
 * pages in blocks of pageSize. The search button trims and URL-encodes the input into keyword,
 * then searchFirstPage requests page 1. searchNextPage requests the page held in page. The
 * package-visible fields (adapter, resultList, page, promptView, noNetworkView) can be reached by
 * the callback and pull-listener classes built with this activity. Tapping a result opens
 * TeachDetailsActivity with that video's id.
 */
package com.gallaren.ui.activities.courses;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.models.adapters.CourseSearchAdapter;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.utils.GetDeviceInfo;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.common.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends TitleBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the already URL-encoded search text, so it can go straight into a URL path segment.
     */
    private String keyword;
    CourseSearchAdapter adapter;
    PullToRefreshListView resultList;
    /**
     * Page index used by searchNextPage; it starts at 1 and nothing in this class changes it.
     */
    int page = 1;
    private int pageSize = 10;
    TextView promptView;
    View noNetworkView;
    private String deviceId;
    /**
     * Each callback is created once with this activity and reused for every request of its kind.
     */
    private RequestCallback firstPageCallback = new SearchFirstPageCallback(this);
    private RequestCallback nextPageCallback = new SearchNextPageCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courses_search;
    }

    @Override
    protected void setupViews() {
        // The device id becomes a path segment of every search URL.
        deviceId = GetDeviceInfo.getAndroidId();
        LogUtil.d("设备号码：--->" + deviceId);
        initViews();
    }

    @Override
    protected void initialized() {

    }

    private void initViews() {
        resultList = (PullToRefreshListView) findViewById(R.id.lv_songsearch_result);
        setLeftButtonImage(-1);
        hideLeftText();
        showSearchLayout();
        setRightText(R.string.common_search);
        rightText.setOnClickListener(this);
        searchDeleteButton.setOnClickListener(this);
        promptView = (TextView) findViewById(R.id.tv_search_prompt);
        noNetworkView = findViewById(R.id.include_search_nonetwork);
        noNetworkView.setOnClickListener(this);
        // BOTH allows pulling down from the top and up from the bottom;
        // getLoadingLayoutProxy(false, true) targets only the bottom loading layout, so only the
        // pull-up label is replaced.
        resultList.setMode(PullToRefreshBase.Mode.BOTH);
        resultList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        resultList.setOnRefreshListener(new SearchPullListener(this));
        adapter = new CourseSearchAdapter(this);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("Search_Page");
        MobclickAgentUtil.onResumeDuration(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("Search_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                // Whitespace-only input counts as empty: it shows a toast and sends no request.
                // The same trimmed text is encoded, so typing "  yoga " searches for "yoga".
                if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    try {
                        // URLEncoder applies form encoding, so a space becomes "+"; "a b" is sent
                        // as "a+b" in the path.
                        keyword = URLEncoder.encode(searchEditText.getText().toString().trim(), "utf8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    searchFirstPage();
                } else {
                    ToastUtil.showShort(this, "请输入搜索条件！");
                }
                break;
            case R.id.ib_search_delete:
                searchEditText.setText("");
                break;
            // Tapping the no-network placeholder hides it and retries page 1 with the last
            // keyword.
            case R.id.include_search_nonetwork:
                noNetworkView.setVisibility(View.GONE);
                searchFirstPage();
                break;
        }
    }

    final void searchFirstPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        // Path segments are keyword, device id, page and page size; here the page is fixed at 1,
        // so with pageSize 10 the URL ends in "/1/10".
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoListByKeyWord/" + keyword + "/" + deviceId + "/1/" + pageSize;
        params.showLoading = true;
        RequestManager.getInstance().request(this, params, firstPageCallback);
    }

    final void searchNextPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoListByKeyWord/" + keyword + "/" + deviceId + "/" + page + "/" + pageSize;
        params.showLoading = true;
        RequestManager.getInstance().request(this, params, nextPageCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        intent = new Intent(this, TeachDetailsActivity.class);
        // The list position is one higher than the adapter index because the pull-to-refresh list
        // puts its header row before the adapter's items.
        intent.putExtra("VideoId", adapter.getItem(position - 1).getId());
        startActivity(intent);
    }
}
