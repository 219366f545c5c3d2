/*
 * Shows one course. It reads the course id from the launching intent, fetches the course with its
 * lessons, and fills the header, price area, teacher card, bookmark and share buttons from the
 * response. It then hands the same course object to the two tab fragments. A second request loads
 * the teacher's user record to drive the follow button, whose changes come back through the
 * CareCallback methods. Unpaid courses with a live promotion show a discount and a per-second
 * countdown that, when it ends, resets the prices and redraws through updateViews; a purchase
 * event on the event bus reloads the course.
 */
package com.gallaren.activity.course;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.fragment.CourseDetailFragment;
import com.gallaren.activity.fragment.CourseLessonsFragment;
import com.gallaren.activity.fragment.FragmentTabsAdapter;
import com.gallaren.activity.care.attention.CareAttentionHelper;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.activity.user.PersonalPageActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.manager.CourseManager;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.utils.LoginGuard;
import com.gallaren.common.utils.TimeFormatter;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.common.utils.ViewUtils;
import com.gallaren.common.widgets.AppBarOffsetListener;
import com.gallaren.common.widgets.AspectRatioImageView;
import com.gallaren.common.widgets.BottomBarController;
import com.gallaren.common.widgets.FullScreenVideoView;
import com.gallaren.common.widgets.PriceView;
import com.gallaren.common.widgets.ShangshabanChangeTextSpaceView;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.MasterCourse;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.ShareInfo;
import com.gallaren.model.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CourseDetailActivity extends BaseActivity implements CareAttentionHelper.CareCallback{


    @Bind(R.id.video_view)
    FullScreenVideoView videoView;
    @Bind(R.id.video_cover)
    AspectRatioImageView videoCover;
    @Bind(R.id.video_play)
    ImageView videoPlay;
    @Bind(R.id.leftButton)
    ImageView leftButton;
    @Bind(R.id.rightButton)
    ImageView rightButton;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tablayout)
    TabLayout tablayout;
    @Bind(R.id.coursedetail_viewpager)
    ViewPager coursedetailViewpager;
    @Bind(R.id.course_title)
    ShangshabanChangeTextSpaceView courseTitle;
    @Bind(R.id.course_attr)
    ShangshabanChangeTextSpaceView courseAttr;
    @Bind(R.id.origin_price_flag)
    TextView originPriceFlag;
    @Bind(R.id.origin_price_nb)
    PriceView originPriceNb;
    @Bind(R.id.price_rmb)
    TextView priceRmb;
    @Bind(R.id.time_limite)
    TextView timeLimite;
    @Bind(R.id.time_countdown)
    TextView timeCountdown;
    @Bind(R.id.subcribe_number)
    TextView subcribeNumber;
    @Bind(R.id.discount_layout)
    RelativeLayout discountLayout;
    @Bind(R.id.price_nb)
    TextView priceNb;
    @Bind(R.id.star_photo)
    ImageView starPhoto;
    @Bind(R.id.star_name)
    TextView starName;
    @Bind(R.id.star_descrption)
    TextView starDescrption;
    @Bind(R.id.star_layout)
    RelativeLayout starLayout;
    @Bind(R.id.topbar_base)
    LinearLayout topbarBase;
    @Bind(R.id.bookmark_button)
    Button bookmarkButton;
    @Bind(R.id.share_button)
    Button shareButton;
    @Bind(R.id.video_parent_layout)
    RelativeLayout videoParentLayout;
    @Bind(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @Bind(R.id.click_study)
    Button clickStudy;
    @Bind(R.id.unpaid_layout)
    RelativeLayout unpaidLayout;
    @Bind(R.id.attention_button)
    TextView attentionButton;
    @Bind(R.id.appbarlayout)
    AppBarLayout appbarlayout;
    @Bind(R.id.titleText)
    TextView titleText;

    /**
     * Labels in display order: the first pairs with the detail fragment and the second with the
     * lessons fragment, matching the order initTabs adds them.
     */
    private String[] tabTitles = {"课程详情", "课时列表"};

    /**
     * Both fragments are created in initTabs. The loaded course reaches the detail fragment in the
     * load callback and the lessons fragment in updateViews.
     */
    CourseDetailFragment detailFragment;
    CourseLessonsFragment lessonsFragment;
    List<Fragment> fragments;
    BottomBarController bottomBar;

    /**
     * Taken from the intent in onCreate; -1 when the extra is absent, and that value is still sent
     * in the requests.
     */
    int courseId;
    private CourseManager courseManager;
    /**
     * Null until the first successful detail response; updateViews and most click cases read its
     * fields directly, so they expect that load to have succeeded.
     */
    MasterCourseDetailBean course;
    /**
     * Null until a load returns share data; shareCourse does nothing while it is null.
     */
    ShareInfo shareInfo;
    /**
     * Created in initTabs and used only to schedule and cancel the task that hides the play
     * button.
     */
    private Handler handler;
    /**
     * Set by loadTeacherUser; its attention status decides the follow button's label and which
     * request a tap sends.
     */
    User teacher;

    private CareAttentionHelper attentionPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coursedetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before titleText and the other view accesses below, since bound fields are
        // null until this runs.
        ButterKnife.bind(this);

        // The toolbar title starts hidden and only appears once the app bar collapses, per the
        // listener below.
        titleText.setVisibility(View.GONE);
        courseId = getIntent().getIntExtra(Constants.ExtraKeys.COURSE_ID, -1);
        courseManager = new CourseManager();

        attentionPresenter = new CareAttentionHelper(this);
        attentionPresenter.setCallback(this);
        bottomBar = new BottomBarController(this, bottomLayout, false);

        // initTabs must run before the load so that handler and both fragments exist when the
        // response reaches setCourse and updateViews.
        initTabs();
        loadCourseDetail(String.valueOf(courseId));
        // Registration lets onEvent receive reload requests; it is undone in onDestroy.
        EventBus.getDefault().register(this);

        appbarlayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // Only the fully collapsed state shows the title; expanded and every in-between
                // state hide it.
                if (state == AppBarState.EXPANDED) {
                    titleText.setVisibility(View.GONE);
                } else if (state == AppBarState.COLLAPSED) {
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references and the bus registration taken in onCreate.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusBean event) {
        // Only an event whose tag equals exactly "puchase_course" triggers a full reload; a null
        // event or null tag is ignored.
        if (event != null && event.tag != null && event.tag.equals("puchase_course")) {
            //根据 tag 来过滤 post 事件
            loadCourseDetail(String.valueOf(courseId));
        }
    }

    /**
     * Builds the two tabs and creates the handler; onCreate runs it once.
     */
    private void initTabs() {
        handler = new Handler();
        fragments = new ArrayList<>();
        detailFragment = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        // Each fragment gets its own Bundle holding the course id under the DATA key.
        bundle.putInt(Constants.ExtraKeys.DATA, courseId);
        detailFragment.setArguments(bundle);
        fragments.add(detailFragment);

        lessonsFragment = new CourseLessonsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt(Constants.ExtraKeys.DATA, courseId);
        lessonsFragment.setArguments(bundle2);

        fragments.add(lessonsFragment);
        FragmentTabsAdapter coursePagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments, tabTitles);
        coursedetailViewpager.setAdapter(coursePagerAdapter);
        tablayout.setupWithViewPager(coursedetailViewpager);
        // Deferred with post so the indicator margin is applied on a later main-thread pass, after
        // the tabs set up above are in place.
        tablayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setTabIndicatorMargin(tablayout, 50, 50);
            }
        });
    }

    private void showCourseAttributes() {
        // The basic and master type constants each get their own label; any other type falls
        // through to the third label.
        String typeText = "";
        if (course.type.equals(MasterCourse.COURSE_TYPE_BASIC))
            typeText = "星河精品";
        else if (course.type.equals(MasterCourse.COURSE_TYPE_MASTER))
            typeText = "明星巨作";
        else
            typeText = "名师讲堂";

        String interestText = "";
        // With no interest the middle part stays empty, giving text like "A ·  · C".
        if (course.interest != null)
            interestText = course.interest.getNameChinese();

        // level is 1-based: level 1 reads index 0 of course_level_type and level 3 reads index 2;
        // a level of 0 or above the array length throws ArrayIndexOutOfBoundsException.
        String levelText = getResources().getStringArray(R.array.course_level_type)[course.level - 1];
        SpannableString span = new SpannableString(typeText + " · " + interestText + " · " + levelText);
        courseAttr.setSpacing(3);
        courseAttr.setText(span);


    }

    /**
     * Redraws the whole screen from the current course; it runs after each detail load and once
     * more when the promotion countdown ends.
     */
    private void updateViews() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(course.image,videoCover, ImageOptions.defaultOptions());
        setupVideoPreview(course);

        courseTitle.setSpacing(0.5f);
        courseTitle.setText(course.title);
        titleText.setText(course.title);
        showCourseAttributes();
        lessonsFragment.setCourse(course);

        // Enrollment counts as paid only when paid is the exact string "true"; a null enrollment
        // or paid value is treated as unpaid. The same test is repeated below and in
        // onViewClicked.
        if (course.enrollment != null
                && course.enrollment.paid != null
                && course.enrollment.paid.equals("true")) {
            clickStudy.setVisibility(View.VISIBLE);
        } else {
            clickStudy.setVisibility(View.GONE);
            priceNb.setText(String.valueOf(course.nb_price));
            String rmb = String.valueOf(course.price)+"元";
            SpannableString rmbText = new SpannableString("只需："+rmb);
            ForegroundColorSpan rmbColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
            // The colour span starts after the three-character prefix and runs to the end; for
            // price 9 the text is 只需：9元 and only 9元 is coloured.
            rmbText.setSpan(rmbColorSpan, "只需：".length(), rmbText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceRmb.setText(rmbText);
        }

        // Without a teacher the star card keeps whatever the layout or an earlier load put there.
        if (course.teacher!=null){
            starName.setText(course.teacher.getName());
            starDescrption.setText(course.teacher.getBrand());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(course.teacher.getImage(), starPhoto,ImageOptions.defaultOptions());
        }

        if (course.is_bookmarked)
            bookmarkButton.setText("已收藏");
        else
            bookmarkButton.setText("收藏");

        subcribeNumber.setText(course.subscribe + "人已订阅");


        if (course.enrollment != null
                && course.enrollment.paid != null
                && course.enrollment.paid.equals("true")) {

            unpaidLayout.setVisibility(View.GONE);
            originPriceNb.setVisibility(View.GONE);
            originPriceFlag.setVisibility(View.GONE);
            timeLimite.setVisibility(View.GONE);
            timeCountdown.setVisibility(View.GONE);

            shareButton.setText("分享");

        }
        else {
            shareButton.setText("立即订阅");
            //限时优惠
            if(course.oldPrice>0 && course.promotionEnd > 0 && course.promotionEnd*1000 - System.currentTimeMillis() > 0){
                timeLimite.setVisibility(View.VISIBLE);
                timeCountdown.setVisibility(View.VISIBLE);
                unpaidLayout.setVisibility(View.VISIBLE);


                //课程价格除以门市价，得出折数
                float costMultiplyTen = course.price * 10.0F / course.oldPrice;
                // The ratio is truncated, not rounded: price 45 with oldPrice 60 gives 7.5 and
                // shows 限时7折.
                timeLimite.setText("限时" + String.valueOf((int) costMultiplyTen) + "折");

                originPriceNb.setVisibility(View.VISIBLE);
                originPriceFlag.setVisibility(View.VISIBLE);
                // The original price shows in coins at ten per unit of oldPrice, the same factor
                // the countdown uses for nb_price; oldPrice 60 shows 600牛币.
                originPriceNb.setText(String.valueOf(course.oldPrice * 10) + "牛币");

                originPriceNb.setTextColor(Color.parseColor("#999999"));
                originPriceNb.setTextSize(15);
                originPriceNb.setLineShow(true);

                // Each time this branch runs, a new per-second countdown subscription is started.
                startCountdown();
            }else{
                  //普通课程
                unpaidLayout.setVisibility(View.VISIBLE);
                originPriceNb.setVisibility(View.GONE);
                originPriceFlag.setVisibility(View.GONE);
                timeLimite.setVisibility(View.GONE);
                timeCountdown.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Ticks once a second and rewrites the countdown label until formatCountdown reports the end,
     * then restores full prices and stops itself.
     */
    private void startCountdown() {
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // The tick value is not used; the remaining time is recomputed from
                // course.promotionEnd on every tick.
                updateCountdown((Long) o);
            }

            public void updateCountdown(Long tick){
                String countdown = TimeFormatter.formatCountdown(course.promotionEnd);
                // An empty string from formatCountdown marks the end of the promotion.
                if (!TextUtils.isEmpty(countdown)) {
                    timeCountdown.setVisibility(View.VISIBLE);
                    timeCountdown.setText(countdown);
                }else {
                    //倒计时结束。
                    course.price = course.oldPrice;
                    // nb_price follows the same ten-coins-per-unit factor; oldPrice 60 leaves
                    // price at 60 and nb_price at 600.
                    course.nb_price = course.price *10;
                    // Zeroing promotionEnd makes updateViews take the plain-price branch, so it
                    // neither shows the discount again nor starts another countdown.
                    course.promotionEnd = 0;

                    updateViews();

                    // Stops this subscriber's interval after the final redraw.
                    this.unsubscribe();
                }
            }
        };

        // In RxJava 1, interval emits on a background scheduler, so observeOn moves each tick to
        // the main thread before any view is touched; the first tick comes after one second, then
        // one every second.
        Observable.interval(1000L, 1000L, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * playButtonHidden tracks the overlay button, videoPaused marks a user pause as distinct from
     * not yet started or finished, and videoPosition holds the pause point in milliseconds.
     */
    boolean playButtonHidden = false, videoPaused = false;
    int videoPosition = 0;



    /**
     * Three-way toggle: pause a playing video, resume a paused one, or otherwise load the preview
     * URL and start from the beginning.
     */
    private void toggleVideoPlayback() {
        if (videoView.isPlaying()) {
            videoPaused = true;
            handler.removeCallbacks(hidePlayButtonTask);
            videoPlay.setImageResource(R.mipmap.video_play_button);
            // The position is read before pause so a resume can seek back to it.
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        } else if (videoPaused) {
            videoPaused = false;
            handler.removeCallbacks(hidePlayButtonTask);
            videoPlay.setImageResource(R.mipmap.video_pause_button);
            videoView.start();
            // Seeking after start returns playback to the saved pause point.
            videoView.seekTo(videoPosition);
        } else {
            // Neither playing nor paused means first play or a replay after completion, so the URI
            // is set fresh and playback begins at zero.
            videoPaused = false;
            videoPlay.setImageResource(R.mipmap.video_pause_button);
            videoView.setVisibility(View.VISIBLE);
            videoParentLayout.setBackgroundColor(getResources().getColor(R.color.black));
            videoView.setVideoURI(Uri.parse(course.preview_video));
            videoView.start();
            handler.removeCallbacks(hidePlayButtonTask);
            // Cancelling first keeps only one hide task pending; the button disappears 2000 ms
            // after playback starts.
            handler.postDelayed(hidePlayButtonTask, 2000);
        }
    }

    /**
     * Hides the play button and records that, so the next tap on the video area brings it back.
     */
    private Runnable hidePlayButtonTask = new Runnable() {
        @Override
        public void run() {
            playButtonHidden = true;
            videoPlay.setVisibility(View.GONE);
        }
    };

    private void setupVideoPreview(MasterCourseDetailBean course) {
        // With no preview URL nothing is wired up, and the play button keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(course.preview_video)) {
            videoPlay.setVisibility(View.VISIBLE);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion the video view and its black backdrop go away and the play
                    // button is hidden; videoPaused stays false, so the next toggle restarts from
                    // the URI.
                    videoView.setVisibility(View.INVISIBLE);
                    videoParentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    videoPlay.setVisibility(View.GONE);
                }
            });


            videoParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the video area toggles the button; showing it again schedules
                    // another hide 2000 ms later.
                    if (playButtonHidden) {
                        playButtonHidden = false;
                        videoPlay.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hidePlayButtonTask);
                        handler.postDelayed(hidePlayButtonTask, 2000);
                    } else {
                        playButtonHidden = true;
                        videoPlay.setVisibility(View.GONE);
                    }
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The native frame size is passed to the full-screen view so it can size
                    // itself to the video.
                    videoView.setVideoWidth(mediaPlayer.getVideoWidth());
                    videoView.setVideoHeight(mediaPlayer.getVideoHeight());
                }
            });
        }
    }

    /**
     * Fetches the course with its lessons in one GET, with no wait dialog. A successful response
     * replaces course and shareInfo, then updates the fragments and views.
     */
    private void loadCourseDetail(final String id) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public String getUrl() {
                // For id "42" the URL is the course API path followed by 42?with=lessons.
                return UrlBuilder.buildApiUrl("course/")+id+"?with=lessons";
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        BaseData baseData = (BaseData) JsonUtils.fromJson(response, BaseData.class);
                        // A response that fails to parse or has no course leaves the previous
                        // state untouched.
                        if (baseData != null && baseData.course != null) {
                            course = baseData.course;
                            shareInfo = baseData.share;
                            // course is assigned first, because setCourse and updateViews both
                            // read it.
                            if (detailFragment != null)
                                detailFragment.setCourse(course);

                            // The teacher record is fetched separately to learn the follow status,
                            // which this response does not supply to the button.
                            if (course.teacher != null)
                                loadTeacherUser(String.valueOf(course.teacher.id));

                            updateViews();
                        }
                    }

                    // Failures and missing connectivity leave the screen as it was, and nothing
                    // retries.
                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        };
        RequestManager.getInstance().get(apiRequest, this);
    }

     /**
      * POSTs to the bookmark path for courseId with API version 4.1; the local flag and label
      * change only after the server reports success.
      */
     public void addBookmark(){
         ApiRequest apiRequest = new ApiRequest() {
             @Override
             public String getUrl() {
                 return UrlBuilder.buildUrl("api/user/bookmark")+"/"+courseId;
             }

             @Override
             public String getApiVersion() {
                 return "4.1";
             }

             @Override
             public ResponseListener getRespListener() {
                 return new ResponseListener() {
                     @Override
                     public void requestSuccess(String response) {
                         ToastUtils.show(CourseDetailActivity.this, "收藏成功");
                         course.is_bookmarked = true;
                         bookmarkButton.setText("已收藏");
                     }

                     @Override
                     public void requestError(VolleyError volleyError) {

                     }

                     @Override
                     public void noConnectionError(VolleyError volleyError) {

                     }
                 };
             }
         };
         RequestManager.getInstance().post(apiRequest, this);
     }

    /**
     * Sends DELETE to the same bookmark URL addBookmark uses, and clears the flag and label only
     * on success.
     */
    public void removeBookmark(){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildUrl("api/user/bookmark")+"/"+String.valueOf(courseId);
            }

            @Override
            public String getApiVersion() {
                return "4.1";
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        ToastUtils.show(CourseDetailActivity.this, "取消成功");
                        course.is_bookmarked = false;
                        bookmarkButton.setText("收藏");
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        };
        RequestManager.getInstance().delete(apiRequest, this);
    }

    /**
     * GETs the teacher's user record with a wait dialog, stores it in teacher and refreshes the
     * follow button.
     */
    private void loadTeacherUser(final String userId){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildApiUrl("user")+"/"+userId;
            }

            @Override
            public JSONObject getParams() {
                return super.getParams();
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String s) {
                        BaseData data = (BaseData) JsonUtils.fromJson(s, BaseData.class);
                        // The returned user replaces teacher entirely; the follow button is then
                        // redrawn from its attention data.
                        teacher=data.user;
                        updateAttentionButton();
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        };
        RequestManager.getInstance().get(apiRequest, this);
    }

    /**
     * Shows the share bar only when the last load supplied share data; otherwise the tap does
     * nothing.
     */
    private void shareCourse(){
        if(shareInfo!=null) {
            bottomBar.setColor("#FFFFFF");
            bottomBar.setShareInfo(shareInfo);
            bottomBar.show();
        }
    }

    /**
     * Single click handler for the nine listened controls; it dispatches on the view id.
     */
    @OnClick({R.id.video_play, R.id.click_study, R.id.star_photo, R.id.star_name, R.id.attention_button,R.id.leftButton,R.id.rightButton,R.id.bookmark_button, R.id.share_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.video_play:
                toggleVideoPlayback();
                break;
            case R.id.click_study:
                // Requires login; only a course with at least one lesson starts playback, always
                // from the first lesson.
                if(LoginGuard.getInstance().checkLogin(this)) {
                    if( course.lessons != null && course.lessons.size()> 0){
                        lessonsFragment.playLesson(0);
                    }
                }
                break;
            case R.id.star_photo:
            case R.id.star_name:
                if(LoginGuard.getInstance().checkLogin(this)){
                // The teacher's id is passed as a string under DATA to the personal page.
                Intent intent = new Intent(CourseDetailActivity.this, PersonalPageActivity.class);
                intent.putExtra(Constants.ExtraKeys.DATA, String.valueOf(course.teacher.getId()));
                startActivity(intent);
                }
                break;
            case R.id.attention_button:
                // Needs login and a course teacher; teacher itself comes from loadTeacherUser, so
                // this case relies on that request having finished.
                if(LoginGuard.getInstance().checkLogin(this) && course.teacher != null){
                    // "0"/"1" display as not followed, so a tap sends ("1", false). "2"/"3"
                    // display as followed, so a tap sends ("2", true). Other values do nothing.
                    // The outcome returns through the CareCallback methods below.
                    switch(teacher.attention.status) {
                        case "0":
                        case "1":
                            attentionPresenter.changeAttention("1",String.valueOf(course.teacher.id), false);
                            break;
                        case "2":
                        case "3":
                            attentionPresenter.changeAttention("2",String.valueOf(course.teacher.id), true);
                            break;
                        default:
                            break;
                    }
                 }
                break;
            case R.id.leftButton:
                // The left toolbar button closes the screen.
                finish();
                break;
            case R.id.rightButton:
                shareCourse();
                break;
            case R.id.bookmark_button:
                if (LoginGuard.getInstance().checkLogin(this)){
                    // Chooses add or remove from the local flag, which the two requests update
                    // only on success.
                    if (!course.is_bookmarked)
                        addBookmark();
                    else
                        removeBookmark();
                }
                break;
            case R.id.share_button:
                // Paid users get the share bar. Everyone else, once logged in, goes to the payment
                // preview with the course, a false FLAG and the title.
                if (course.enrollment != null
                        && course.enrollment.paid != null
                        && course.enrollment.paid.equals("true"))
                        shareCourse();
                else {
                    if (LoginGuard.getInstance().checkLogin(this)) {
                        Intent intent = new Intent();
                        intent.setClass(this, PaymentPreviewActivity.class);
                        intent.putExtra(Constants.ExtraKeys.COURSE, course);
                        intent.putExtra(Constants.ExtraKeys.FLAG, false);
                        intent.putExtra(Constants.ExtraKeys.DATA, course.title);

                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Maps the string status to a number and sets the label: "0" and "1" show 关注, "2" and "3" show
     * 已关注. The button becomes visible only when attention data exists.
     */
    private void updateAttentionButton() {
        int status = -1;
        if(teacher.attention != null){
            attentionButton.setVisibility(View.VISIBLE);
            switch (teacher.attention.status){
                case "0":
                    status = 0;
                    break;
                case "1":
                    status = 1;
                    break;
                case "2":
                    status = 2;
                    break;
                case "3":
                    status = 3;
                    break;
            }

            // Any other status leaves status at -1, so the label keeps its previous text while the
            // button is still shown.
            switch(status){
                case 0:
                case 1:
                    attentionButton.setText("+ 关注");
                    break;
                case 2:
                case 3:
                    attentionButton.setText("已关注");
                    break;
            }
        }
    }

    /**
     * Called when following succeeds; it bumps the local fan count and marks the teacher as
     * followed.
     */
    @Override
    public void onCareAdded(String s) {
        //添加关注到服务端成功。
        int fans = Integer.parseInt(teacher.attention.fanscount)+1;
        // fanscount must hold a decimal integer or the parse above throws NumberFormatException;
        // "10" becomes "11".
        teacher.attention.fanscount = String.valueOf(fans);
        // Status "2" shows 已关注, and the next tap sends an unfollow request.
        teacher.attention.status = "2";
        updateAttentionButton();
    }

    /**
     * Called when unfollowing succeeds; it lowers the local fan count and marks the teacher as not
     * followed.
     */
    @Override
    public void onCareCancelled(String s) {
        //取消关注到服务端成功。
        int fans = Integer.parseInt(teacher.attention.fanscount)-1;
        // The same parse rule applies: "11" becomes "10".
        teacher.attention.fanscount = String.valueOf(fans);
        // Status "1" shows the follow label, and the next tap sends a follow request.
        teacher.attention.status = "1";
        updateAttentionButton();

    }
}
