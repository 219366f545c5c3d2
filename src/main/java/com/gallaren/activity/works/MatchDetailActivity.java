/*
 * Shows one competition entry (a Match): a header with cover image or playable video, two lesson
 * cards, and two tabs of sung works inside a SwipeLayout. initData reads the Match from the
 * launching Intent, binds every view with it and builds the tabs, then requests the full detail
 * from the server and binds again with the reply. Pull-to-refresh and load-more gestures go to the
 * fragment on the visible tab. The activity turns each gesture on or off from the app bar offset
 * and from the scroll position of that fragment's RecyclerView. Fragments report back through the
 * SwipeListener methods so the indicators can stop.
 */
package com.gallaren.activity.works;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.fragment.FragmentTabsAdapter;
import com.gallaren.activity.fragment.SingWorksFragment;
import com.gallaren.app.NBApplication;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LessonController;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.TabIndicatorHelper;
import com.gallaren.common.widgets.ExpandableTextView;
import com.gallaren.common.widgets.FullScreenVideoView;
import com.gallaren.common.widgets.ProtocolDialog;
import com.gallaren.common.widgets.SharePopup;
import com.gallaren.common.widgets.SquareImageView;
import com.gallaren.common.widgets.swipelayout.SwipeLayout;
import com.gallaren.common.widgets.swipelayout.SwipeListener;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.model.bean.Match;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;
import com.gallaren.model.bean.ShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the swipe controller for its own tab fragments: it receives SwipeLayout gestures,
 * forwards them to the current SingWorksFragment, and takes back updateLoadMoreEnabled and
 * onLoadFinished calls from those fragments.
 */
public class MatchDetailActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, SwipeListener {

    AppBarLayout barLayout;
    Toolbar toolbar;

    ImageView leftButton;
    TextView titleText;
    ImageView rightButton;

    SquareImageView videoCover;
    ImageView videoPlayButton;
    FullScreenVideoView videoView;

    TextView activeTime;
    TextView activeSongName;
    Button participateButton;

    SquareImageView songCover;
    TextView songName;
    TextView practiceSinger;

    SquareImageView demonstrationCover;
    TextView demonstrationSinger;
    TextView demonstrationDescription;

    ImageView ivLesson1Status;
    TextView  tvLesson1DownloadStatus;
    ImageView ivLesson2Status;
    TextView  tvLesson2DownloadStatus;

    LessonController lessonHelper;

    ExpandableTextView descriptionView;

    LinearLayout bottomLayout;

    /**
     * Starts as the Parcelable from the Intent and is replaced by the parsed server reply in
     * loadMatchDetail; most click and bind paths read whichever object is current.
     */
    Match match;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Tab order matters: setupViewPager gives position 0 the practice list type and position 1 the
     * match list type, and these titles label them in the same order.
     */
    private String[] titles = {"本期榜单", "最新上传"};
    /**
     * Indexed by ViewPager position; isAtTop, isLastItemVisible, onRefresh and onLoadMore all cast
     * the entry at getCurrentItem() to SingWorksFragment.
     */
    List<Fragment> fragments;
    SwipeLayout swipeLayout;

    ProtocolDialog agreementDialog;

    SharePopup shareDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matchdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every later step dereferences match, so the Intent must carry a Match under this key or
        // initData fails with a NullPointerException.
        match = getIntent().getParcelableExtra(Keys.IntentKeys.object0);

