/*
 * Renders the header of a work's detail screen and drives its audio or video playback. The
 * constructor inflates the layout, binds the views and requests the work's detail from the server.
 * A successful response goes to setData, which fills the texts and images and builds either a
 * PlayerController (audio) or a KaraokePlayer2 (video). Playback state lives in the prepared,
 * playing and controlsHidden flags: onStart, onComplete and onError set them from the player side,
 * and togglePlay and onClick read them. A single Handler schedules the auto-hide of the play
 * button, progress bar and the activity's top bar.
 */
package com.gallaren.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.care.UserActivity;
import com.gallaren.activity.fragment.MyWorksFragment;
import com.gallaren.activity.works.AchievementActivity;
import com.gallaren.activity.works.WorkDetailActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.KaraokePlayer2;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.PlaybackCallback;
import com.gallaren.common.util.PlayerController;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.ui.widgets.LrcView;
import com.gallaren.model.bean.Achievement;
import com.gallaren.model.bean.Works;
import com.gallaren.model.response.SongResponse;
import com.gallaren.model.response.WorkResponse;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements PlaybackCallback so both controllers can report start, completion and error back to
 * the same playback flags.
 */
public class WorkDetailHeaderView extends LinearLayout implements View.OnClickListener,
                                                          PlaybackCallback {
    
    /**
     * Starts as the work passed in, which must already carry its id for the first request, and is
     * replaced by the server's copy on success; its type string "audio" selects the audio path,
     * and any other value selects the video path.
     */
    Works work;
    /**
     * Compared with WorkDetailActivity.MODE_VOTE to choose the endpoint, the response class and
     * whether the competition modules show, and with MyWorksFragment.TYPE_PRACTICE to choose the
     * praise icon.
     */
    int workType;
    
    SquareRelativeLayout squareLayout;
    FullScreenVideoView videoView;
    SquareImageView videoCover;
    ImageView videoPlay;
    LrcView lrcView;
    SingSeekBarView progressBar;
    CircleImageView singerPortrait;
    TextView singerName;
    TextView praiseTimes;
    TextView listenTimes;
    TextView createTime;
    TextView messageText;
    RelativeLayout matchModule1;
    TextView matchModule1Title;
    CircleImageView achievementLogo;
    TextView achievementDescription;
    RelativeLayout matchModule2;
    TextView commentQuantity;
    TextView noComment;
    
    Context context;
    LayoutInflater inflater = null;
    private Handler mHandler;
    /**
     * Set true by onStart and false by onError; togglePlay does nothing while it is false, so taps
     * before the player is ready are dropped.
     */
    boolean prepared = false;
    /**
     * Tracked here rather than queried from the controllers: togglePlay flips it, and onComplete
     * clears it.
     */
    boolean playing  = false;
    /**
     * Indexed by an achievement's position in showAchievement; index 4 is the fallback when no
     * achievement has been reached.
     */
    int[] vinylIcons = { R.mipmap.vinyl_best, R.mipmap.vinyl_platinum, R.mipmap.vinyl_golden,
                          R.mipmap.vinyl_silver, R.mipmap.vinyl_copper };
    boolean controlsHidden = false;
    /**
     * Kept as one instance so removeCallbacks can cancel a pending hide before a new one is
     * posted, leaving at most one scheduled at a time.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    
    // 视频模块
    KaraokePlayer2 videoController;
    // 音频模块
    PlayerController audioController;
    
    /**
     * The work only needs its id at this point, because initView ends with the detail request that
     * replaces it.
     */
    public WorkDetailHeaderView(Context context, int workType, Works work) {
        super(context);
        this.work = work;
        this.workType = workType;
        initView(context);
    }
    
    private void initView(Context context) {
        this.context = context;
        Logger.debug("init");
        inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's children to this LinearLayout, so the
        // lookups below search within the header.
        View view = inflater.inflate(R.layout.view_workdetailheader, this);
        // Bound to the constructing thread's looper, so the delayed hides run on the same thread
        // that touches the views.
        mHandler = new Handler();
        squareLayout = (SquareRelativeLayout) view.findViewById(R.id.square_layout);
        videoView = (FullScreenVideoView) view.findViewById(R.id.video_view);
        videoCover = (SquareImageView) view.findViewById(R.id.video_cover);
        videoPlay = (ImageView) view.findViewById(R.id.video_play);
        lrcView = (LrcView) view.findViewById(R.id.song_lrcview);
        progressBar = (SingSeekBarView) view.findViewById(R.id.progress_bar);
        singerPortrait = (CircleImageView) view.findViewById(R.id.singer_portrait);
        singerName = (TextView) view.findViewById(R.id.singer_name);
        praiseTimes = (TextView) view.findViewById(R.id.praise_times);
        listenTimes = (TextView) view.findViewById(R.id.listen_times);
        createTime = (TextView) view.findViewById(R.id.create_time);
        messageText = (TextView) view.findViewById(R.id.my_messge);
        matchModule1 = (RelativeLayout) view.findViewById(R.id.match_moudle_1);
        matchModule1Title = (TextView) view.findViewById(R.id.match_moudle_1_title);
        achievementLogo = (CircleImageView) view.findViewById(R.id.achievement_logo);
        achievementDescription = (TextView) view.findViewById(R.id.achievement_descpt);
        matchModule2 = (RelativeLayout) view.findViewById(R.id.match_moudle_2);
        commentQuantity = (TextView) view.findViewById(R.id.comment_quantity);
        noComment = (TextView) view.findViewById(R.id.no_comment);
        // Every listener registered here routes into onClick, which dispatches on the view id.
        singerPortrait.setOnClickListener(this);
        lrcView.setCanTouch(false);
        videoCover.setOnClickListener(this);
        videoPlay.setOnClickListener(this);
        matchModule2.setOnClickListener(this);
        squareLayout.setOnClickListener(this);
        // Issued last so that all view fields are bound before the response can reach setData.
        getDetail();
    }
    
    public void setData(final Works work) {
        this.work = work;
        if (work.getCover() != null) {
            ImageLoader.getInstance().displayImage(work.getCover().getFull_url(), videoCover,
                ImageOptions.getWorksOptions());
        }
        if (work.getType().equals("audio")) {
            videoView.setVisibility(View.GONE);
            // A controller is built only when the file, practice song and lyric are all present;
            // otherwise it stays null and the play, pause and stop paths skip it.
            if ((work.getFile() != null && work.getPractice_song() != null && work.getPractice_song()
                .getLyric() != null)) {
                audioController = new PlayerController((Activity) context, lrcView, work.getPractice_song()
                    .getLyric()
                    .getFull_url(), progressBar, work.getFile().getFull_url());
                // For audio, readiness comes later through this listener's onStart; the view is
                // not marked prepared here.
                audioController.setPlaybackListener(this);
            }
        } else {
            if ((work.getFile() != null && work.getPractice_song() != null && work.getPractice_song()
                .getLyric() != null)) {
                videoController = new KaraokePlayer2((Activity) context, lrcView, work.getPractice_song()
                    .getLyric()
                    .getFull_url(), progressBar, videoView, work.getFile().getFull_url(), this);
                // The video player takes this view as its callback at construction, but readiness
                // is marked right away by calling onStart directly, which may also schedule
                // auto-play.
                onStart();
            }
        }
        
        ImageLoader.getInstance().displayImage(work.getUser().getImage(), singerPortrait,
            ImageOptions.getWorksOptions());
        singerName.setText(work.getUser().getProfile().getName());
        if (workType == MyWorksFragment.TYPE_PRACTICE) {
            Drawable drawable = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.favorite);
            // setCompoundDrawables does not size the drawable itself, so bounds are set from its
            // minimum size first, or it would draw with empty bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseTimes.setCompoundDrawablePadding(5);
            praiseTimes.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.icon_vinyl);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseTimes.setCompoundDrawablePadding(5);
            praiseTimes.setCompoundDrawables(drawable, null, null, null);
        }
        
        praiseTimes.setText(String.valueOf(work.getVotes()));
        listenTimes.setText(String.valueOf(work.getViews()));
        createTime.setText(DateUtils.timeAgo(String.valueOf(work.getCtime())));
        messageText.setText(work.getDescription());
        // In vote mode both competition modules show; tapping the first one finishes the hosting
        // activity to return to the previous screen.
        if (workType == WorkDetailActivity.MODE_VOTE) {
            matchModule1.setVisibility(VISIBLE);
            matchModule2.setVisibility(VISIBLE);
            matchModule1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
            matchModule1Title.setText("该作品参加了\"" + work.getCompetition().getTitle() + "\"");
            showAchievement();
        } else {
            matchModule1.setVisibility(GONE);
            matchModule2.setVisibility(GONE);
        }
    }
    
    /**
     * Also shows the hosting activity's top bar, so the context must be a WorkDetailActivity, or
     * the cast fails.
     */
    private void showControls() {
        controlsHidden = false;
        videoPlay.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        ((WorkDetailActivity) context).showTopBar();
    }
    
    private void hideControls() {
        controlsHidden = true;
        videoPlay.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        ((WorkDetailActivity) context).hideTopBar();
    }
    
    /**
     * Refreshes only the vote count text; the stored work keeps its earlier count.
     */
    public void updateVotes(Works works) {
        int votes = works.getVotes();
        praiseTimes.setText(String.valueOf(votes));
    }
    
    /**
     * Walks the achievements in order and picks the first one with zero votes remaining; its
     * position selects the vinyl icon. Example: remaining counts [3, 0, 5] give i = 1, so the icon
     * is vinyl_platinum and the text names item 1. With [3, 7] nothing matches, the icon stays
     * vinyl_copper, and the text reads "还差7票达成" plus the last item's title.
     */
    private void showAchievement() {
        int icon = vinylIcons[4];
        ArrayList<Achievement> items = work.getAchievements();
        int i = 0;
        Achievement temp = null;
        
        Iterator<Achievement> iterator = items.iterator();
        while (iterator.hasNext()) {
            Achievement e = iterator.next();
            if (e.getRest() == 0) {
                icon = vinylIcons[i];
                temp = items.get(i);
                break;
            }
            i++;
        }
        achievementLogo.setImageResource(icon);
        if (temp != null) {
            String first = temp.getAchieve_user().getUsername() + " 帮ta达成了\"";
            String second = temp.getTitle();
            String message = first + second + "\"成就!";
            SpannableStringBuilder style = new SpannableStringBuilder(message);
            ForegroundColorSpan blue_span = new ForegroundColorSpan(
                context.getResources().getColor(R.color.themeColor));
            // The span runs from the end of the prefix to the end of the title, so only the title
            // is coloured; with a 12-character prefix and a 4-character title it covers characters
            // 12 to 16.
            style.setSpan(blue_span, first.length(), first.length() + second.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            achievementDescription.setText(style);
        } else {
            temp = items.get(items.size() - 1);
            achievementDescription.setText("还差" + temp.getRest() + "票达成\"" + temp.getTitle() + "\"");
        }
    }
    
    /**
     * Expects a decimal integer string, since Integer.parseInt throws otherwise. "0" shows the
     * bare label and the no-comment hint; "8" shows "评论 (8)" and hides the hint.
     */
    public void setCommentQuantity(String quantity) {
        if (Integer.parseInt(quantity) == 0) {
            commentQuantity.setText("评论");
            noComment.setVisibility(VISIBLE);
        } else {
            commentQuantity.setText("评论 (" + quantity + ")");
            noComment.setVisibility(GONE);
        }
    }
    
    public Works getWork() {
        return work;
    }
    
    /**
     * Cancels any pending auto-hide and calls stop on whichever controller matches the work's
     * type; it does not change the playing flag or the button icon.
     */
    public void pausePlayback() {
        if (mHandler != null) {
            mHandler.removeCallbacks(hideControlsTask);
        }
        if (work.getType().equals("audio")) {
            if (audioController != null) {
                audioController.stop();
            }
        } else {
            if (videoController != null) {
                videoController.stop();
            }
        }
    }
    
    /**
     * Resets the button to the play icon and calls pause on the active controller, provided that
     * controller was built.
     */
    public void stopPlayback() {
        if (work.getType().equals("audio")) {
            if (audioController != null) {
                videoPlay.setImageResource(R.mipmap.icon_play);
                audioController.pause();
            }
        } else {
            if (videoController != null) {
                videoPlay.setImageResource(R.mipmap.icon_play);
                videoController.pause();
            }
        }
    }
    
    /**
     * Builds the detail URL from the mode and the work id, e.g. "api/music/work/42" in vote mode
     * and "api/music/song/42" otherwise, and sends it through RequestManager tagged with this
     * view.
     */
    private void getDetail() {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            
            @Override
            public String getUrl() {
                if (workType == WorkDetailActivity.MODE_VOTE) {
                     return ApiUrls.rootUrl("api/music/work") + "/" + work.getId();
                } else {
                    return ApiUrls.rootUrl("api/music/song") + "/" + work.getId();
                }
            }
            
            @Override
            public String getApiVersion() {
                return "4.0";
            }
            
            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Logger.debug("json------>:" + json);
                        // The response class must match the endpoint chosen in getUrl: the work
                        // endpoint returns a WorkResponse and the song endpoint a SongResponse.
                        if (workType == WorkDetailActivity.MODE_VOTE) {
                            WorkResponse response = JsonUtils.fromJson(json, WorkResponse.class);// JSON解析
                            work = response.getWork();    
                        } else {
                            SongResponse response = JsonUtils.fromJson(json, SongResponse.class);// JSON解析
                            work = response.getSong();
                        }
                        // Both error callbacks below are empty, so a failed request leaves the
                        // header as inflated, with no controller and nothing playable.
                        setData(work); // 数据填充显示
                    }
                    
                    @Override
                    public void requestError(VolleyError error) {
                    }
                    
                    @Override
                    public void noConnectionError(VolleyError error) {
                    }
                };
            }
        }, this);
    }
    
    @Override
    public void onClick(View v) {
        // Taps on the media area toggle the controls. Re-showing them during playback schedules
        // another hide after 3000 ms, while re-showing them when paused leaves them up.
        switch (v.getId()) {
            case R.id.video_view:
            case R.id.video_cover:
            case R.id.square_layout:
                if (controlsHidden) {
                    showControls();
                    if (work.getType().equals("audio")) {
                        if (audioController != null && playing) {
                            mHandler.removeCallbacks(hideControlsTask);
                            mHandler.postDelayed(hideControlsTask, 3000);
                        }
                    } else {
                        if (videoController != null && playing) {
                            mHandler.removeCallbacks(hideControlsTask);
                            mHandler.postDelayed(hideControlsTask, 3000);
                        }
                    }
                } else {
                    // Hides immediately whether or not anything is playing.
                    hideControls();
                }
                break;
            case R.id.video_play:
                togglePlay();
                break;
            case R.id.singer_portrait:
                Intent intent = new Intent(getContext(), UserActivity.class);
                // The user id is passed as a string under the extra name "user_id_go_care".
                intent.putExtra("user_id_go_care", String.valueOf(work.getUser().getId()));
                context.startActivity(intent);
                break;
            case R.id.match_moudle_2:
                context.startActivity(new Intent(context, AchievementActivity.class).putExtra(
                    Keys.IntentKeys.keyWorks, work));
                break;
            default:
                break;
        }
    }
    
    /**
     * Does nothing until prepared. The audio branch needs both the "audio" type and a built
     * controller; any other case falls to the video branch, which in turn needs videoController.
     * Starting playback posts a hide after 3000 ms, and pausing cancels it so the controls stay
     * visible.
     */
    private void togglePlay() {
        
        if (prepared) {
            if (work.getType().equals("audio") && audioController != null) {
                if (playing) {
                    playing = false;
                    mHandler.removeCallbacks(hideControlsTask);
                    audioController.pause();
                    videoPlay.setImageResource(R.mipmap.icon_play);
                } else {
                    playing = true;
                    audioController.play();
                    videoPlay.setImageResource(R.mipmap.video_pause_button);
                    mHandler.removeCallbacks(hideControlsTask);
                    mHandler.postDelayed(hideControlsTask, 3000);
                }
            } else {
                if (videoController != null) {
                    // Made visible on every toggle, so the video surface shows from the first play
                    // onwards.
                    videoView.setVisibility(VISIBLE);
                    if (playing) {
                        playing = false;
                        videoController.pause();
                        mHandler.removeCallbacks(hideControlsTask);
                        videoPlay.setImageResource(R.mipmap.icon_play);
                    } else {
                        playing = true;
                        videoController.play();
                        videoPlay.setImageResource(R.mipmap.video_pause_button);
                        mHandler.removeCallbacks(hideControlsTask);
                        mHandler.postDelayed(hideControlsTask, 3000);
                    }
                }
            }
        }
        
    }
    
    /**
     * Marks the player ready and, when DensityUtils.canAutoPlay allows, starts playback after 1000
     * ms. The delay is posted on a new Handler rather than mHandler, so pausePlayback's
     * removeCallbacks does not cancel it.
     */
    @Override
    public void onStart() {
        prepared = true;
        // 满足条件时延迟自动播放
        if (DensityUtils.canAutoPlay(context)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    togglePlay();
                }
            }, 1000);
        }
    }
    
    /**
     * Playback has ended: clears the flag, cancels any pending hide and shows the controls with
     * the play icon, so they stay on screen.
     */
    @Override
    public void onComplete() {
        playing = false;
        mHandler.removeCallbacks(hideControlsTask);
        videoPlay.setImageResource(R.mipmap.icon_play);
        showControls();
    }
    
    /**
     * Clears readiness so togglePlay ignores taps until onStart runs again.
     */
    @Override
    public void onError() {
        prepared = false;
    }
}
