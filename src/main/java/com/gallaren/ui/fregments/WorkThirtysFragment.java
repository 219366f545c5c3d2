/*
 * Shows a user's list of audio works, fetched page by page from a remote service, and plays a
 * chosen work in a bottom play bar with seeking, sharing and praise. Requests from loadShowList
 * and loadMoreShows are parsed by parseInfo and fed into WorkAdapter. A row click sets
 * currentShowId, starts the Player and posts a play-count update. The play button toggles
 * playback, and updatePlayingState then syncs the icons of the visible rows. onActivityCreated
 * must run findViews before initViews, which loads the list, and setupPlayer. List scroll and
 * fling offsets go to scrollTabHolder so the shared header can stay pinned.
 */
package com.gallaren.ui.fregments;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.logic.request.VolleyRequestListener;
import com.gallaren.media.audio.Player;
import com.gallaren.models.adapters.PageAdapterTab;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.models.bean.FilterRecommendInfo;
import com.gallaren.ui.activities.woniu.OtherUserActivity;
import com.gallaren.ui.dialog.ShareDialog;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.ui.widgets.PullToRefreshListViewHeadScroller;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, item-click, long-click and seek-bar listener, so the overridden
 * callbacks below all route back into this fragment's shared state.
 */
public class WorkThirtysFragment extends ScrollTabHolderFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SeekBar.OnSeekBarChangeListener {

    Player player;
    PullToRefreshListViewHeadScroller listView;
    RelativeLayout playBar;
    WorkAdapter adapter;
    /**
     * Page requested by loadMoreShows; loadShowList always asks for page 1, and pull-to-refresh
     * resets this to 1.
     */
    int pageNum = 1;
    /**
     * Id of the show loaded in the player, or empty when none is; onItemClick compares against it
     * to choose between starting a new track and toggling the current one.
     */
    String currentShowId = "";
    private ImageView songCover;
    ImageButton playButton;
    private TextView timeView;
    private ImageView shareButton;
    SeekBar progressBar;
    /**
     * Raw list position of the last row click, before the two-row offset used for adapter indexes
     * is removed.
     */
    int clickedPosition;