        swipeLayout = (SwipeLayout) findViewById(R.id.swipe_layout);
        barLayout = (AppBarLayout) findViewById(R.id.bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        leftButton = (ImageView) findViewById(R.id.leftButton);
        titleText = (TextView) findViewById(R.id.titleText);
        rightButton = (ImageView) findViewById(R.id.rightButton);

        videoCover = (SquareImageView) findViewById(R.id.video_cover);
        activeTime = (TextView) findViewById(R.id.active_time);
        activeSongName = (TextView) findViewById(R.id.active_song_name);
        songCover = (SquareImageView) findViewById(R.id.song_cover);
        songName = (TextView) findViewById(R.id.song_name);
        practiceSinger = (TextView) findViewById(R.id.practice_singer);

        demonstrationCover = (SquareImageView) findViewById(R.id.demonstration_cover);
        demonstrationSinger = (TextView) findViewById(R.id.practice_singer);
        demonstrationDescription = (TextView) findViewById(R.id.demonstration_description);

        videoPlayButton = (ImageView) findViewById(R.id.video_play);
        videoView = (FullScreenVideoView) findViewById(R.id.video_view);
        participateButton = (Button) findViewById(R.id.participate_match);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        ivLesson1Status  = (ImageView) findViewById(R.id.lesson1_status);
        tvLesson1DownloadStatus = (TextView) findViewById(R.id.lesson1_downloadstatus);
        ivLesson2Status  = (ImageView) findViewById(R.id.lesson2_status);
        tvLesson2DownloadStatus = (TextView) findViewById(R.id.lesson2_downloadstatus);


        descriptionView = (ExpandableTextView) findViewById(R.id.active_content);

        viewPager = (ViewPager) findViewById(R.id.match_works_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.match_works_tablayout);
        // Set before any adapter exists, so the pager simply opens on the first tab.
        viewPager.setCurrentItem(0);


        agreementDialog = new ProtocolDialog(this);
        // Fills the dialog from the Intent's agreement text right away; after the server reply
        // arrives, setMatch hands it the reloaded object.
        agreementDialog.loadContent(match.getAgreement());

        shareDialog = new SharePopup(this,participateButton,false);

        // Released in onDestroy; it gets its views and course only after the detail request
        // succeeds.
        lessonHelper = new LessonController(this);

        videoPlayButton.setOnClickListener(this);
        participateButton.setOnClickListener(this);

        // Order matters: views are looked up above, the header is bound from the Intent's Match,
        // the tabs and their fragments are built, and only then are the swipe listeners attached
        // and the network refresh started.
        setupTitleBar();
        bindMatchInfo();
        setupViewPager();
        initRefreshListeners();
        loadMatchDetail();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible again, so a video left playing does not
        // resume by itself when the user returns from another screen.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback ends the VideoView's player here, and the lesson helper frees its own
        // resources.
        videoView.stopPlayback();
        lessonHelper.release();
    }

