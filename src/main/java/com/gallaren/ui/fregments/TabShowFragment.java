/*
 * Builds the show tab as one pull-to-refresh scroll page holding a star list, a filter list whose
 * items play songs, a recommend list and a grid of all works. onCreateViewLazy() binds the views,
 * gives each list an adapter with no data, sets up a MediaPlayer and then calls loadHomeData(),
 * which sends the home request with a HomeDataCallback holding this fragment. ShowHomeParser
 * splits a response's Data array into one list per section by position. Playback state is spread
 * over mediaPlayer, playingShowId and the filter adapter's play flags, and the lazy pause, stop
 * and destroy hooks pause or release the player.
 */
package com.gallaren.ui.fregments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gallaren.R;
import com.gallaren.common.CustomProgressDialog;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.adapters.ShowFilterAdapter;
import com.gallaren.models.adapters.ShowImagepageAdapter;
import com.gallaren.models.adapters.ShowRecommendAdapter;
import com.gallaren.models.adapters.ShowStarAdapter;
import com.gallaren.models.adapters.ShowTotalAdapter;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.models.bean.ShowAdList;
import com.gallaren.models.bean.ShowRecList;
import com.gallaren.models.bean.ShowStarList;
import com.gallaren.ui.activities.show.FilterWorkActivity;
import com.gallaren.ui.activities.show.FindFriendActivity;
import com.gallaren.ui.activities.show.RecommendpageActivity;
import com.gallaren.ui.activities.show.TrainingWorksActivity;
import com.gallaren.ui.activities.show.VipMoreActivity;
import com.gallaren.ui.activities.training.WebBragGameActivity;
import com.gallaren.ui.activities.training.WebGame2Activity;
import com.gallaren.ui.activities.woniu.OtherUserActivity;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;
import com.gallaren.ui.dialog.LoginDialogHelper;
import com.gallaren.ui.widgets.AutoScrollViewPager;
import com.gallaren.ui.widgets.HorizontalListView;
import com.gallaren.ui.widgets.NoScrollGridView;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.shizhefei.fragment.LazyFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for the game images, the "more" links and the find-friend
 * view, the item listener for all four lists, and the prepared and completion listener of its own
 * player, so each handler tells its sources apart by view id.
 */
