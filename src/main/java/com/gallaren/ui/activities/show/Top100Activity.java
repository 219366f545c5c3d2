/*
 * Shows a ranked grid of recordings from the practice or original list, chosen by the "top" intent
 * extra, and loads pages of 11 from the list endpoint with a blank keyword. setupViews wires the
 * pull-to-refresh grid, the empty-view text, a header view and the no-network retry view.
 * initialized picks url and type, creates topSongs and pendingSongs, sends the first request and
 * then attaches the adapter. TopSongAdapter reads topSongs directly, and one responseCallback
 * instance serves every request.
 */
package com.gallaren.ui.activities.show;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.logic.net.http.RequestParams;
import com.gallaren.models.bean.SingRankingobj;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.GridViewWithHeaderAndFooter;
import com.gallaren.ui.widgets.PullToRefreshGridViewWithHeadweAndFooter;
import com.gallaren.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Top100Activity extends BaseActivity {

    private TextView backText;
    PullToRefreshGridViewWithHeadweAndFooter gridRefresh;
    private GridViewWithHeaderAndFooter grid;
    View header;

    Context context;
    List<SingRankingobj> topSongs;
    List<SingRankingobj> pendingSongs;
    TopSongAdapter adapter;
    int page = 1;
    /**
     * Sizes the initial capacity of both lists. The request URL uses the literal "11" separately,
     * so the two must be changed together.
     */
    private final int pageSize = 11;
    TextView tipText;
    View noNetworkView;

    /**
     * The practice list is the default, kept when the intent carries no extras.
     */
    private String url = "http://203.0.113.10:9880/mobileservice.svc/GetShowPracticeList";
    /**
     * Set to 2 for the original list and 1 for the practice list; it stays 0 when no extras
     * arrive.
     */
    int type;

    class TopSongAdapter extends BaseAdapter {

        /**
         * Finds the six row views and stores itself as the row's tag, which getView reads back
         * right after building it.
         */
        private class TopViewHolder {
            ImageView photo;
            ImageView mvIcon;
            TextView username;
            TextView role;
            TextView song;
            TextView praise;

            public TopViewHolder(View root) {
                photo = (ImageView) root.findViewById(R.id.show_top_item_img_photo);
                mvIcon = (ImageView) root.findViewById(R.id.show_top_item_img_mv);
                username = (TextView) root.findViewById(R.id.show_top_item_txt_username);
                role = (TextView) root.findViewById(R.id.show_top_item_txt_role);
                song = (TextView) root.findViewById(R.id.show_top_item_txt_song);
                praise = (TextView) root.findViewById(R.id.show_top_item_txt_prise);

                root.setTag(this);
            }
        }

        @Override
        public Object getItem(int position) {
            return getSong(position);
        }

        @Override
        public int getCount() {
            return topSongs.size();
        }

        public SingRankingobj getSong(int position) {
            return topSongs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TopViewHolder holder;
            // A new row is inflated on every call whatever convertView holds, so each row gets a
            // freshly built holder.
            convertView = View.inflate(context, R.layout.item_show_top100, null);
            new TopViewHolder(convertView);
            holder = (TopViewHolder) convertView.getTag();
            SingRankingobj song = getSong(position);
            // Only a null URL falls back to the launcher icon; an empty string is still passed to
            // the image loader.
            if (song.getPicUrl() != null) {
                ImageLoader.getInstance().displayImage(song.getPicUrl(), holder.photo, NBApplication.options);

            } else {
                holder.photo.setImageResource(R.drawable.ic_launcher);
            }
            if (song.getRecordType() == 1) {
                holder.mvIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mvIcon.setVisibility(View.GONE);
            }
            LogUtil.d("----------->", "visibility2: " + holder.mvIcon.getVisibility());
            holder.username.setText(song.getNickName());
            holder.role.setText(song.getBandRole());
            holder.song.setText(song.getName());
            holder.praise.setText(song.getPraiseCount());
            return convertView;
        }

    }

    private RequestCallback responseCallback = new LoginCancelListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_top100;
    }

    @Override
    protected void setupViews() {
        // Kept so that the adapter can inflate rows and loadTop100 can cast it to Activity for
        // RequestManager.
        context = this;
        backText = (TextView) findViewById(R.id.tv_show_top_100_back);
        gridRefresh = (PullToRefreshGridViewWithHeadweAndFooter) findViewById(R.id.show_top_100_grid);
        tipText = (TextView) findViewById(R.id.top100_tv_tishi);
        noNetworkView = findViewById(R.id.top100_include_starteach_nonetwork);
        noNetworkView.setOnClickListener(new NoNetworkRetryListener(this));
        gridRefresh.setSelected(true);

        backText.setOnClickListener(new ScrollRefreshCallback(this));
        gridRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        grid = (GridViewWithHeaderAndFooter) gridRefresh.getRefreshableView();

        grid.setSelector(new ColorDrawable(0x00000000));
        gridRefresh.setOnRefreshListener(new AdListCallback(this));
        // A centered "no data" text is shown by the pull-to-refresh view whenever the grid has no
        // items.
        TextView emptyText = new TextView(this);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText("没有数据");
        gridRefresh.setEmptyView(emptyText);
        grid.setOnItemClickListener(new TopItemClickListener(this));
        // The header is inflated without a parent and added here, before initialized sets the
        // adapter.
        header = LayoutInflater.from(context).inflate(R.layout.partial_show_grid_header, null);
        grid.addHeaderView(header);
    }

    @Override
    protected void initialized() {
        Bundle options = getIntent().getExtras();
        if (options != null) {
            String search = options.getString("top");
            // Only the exact value "original" switches to the original list; any other value keeps
            // the practice list.
            if (search.equals("original")) {
                url = "http://203.0.113.10:9880/mobileservice.svc/GetShowOriginalList";
                type = 2;
            } else {
                url = "http://203.0.113.10:9880/mobileservice.svc/GetShowPracticeList";
                type = 1;
            }
        }

        // Both lists are created before the first request goes out.
        topSongs = new ArrayList<SingRankingobj>(pageSize);
        pendingSongs = new ArrayList<SingRankingobj>(pageSize);

        // The request is sent before the adapter is attached, so the adapter must already exist
        // before any response updates the grid.
        loadTop100();
        adapter = new TopSongAdapter();
        grid.setAdapter(adapter);

    }

    /**
     * Builds a GET request with no loading indicator and no cache. For example, page 2 gives url +
     * "/%20/2/11".
     */
    final void loadTop100() {

        RequestParams requestParam = new RequestParams();
        requestParam.method = "GET";
        requestParam.showLoading = false;
        requestParam.useCache = false;
        // "%20" fills the keyword segment with a blank keyword
        requestParam.url = url + "/" + "%20" + "/" + page + "/" + "11";
        // context is this activity, set in setupViews, so this method must not run before
        // setupViews.
        RequestManager.getInstance().sendRequest((Activity) context, requestParam, responseCallback);
    }

}
