/*
 * Searches shows by keyword, lists the results page by page in a pull-to-refresh list, and plays
 * one result's audio with a bottom control bar. search() stops any playback, URL-encodes the typed
 * keyword and calls loadPage(1), which hands the page number to its callback. The refresh, scroll,
 * click, seek and key listeners are each built with this activity as their argument. The shared
 * playback state is mediaPlayer, currentShowId, the progress runnable posted on handler, and the
 * row play icons, which updatePlayIcons keeps in step with that state. releasePlayer runs before
 * every new player and on destroy, and onPause pauses playback and stops progress updates.
 */
package com.gallaren.ui.activities.filter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.models.bean.FilterSongInfo;
import com.gallaren.ui.dialog.ShareDialog;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Filter30sSearchActivity extends BaseActivity implements View.OnClickListener {
    // Views
    private EditText searchEdit;
    private Button searchButton;
    PullToRefreshListView resultList;
    // Data
    private String keyword;
    Filter30sSongAdapter adapter;
    // 播放音频
    RelativeLayout playControl;
    ImageView coverImage;
    ImageButton playPauseButton;
    SeekBar seekBar;
    TextView timeText;

    private FilterSongInfo currentSong;
    /**
     * Show ID of the entry being played; an empty string means none. search() restores it to
     * empty, and updatePlayIcons compares it with each row's song-name tag.
     */
    String currentShowId = "";
    int lastPosition = 0;
    /**
     * Length of the loaded audio in milliseconds, taken from MediaPlayer.getDuration in playAudio.
     */
    int duration = 0;
    float progressRatio = 0;
    MediaPlayer mediaPlayer;
    Handler handler = new Handler();

    int page;
    private int pageSize = 20;
    /**
     * Login state seen when the views were set up; onResume compares the current state with it to
     * decide whether to reload.
     */
    private int lastSessionState;

    private ShareDialog shareDialog;
    private ImageView shareButton;
    /**
     * Entry whose share details feed the share dialog; the share button does nothing while this is
     * null.
     */
    FilterRecommendData shareData;
    private ImageButton backButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_search_song;
    }

    @Override
    protected void setupViews() {
        lastSessionState = UserSession.getSessionState();

        backButton = (ImageButton) findViewById(R.id.show_search_ivb_back);
        searchButton = (Button) findViewById(R.id.show_search_btn_search);
        searchEdit = (EditText) findViewById(R.id.show_search_et_content);

        resultList = (PullToRefreshListView) findViewById(R.id.show_search_plsv_result);
        // BOTH allows pull-down and pull-up, and only the end (pull-up) loading layout gets the
        // custom pull label.
        resultList.setMode(PullToRefreshBase.Mode.BOTH);
        resultList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));

        resultList.setOnRefreshListener(new SearchRefreshListener(this));
        resultList.getRefreshableView().setOnScrollListener(new SearchScrollListener(this));

        playControl = (RelativeLayout) findViewById(R.id.ex_b_play_audio_control_rl);
        coverImage = (ImageView) findViewById(R.id.ex_b_song_cover);
        playPauseButton = (ImageButton) findViewById(R.id.ex_b_imgbtn_play_or_pause);
        seekBar = (SeekBar) findViewById(R.id.ex_b_seekbar);
        timeText = (TextView) findViewById(R.id.ex_b_txt_time);


        shareButton = (ImageView) findViewById(R.id.ex_b_img_share);

        //  点击监听
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        adapter = new Filter30sSongAdapter(this);
        resultList.setAdapter(adapter);

        resultList.setOnItemClickListener(new SearchItemClickListener(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        seekBar.setOnSeekBarChangeListener(new SearchSeekBarListener(this));
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
    }

    @Override
    protected void initialized() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page only when the login state has changed since setupViews and a
        // keyword has already been searched, so the results match the user now signed in or out.
        if (lastSessionState != UserSession.getSessionState()) {
            if (!TextUtils.isEmpty(keyword)) {
                loadPage(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
            // Stops the scheduled progress updates while paused. The icon refresh then shows play
            // on the matching row, because the player is no longer playing.
            handler.removeCallbacks(progressUpdater);
            updatePlayIcons(currentShowId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Requests one page of results for the keyword that search() has already URL-encoded. The page
     * number goes into the URL and is also handed to ShowListCallback.
     */
    void loadPage(int pageNum) {
        String url = null;
        if (UserSession.isLoggedIn()) {
            url = "http://203.0.113.10:9888/MobileService.svc/MF_GetShowList/" + keyword + "/" + UserSession.getUserId() + "/" + pageNum + "/" + pageSize + "/" + 1;
        } else {
            // Without a login, %20 (an encoded space) fills the user-ID path segment so the URL
            // keeps the same number of segments.
            url = "http://203.0.113.10:9888/MobileService.svc/MF_GetShowList/" + keyword + "/%20/" + pageNum + "/" + pageSize + "/" + 1;
        }
        RequestManager.request(url, this, new ShowListCallback(this, pageNum));
    }

    void updatePlayIcons(String showId) {
        LogUtil.d("updateListItemPlayOrPause... showId: " + showId);

        // Only rows on screen are touched. getChildAt counts from the first visible position, so i
        // - start turns a list position into a child index.
        int start = resultList.getRefreshableView().getFirstVisiblePosition();
        int end = resultList.getRefreshableView().getLastVisiblePosition();

        for (int i = start; i <= end; i++) {
            View view = resultList.getRefreshableView().getChildAt(i - start);
            LogUtil.d("======>i: " + i);
            if (view.getTag() != null && view.getTag() instanceof Filter30sSongAdapter.SongItemHolder) {
                Filter30sSongAdapter.SongItemHolder holder = (Filter30sSongAdapter.SongItemHolder) view.getTag();
                // The song-name view carries the show ID set in getView, which is how the playing
                // row is found. If mediaPlayer is null, that row's icon is left as it was.
                if (holder.songNameText.getTag().equals(showId)) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            holder.playIcon.setImageResource(R.drawable.record_ex_cover_pause);
                        } else {
                            holder.playIcon.setImageResource(R.drawable.record_ex_cover_play);
                        }
                    }
                } else {
                    // Every other visible row gets the play icon, so only rows whose show ID
                    // matches can show pause.
                    holder.playIcon.setImageResource(R.drawable.record_ex_cover_play);
                }
            }
        }
        LogUtil.d("cover play or pause state changed!");
    }

    //播放长度progress
    Runnable progressUpdater = new PlayProgressRunnable(this);


    // 播放完毕监听
    private MediaPlayer.OnCompletionListener completionListener = new PlayCompletionListener(this);

    /**
     * Frees the current player, if there is one, and nulls the field so that the null checks in
     * onPause and updatePlayIcons see no player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    final void playAudio(String audioLink) {
        // Only one player exists at a time: the previous one is stopped and released before the
        // new one is created.
        releasePlayer();

        try {
            // MediaPlayer.create prepares the source before it returns and returns null when it
            // cannot. In that case the next call throws, and the catch shows the error toast.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(audioLink));
            LogUtil.d("play audio: " + audioLink);
            //播放音频的类别-多媒体
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            duration = mediaPlayer.getDuration();
            // The duration is in milliseconds and the seek bar counts seconds. For example, 30,600
            // ms gives 30.6, which rounds to a maximum of 31.
            seekBar.setMax(Math.round(duration / 1000.0f));
            LogUtil.d("seekBar max: " + seekBar.getMax());
        } catch (Exception e) {
            ToastUtil.showLong(this, "无法打开音频文件！");
            LogUtil.e(e.getMessage(), e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_search_lin: {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                break;
            }
            case R.id.show_search_ivb_back: {
                finish();
                break;
            }
            case R.id.show_search_btn_search: {
                search();
                break;
            }
            case R.id.ex_b_img_share: {
                if (shareData != null) {
                    // The share dialog is created on first use and reused afterwards. Each time it
                    // is refilled with the current entry's share fields and shown at the bottom,
                    // anchored on the share button.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(this, 3);
                    }
                    shareDialog.setShareContent(
                            shareData.getShareTitle(),
                            shareData.getSharePicUrl(),
                            shareData.getShareContentForWeiXin(),
                            shareData.getShareContentForWeibo(),
                            shareData.getShareUrl(),
                            shareData.getAudioPath()
                    );
                    shareDialog.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
                }
                break;
            }
        }
    }


    final void search() {

        // A new search drops the playing entry: the seek bar is zeroed, the playback bar is hidden
        // and the player is released before the keyword is read.
        currentShowId = "";
        seekBar.setProgress(0);
        playControl.setVisibility(View.GONE);
        releasePlayer();

        page = 1;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // The trimmed text is checked first; an empty keyword only shows a toast and sends no
        // request.
        keyword = searchEdit.getText().toString().trim();
        if (keyword.equals("")) {
            ToastUtil.showShort(this, "请输入搜索条件");
        } else {
            try {
                // Encodes as UTF-8 for a URL path. If encoding fails, keyword keeps the trimmed
                // plain text.
                keyword = URLEncoder.encode(searchEdit.getText().toString().trim(), "utf8");
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
                LogUtil.e("url encode failed!!");
            }
            // URLEncoder 把空格编成“+”，改为 %20
            keyword = keyword.replace("+", "%20");

        // By now spaces read %20 instead of +, so hello world becomes hello%20world. A typed plus
        // sign was already encoded as %2B, so the swap leaves it alone. Then the first page is
        // requested.
        loadPage(1);
        }
    }

/**
 * Adapter for the search results; it keeps its own list of rows, and recycled rows find their
 * views through a SongItemHolder tag.
 */
class Filter30sSongAdapter extends BaseAdapter {
    Context context;
    List<FilterRecommendData> items = new ArrayList<FilterRecommendData>();

    @Override
    public Object getItem(int i) {
        return getRecommend(i);
    }

    public Filter30sSongAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public FilterRecommendData getRecommend(int positon) {
        return items.get(positon);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SongItemHolder holder = null;
        // A view without a holder tag is inflated afresh, and the holder's constructor stores
        // itself as that view's tag.
        if (view == null || view.getTag() == null) {
            view = View.inflate(context, R.layout.item_30s_hotornew, null);
            holder = new SongItemHolder(view);
        } else {
            holder = (SongItemHolder) view.getTag();
        }
        // The cover view's tag records the image URL, or the default-cover drawable ID when there
        // is no picture.
        if (!StringUtil.isNullOrEmpty(items.get(position).getSongPIC())) {
            holder.coverImage.setTag(items.get(position).getSongPIC());
            ImageLoader.getInstance().displayImage(items.get(position).getSongPIC(), holder.coverImage, NBApplication.options);
        } else {
            holder.coverImage.setTag(R.drawable.record_ex_default_cover);
            holder.coverImage.setImageResource(R.drawable.record_ex_default_cover);
        }
        holder.singerText.setText(items.get(position).getUserName() + "");

        /**
         * 歌手的标记vip
         */
        if (items.get(position).getUserGrade() == 2) {
            // A user grade of 2 puts the VIP badge after the singer name. Any other grade clears
            // the badge, which a recycled row needs.
            holder.singerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vip_xiao, 0);
        } else {
            holder.singerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The show ID is stored as this view's tag just below, and that tag is how updatePlayIcons
        // finds the playing row.
        holder.songNameText.setText(items.get(position).getSongName() + "");
        // 设置ShowID
        holder.songNameText.setTag(items.get(position).getMusicFilter_ShowID());
        holder.typeText.setText(items.get(position).getMusicFilterName() + "");
        holder.timeText.setText(items.get(position).getCreateTime() + "");
        holder.praiseBox.setText(items.get(position).getPraiseCount() + "");
        // The praise count and checked state come from the item on every bind, so a recycled row
        // never shows another entry's state.
        holder.praiseBox.setChecked(items.get(position).isPraise());
        // New listeners are attached on each bind, so a recycled row acts on its current position
        // and holder.
        holder.praiseBox.setOnClickListener(new PraiseClickListener(this, position, holder));
        holder.singerText.setOnClickListener(new SingerClickListener(this, position));
        return view;
    }

    /**
     * Clears the rows and adds each element of the given list, so later adds or removes on the
     * caller's list leave these rows alone. It then refreshes through the activity's adapter
     * field.
     */
    public void setItems(List<FilterRecommendData> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    public void addItems(List<FilterRecommendData> items) {
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up a row's views once; updatePlayIcons also reads playIcon and songNameText.
     */
    public class SongItemHolder {

        private FrameLayout frameLayout;
        private ImageView coverImage, playIcon;
        private TextView singerText, songNameText, typeText, timeText;
        CheckBox praiseBox;

        public SongItemHolder(View view) {
            this.frameLayout = (FrameLayout) view.findViewById(R.id.framelayout_item_30s_neworhoyt);
            this.coverImage = (ImageView) view.findViewById(R.id.img_item_30s_neworhoyt_pic);
            this.playIcon = (ImageView) view.findViewById(R.id.img_item_30s_neworhoyt_playbtn);
            this.singerText = (TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_singer);
            this.songNameText = (TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_musicname);
            this.typeText = (TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_musictype);
            this.timeText = (TextView) view.findViewById(R.id.tv_item_30s_neworhoyt_time);
            this.praiseBox = (CheckBox) view.findViewById(R.id.cb_item_30s_parise);

            view.setTag(this);
        }
    }

}

}