public class TabShowFragment extends LazyFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so any code can set it. onFragmentStartLazy() checks it, clears it, and reloads the
     * home data once.
     */
    public static boolean needRefresh;

    // media player for playing the songs of the filter list.
    private MediaPlayer mediaPlayer;

    private PullToRefreshScrollView pullScrollView;
    private ShowImagepageAdapter imagePageAdapter = null;
    LinearLayout layoutShowPage;
    private RelativeLayout adArea;
    private AutoScrollViewPager titlePicPager;
    private HorizontalListView starList;
    private HorizontalListView filterList;
    private HorizontalListView recommendList;
    private NoScrollGridView totalGrid;
    private ImageView gameListenerView;
    private ImageView gameChallengeView;
    private View findFriendView;
    private RelativeLayout starMoreLayout;
    private RelativeLayout filterMoreLayout;
    private RelativeLayout recommendMoreLayout;
    private RelativeLayout totalMoreLayout;
    private CustomProgressDialog progressDialog;
    private List<ShowAdList> adList;
    ShowStarAdapter starAdapter;
    ShowFilterAdapter filterAdapter;
    ShowRecommendAdapter recommendAdapter;
    ShowTotalAdapter totalAdapter;
    /**
     * Show id of the filter item last started through onItemClick. A tapped item's id is compared
     * with it to choose between toggling pause and starting a new song; it is not cleared on
     * completion, so tapping the finished item again goes to resumePlay(), and start() in the
     * completed state plays the song from the beginning.
     */
    private String playingShowId = "";

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.activity_tab_show);
        pullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullscv_show_page);
        // Shown before any data is requested; dismissProgress() checks isShowing() first, so
        // closing it more than once has no effect.
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.show();
        layoutShowPage = (LinearLayout) findViewById(R.id.layout_show_page);
        adArea = (RelativeLayout) findViewById(R.id.ad_area);
        titlePicPager = (AutoScrollViewPager) findViewById(R.id.adv_show_tietile_pic);
        starList = (HorizontalListView) findViewById(R.id.hsvl_show_starlist);
        filterList = (HorizontalListView) findViewById(R.id.hsvl_show_filter);
        recommendList = (HorizontalListView) findViewById(R.id.hsvl_show_recommentl);
        findFriendView = findViewById(R.id.find_friend);
        starMoreLayout = (RelativeLayout) findViewById(R.id.rl_show_starshow_more);

        filterMoreLayout = (RelativeLayout) findViewById(R.id.rl_show_filter_more);
        recommendMoreLayout = (RelativeLayout) findViewById(R.id.rl_show_recommmen_more);
        totalMoreLayout = (RelativeLayout) findViewById(R.id.rl_show_totallist_more);
        totalGrid = (NoScrollGridView) findViewById(R.id.nsgv_show_totallist);
        // A transparent selector removes the pressed highlight from the grid cells.
        totalGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gameListenerView = (ImageView) findViewById(R.id.game_listener);
        gameChallengeView = (ImageView) findViewById(R.id.game_blow_challenge);

        pullScrollView.setOnRefreshListener(new RefreshListener(this));
        // All four lists share onItemClick(), which separates them by parent.getId(), so each
        // list's layout id must stay among its cases.
        starList.setOnItemClickListener(this);
        filterList.setOnItemClickListener(this);
        recommendList.setOnItemClickListener(this);
        totalGrid.setOnItemClickListener(this);
        gameListenerView.setOnClickListener(this);
        gameChallengeView.setOnClickListener(this);
        starMoreLayout.setOnClickListener(this);
        filterMoreLayout.setOnClickListener(this);
        recommendMoreLayout.setOnClickListener(this);
        totalMoreLayout.setOnClickListener(this);
        findFriendView.setOnClickListener(this);
        // set big pic can not be shown
        adArea.setVisibility(View.GONE);

        // set total list
        totalAdapter = new ShowTotalAdapter(getActivity(), null);
        // Each adapter is built with null data and kept in a field, because onItemClick() reads
        // tapped items from these fields and the filter adapter also carries the play position and
        // status.
        totalGrid.setAdapter(totalAdapter);

        // set starlist
        starAdapter = new ShowStarAdapter(getActivity(), null);
        starList.setAdapter(starAdapter);

        // set filterlist
        filterAdapter = new ShowFilterAdapter(getActivity(), null);
        filterList.setAdapter(filterAdapter);

        // set recommend list
        recommendAdapter = new ShowRecommendAdapter(getActivity(), null);
        recommendList.setAdapter(recommendAdapter);

        // set up the player for the filter list's songs.
        initMediaPlayer();

        // Runs last, so every view, adapter and the player exist before the request is sent.
        loadHomeData();
    }

    /**
     * Puts the player on the music stream and routes prepare and completion back to this fragment;
     * any failure is only logged, leaving mediaPlayer as far as it got.
     */
    private void initMediaPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            LogUtil.e("mediaPlayer", "error", e);
        }
    }

    /**
     * reset() returns the player to its idle state, which setDataSource() requires, so a new song
     * can be loaded even while another is playing. A bad URL or a wrong player state is printed
     * and the method returns without playing.
     */
    public void playAudio(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();// prepare之后自动播放
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Called when a song plays to its end; only the adapter's play flag is cleared, and
     * playingShowId still names the finished song.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        filterAdapter.setPlaySongStatus(false);
    }

    /**
     * Used by onItemClick() when the tapped item is the current song and nothing is playing; it
     * starts the player and marks the song as playing in the filter adapter.
     */
    public void resumePlay() {
        mediaPlayer.start();
        filterAdapter.setPlaySongStatus(true);
    }

    /**
     * Acts only while something plays, so onPauseLazy() followed by onFragmentStopLazy() pauses
     * once and the second call does nothing.
     */
    public void pausePlay() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            filterAdapter.setPlaySongStatus(false);
        }
    }

    /**
     * After release() the player cannot be reused, so the field is set to null; a new player is
     * created only by initMediaPlayer() in onCreateViewLazy().
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            filterAdapter.setPlaySongStatus(false);
        }
    }

    /**
     * Begins the Show_Page analytics page; onPauseLazy() ends it under the same name.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        MobclickAgentUtil.onPageStart("Show_Page");
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (needRefresh) {
            needRefresh = false;
            loadHomeData();
        }
    }

    /**
     * pullScrollView is set only in onCreateViewLazy(), so the null checks let this run before the
     * lazy view exists; FOCUS_UP scrolls the inner ScrollView to its top.
     */
    public void scrollToTop() {
        if (pullScrollView != null && pullScrollView.getRefreshableView() != null) {
            pullScrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
        }
    }

    /**
     * Passes this fragment as the owner object, the same one onDestroyViewLazy() hands to
     * RequestManager.cancel(), and a HomeDataCallback that receives the response.
     */
    final void loadHomeData() {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetShowHome_2/10/10/10/30", this,
                new HomeDataCallback(this));
    }

    final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    final void completeRefresh() {
        // Loads started from onCreateViewLazy() or onFragmentStartLazy() did not start a pull
        // refresh, so there may be nothing to complete.
        if (pullScrollView.isRefreshing()) {
            pullScrollView.onRefreshComplete();
        }
    }

    /**
     * Only find-friend checks the session: a signed-out user gets the login dialog instead of the
     * screen. Each other listed id opens one screen with no extras, and unlisted ids are ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.find_friend:
                if (UserSession.isLoggedIn()) {
                    intent = new Intent(getActivity(), FindFriendActivity.class);
                    startActivity(intent);
                } else {
                    LoginDialogHelper.show(getActivity());
                }
                break;
            case R.id.rl_show_starshow_more:
                startActivity(new Intent(getActivity(), VipMoreActivity.class));
                break;
            case R.id.rl_show_filter_more:
                startActivity(new Intent(getActivity(), FilterWorkActivity.class));
                break;
            case R.id.game_listener:
                startActivity(new Intent(getActivity(), WebGame2Activity.class));
                break;
            case R.id.game_blow_challenge:
                startActivity(new Intent(getActivity(), WebBragGameActivity.class));
                break;
            case R.id.rl_show_recommmen_more:
                startActivity(new Intent(getActivity(), RecommendpageActivity.class));
                break;
            case R.id.rl_show_totallist_more:
                startActivity(new Intent(getActivity(), TrainingWorksActivity.class));
                break;
        }
    }

    // stop时暂停播放
    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        LogUtil.d("onFragmentStopLazy");
        pausePlay();
    }

    // pause时暂停播放
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        LogUtil.d("onPauseLazy");
        MobclickAgentUtil.onPageEnd("Show_Page");
        pausePlay();
    }

    /**
     * Holds one response string. Each parse method re-parses it through getDataArray() and reads
     * its section from a fixed index of Data: 0 ads, 1 stars, 2 recommend, 3 all works, 4 filter
     * list. A false status or a Data array too short for the index gives null, and an empty Value
     * gives an empty list.
     */
    class ShowHomeParser {
        private String json;

        public ShowHomeParser(String json) {
            this.json = json;
        }

        /**
         * Example: an empty Data array gives null, while a first entry whose Value holds two items
         * gives two ShowAdList objects with only FileUrl set.
         */
        public List<ShowAdList> parseAdList() throws Exception {
            List<ShowAdList> showAdList = null;
            JSONArray allArrays = getDataArray();
            if (allArrays != null && allArrays.length() != 0) {
                showAdList = new ArrayList<ShowAdList>();
                JSONArray valueArray = allArrays.getJSONObject(0).getJSONArray("Value");
                for (int i = 0; i < valueArray.length(); i++) {
                    ShowAdList showAd = new ShowAdList();
                    showAd.setFileUrl(valueArray.getJSONObject(i).getString("FileUrl"));
                    showAdList.add(showAd);
                }
            }
            return showAdList;
        }

        /**
         * Needs at least two Data entries. Each item must carry UserId as an int plus NickName,
         * UserGrade and PhotoUrl, otherwise getInt or getString throws JSONException and the whole
         * list is lost.
         */
        public List<ShowStarList> parseStarList() throws JSONException {
            List<ShowStarList> showStarList = null;
            JSONArray allArrays = getDataArray();
            if (allArrays != null && allArrays.length() > 1) {
                showStarList = new ArrayList<ShowStarList>();
                JSONArray valueArray = allArrays.getJSONObject(1).getJSONArray("Value");
                for (int i = 0; i < valueArray.length(); i++) {
                    ShowStarList showStar = new ShowStarList();
                    showStar.setUserId(valueArray.getJSONObject(i).getInt("UserId"));
                    showStar.setNickName(valueArray.getJSONObject(i).getString("NickName"));
                    showStar.setUserGrade(valueArray.getJSONObject(i).getString("UserGrade"));
                    showStar.setPhotoUrl(valueArray.getJSONObject(i).getString("PhotoUrl"));
                    showStarList.add(showStar);
                }
            }
            return showStarList;
        }

        /**
         * Unlike the star and total parsers, this checks that entry 2 is keyed RecommendList; with
         * another key it returns an empty list, not null. Example: Data of length 3 whose last
         * entry is RecommendList with two items yields two ShowRecList objects, each including
         * PraiseRanking.
         */
        public List<ShowRecList> parseRecommendList() throws JSONException {
            List<ShowRecList> showRecommendList = null;
            JSONArray allArrays = getDataArray();
            if (allArrays != null && allArrays.length() > 2) {
                showRecommendList = new ArrayList<ShowRecList>();
                JSONObject valueObject = allArrays.getJSONObject(2);
                if (valueObject.getString("Key").equals("RecommendList")) {
                    JSONArray valueArray = valueObject.getJSONArray("Value");
                    for (int i = 0; i < valueArray.length(); i++) {
                        JSONObject objects = valueArray.getJSONObject(i);
                        ShowRecList showRecommend = new ShowRecList();
                        showRecommend.setId(objects.getInt("Id"));
                        showRecommend.setName(objects.getString("Name"));
                        showRecommend.setPicUrl(objects.getString("PicUrl"));
                        showRecommend.setPraiseCount(objects.getInt("PraiseCount"));
                        showRecommend.setNickName(objects.getString("NickName"));
                        showRecommend.setBandRole(objects.getString("BandRole"));
                        showRecommend.setRecordType(objects.getInt("RecordType"));
                        showRecommend.setType(objects.getInt("Type"));
                        showRecommend.setUserId(objects.getInt("UserId"));
                        showRecommend.setUserGrade(objects.getString("UserGrade"));
                        showRecommend.setFansCount(objects.getInt("FansCount"));
                        showRecommend.setPracticeType(objects.getString("PracticeType"));
                        showRecommend.setPraiseRanking(objects.getInt("PraiseRanking"));
                        showRecommendList.add(showRecommend);
                    }
                }
            }
            return showRecommendList;
        }

        /**
         * Reads entry 3 without checking its Key and fills the same ShowRecList fields as
         * parseRecommendList() except PraiseRanking, which stays unset. With Data of length 3 the
         * test length() > 3 fails and null is returned.
         */
        public List<ShowRecList> parseTotalList() throws JSONException {
            List<ShowRecList> showTotalList = null;
            JSONArray allArrays = getDataArray();
            if (allArrays != null && allArrays.length() > 3) {
                showTotalList = new ArrayList<ShowRecList>();
                JSONArray totalArrays = allArrays.getJSONObject(3).getJSONArray("Value");
                for (int i = 0; i < totalArrays.length(); i++) {
                    JSONObject objects = totalArrays.getJSONObject(i);
                    ShowRecList showTotal = new ShowRecList();
                    showTotal.setId(objects.getInt("Id"));
                    showTotal.setName(objects.getString("Name"));
                    showTotal.setPicUrl(objects.getString("PicUrl"));
                    showTotal.setPraiseCount(objects.getInt("PraiseCount"));
                    showTotal.setNickName(objects.getString("NickName"));
                    showTotal.setBandRole(objects.getString("BandRole"));
                    showTotal.setRecordType(objects.getInt("RecordType"));
                    showTotal.setType(objects.getInt("Type"));
                    showTotal.setUserId(objects.getInt("UserId"));
                    showTotal.setUserGrade(objects.getString("UserGrade"));
                    showTotal.setFansCount(objects.getInt("FansCount"));
                    showTotal.setPracticeType(objects.getString("PracticeType"));
                    showTotalList.add(showTotal);
                }
            }
            return showTotalList;
        }

        /**
         * Entry 4 must be keyed MFList, otherwise null is returned. Its Value is taken as JSON
         * text, because org.json getString() turns an array into its string form, and fastjson
         * then maps that text to FilterRecommendData objects by field name.
         */
        public List<FilterRecommendData> parseFilterList() throws JSONException{
            List<FilterRecommendData> mfList = null;
            JSONArray allArrays = getDataArray();
            if (allArrays != null && allArrays.length() > 4) {
                JSONObject allObject = allArrays.getJSONObject(4);
                if (allObject.getString("Key").equals("MFList")) {
                    String mfListString = allObject.getString("Value");
                    mfList = JSON.parseArray(mfListString, FilterRecommendData.class);
                }
            }
            return mfList;
        }

        /**
         * Builds a new JSONObject from json on every call. A missing or non-boolean status, or a
         * true status without a Data array, throws JSONException; a false status returns null,
         * which each parse method treats as no data.
         */
        private JSONArray getDataArray() throws JSONException {
            JSONObject rootObject = new JSONObject(json);
            if (rootObject.getBoolean("status")) {
                JSONArray totalArrays = rootObject.getJSONArray("Data");
                return totalArrays;
            } else {
                return null;
            }
        }
    }

    /**
     * Releases the player and passes RequestManager.cancel() the same owner object that
     * loadHomeData() and onItemClick() give to RequestManager.request().
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        stopPlay();
        RequestManager.cancel(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter of the list found by parent.getId().
        switch (parent.getId()) {
            case R.id.hsvl_show_starlist:
                startActivity(new Intent(getActivity(), OtherUserActivity.class).putExtra("UserId",
                        starAdapter.getItem(position).getUserId()));
                break;
            case R.id.hsvl_show_filter:
                // Only filter items with an audio path respond. Tapping the item whose show id
                // matches playingShowId toggles between pause and resume; any other item becomes
                // the current song, is marked at its position, starts loading and triggers a
                // play-count request.
                if (filterAdapter != null && !TextUtils.isEmpty(filterAdapter.getItem(position).getAudioPath())) {
                    if (playingShowId.equals(filterAdapter.getItem(position).getMusicFilter_ShowID())) {
                        if (mediaPlayer.isPlaying()) {
                            pausePlay();
                        } else {
                            resumePlay();
                        }
                    } else {
                        // Recorded before playback starts, so the next tap on this item takes the
                        // toggle branch instead of loading it again.
                        playingShowId = filterAdapter.getItem(position).getMusicFilter_ShowID();
                        filterAdapter.setPlayPosition(position);
                        playAudio(filterAdapter.getItem(position).getAudioPath());
                        filterAdapter.setPlaySongStatus(true);
                        // The play count is sent only when a different song is started, never on
                        // pause or resume of the current one.
                        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/MF_UpdatePlayCount/"
                                + filterAdapter.getItem(position).getMusicFilter_ShowID(), this, new PlayCountCallback(this));
                    }
                }
                break;
            case R.id.hsvl_show_recommentl:
                // The item's Type and Id go out as VideoType and VideoId;
                // overridePendingTransition() is called right after startActivity(), which is
                // where it applies the slide-in animation.
                startActivity(new Intent(getActivity(), WorkPlayActivity.class).putExtra("VideoType", recommendAdapter.getItem(position).getType()).putExtra(
                        "VideoId", recommendAdapter.getItem(position).getId()));
                getActivity().overridePendingTransition(R.anim.slide_left_in, 0);
                break;
            case R.id.nsgv_show_totallist:
                // Same extras as the recommend list, but started through the activity with no
                // custom animation.
                Intent intent = new Intent(getActivity(), WorkPlayActivity.class);
                intent.putExtra("VideoType", totalAdapter.getItem(position).getType());
                intent.putExtra("VideoId", totalAdapter.getItem(position).getId());
                getActivity().startActivity(intent);
                break;
        }
    }

}
