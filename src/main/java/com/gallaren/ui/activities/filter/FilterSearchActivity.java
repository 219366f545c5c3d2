/*
 * Lets the user search songs by keyword and lists the matches in a pull-to-refresh list that can
 * load further pages. onSearch resets page to 1, URL-encodes the trimmed keyword and calls
 * requestSongs, which builds a GET URL answered by SongSearchCallback. The refresh, item-click,
 * key and per-row add listeners are separate classes that are each given this activity or adapter.
 * The adapter holds the same list object as songs, so the rows show whatever that list contains.
 */
package com.gallaren.ui.activities.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.RequestHelper;
import com.gallaren.models.bean.FilterSongInfo;
import com.gallaren.models.bean.FilterSongListItem;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.utils.LogUtil;
import com.gallaren.common.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜 搜索界面
 */
public class FilterSearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The adapter is given this same list, not a copy, so changes to it appear once the adapter is
	 * notified.
	 */
	List<FilterSongListItem> songs = new ArrayList<FilterSongListItem>();//搜索的歌曲内容
	SearchResultAdapter adapter;
	/**
	 * The page is reset to 1 by each new search; 10 songs are requested per page.
	 */
	int page = 1, pageSize = 10;//分页起始页
	PullToRefreshListView resultList;//下拉刷新歌曲列表
	FilterSongInfo songInfo;
	EditText keywordEdit;
	private ImageButton backButton;
	private Button searchButton;
	private String keyword;

	@Override protected int getLayoutId() {
		return R.layout.activity_show_search_song;
	}

	@Override protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.show_search_ivb_back);
		searchButton = (Button) findViewById(R.id.show_search_btn_search);
		keywordEdit = (EditText) findViewById(R.id.show_search_et_content);
		adapter = new SearchResultAdapter(this, songs);
		resultList = (PullToRefreshListView) findViewById(R.id.show_search_plsv_result);
		resultList.setAdapter(adapter);

		backButton.setOnClickListener(this);
		findViewById(R.id.show_search_lin).setOnClickListener(this);
		// BOTH allows pulling down and pulling up; the pull-up label is set on the end loading
		// layout.
		resultList.setMode(PullToRefreshBase.Mode.BOTH);
		resultList.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.pull_to_refresh_pull_up));
		resultList.setOnRefreshListener(new SearchRefreshListener(this));
		searchButton.setOnClickListener(this);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		keywordEdit.setOnKeyListener(new SearchKeyListener(this));
	}

	@Override protected void initialized() {
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_search_lin:
				InputMethodManager imm0 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Tapping the outer layout only hides the keyboard.
				imm0.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
				break;
			case R.id.show_search_ivb_back:
				this.finish();
				break;
			case R.id.show_search_btn_search:
				onSearch();
				break;
			default:
				break;
		}
	}

	final void onSearch() {
		// 置为第一页，用于分页显示
		page = 1;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏虚拟键盘
		imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
		keyword = keywordEdit.getText().toString().trim();
		// The check runs on the trimmed text, so a keyword made only of spaces gets the toast and
		// sends no request.
		if (keyword.equals("")) {
			ToastUtil.showShort(FilterSearchActivity.this, "请输入 ");
		} else {
			try {
				// If encoding fails, keyword keeps the trimmed raw text.
				keyword = URLEncoder.encode(keywordEdit.getText().toString().trim(), "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LogUtil.e("url encode failed!!");
			}
			// URLEncoder writes spaces as "+", but the keyword goes into a path segment, so "love
			// song" becomes "love+song" and then "love%20song".
			keyword = keyword.replace("+", "%20");
			// 发起搜索歌曲请求
			requestSongs();
		}
	}

	final void requestSongs() {
		String url;
		// A logged-in user's token fills the path segment; otherwise "%20" stands in its place so
		// the segment count stays the same.
		if (UserSession.isLoggedIn()) {
			url = "http://203.0.113.10:9888/MobileService.svc/MF_GetSongListByKeyWord_2/" + keyword + "/" + UserSession.getToken() + "/" + page + "/" + pageSize + "/" + 1;
		} else {
			url = "http://203.0.113.10:9888/MobileService.svc/MF_GetSongListByKeyWord_2/" + keyword + "/%20/" + page + "/" + pageSize + "/" + 1;
		}
		RequestHelper.get(url, FilterSearchActivity.this, new SongSearchCallback(this));
	}

	class SearchResultAdapter extends BaseAdapter {
		private Context context;
		private List<FilterSongListItem> items;
		private LayoutInflater inflater;

		public SearchResultAdapter(Context context, List<FilterSongListItem> items) {
			this.context = context;
			this.items = items;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override public int getCount() {
			return items.size();
		}

		@Override public Object getItem(int position) {
			return items.get(position);
		}

		@Override public long getItemId(int position) {
			// Row ids are positions, since the items carry no id used here.
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holer;
			// A row view is inflated only when none is recycled, and its holder is kept in the tag
			// for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_30s_all_song_list, parent, false);
				holer = new ViewHolder(convertView);
				convertView.setTag(holer);
			} else {
				holer = (ViewHolder) convertView.getTag();
			}
			final FilterSongListItem item = items.get(position);
			holer.singerText.setText(item.getSinger());
			holer.sizeText.setText(item.getSongAudioSize() + "M");
			holer.songNameText.setText(item.getSongName());
			// Rows are recycled, so each bind attaches a new listener for the item now shown.
			holer.addButton.setOnClickListener(new SongAddClickListener(this, item));
			return convertView;
		}

		private class ViewHolder {
			private TextView songNameText;
			private TextView singerText;
			private TextView sizeText;
			private TextView addButton;
			private RelativeLayout adLayout;

			public ViewHolder(View convertView) {
				songNameText = (TextView) convertView.findViewById(R.id.tv_item_30s_song_name);
				singerText = (TextView) convertView.findViewById(R.id.tv_item_30s_song_singer);
				sizeText = (TextView) convertView.findViewById(R.id.tv_item_30s_song_size);
				addButton = (TextView) convertView.findViewById(R.id.tv_item_30s_btn_singer);
				adLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_30s_advertisement);
				// The advertisement area in the shared row layout is hidden for every search row.
				adLayout.setVisibility(View.GONE);
			}
		}
	}

}
