/*
 * Shows one song list, chosen by the type argument, page by page in a pull-to-refresh list, with
 * an optional advertisement as the fourth row. Creating the lazy view shows a progress dialog and
 * calls loadPage(1), and loadPage passes the page number to its callback. dismissProgress and
 * stopRefresh end the loading indicators. FilterSongListAdapter keeps songs and the ad object in
 * one mixed list: setSongsWithAd adds the ad and removeAd takes it out. Destroying the view
 * cancels requests and drops the dialog reference.
 */
package com.gallaren.ui.activities.filter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.CustomProgressDialog;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.bean.FilterSongAD;
import com.gallaren.models.bean.FilterSongListItem;
import com.gallaren.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：点歌
 */
public class FilterListFragment extends LazyFragment {

    private PullToRefreshListView listView;
    TextView songCountText;
    private String type;
    FilterSongListAdapter adapter;
    private CustomProgressDialog progressDialog;
    LinearLayout emptyView;
    int page = 1;
    private int pageSize = 20;

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    LayoutListener listener = null;

    /**
     * Set once a layout listener has been registered on the first song row, so getView registers
     * it only once per fragment.
     */
    boolean adLaidOut = false;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_filter_songlist);
        // The arguments must hold a type string, which becomes the last URL segment of every page
        // request.
        type = getArguments().getString("type");
        LogUtil.i("type---->" + type);
        listView = (PullToRefreshListView) findViewById(R.id.listview_filter_songs);
        songCountText = (TextView) findViewById(R.id.tv_filter_song_number);
        emptyView = (LinearLayout) findViewById(R.id.list_empty);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));

        listView.setOnRefreshListener(new SongListRefreshListener(this));
        adapter = new FilterSongListAdapter(getActivity());

        listView.getRefreshableView().setAdapter(adapter);

        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.show();

        loadPage(1);
    }

    void loadPage(int pageNum) {
        String url = "";
        // The keyword segment is %20 (an encoded space) in both branches. The user segment carries
        // the user ID when logged in and %20 otherwise.
        if (UserSession.isLoggedIn()) {
            url = "http://203.0.113.10:9888/MobileService.svc/MF_GetSongListByKeyWord_2/%20/" + UserSession.getUserId() + "/" + pageNum + "/" + pageSize + "/" + type;
        } else {
            url = "http://203.0.113.10:9888/MobileService.svc/MF_GetSongListByKeyWord_2/%20/%20/" + pageNum + "/" + pageSize + "/" + type;
        }
        RequestManager.request(url, this, new SongListCallback(this, pageNum));
    }

    final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    final void stopRefresh() {
        // onRefreshComplete runs only while a pull refresh is active, because the first load is
        // started without one.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    // 取消网络请求
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // cancel receives the same fragment object that loadPage and addAdToUser pass as the
        // request key.
        RequestManager.cancel(this);
        progressDialog = null;
    }

    /**
     * Songs and at most one ad share one untyped list, so positions count the ad. With 20 songs
     * and an ad, getCount is 21 and position 3 is the ad.
     */
    class FilterSongListAdapter extends BaseAdapter {

        Context context;
        private List songs;
        FilterSongAD ad;
        private LayoutInflater inflater;

        public FilterSongListAdapter(Context context) {
            this.context = context;

            inflater = LayoutInflater.from(context);
            songs = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return songs == null ? 0 : songs.size();
        }

        @Override
        public Object getItem(int i) {
            return songs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SongRowHolder holder;
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.item_30s_all_song_list, parent, false);
                holder = new SongRowHolder(row);
                row.setTag(holder);
            } else {
                holder = (SongRowHolder) row.getTag();
            }

            // Position 3 shows the ad only while hasAd holds; every other entry is cast to a song
            // item, so every other position must hold a FilterSongListItem.
            if (position == 3 && hasAd()) {
                // This branch hides the song views and shows the ad views, and the song branch
                // does the opposite, so a recycled row of the other kind displays correctly.
                holder.adSingerButton.setVisibility(View.GONE);
                holder.singerText.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.VISIBLE);

                holder.adImage.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(ad.getADPIC())) {
                    holder.adImage.setImageResource(R.drawable.ic_launcher);
                } else {
                    ImageLoader.getInstance().displayImage(ad.getADPIC(), holder.adImage, NBApplication.options);
                }
                holder.adImage.setOnClickListener(new AdImageClickListener(this));
                holder.cancelButton.setOnClickListener(new AdCancelClickListener(this));

            } else {
                FilterSongListItem song = (FilterSongListItem) songs.get(position);
                holder.adSingerButton.setVisibility(View.VISIBLE);
                holder.singerText.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.adLayout.setVisibility(View.GONE);

                holder.adSingerButton.setOnClickListener(new SingerButtonClickListener(this, song));

                // Only the first song row gets a global layout listener on its singer button, and
                // only once; the button itself is handed to that listener.
                if (position == 0 && !adLaidOut) {
                    adLaidOut = true;
                    TextView textButton = holder.adSingerButton;
                    ViewTreeObserver vto_ad = holder.adSingerButton.getViewTreeObserver();
                    vto_ad.addOnGlobalLayoutListener(new SingerButtonLayoutListener(this, textButton));
                }

                holder.singerText.setText(song.getSinger());
                holder.sizeText.setText(song.getSongAudioSize() + "M");
                holder.nameText.setText(song.getSongName());
            }

            return row;
        }

        /**
         * 判断列表是否已有广告
         */
        private boolean hasAd() {
            // An ad counts only when the list has more than three entries, an ad has been set, and
            // that same object is still in the list. The contains check matters because the ad
            // field survives a later setSongsWithAd call that brings no ad.
            if (songs == null || songs.size() <= 3) {
                return false;
            }
            if (ad == null) {
                return false;
            }
            return songs.contains(ad);
        }

        /**
         * 设置歌曲列表, 有广告时插入到第4位
         */
        final void setSongsWithAd(List<FilterSongListItem> list, FilterSongAD ad) {
            // A null or empty list leaves the current rows untouched. Otherwise the rows are
            // replaced and a non-null ad is inserted at index 3, the fourth row; 20 songs then
            // become 21 entries.
            if (list != null && list.size() > 0) {
                songs.clear();
                songs.addAll(list);
                if (ad != null) {
                    this.ad = ad;
                    songs.add(3, this.ad);
                }
                notifyDataSetChanged();
            } else {
                return;
            }
        }

        /**
         * 追加歌曲, 不添加广告
         */
        void appendSongs(List<FilterSongListItem> list) {
            // Later pages go after the existing entries, so an ad stays at index 3; a null or
            // empty page changes nothing.
            if (list != null && list.size() > 0) {
                songs.addAll(list);
                notifyDataSetChanged();
            } else {
                return;
            }
        }

        /**
         * When logged in, sends count and the user ID. Without a login, the ad is removed from the
         * list instead.
         */
        void addAdToUser(int count) {
            if (UserSession.isLoggedIn()) {
                String url = "http://203.0.113.10:9888/MobileService.svc/MF_AddADToUser//" + UserSession.getUserId() + "/" + count;
                RequestManager.request(url, FilterListFragment.this, new AddAdCallback(this));
            } else {
                // 暂未登录,隐藏广告
                removeAd();
            }
        }

        /**
         * Does nothing unless hasAd holds; removing the ad moves every following song up one
         * index.
         */
        final void removeAd() {
            if (hasAd()) {
                songs.remove(ad);
                notifyDataSetChanged();
            }
        }

        /**
         * Holds both the song views and the ad views of one row layout; getView switches between
         * them by visibility.
         */
        private class SongRowHolder {
            private TextView nameText, singerText, sizeText, adSingerButton;
            private ImageView adImage, cancelButton;
            private RelativeLayout adLayout;

            public SongRowHolder(View view) {
                this.nameText = (TextView) view.findViewById(R.id.tv_item_30s_song_name);
                this.singerText = (TextView) view.findViewById(R.id.tv_item_30s_song_singer);
                this.sizeText = (TextView) view.findViewById(R.id.tv_item_30s_song_size);
                this.adSingerButton = (TextView) view.findViewById(R.id.tv_item_30s_btn_singer);
                this.adImage = (ImageView) view.findViewById(R.id.im_item_30s_advertisement);
                this.cancelButton = (ImageView) view.findViewById(R.id.imb_item_30s_cancel);
                this.adLayout = (RelativeLayout) view.findViewById(R.id.rl_item_30s_advertisement);
            }
        }
    }

    public interface LayoutListener {
        void onViewLaidOut(Rect rect);
    }
}
