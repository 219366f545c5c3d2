/*
 * Searches the remote song list by keyword and shows the results in an expandable pull-to-refresh
 * list. A search starts either from the "KEY_WORD" intent extra during initialized or from the
 * input box through the search button and the key listener. Both paths trim the keyword,
 * URL-encode it as UTF-8 and call requestSongList, which builds a GET URL from the keyword,
 * pageIndex and pageSize. Results go to songCallback, a SearchResultCallback holding this
 * activity.
 */
package com.gallaren.ui.activities.training;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshActionSlideExpandableListView;
import com.gallaren.R;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.logic.net.http.RequestParams;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.ClearEditTextView;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 伴奏乐谱搜索界面
 */
public class SearchSongActivity extends BaseActivity {

    /**
     * Set to this in setupViews and passed to RequestManager as the request's context.
     */
    Activity activity;
    PullToRefreshActionSlideExpandableListView songList;

    ListAdapter adapter = null;

    List<TrStudioSongListItem> songItems = new ArrayList<TrStudioSongListItem>();

    /**
     * Holds the URL-encoded keyword after a search, because requestSongList places it directly
     * into the URL path.
     */
    String keyword;
    /**
     * The request always asks for page 1 of 100 items unless other code changes these fields.
     */
    int pageIndex = 1;
    int pageSize = 100;

    private RequestCallback songCallback = new SearchResultCallback(this);
    private ImageButton backButton;
    private TextView searchButton;
    private ClearEditTextView keywordInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tr_search_song;
    }


    @Override
    protected void setupViews() {
        activity = this;

        backButton = (ImageButton) findViewById(R.id.tr_search_song_img_back);
        searchButton = (TextView) findViewById(R.id.tr_search_song_img_search);
        keywordInput = (ClearEditTextView) findViewById(R.id.tr_search_song_txt_content);
        songList = (PullToRefreshActionSlideExpandableListView) findViewById(R.id.tr_search_song_list);

        backButton.setOnClickListener(new BackClickListener(this));

        // Sets the pull label only on the bottom (end) loading layout, not the top one.
        songList.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_refresh_pull_up));
        songList.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_refresh_pull_up));
        songList.setOnRefreshListener(new SongListRefreshListener(this));

        searchButton.setOnClickListener(new SearchClickListener(this));
        keywordInput.setOnKeyListener(new KeywordKeyListener(this));

    }

    /**
     * 从文本框输入的关键字进行搜索
     */
    final void searchFromInput() {
        // The empty check runs on the trimmed raw text, so input made only of spaces counts as
        // empty and shows a toast.
        keyword = keywordInput.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(keyword)) {
            ToastUtil.showShort(getApplicationContext(), "请输入搜索条件！");
        } else {
            try {
                // For example "my song" becomes "my+song"; if encoding fails, keyword keeps the
                // trimmed raw text and the request is still sent.
                keyword = URLEncoder.encode(keywordInput.getText().toString().trim(), "utf8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtil.e("url encode failed!!");
            }
            requestSongList();
            LogUtil.d("执行搜索，关键词:" + keywordInput.getText().toString().trim() + "(" + keyword + ")");
        }
    }

    @Override
    protected void initialized() {
        ActionSlideExpandableListView refreshableView = songList.getRefreshableView();
        refreshableView.enableExpandOnItemClick();
        // One SongItemActionListener receives clicks on all five listed action views of an
        // expanded item.
        refreshableView.setItemActionListener(new SongItemActionListener(this),
                R.id.practise_list_txt_voice,
                R.id.practise_list_txt_piano,
                R.id.practise_list_txt_guitar,
                R.id.practise_list_txt_bass,
                R.id.practise_list_txt_drum);
        // Runs after the list is wired, so results from an intent-driven search arrive in a
        // configured list.
        searchFromIntent();
    }

    private void searchFromIntent() {
        Bundle extras = getIntent().getExtras();
        // Without extras nothing happens; with an empty keyword only a log line is written.
        if (extras != null) {
            String kw = extras.getString("KEY_WORD");
            if (!StringUtil.isNullOrEmpty(kw)) {
                keyword = kw.trim();
                // The input box shows the readable text, while keyword holds the encoded form used
                // by the request.
                keywordInput.setText(keyword);
                try {
                    keyword = URLEncoder.encode(kw.trim(), "utf8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtil.e("url encode failed!!");
                }
                requestSongList();
                LogUtil.d("执行搜索，关键词:" + kw.trim());
            } else {
                LogUtil.d("不执行搜索，没有关键词");
            }
        }
    }


    final void requestSongList() {

        RequestParams requestParams = new RequestParams();
        // For the keyword "my song" the path ends in my+song/1/100.
        requestParams.url = "http://203.0.113.10:9880/mobileservice.svc/GetStudioSongListByKeyWord/" + keyword + "/" + pageIndex + "/" + pageSize;
        requestParams.method = "GET";
        requestParams.showProgress = true;
        // TrChoseSongFragment sends its browse request with isSearch false; this one sets it to
        // true.
        requestParams.isSearch = true;

        RequestManager.getInstance().request(activity, requestParams, songCallback);
    }
}