    private FilterRecommendData currentData;
    private View headerView;
    private Bundle arguments;
    private int userId;
    private ShareDialog shareDialog;
    View footerView;
    public WorkThirtysFragment() {
        setPosition(PageAdapterTab.PAGE_TAB1.fragmentId);
    }
    /**
     * Target for praise messages from list rows; onCreate takes it from the hosting activity or
     * from the parent fragment.
     */
    Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Whether arguments exist decides the hosting context. With them, the host must be
        // OtherUserActivity and the user id comes from "UserId", defaulting to 0. Without them,
        // the session user and a parent TabUserFragment are used, and the casts throw if the host
        // is anything else.
        arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getInt("UserId", 0);
            LogUtil.i("----用户ID--->>>>>>>>>>>>" + userId);
            handler = ((OtherUserActivity) getActivity()).uiHandler;
        } else {
            userId = UserSession.getUserId();
            handler = ((TabUserFragment) getParentFragment()).pageHandler;
        }

        // Snapshot of the login state; onResume compares against it to reload the list after a
        // login or logout in the arguments case.
        loggedIn = UserSession.isLoggedIn();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_woniu_workthirtys, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initViews();
        setupPlayer();
    }

    private void findViews() {
        listView = (PullToRefreshListViewHeadScroller) getView().findViewById(R.id.listview_workthirys_work);
        // Sets the label of the pull-up (end) loading layout only; the start layout keeps its
        // default text.
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));

        playBar = (RelativeLayout) getView().findViewById(R.id.layout_workthirys_playsong);
        songCover = (ImageView) getView().findViewById(R.id.iv_workthirys_songpic);
        playButton = (ImageButton) getView().findViewById(R.id.ib_workthirys_play);
        progressBar = (SeekBar) getView().findViewById(R.id.sb_workthirys_bar);
        timeView = (TextView) getView().findViewById(R.id.tv_workthirys_time);
        shareButton = (ImageView) getView().findViewById(R.id.iv_workthirys_share);

        // Both buttons share this fragment's onClick, which tells them apart by view id.
        playButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        shareButton.setOnClickListener(this);
    }

    private void initViews() {
        setupAdapter();
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 means the next end-of-list scroll asks loadMoreShows for
                // page 2.
                pageNum = 1;
                loadShowList();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging waits for setupPlayer, which runs after setupAdapter, so scroll callbacks
                // during the first layout request no extra pages.
                if (player == null) {
                    return;
                }

                // Checks whether the last row is on screen. For example, first visible 10 plus 8
                // visible gives 18 against a total of 18, so this triggers. Each such callback
                // increments pageNum and requests that page.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem >= totalItemCount && adapter.getCount() > 0) {
                    pageNum++;
                    loadMoreShows();
                }
            }
        });

        //导航栏吸顶效果
        listView.setOnHeaderScrollListener(new PullToRefreshListViewHeadScroller.OnHeaderScrollListener() {
            @Override
            public void onFling(int velocity) {
                // Fling events reach the tab holder only while the list is near its top (first
                // visible position 0 or 1). A zero velocity is forwarded and ends handling; a
                // positive one is forwarded; a negative one is dropped.
                if (velocity == 0 && listView.getRefreshableView().getFirstVisiblePosition() <= 1) {
                    if (scrollTabHolder != null) {
                        scrollTabHolder.onHeaderScroll(false, velocity, getPosition());
                    }
                    return;
                }

                if (velocity > 0 && scrollTabHolder != null && listView.getRefreshableView().getFirstVisiblePosition() <= 1) {
                    scrollTabHolder.onHeaderScroll(false, velocity, getPosition());
                }
            }

            @Override
            public void onScroll(int scrollY) {
                // Same rule as onFling for plain scrolling, with true as the first argument so the
                // holder can tell a scroll from a fling.
                if (scrollY == 0 && listView.getRefreshableView().getFirstVisiblePosition() <= 1) {
                    if (scrollTabHolder != null) {
                        scrollTabHolder.onHeaderScroll(true, scrollY, getPosition());
                    }
                    return;
                }

                if (scrollY > 0 && scrollTabHolder != null && listView.getRefreshableView().getFirstVisiblePosition() <= 1) {
                    scrollTabHolder.onHeaderScroll(true, scrollY, getPosition());
                }
            }
        });
    }

    /**
     * Inserts an empty spacer row of the given height at the top of the list, so data rows start
     * below a header drawn outside this list.
     */
    public void addHeader(int headerHeight) {
        LogUtil.i("headerHeight--->" + headerHeight);
        headerView = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, headerHeight);
        headerView.setLayoutParams(params);
        listView.getRefreshableView().addHeaderView(headerView);
    }

    /**
     * Appends a blank footer with the height of the play-control cover dimension. onItemClick adds
     * it only when the play bar first becomes visible.
     */
    private  void  addFooter(){
        footerView = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.exercise_play_control_cover_size));
        footerView.setLayoutParams(layoutParams);
        listView.getRefreshableView().addFooterView(footerView);
    }

    /**
     * The adapter is attached before the first request, so the response's setItems lands in the
     * view being shown.
     */
    protected void setupAdapter() {
        adapter = new WorkAdapter(getActivity());
        listView.setAdapter(adapter);
        loadShowList();
    }

    private void setupPlayer() {
        // The Player is handed the seek bar and time label; the completion listener below resets
        // those same views when a track ends.
        player = new Player(getActivity(), progressBar, timeView);
        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(preparedListener);
    }

    /**
     * Registered on the player but has an empty body, so preparation itself changes nothing in the
     * UI.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
        }
    };

    /**
     * Target time chosen by dragging the seek bar; it is computed in onProgressChanged and applied
     * only when the drag ends.
     */
    private int seekPosition = 0;

    /**
     * 使用SeekBar调节进度
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 滑动结束后，重新设置值
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens once, on release, rather than on every progress tick during the drag.
        if (player != null) {
            player.seekTo(seekPosition);
            LogUtil.d("----->", " stop percent: " + seekPosition);
        }
    }

    /**
     * 滑动中，记录要跳转的播放位置
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags are converted, so progress updates made by playback itself never
        // overwrite the seek target. For example, a 30000 ms duration with progress 50 of max 100
        // gives 30000*50/100 = 15000.
        if (fromUser) {
            // 按进度比例计算播放位置
            seekPosition = player.mediaPlayer.getDuration() * progress
                    / seekBar. getMax();
            LogUtil.d("seek percent: " + seekPosition);
        }
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the play bar to its idle look when a track ends.
            LogUtil.d(">>>>>>>>onCompletion..........................................");
            playButton.setImageResource(R.drawable.record_ex_audio_play);
            // 播放时间显示
            timeView.setText("00:00");
            progressBar.setProgress(0);
            // Row icons are refreshed while currentShowId still names the finished show. Clearing
            // it afterwards makes the next click on that row start a fresh playback instead of
            // toggling.
            updatePlayingState(currentShowId);
            currentShowId = "";
        }
    };

    private boolean loggedIn;

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("WorkThirtysFragment------>",">>>>>onResume()");
        // Without arguments this is the session user's own list. It reloads when the session user
        // changed, hiding the play bar, or when the static needReload flag is set while logged in.
        // With arguments it reloads only if the login state flipped since the last check.
        if (arguments == null) {
            if (userId != UserSession.getUserId()) {
                userId = UserSession.getUserId();
                playBar.setVisibility(View.GONE);
                loadShowList();
            } else if (needReload && UserSession.isLoggedIn()) {
                needReload = false;
                loadShowList();
            }
        } else {
            if (loggedIn != UserSession.isLoggedIn()) {
                loggedIn = UserSession.isLoggedIn();
                loadShowList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Goes through the play button's click so the player, the button icon and the row icons
        // all change together; the check ensures this pauses rather than starts playback.
        if (player != null && player.isPlaying()) {
            playButton.performClick();
        }
    }

    /**
     * Public entry for the host to stop playback, using the same click path as onPause.
     */
    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            playButton.performClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            // Requests are tagged with this fragment in addRequest, so cancelAll drops list,
            // paging and play-count calls still in flight.
            player.stop();
        }
        RequestManager.cancelAll(this);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * Static, so one flag is shared by every instance; onResume clears it after a reload.
     */
    public static boolean needReload;

    final void loadShowList() {
        // Always asks for page 1 with 20 items. The session token fills the token path segment
        // when logged in; otherwise a placeholder segment takes its place.
        String url = UserSession.isLoggedIn() ?
                "http://203.0.113.1:9888/MobileService.svc/MF_GetShowListByUserID_2/"
                        + UserSession.getToken() + "/" + userId + "/1/20" :
                "http://203.0.113.1:9888/MobileService.svc/MF_GetShowListByUserID_2/%20/" + userId + "/1/20";
        RequestManager.addRequest(url, this, new VolleyRequestListener() {
            @Override
            public void onSuccess(Object tag, String info) {
                stopRefresh();
                LogUtil.d("load response: " + info);
                FilterRecommendInfo filterInfo = parseInfo(info);
                if (filterInfo != null) {
                    // A "success" message replaces the list. Any other message, or an unparsable
                    // body, empties it, so the adapter falls back to its single placeholder row. A
                    // network error only ends the refresh and keeps the current rows.
                    if (filterInfo.getMsg().equalsIgnoreCase("success")) {
                        adapter.setItems(filterInfo.getData());
                        refreshAdapter();
                    } else {
                        adapter.setItems(new ArrayList<FilterRecommendData>());
                        refreshAdapter();
                    }
                } else {
                    adapter.setItems(new ArrayList<FilterRecommendData>());
                    refreshAdapter();
                }
            }

            @Override
            public void onError(Object tag, VolleyError error) {
                stopRefresh();
            }
        });
    }

    final void loadMoreShows() {
        // Same endpoint as loadShowList but with the current pageNum, still 20 items per page.
        String url = UserSession.isLoggedIn() ?
                "http://203.0.113.1:9888/MobileService.svc/MF_GetShowListByUserID_2/"
                        + UserSession.getToken() + "/" + userId + "/" + pageNum + "/20"
                : "http://203.0.113.1:9888/MobileService.svc/MF_GetShowListByUserID_2/%20/" + userId + "/" + pageNum + "/20";
        RequestManager.addRequest(url, this, new VolleyRequestListener() {
            @Override
            public void onSuccess(Object tag, String info) {
                stopRefresh();
                FilterRecommendInfo filterInfo = parseInfo(info);
                // Only a successful page is appended; on failure the list and pageNum stay as they
                // are.
                if (filterInfo != null &&
                        filterInfo.getMsg().equalsIgnoreCase("success")) {
                    adapter.appendItems(filterInfo.getData());
                    refreshAdapter();
                }
            }

            @Override
            public void onError(Object tag, VolleyError error) {
                stopRefresh();
            }
        });
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void stopRefresh() {
        // Requests also start outside pull-to-refresh, for example from scroll paging and
        // onResume, so completion is signalled only when a pull is actually in progress.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * Returns the fastjson-parsed response, or null when parsing throws; callers treat null as a
     * failed load.
     */
    private FilterRecommendInfo parseInfo(String string) {
        Log.i("jsonString", "---->" + string);
        FilterRecommendInfo info = null;
        try {
            info = JSON.parseObject(string, FilterRecommendInfo.class);
            if (info != null) {
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("error", "---->解析出错");
        }

        return info;
    }

    @Override
    public void setScrollOffset(int offset) {
        // 让列表与吸顶头部的滚动偏移保持一致
        if(offset != 0 || listView.getRefreshableView().getFirstVisiblePosition() < 2){
            listView.getRefreshableView().setSelectionFromTop(2, offset);
        }
    }
    /**
     * Holds the works shown in the list. When empty it reports one row, which getView draws as a
     * placeholder.
     */
    class WorkAdapter extends BaseAdapter {

        private Context context;
        List<FilterRecommendData> items;

        public WorkAdapter(Context context) {
            super();
            this.context = context;
            items = new ArrayList<FilterRecommendData>();
        }

        @Override
        public int getCount() {
            // Never returns less than 1. An empty list yields one placeholder row, so callers must
            // check getItems().size() to know whether real data exists.
            return items.size() <= 0 ? 1 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }


        public FilterRecommendData getItemAt(int position) {
            // Returns null for the placeholder row when the list is empty.
            return items.size() <= 0 ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_30s_hotornew, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The placeholder row is sized to fill the screen below the header and tab bar, less
            // 100 px. For example, 1920 - 400 - 150 - 100 = 1270 px on a 1920 px display.
            if (items.size() <= 0) {
                holder.pointLayout.setVisibility(View.VISIBLE);
                holder.workLayout.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);

                holder.groupLayout.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDisplayMetrics().heightPixels
                                - context.getResources().getDimensionPixelSize(R.dimen.woniu_header_height)
                                - context.getResources().getDimensionPixelSize(R.dimen.common_tabbutton_height)
                                - 100));
            } else {
                holder.pointLayout.setVisibility(View.GONE);
                holder.workLayout.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);

                // Data rows reset to the standard item height, since a recycled view may still
                // carry the placeholder's tall layout params.
                holder.groupLayout.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.common_listitem_height)));

                // The cover view is tagged with the image URL, or with the default drawable id
                // when there is no picture.
                if (!StringUtil.isNullOrEmpty(items.get(position).getSongPIC())) {
                    holder.coverImage.setTag(items.get(position).getSongPIC());
                    ImageLoader.getInstance().displayImage(items.get(position).getSongPIC(), holder.coverImage, NBApplication.options);
                } else {
                    holder.coverImage.setTag(R.drawable.record_ex_default_cover);
                    holder.coverImage.setImageResource(R.drawable.record_ex_default_cover);
                }
                // Concatenating with "" makes each value a String, so a null field shows as the
                // text "null" rather than failing.
                holder.singerText.setText("" + items.get(position).getUserName());
                holder.typeText.setText("" + items.get(position).getMusicFilterName());
                holder.nameText.setText("" + items.get(position).getSongName());
                // The show id stored as a String tag is what updatePlayingState matches against
                // currentShowId to find the playing row.
                holder.nameText.setTag("" + items.get(position).getMusicFilter_ShowID());
                holder.timeText.setText("" + items.get(position).getPushTime());
                holder.praiseBox.setText("" + items.get(position).getPraiseCount());
                holder.praiseBox.setChecked(items.get(position).isPraise());
                // A user grade of 2 adds a badge icon to the right of the singer name; any other
                // grade clears it, which matters because views are recycled.
                if (items.get(position).getUserGrade() == 2) {
                    holder.singerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vip_xiao, 0);
                } else {
                    holder.singerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // Praise is not handled here. The adapter index and item go to the host handler as
                // EVENT_WORK_PRAISE, and the check box's own toggle gives the immediate visual
                // change.
                holder.praiseBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilterRecommendData item = getItemAt(position);
                        if(handler != null){
                            handler.obtainMessage(TabUserFragment.EVENT_WORK_PRAISE, position, 0, item).sendToTarget();
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * Copies into the existing list instead of replacing it, so the reference returned by
         * getItems stays valid.
         */
        public void setItems(List<FilterRecommendData> list) {
            items.clear();
            for (int i = 0; i < list.size(); i++) {
                items.add(list.get(i));
            }
            notifyDataSetChanged();
        }

        /**
         * Adds a page to the end of the current rows and redraws; rows already present stay in
         * place.
         */
        public void appendItems(List<FilterRecommendData> list) {
            for (int i = 0; i < list.size(); i++) {
                items.add(list.get(i));
            }
            notifyDataSetChanged();
        }

        /**
         * Removes the row from the local list only and redraws.
         */
        public void removeItem(int position) {
            items.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, not a copy.
         */
        public List<FilterRecommendData> getItems() {
            return items;
        }

        public class ViewHolder {
            private LinearLayout groupLayout;
            private RelativeLayout workLayout;
            private LinearLayout pointLayout;
            private FrameLayout newOrHotFrame;
            private ImageView coverImage;
            private ImageView playIcon;
            private TextView nameText;
            private TextView singerText;
            private TextView typeText;
            private TextView timeText;
            CheckBox praiseBox;
            private View lineView;

            public ViewHolder(View view) {
                groupLayout = (LinearLayout) view.findViewById(R.id.layout_item_30s_group);
                workLayout = (RelativeLayout) view.findViewById(R.id.layout_item_30s_work);
                lineView = view.findViewById(R.id.view_item_30s_line);
                pointLayout = (LinearLayout) view.findViewById(R.id.layout_item_30s_point);
                newOrHotFrame = (FrameLayout) view.findViewById(R.id.framelayout_item_30s_neworhoyt);
                coverImage = (ImageView) view.findViewById(R.id.img_item_30s_neworhoyt_pic);
                playIcon = (ImageView) view.findViewById(R.id.img_item_30s_neworhoyt_playbtn);
                singerText = (TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_singer);
                typeText = (TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_musictype);
                nameText = (TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_musicname);
                timeText = (TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_time);
                praiseBox = (CheckBox) view.findViewById(R.id.cb_item_30s_parise);

                // Storing the holder as the view's tag lets getView reuse it and lets
                // updatePlayingState find rows by show id.
                view.setTag(this);
            }
        }
    }

    /**
     * 更新当前Item的播放状态
     */
    private void updatePlayingState(String showId) {
        // Nothing is updated when the list is empty or no show id is given.
        if (adapter.getItems().size() > 0 && !TextUtils.isEmpty(showId)) {
            LogUtil.d("updateListItemPlayOrPause... showId: " + showId);
            View view;
            WorkAdapter.ViewHolder holder;
            int firstVisible = listView.getRefreshableView().getFirstVisiblePosition();
            int lastVisible = listView.getRefreshableView().getLastVisiblePosition();
            LogUtil.d("firstVisiblePosition---->>: " + firstVisible);
            LogUtil.d("lastVisiblePosition---->>: " + lastVisible);

            for (int i = firstVisible; i <= lastVisible; i++) {
                // getChildAt indexes only the attached children, so the adapter position is
                // shifted by firstVisible. Header and footer views carry no ViewHolder tag, and
                // the instanceof check skips them.
                view = listView.getRefreshableView().getChildAt(i - firstVisible);
                if (view.getTag() != null && view.getTag() instanceof WorkAdapter.ViewHolder) {
                    holder = (WorkAdapter.ViewHolder) view.getTag();
                    // The matching row shows pause while the player plays and play otherwise;
                    // every other visible row is reset to play.
                    if (holder.nameText.getTag().equals(showId)) {
                        if (player != null) {
                            if (player.isPlaying()) {
                                holder.playIcon.setImageResource(R.drawable.record_ex_cover_pause);
                            } else {
                                holder.playIcon.setImageResource(R.drawable.record_ex_cover_play);
                            }
                        }
                    } else {
                        holder.playIcon.setImageResource(R.drawable.record_ex_cover_play);
                    }
                }
            }
        }
    }

    /**
     * ListItem 长按删除
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // List positions include two leading non-data rows, so position 3 maps to adapter index 1.
        final int finalPosition = position - 2;

        // Deletion is offered only on the session user's own list, when arguments are null, and
        // only on data rows. Returning true consumes the long press so no item click follows.
        if (adapter.getItems().size() > 0 && finalPosition >= 0 && arguments == null) {
            new IosAlertDialog(getActivity()).
                    builder().setCancelable(false).setCanceledOnTouchOutside(true).setTitle(getResources().getString(R.string.title_isdelete))
                    .setMessage("你确定删除此作品吗？").setPositiveButton(getResources().getString(R.string.yes_isdelete),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.removeItem(finalPosition);
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel_running_download), null).show();
            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("click position: " + position);
        // Same two-row offset as the long click, plus an upper bound check so the footer or
        // placeholder row never reaches getItemAt.
        final int finalPosition = position - 2;
        clickedPosition = position;

        if (adapter.getItems().size() > 0 && finalPosition >= 0 && finalPosition <= adapter.getItems().size() - 1) {
            LogUtil.d("click item: " + adapter.getItemAt(finalPosition).getMusicFilter_ShowID() + " old: " + currentShowId);
            currentData = adapter.getItemAt(finalPosition);

            // The first selected work reveals the play bar, adds the footer spacer and animates
            // the bar in; later clicks skip this.
            if (playBar.getVisibility() == View.GONE) {
                playBar.setVisibility(View.VISIBLE);
                addFooter();
                playBar.animate().translationY(200).translationY(0).setDuration(1000).setListener(null);
            }

            // A different show starts a new stream, updates the cover and reports a play count.
            // Clicking the current show just toggles through the play button.
            if (!currentShowId.equals(adapter.getItemAt(finalPosition).getMusicFilter_ShowID())) {
                currentShowId = adapter.getItemAt(finalPosition).getMusicFilter_ShowID();
                LogUtil.d("======>id: " + currentShowId);

                String path = currentData.getAudioPath();

                LogUtil.d("play online audio: " + path);
                player.playUrl(path);

                if (!StringUtil.isNullOrEmpty(currentData.getSongPIC())) {
                    ImageLoader.getInstance().displayImage(currentData.getSongPIC(), songCover, NBApplication.options);
                } else {
                    songCover.setImageResource(R.drawable.record_ex_default_cover);
                }
                // The play-count response is only checked and logged; failures do not affect
                // playback.
                RequestManager.addRequest("http://203.0.113.1:9888/MobileService.svc/MF_UpdatePlayCount/"
                        + currentData.getMusicFilter_ShowID(), this, new VolleyRequestListener() {
                    @Override
                    public void onSuccess(Object tag, String info) {
                        try {
                            // {"message":"success"}
                            JSONObject json = new JSONObject(info.toString());
                            if (json.optString("message").equalsIgnoreCase("success")) {
                                LogUtil.d("更新播放次数成功~~~");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object tag, VolleyError error) {
                    }
                });
            } else {
                playButton.performClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles playback, swaps the button icon, then refreshes the row icons for the
            // current show.
            case R.id.ib_workthirys_play:
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                        playButton.setImageResource(R.drawable.record_ex_audio_play);
                    } else {
                        player.play();
                        playButton.setImageResource(R.drawable.record_ex_audio_pause);
                    }
                    updatePlayingState(currentShowId);
                }
                break;
            case R.id.iv_workthirys_share:
                // The dialog is built once and reused, with its content reset from currentData,
                // set by onItemClick, before each showing.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(getActivity(), 3);
                }
                shareDialog.setShareContent(currentData.getShareTitle(), currentData.getSharePicUrl(), currentData.getShareContentForWeiXin(),
                        currentData.getShareContentForWeibo(), currentData.getShareUrl(),currentData.getAudioPath());
                shareDialog.showAtLocation(playBar, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }
}