    private void initRefreshListeners(){
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        // The callback fires on every collapse or expand step of the header, so both gestures are
        // re-checked continuously while the user scrolls.
        barLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

               // pull-to-refresh only while the header is fully expanded and the list is at its top
               if(verticalOffset >= 0 && isAtTop()){
                   Logger.debug("set refresh enable true");
                   swipeLayout.setRefreshEnabled(true);
               } else{
                   Logger.debug("set refresh enable false");
                   swipeLayout.setRefreshEnabled(false);
               }

                // Load-more is re-evaluated here too, because collapsing the header moves the
                // list's last row up or down on screen.
                updateLoadMoreEnabled();
            }
        });
    }

    private void  loadMatchDetail(){
       // On success the reply replaces match, the lesson helper gets its views and course, and
       // bindMatchInfo runs again. Both error callbacks are empty, so on failure the screen keeps
       // the Intent's data. The tab fragments keep the Match they received in setupViewPager; the
       // reloaded object is not passed to them.
       RequestManager.getInstance().getRequest(new ApiRequest(){

           @Override
           public String getUrl() {
               return ApiUrls.rootUrl("api/music/competition");
           }

           @Override
           public String getApiVersion() {
               // Sent with the request as the API version; the same value is used by the practice
               // song list request.
               return "4.0";
           }

           @Override
           public Map<String, String> getGETMethodParams() {
               Map<String,String> params = new HashMap<String, String>();
               // The match id from the Intent's object is the only query parameter.
               params.put("id", match.getId());
               return params;
           }

           @Override
           public ResponseListener getRespListener() {
               return new ResponseListener(){

                   @Override
                   public void requestSuccess(String response) {
                       // Replaces the whole object, so any field missing from the reply is no
                       // longer available to later clicks such as share or participate.
                       match = JsonUtils.fromJson(response, Match.class);
                       agreementDialog.setMatch(match);

                       lessonHelper.bindViews(ivLesson1Status, tvLesson1DownloadStatus, ivLesson2Status, tvLesson2DownloadStatus);
                       lessonHelper.setCourse(match.getCourse_detail());
                       bindMatchInfo();
                   }

                   @Override
                   public void requestError(VolleyError error) {

                   }

                   @Override
                   public void noConnectionError(VolleyError error) {

                   }
               };
           }
       },this);
    }

    /**
     * Only does work when the match has a detail video; bindMatchInfo already hides the video
     * views when it does not.
     */
    private void initVideo(){
            if(match.getDetail_file_detail() != null){

                videoView.setVisibility(View.VISIBLE);
                videoPlayButton.setVisibility(View.VISIBLE);

                // The path points at the detail file's full URL, so playback streams from the
                // network when the user presses play.
                videoView.setVideoPath(match.getDetail_file_detail().getFull_url());
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Passes the stream's real dimensions to the custom view once the player
                        // is prepared, which is the first moment MediaPlayer can report them.
                        videoView.setVideoWidth(mp.getVideoWidth());
                        videoView.setVideoHeight(mp.getVideoHeight());
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error as handled, so VideoView does not show
                        // its own error dialog or call the completion listener.
                        return true;
                    }
                });
            }
    }

    /**
     * Runs twice: once with the Intent's Match and again after the server reply. It needs a
     * non-null cover file detail and numeric vote dates in both objects.
     */
    private void bindMatchInfo(){

        // no participate bar for vote states 1 and 3
        if(match.getVote_status() == 1 || match.getVote_status() == 3){
            bottomLayout.setVisibility(View.GONE);
        }

        descriptionView.setText(match.getDescription(),false);
        // The cover is always loaded into the video cover view; pressing play hides that view.
        ImageLoader.getInstance().displayImage(match.getCover_file_detail().getFull_url(), videoCover, ImageOptions.getWorksOptions());
        if(match.getDetail_file_detail() != null){

            videoPlayButton.setVisibility(View.VISIBLE);
            initVideo();
        }else{

            videoPlayButton.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);

        }
        // Both views get text below but stay GONE here, so the song name and date range are
        // prepared without being shown.
        activeSongName.setVisibility(View.GONE);
        activeTime.setVisibility(View.GONE);
        activeSongName.setText("本期指定曲目:" + match.getTitle());

        // The vote dates arrive as numeric strings; a null or non-numeric value makes
        // Long.parseLong throw NumberFormatException and stops the rest of the binding.
        String start  = DateUtils.formatChineseDate(Long.parseLong(match.getVote_date_start()));
        String ended =  DateUtils.formatChineseDate(Long.parseLong(match.getVote_date_end()));
        activeTime.setText("活动时间:"+start +"-"+ended);

        // The first course lesson fills the song card. The checks go in order, so an absent
        // course, absent list, empty list or null first entry leaves the card as laid out.
        if(	match.getCourse_detail() != null &&
            match.getCourse_detail().lessons != null &&
            match.getCourse_detail().lessons.size() > 0 &&
            match.getCourse_detail().lessons.get(0) != null){

            MasterLessonBean lesson = match.getCourse_detail().lessons.get(0);

            ImageLoader.getInstance().displayImage(
                    lesson.cover_image,
                    songCover,
                    ImageOptions.getWorksOptions() );
            songName.setText(lesson.title);
            practiceSinger.setText(lesson.description);
        }

        // The second lesson fills the demonstration card, and only when the list has at least two
        // entries; with one lesson this card keeps its layout defaults.
        if(	match.getCourse_detail() != null &&
                match.getCourse_detail().lessons != null &&
                match.getCourse_detail().lessons.size() > 1 &&
                match.getCourse_detail().lessons.get(1) != null){

            MasterLessonBean lesson = match.getCourse_detail().lessons.get(1);

            ImageLoader.getInstance().displayImage(
                    lesson.cover_image,
                    demonstrationCover,
                    ImageOptions.getWorksOptions() );
            demonstrationSinger.setText(lesson.title);
            demonstrationDescription.setText(lesson.description);
        }

    }

    private void setupTitleBar(){

        leftButton.setImageResource(R.mipmap.back);
        titleText.setText(match.getTitle());
        // Clears the Toolbar's own title so only the custom titleText shows the match title.
        toolbar.setTitle("");

        rightButton.setImageResource(R.mipmap.match_detail_share);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void setupViewPager(){
        fragments = new ArrayList<Fragment>();

        // Builds one SingWorksFragment per title. Each one receives its list type and the current
        // Match in its arguments, and this activity as its swipe listener.
        for(int i=0; i< titles.length; i++){
            SingWorksFragment corrrentFragment = new SingWorksFragment();
            Bundle bundle = new Bundle();
            if(i==0){
                bundle.putInt(Keys.IntentKeys.keyInt, SingWorksFragment.TYPE_PRACTICE);
            }else{
                bundle.putInt(Keys.IntentKeys.keyInt, SingWorksFragment.TYPE_MATCH);
            }
            bundle.putParcelable(Keys.IntentKeys.object0,match);
            corrrentFragment.setArguments(bundle);
            // Lets the fragment call updateLoadMoreEnabled and onLoadFinished here once its data
            // has loaded.
            corrrentFragment.setSwipeLayout(this);
            fragments.add(corrrentFragment);
        }

        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager(),fragments,titles);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so the padding is applied after TabLayout has created and laid out the tabs from
        // setupWithViewPager.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicatorHelper.setTabPadding(tabLayout, 50, 50);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A refresh or load-more started on the previous tab is stopped, so its spinner
                // does not stay on the new page.
                resetSwipeState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public View getParticipateButton(){
        return participateButton;
    }

    /**
     * Stops whichever indicator is running; each stop call is made only if that state is active.
     */
    private void resetSwipeState(){
        if(swipeLayout.isRefreshing()){
            swipeLayout.stopRefreshing();
        }

        if(swipeLayout.isLoadingMore()){
            swipeLayout.stopLoadingMore();
        }
    }

    /**
     * canScrollVertically(-1) is false when the list cannot move further up, meaning its first row
     * is fully at the top.
     */
    public boolean isAtTop(){
       SingWorksFragment  currentFragment =  ((SingWorksFragment)fragments.get(viewPager.getCurrentItem()));
       RecyclerView recyclerView = currentFragment.getRecyclerView();
       return !recyclerView.canScrollVertically(-1);
    }

    // true when the bottom of the last item sits above the bottom bar
    public boolean isLastItemVisible(){
        boolean  result = false;
        SingWorksFragment  currentFragment =  ((SingWorksFragment)fragments.get(viewPager.getCurrentItem()));
        RecyclerView recyclerView = currentFragment.getRecyclerView();

        // Reserves room for the bottom participate bar; for vote status 1 or 3 bindMatchInfo hides
        // that bar, so no room is reserved. Example: at density 3.0 this is 210 px.
        int bottomHeight = DensityUtils.dp2px(this, 70.0F);
        if(match.getVote_status() == 1 || match.getVote_status() == 3){
            bottomHeight = 0;
        }

        Logger.debug("screenheight:"+ NBApplication.screenHeight);
        Logger.debug("bottomHeight:"+bottomHeight);
        int originHeight =   DensityUtils.getScreenHeight(this);
        Logger.debug("originHeight:"+originHeight);

        GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
         if(totalItemCount != 0){
             // findViewByPosition returns null when the last row is not laid out, that is when it
             // is off screen, and then the result stays false.
             View currentView = layoutManager.findViewByPosition(totalItemCount - 1);
             if(currentView != null){

                 int[] locations = new int[2];
                 currentView.getLocationInWindow(locations);
                 int bottom_y = locations[1] + currentView.getHeight();

                 Logger.debug("view x :"+ locations[0] + " y:"+locations[1]);
                 Logger.debug("view bottom y :"+ (locations[1] + currentView.getHeight()));

                 // Compares window coordinates: with a 1920 px screen and a 210 px bar, a last row
                 // whose bottom is at 1700 gives 1710 >= 1700, so the result is true; at 1720 it
                 // is false.
                 result = originHeight - bottomHeight >= bottom_y;
             }
         }

        return result;
    }

    @Override
    public void onRefresh() {
        // Forwards the gesture to the fragment on the visible tab; the indicator stops when that
        // fragment calls onLoadFinished.
        int currentIndex =  viewPager.getCurrentItem();
        ((SingWorksFragment)fragments.get(currentIndex)).refresh();
    }

    @Override
    public void onLoadMore() {
        int currentIndex =  viewPager.getCurrentItem();
        ((SingWorksFragment)fragments.get(currentIndex)).loadMore();
    }

    @Override
    public void updateLoadMoreEnabled() {
        // Load-more is offered only once the list's end is actually visible above the bottom bar,
        // so the gesture cannot start while rows remain below.
        if(isLastItemVisible()){
            Logger.debug("set load more enable true");
            swipeLayout.setLoadMoreEnabled(true);
        }else{
            Logger.debug("set load more enable false");
            swipeLayout.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void onLoadFinished() {
        // Called by a fragment after its data arrives. It stops the indicators and then re-checks
        // load-more against the new list length.
        resetSwipeState();
        updateLoadMoreEnabled();
    }

    private void share(){

        shareDialog.setContentBackgroundColor("#FFFFFF");
        ShareInfo data = new ShareInfo();
        data.setTitle(match.getTitle());
        data.setDescription(match.getDescription());
        // Uses the current match's cover URL as the share image, so the cover file detail must be
        // present here just as in bindMatchInfo.
        data.setImage(match.getCover_file_detail().getFull_url());
        data.setUrl(match.getShare_url());

        shareDialog.setShareInfo(data);
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.video_play:
            {
                // Toggles playback and swaps the button icon to match. The cover is hidden on the
                // first start and is not shown again on pause.
                if(videoView.isPlaying()){
                    videoPlayButton.setImageResource(R.mipmap.icon_play);
                    videoView.pause();
                }else {
                    videoCover.setVisibility(View.GONE);
                    videoPlayButton.setImageResource(R.mipmap.video_pause_button);
                    videoView.start();
                }
            }
            break;
            case R.id.leftButton:{
                // Closes this screen from the title bar back button.
                finish();
            }
            break;

            case R.id.rightButton:{
                share();
            }
            break;
            case R.id.participate_match: {

                // the agreement has to be accepted before recording
                if(!TextUtils.isEmpty(match.getAgreement())){
                    agreementDialog.show();
                    // Returns before any recording setup, so while the agreement text is non-empty
                    // this button only opens the dialog.
                    return;
                }

                // Builds the record context from the current match: source 1, the match id and the
                // match title, sent alongside the practice music.
                RecordInfo info = new RecordInfo();
                info.setRecordSource(1);
                info.setMatchId(match.getId());
                info.setMatchTitle(match.getTitle());

                PracticeMusic pmusic = match.getPractice_detail();

                Intent intent = new Intent(MatchDetailActivity.this, RecordActivity.class);
                intent.putExtra(Keys.IntentKeys.object0, pmusic);
                intent.putExtra(Keys.IntentKeys.object1,info);

                startActivity(intent);
                // The detail screen closes once recording starts, so going back from
                // RecordActivity does not return here.
                finish();
            }
            break;
        }
    }
}
