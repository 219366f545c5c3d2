/*
 * Lists stars as a pull-to-refresh list of pictures, fetched in pages of pageSize from the star
 * list endpoint. initialized loads page 1 with a loading overlay, pulling down reloads page 1
 * without it, and pulling up fetches the page held in page. Each request has its own callback
 * built from this activity. The nested StarTeachAdapter owns the item list: setItems replaces it
 * and appendItems extends it. Each row shows only the star's image. Tapping a row logs an
 * analytics event and opens StarDetailsActivity with that star's id.
 */
package com.gallaren.ui.activities.courses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.view.CustomListView;
import com.gallaren.models.bean.CourseStarTeachInfo;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.RoundRectImageView;
import com.gallaren.utils.MobclickAgentUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StarTeachActivity extends TitleBaseActivity
        implements AdapterView.OnItemClickListener, CustomListView.OnLoadMoreListener,
        CustomListView.OnRefreshListener {

    private Intent intent;
    PullToRefreshListView listView;
    StarTeachAdapter adapter;
    View noNetworkView;
    /**
     * Page index used by loadNextPage; this class reads it but never changes it.
     */
    int page = 1;
    private int pageSize = 10;
    private RequestCallback firstPageCallback = new StarTeachFirstPageCallback(this);
    private RequestCallback refreshCallback = new StarTeachRefreshCallback(this);
    private RequestCallback nextPageCallback = new StarTeachNextPageCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courses_starteach;
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.star_teaching_zcy);
        noNetworkView = findViewById(R.id.include_starteach_nonetwork);
        // Retrying after a network failure is handled by StarTeachNoNetworkListener, which
        // receives this activity.
        noNetworkView.setOnClickListener(new StarTeachNoNetworkListener(this));
        listView = (PullToRefreshListView) findViewById(R.id.lv_starteach_content);
        // A transparent selector removes the press highlight from the star rows.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // BOTH enables pulling down to refresh and pulling up to load more; both are routed to
        // StarTeachRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        listView.setOnRefreshListener(new StarTeachRefreshListener(this));
        adapter = new StarTeachAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("StarTeach_Page");
        MobclickAgentUtil.onResumeDuration(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("StarTeach_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }

    @Override
    protected void initialized() {
        loadFirstPage();
    }

    /**
     * 加载第一页
     */
    final void loadFirstPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        // Asks for page 1 of the star list; with pageSize 10 the path ends in "/1/10".
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetStarList/1/" + pageSize;
        params.showLoading = true;
        RequestManager.getInstance().request(this, params, firstPageCallback);
    }

    final void refreshPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetStarList/1/" + pageSize;
        // Same request as loadFirstPage, but with no loading overlay and with refreshCallback
        // handling the result.
        params.showLoading = false;
        RequestManager.getInstance().request(this, params, refreshCallback);
    }

    /**
     * 加载下一页
     */
    final void loadNextPage() {
        RequestParams params = new RequestParams();
        params.method = "GET";
        // The current value of page is inserted as is; this method does not advance it.
        params.url = "http://203.0.113.10:9880/mobileservice.svc/GetStarList/" + page + "/" + pageSize;
        params.showLoading = false;
        RequestManager.getInstance().request(this, params, nextPageCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The event name uses the raw list position, which counts the pull-to-refresh header row,
        // so it is one more than the adapter index used below.
        MobclickAgentUtil.onEvent(this, "StartClass" + position);
        intent = new Intent(StarTeachActivity.this, StarDetailsActivity.class);
        // Subtracting one maps the list position past the header row to the adapter's index.
        intent.putExtra("StarId", adapter.getStarAt(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Neither setItems nor appendItems calls notifyDataSetChanged, so after changing the items the
     * caller must notify the adapter before the list redraws.
     */
    class StarTeachAdapter extends BaseAdapter {
        private Context context;
        private List<CourseStarTeachInfo> items = new ArrayList<CourseStarTeachInfo>();

        public StarTeachAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Delegates to getStarAt, so an index outside the list throws
            // IndexOutOfBoundsException from ArrayList.
            return getStarAt(position);
        }

        public CourseStarTeachInfo getStarAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a row view is inflated and its image view looked up once, then the
            // holder is kept in the view's tag for reuse when the list recycles that view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_courses_starteach, parent, false);
                holder.starPic = (RoundRectImageView) convertView
                        .findViewById(R.id.iv_item_starteach_starpic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image is set on every bind, so a recycled row always shows the picture of the
            // item now at that position.
            ImageLoader.getInstance().displayImage(items.get(position).getImgUrl(),
                    holder.starPic,
                    NBApplication.options);

            return convertView;
        }

        /**
         * Elements are copied into the adapter's own list rather than keeping the caller's list,
         * so later changes to the argument do not affect the adapter.
         */
        public void setItems(List<CourseStarTeachInfo> items) {
            this.items.clear();
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }
        }

        /**
         * New items go at the end with no check for duplicates, so a page fetched twice appears
         * twice.
         */
        public void appendItems(List<CourseStarTeachInfo> items) {
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }
        }

        class ViewHolder {
            private RoundRectImageView starPic;
        }
    }
}
