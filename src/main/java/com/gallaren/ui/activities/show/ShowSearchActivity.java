/*
 * Searches show recordings by keyword and lists the hits in a pull-to-refresh grid. The "search"
 * intent extra picks one of two list endpoints for baseUrl and sets searchType. Tapping the search
 * button resets page, hides the keyboard and URL-encodes the trimmed input into keyword.
 * loadSearchResults then sends a GET built from baseUrl, keyword, page and pageSize through
 * RequestManager, with one shared callback object. SearchResultAdapter draws rows straight from
 * the songs list, which getLayoutId creates, so that call must come before the grid asks the
 * adapter for its count.
 */
package com.gallaren.ui.activities.show;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.gallaren.ui.widgets.PullToRefreshGridViewWithHeadweAndFooter;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShowSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private Button searchButton;
    EditText searchEditText;
    PullToRefreshGridViewWithHeadweAndFooter resultGrid;
    SearchResultAdapter adapter;
    List<SingRankingobj> songs;
    /**
     * Holds the URL-encoded query once a search starts, and loadSearchResults puts it into the URL
     * as one path segment.
     */
    String keyword;

    /**
     * pageSize (20) goes into every request URL and also sizes the initial songs list; page is
     * 1-based and goes back to 1 for each new search.
     */
    int pageSize = 20;
    int page = 1;

    /**
     * Finds the six row views once and stores itself as the row's tag, so getView can get it back
     * from a recycled row with getTag.
     */
    class SearchViewHolder {
        ImageView photo;
        ImageView mvIcon;
        TextView username;
        TextView role;
        TextView song;
        TextView praise;

        public SearchViewHolder(View root) {
            photo = (ImageView) root.findViewById(R.id.show_top_item_img_photo);
            mvIcon = (ImageView) root.findViewById(R.id.show_top_item_img_mv);
            username = (TextView) root.findViewById(R.id.show_top_item_txt_username);
            role = (TextView) root.findViewById(R.id.show_top_item_txt_role);
            song = (TextView) root.findViewById(R.id.show_top_item_txt_song);
            praise = (TextView) root.findViewById(R.id.show_top_item_txt_prise);

            // Without this tag, the cast of getTag in getView would give a null holder.
            root.setTag(this);
        }
    }

    /**
     * Reads songs directly, so the grid shows changes to that list only after
     * notifyDataSetChanged.
     */
    class SearchResultAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getSong(position);
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        public SingRankingobj getSong(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only a fresh row is inflated and given a holder; a recycled convertView already
            // carries its holder in its tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_show_top100, null);
                new SearchViewHolder(convertView);
            }
            SearchViewHolder holder = (SearchViewHolder) convertView.getTag();
            SingRankingobj song = getSong(position);
            // A null or empty picture URL falls back to the launcher icon, so a recycled row never
            // keeps the photo of the song it showed before.
            if (!StringUtil.isNullOrEmpty(song.getPicUrl())) {
                ImageLoader.getInstance().displayImage(song.getPicUrl(), holder.photo, NBApplication.options);
            } else {
                holder.photo.setImageResource(R.drawable.ic_launcher);
            }
            // recordType 1 shows the mv icon; any other value hides it with GONE, which also frees
            // its space in the layout.
            if (song.getRecordType() == 1) {
                holder.mvIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mvIcon.setVisibility(View.GONE);
            }
            holder.username.setText(song.getNickName());
            holder.role.setText(song.getBandRole());
            holder.song.setText(song.getName());
            holder.praise.setText("人气: " + song.getPraiseCount());
            return convertView;
        }

    }

    /**
     * Set to 2 for the original list and 1 for the practice list by initialized.
     */
    int searchType;

    @Override
    protected int getLayoutId() {
        // Creates songs here, with room for one page, rather than in initialized.
        songs = new ArrayList<SingRankingobj>(pageSize);
        return R.layout.activity_show_search_song;
    }

    @Override
    protected void setupViews() {
        backButton = (ImageButton) findViewById(R.id.show_search_ivb_back);
        searchButton = (Button) findViewById(R.id.show_search_btn_search);
        searchEditText = (EditText) findViewById(R.id.show_search_et_content);
        resultGrid = (PullToRefreshGridViewWithHeadweAndFooter) findViewById(R.id.show_search_Pullgv_result);
        backButton.setOnClickListener(this);
        findViewById(R.id.show_search_lin).setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(new SearchKeyListener(this));

        // BOTH enables pull-down and pull-up gestures; SearchRefreshListener handles both.
        resultGrid.setMode(PullToRefreshBase.Mode.BOTH);
        GridView listView = resultGrid.getRefreshableView();
        // A fully transparent selector removes the highlight drawn on a tapped cell.
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        resultGrid.setOnRefreshListener(new SearchRefreshListener(this));
        adapter = new SearchResultAdapter();
        listView.setAdapter(adapter);
    }

    String baseUrl;
    @Override
    protected void initialized() {
        Bundle options = getIntent().getExtras();
        if (options != null) {
            // Only the exact value "original" selects the original list; any other value selects
            // the practice list.
            String search = options.getString("search");
            if (search.equals("original")) {
                baseUrl = "http://203.0.113.10:9880/mobileservice.svc/GetShowOriginalList";
                searchType = 2;
            } else {
                baseUrl = "http://203.0.113.10:9880/mobileservice.svc/GetShowPracticeList";
                searchType = 1;
            }
        }
    }

    /**
     * A single callback instance serves every search request from this activity.
     */
    private RequestCallback responseCallback = new SearchResponseCallback(this);

    final void loadSearchResults() {
        RequestParams requestParam = new RequestParams();
        // For example, keyword "abc" on page 2 gives baseUrl + "/abc/2/20".
        String url = baseUrl + "/" + keyword + "/" + page + "/" + pageSize;
        requestParam.url = url;
        requestParam.method = "GET";
        requestParam.useCache = false;
        requestParam.showLoading = true;
        RequestManager.getInstance().sendRequest(this, requestParam, this.responseCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background layout only dismisses the soft keyboard.
            case R.id.show_search_lin:
                InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                break;
            case R.id.show_search_ivb_back:
                finish();
                break;
            case R.id.show_search_btn_search:
                // Resetting before reading the input means a new search starts at page 1 rather
                // than at a page reached in an earlier search.
                page = 1;
                InputMethodManager im = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                keyword = searchEditText.getText().toString().trim();
                // Input that is blank after trimming shows a short toast and sends no request.
                if (keyword.equals("")) {
                    ToastUtil.showShort(ShowSearchActivity.this, "请输入内容");
                } else {
                    try {
                        // UTF-8 encoding lets spaces and non-ASCII text sit in one path segment,
                        // and URLEncoder turns a space into "+". If encoding fails, keyword keeps
                        // the trimmed text from above and the request is still sent.
                        keyword = URLEncoder.encode(searchEditText.getText().toString().trim(), "utf8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        LogUtil.e("url encode failed!!");
                    }
                    loadSearchResults();
                }
                break;
        }
    }
}
