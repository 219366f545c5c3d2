/*
 * Shows one video work with its author details, counters and the first few comments, and lets the
 * user play it, seek, follow the author, like, collect, share and report it. setupViews reads the
 * VideoId and VideoType extras, picks the matching family of service URLs and binds the views.
 * initialized then sends the detail and comment requests. The detail callback fills workPlay,
 * which the follow, collect and praise click handlers read later, and sets up playback. Touch
 * gestures on the video seek, or change volume or screen brightness; a Handler hides the control
 * bar five seconds after it is shown.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.logic.network.request.RequestParams;
import com.gallaren.media.video.DensityUtil;
import com.gallaren.common.widgets.FullScreenVideoView;
import com.gallaren.media.video.LightnessController;
import com.gallaren.media.video.VolumnController;
import com.gallaren.models.bean.WoniuWorkCommentData;
import com.gallaren.models.bean.WoniuWorkPlayData;
import com.gallaren.ui.popup.SharePopupWindow;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.ui.widgets.IosPopWin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for a single work. Its layout comes from getLayoutId, and BaseActivity calls setupViews
 * and initialized to build it.
 */
public class WorkPlayActivity extends BaseActivity implements View.OnClickListener {
	// Auto disappear time
	private static final int DISPLY_DELAY_MS = 5000;
	private FrameLayout playerLayout;
	private ImageView backImg;
	private ImageView moreImg;
	FullScreenVideoView mVideoView;
	TextView titleView;
	RelativeLayout bottomLayout;
	ImageView playImg;
	SeekBar seekBar;
	TextView longTimeView;
	TextView nowTimeView;
	ImageView createPicImg;
	private AudioManager audioManager;
	private VolumnController volumnController;
	TextView songNameText;
	TextView timeText;
	TextView playNumText;
	TextView roleText;
	TextView fansNumText;
	ImageButton focusImageButton;
	TextView praiseNumText;
	TextView commentsNumText;
	ImageButton wantShowImageButton;
	CircleImageView userPicImg;
	TextView nickText;
	TextView commentNumText;
	ListView commentList;
	ImageView praiseImg;
	ImageView collectImg;
	private ImageView shareImg;
	private ImageView commentImg;
	TextView allCommentText;
	private LinearLayout bottomBar;
	private View dirverView;
	private Intent intent;
	private int videoId;
	private int videoType;
	/**
	 * Screen width in pixels, set in bindViews. Horizontal drags are scaled by it, and it splits
	 * the brightness half of the video from the volume half.
	 */
	float screenWidth;
	private float screenHeight;
	private int originalLightness;
	/**
	 * Point of the previous touch event, not of the gesture's start. Each MOVE rewrites it, so
	 * every adjustment uses only the movement since the last event.
	 */
	float lastX;
	float lastY;
	int currIndex;
	// 获取播放进度
	int position;
	int seekPosition;
	int seekBarPadding;
	private String detailUrl;
	private String commentListUrl;
	CommentAdapter commentAdapter;
	/**
	 * Set only by detailCallback. The follow, collect, praise and avatar handlers all read it, so
	 * they depend on a detail response having arrived.
	 */
	WoniuWorkPlayData workPlay;
	PopupWindow morePopup;
	private View morePopView;
	private LinearLayout reportText;
	/**
	 * Replaced by the detail response's video URL when one is present. It is also sent as the
	 * report content and handed to the share popup.
	 */
	String videoUrl = "http://video.example/Public/Video"
			+ "/9e2c7de8-d746-4e87-9909-2e43f0ec91ad.mp4";
	boolean controlVisible = true;
	/**
	 * True until the first play or createPic click runs startVideoPlayback. After that, play
	 * clicks toggle between pause and start.
	 */
	private boolean flag = true;
	/**
	 * Posted with a 5 s delay each time the bar is shown or the seek bar is released. It calls
	 * toggleControllBar, which hides the bar while it is visible.
	 */
	Runnable hideAction = new Runnable() {
		@Override
		public void run() {
			toggleControllBar();
		}
	};
	/**
	 * 借助handler和Runnable实现定时提示工作
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message delivered to this handler drops every pending callback and message,
			// including a queued hideAction.
			removeCallbacksAndMessages(null);
		}
	};
	private int displayWidthPx;
	private String workIdParam;
	private String addPraiseUrl;
	private String deletePraiseUrl;
	private String addCollectionUrl;
	private String deleteCollectionUrl;
	private PopupWindow sharePopupWindow;
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Releasing the seek bar restarts the 5-second countdown, so the bar stays up for a
			// full delay after the last seek.
			handler.removeCallbacks(hideAction);
			handler.postDelayed(hideAction, DISPLY_DELAY_MS);
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {

		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean change) {
			// Seeks only while the video plays and only for changes made by the user. Progress is
			// a 0–100 percentage, so for a 200000 ms video a progress of 25 seeks to 200000 * 25 /
			// 100 = 50000 ms.
			if (mVideoView.isPlaying()) {
				if (change) {
					int duration = mVideoView.getDuration();
					int playPosition = duration * progress / 100;
					mVideoView.seekTo(playPosition);
					nowTimeView.setText(formatTime(playPosition));
				}
			}
		}
	};

	// 点击头像进入个人页面
	View.OnClickListener userPicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reuses the shared intent field. The user id comes from workPlay, so this listener is
			// attached only after the detail response supplies a photo URL.
			intent = new Intent(WorkPlayActivity.this, OtherUserActivity.class);
			intent.putExtra("UserId", workPlay.getUserId());
			startActivity(intent);
		}
	};


	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_workplay;
	}

	@Override
	protected void setupViews() {
		// VideoType 1 selects the studio-practice endpoints and 2 the show-original endpoints. Any
		// other value leaves every URL field null.
		intent = getIntent();
		videoId = intent.getIntExtra("VideoId", 0);
		videoType = intent.getIntExtra("VideoType",0);
		if (videoType == 1) {

			detailUrl = "http://203.0.113.10:9880/mobileservice.svc/GetStudioPracticeById/";
			commentListUrl = "http://203.0.113.10:9880/mobileservice.svc/GetStudioPracticeCommentList/";
			addCollectionUrl = "http://203.0.113.10:9880/mobileservice.svc/AddStudioPracticeCollection?";
			// Appended straight after the Token pair in collect and praise request bodies, which
			// is why it begins with '&'.
			workIdParam = "&StudioPracticeId=";
			deleteCollectionUrl = "http://203.0.113.10:9880/mobileservice.svc/DeleteStudioPracticeCollection/";
			addPraiseUrl = "http://203.0.113.10:9880/mobileservice.svc/AddStudioPracticePraise?";
			deletePraiseUrl = "http://203.0.113.10:9880/mobileservice.svc/DeleteStudioPracticePraise/";
		}else if(videoType == 2){

			detailUrl = "http://203.0.113.10:9880/mobileservice.svc/GetShowOriginalById/";
			commentListUrl = "http://203.0.113.10:9880/mobileservice.svc/GetShowOriginalCommentList/";
			addCollectionUrl = "http://203.0.113.10:9880/mobileservice.svc/AddShowOriginalCollection?";
			workIdParam = "&ShowOriginalId=";
			deleteCollectionUrl = "http://203.0.113.10:9880/mobileservice.svc/DeleteShowOriginalCollection/";
			addPraiseUrl = "http://203.0.113.10:9880/mobileservice.svc/AddShowOriginalPraise?";
			deletePraiseUrl = "http://203.0.113.10:9880/mobileservice.svc/DeleteShowOriginalPraise/";
		}

		// Views must be bound first, because playerLayout is resized just below.
		bindViews();
		// 播放区域高度设为屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		displayWidthPx = dm.widthPixels;
		// Gives the player a height equal to the screen width, so in portrait the video area is
		// square, e.g. 1080 x 1080 px on a 1080-wide screen.
		playerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayWidthPx));
	}



	@Override
	protected void initialized() {
		//加载网络
		loadWorkDetail(detailUrl);
		// Both requests start at once, and their callbacks may arrive in either order. They touch
		// separate views, so the order does not matter.
		loadComments(commentListUrl);
	}
	/**
	 * find view and set click listener
	 */
	private void bindViews() {
		// Binds every view, caches the audio service, screen size and the current brightness, then
		// registers click listeners and an empty comment adapter.
		volumnController = new VolumnController(this);
		playerLayout = (FrameLayout) findViewById(R.id.layout_workplay_rl);
		backImg = (ImageView) findViewById(R.id.iv_workplay_back);
		moreImg = (ImageView) findViewById(R.id.iv_workplay_more);
		mVideoView = (FullScreenVideoView) findViewById(R.id.fsvv_workplay_video);
		titleView = (TextView) findViewById(R.id.tv_workplay_titlesongname);
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_workplay_bottomlayout);
		playImg = (ImageView) findViewById(R.id.iv_workplay_play);
		// Sets the play button background alpha to 150 of 255, making it semi-transparent over the
		// video.
		playImg.getBackground().setAlpha(150);
		seekBar = (SeekBar) findViewById(R.id.sb_workplay_bar);
		longTimeView = (TextView) findViewById(R.id.tv_workplay_longtime);
		nowTimeView = (TextView) findViewById(R.id.tv_workplay_nowtime);
		createPicImg = (ImageView) findViewById(R.id.iv_workplay_createPic);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Pixel sizes cached once. The gesture helpers divide drag distances by them.
		screenWidth = DensityUtil.getWidthInPx(this);
		screenHeight = DensityUtil.getHeightInPx(this);
		//获取seekbar的padding,在不同分辨率下是不一样的
		seekBarPadding = DensityUtil.dip2px(this, 18.0F);

		/**
		 * 获取手机屏幕亮度
		 */
		originalLightness = LightnessController.getLightness(this);

		// 用户图片
		userPicImg = (CircleImageView)findViewById(R.id.iv_workplay_userpic);

		// 明星名字
		nickText = (TextView)findViewById(R.id.tv_workplay_starname);

		// 播放歌曲的作品名称
		songNameText = (TextView)findViewById(R.id.tv_workplay_songname);
		// Gives the song name view focus when the screen opens.
		songNameText.requestFocus();


		//上传时间
		timeText = (TextView)findViewById(R.id.tv_workplay_time);
		//播放次数
		playNumText = (TextView)findViewById(R.id.tv_workplay_play_num);
		//角色
		roleText = (TextView)findViewById(R.id.tv_workplay_role);
		//粉丝数
		fansNumText = (TextView)findViewById(R.id.tv_workplay_fans_num);
		//关注按钮
		focusImageButton = (ImageButton)findViewById(R.id.ib_workplay_focus);
		//点赞数
		praiseNumText = (TextView)findViewById(R.id.tv_workplay_praise_num);
		//评论数
		commentsNumText= (TextView)findViewById(R.id.tv_workplay_comments_num);
		//添加到演出里
		wantShowImageButton = (ImageButton)findViewById(R.id.ib_workplay_wantshow);


		// 评论数目
		commentNumText = (TextView)findViewById(R.id.tv_workplay_comment_num);

		//评论列表
		commentList = (ListView)findViewById(R.id.lv_workplay_comment_list);
		//查看全部
		allCommentText = (TextView)findViewById(R.id.tv_workplay_allcomment);
		//点赞的ImaView
		praiseImg = (ImageView)findViewById(R.id.iv_workplay_praise);
		//收藏的ImaView
		collectImg = (ImageView)findViewById(R.id.iv_workplay_collect);
		//分享的ImaView
		shareImg = (ImageView)findViewById(R.id.iv_workplay_share);
		// 评论的ImaView
		commentImg = (ImageView)findViewById(R.id.iv_workplay_comment);

		// Used as the anchor when the share popup is shown at the bottom.
		bottomBar = (LinearLayout)findViewById(R.id.layout_workplay_bottom);
		//显示底部的两个操作的分隔线
		dirverView = findViewById(R.id.v_workplay_view);



		allCommentText.setOnClickListener(this);
		backImg.setOnClickListener(this);
		moreImg.setOnClickListener(this);
		playImg.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		createPicImg.setOnClickListener(this);
		praiseImg.setOnClickListener(this);
		collectImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
		commentImg.setOnClickListener(this);
		wantShowImageButton.setOnClickListener(this);

		// Starts empty; commentsCallback fills it once the comment list arrives.
		commentAdapter = new CommentAdapter(this);
		commentList.setAdapter(commentAdapter);
	}





	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent before the login check.
		com.umeng.analytics.MobclickAgent.onResume(this);
		//如果是登录进入的，那么重新加载数据
		if(UserSession.isLoggedIn()){
			// After a login change, reloads comments and detail so the per-user flags are fetched
			// again. The flag is then cleared, so the reload happens once.
			if(UserSession.isLoginChanged() == true){
				loadComments(commentListUrl);

				loadWorkDetail(detailUrl);
				UserSession.setLoginChanged(false);
			}

		}
		// The divider shows only when both neighbours are on screen. isShown also checks parent
		// visibility, so a hidden ancestor hides it too.
		if(allCommentText.isShown() && wantShowImageButton.isShown()){
			dirverView.setVisibility(View.VISIBLE);
		}else{
			dirverView.setVisibility(View.GONE);
		}
	}






	/**
	 * left draged
	 * 
	 */
	private void leftToBackward(float distanceX) {
		// Converts the drag into time as a fraction of screen width times duration. On a 1080 px
		// screen, a 108 px drag on a 300000 ms video moves back 30000 ms. The seek bar is then set
		// to the matching percentage.
		int index = mVideoView.getCurrentPosition() - (int) (distanceX / screenWidth  * mVideoView.getDuration());
		mVideoView.seekTo(index);
		seekBar.setProgress(index * 100 / mVideoView.getDuration());
		nowTimeView.setText(formatTime(index));
	}

	/**
	 * right draged
	 * 
	 */
	private void rightToForward(float distanceX) {
		// Mirror of leftToBackward. The same 108 px drag on a 1080 px screen moves a 300000 ms
		// video forward 30000 ms.
		int index = mVideoView.getCurrentPosition() + (int) (distanceX / screenWidth * mVideoView.getDuration());
		mVideoView.seekTo(index);
		seekBar.setProgress(index * 100 / mVideoView.getDuration());
		nowTimeView.setText(formatTime(index));
	}

	/**
	 * 
	 * <br>
	 * Description:music volume down
	 * 
	 * @param distanceY
	 *            music step
	 */
	private void decreaseVolume(float distanceY) {
		// The factor 3 lets a drag of one third of the screen height span the full range. With a
		// height of 1920 and max volume 15, a 64 px drag gives 64/1920*15*3 = 1.5, truncated to 1
		// step. The result is clamped at 0.
		int mMaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int index = Math.max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				- (int) (distanceY / screenHeight * mMaxVolume * 3.0F), 0);

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		int percentage = (index * 100) / mMaxVolume;
		volumnController.show(percentage);
	}

	/**
	 * 
	 * <br>
	 * Description:music volume up
	 * 
	 * @param distanceY
	 *            music step
	 */
	final void increaseVolume(float distanceY) {
		// Same scaling as decreaseVolume, but clamped at the stream maximum. The percentage passed
		// to the controller is, e.g., 10 of 15 -> 66.
		int mMaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int index = Math.min(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				+ (int) (distanceY / screenHeight * mMaxVolume * 3.0F), mMaxVolume);

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		int percentage = (index * 100) / mMaxVolume;
		volumnController.show(percentage);
	}

	final void decreaseBrightness(float percent) {
		// Maps the drag onto a 0–255 brightness scale with the same factor of 3. A 128 px drag on
		// a 1920 px screen gives 128/1920*255*3 = 51 units. No clamping is done here.
		int index = (int) (percent / screenHeight * 255.0F * 3.0F);
		LightnessController.setLightness(this, LightnessController
				.getLightness(this)
				- index);
	}

	final void increaseBrightness(float percent) {
		// Adds the same scaled amount to the current brightness read from LightnessController.
		int index = (int) (percent / screenHeight * 255.0F * 3.0F);
		LightnessController.setLightness(this, index
				+ LightnessController.getLightness(this));
	}

	private String formatTime(long time) {
		// Builds a new mm:ss formatter on each call, so no formatter is shared between callers.
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");

		return format.format(new Date(time));
	}

	/**
	 * 在播放时显示视频
	 */
	private void startVideoPlayback() {
		// When recordType is 1 the createPic image is hidden. Otherwise it gets the same gesture
		// listener as the video.
		if (workPlay.getRecordType() == 1){
			createPicImg.setVisibility(View.GONE);
		} else {
			createPicImg.setOnTouchListener(mTouchListener);
		}

		Log.i("视频UIR---", "-->"+videoUrl);

		// Only loads the path and attaches listeners; nothing here starts playback. Play clicks
		// after flag is cleared call start and pause.
		mVideoView.setVideoPath(videoUrl);
		mVideoView.requestFocus();
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Once the media is prepared, the elapsed label resets and the total label shows
				// the media duration.
				nowTimeView.setText("00:00");
				longTimeView.setText(formatTime(mp.getDuration())); // total play
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end, the icon returns to play so the next tap restarts playback.
				playImg.setImageResource(R.drawable.video_play_vertical);
			}
		});
		mVideoView.setOnTouchListener(mTouchListener);
	}

	/**
	 * on touch listener in full screen mode 视频播放监听事件
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN stores the origin and returns true; without consuming DOWN, the view would not
			// receive the MOVE events that follow.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				lastX = event.getX();
				lastY = event.getY();
				return true;
			} else if(event.getAction() == MotionEvent.ACTION_MOVE){
				// Positive distances mean the finger moved left or up since the previous event.
				float distanceX = lastX - event.getX();
				float distanceY = lastY - event.getY();

				// The dominant axis picks the action: horizontal seeks, and vertical changes
				// brightness on the right half or volume on the left half. Equal movement on both
				// axes does nothing.
				if (Math.abs(distanceX) > Math.abs(distanceY)){
					if (distanceX < 0) {
						// drag to the right
						rightToForward(-distanceX);
					} else {
						// drag to the left
						leftToBackward(distanceX);
					}
				} else if(Math.abs(distanceX) < Math.abs(distanceY)){
					if (lastX > screenWidth / 2) {
						// right half: brightness
						if (distanceY > 0) {
							increaseBrightness(distanceY);
						} else {
							decreaseBrightness(-distanceY);
						}
					} else {
						// left half: volume
						if (distanceY > 0) {
							increaseVolume(distanceY);
						} else {
							decreaseVolume(-distanceY);
						}
					}
				}
				// Moving the reference to the current point makes the next MOVE adjust only by its
				// own step, so the changes don't compound.
				lastX = event.getX();
				lastY = event.getY();
				return true;
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				// UP clears the reference point; the next DOWN sets it again.
				lastX = 0;
				lastY = 0;
				return true;
			}
			// Other actions, such as CANCEL, are not consumed.
			return false;
		}
	};

	/**
	 * 
	 * <br>
	 * Description:control bar animation
	 */
	final void toggleControllBar() {
		// When hiding, visibility becomes GONE only in onAnimationEnd, so the bar stays visible
		// while it slides out. Showing sets VISIBLE before the entry animation and queues
		// hideAction for 5 s later.
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			// video_control_bar_out
			bottomLayout.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_bottom);
			animation.setAnimationListener(new NoopAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					bottomLayout.setVisibility(View.GONE);
				}
			});
			bottomLayout.startAnimation(animation);
		} else {
			// video_control_bar_in
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_bottom);
			bottomLayout.startAnimation(animation);
			// Removing first keeps a single pending hide, so repeated toggles don't stack timers.
			handler.removeCallbacks(hideAction);
			handler.postDelayed(hideAction, DISPLY_DELAY_MS);
		}
	}

	/**
	 * Description:Animation listener实现 AnimationListener监听
	 * 
	 */
	class NoopAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	}


	// 获取作品数据
	private void loadWorkDetail(String url){

		// The URL is the type-specific base, then the video id, '/', and the user id. The response
		// carries the follow, collect and praise flags read in detailCallback.
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.tokenRequired = true;
		params.url = url+videoId + "/" +UserSession.getUserId();

		RequestManager.getInstance().execute(this, params,detailCallback);
	}

	//作品数据回调接口
	private RequestCallback detailCallback = new RequestCallback() {
		@Override
		public void onSuccess(RequestManager.RequestResult result) {
			// result.data is serialised back to JSON and parsed as a list of WoniuWorkPlayData,
			// and only the first element is used. An empty array makes get(0) throw
			// IndexOutOfBoundsException.
			workPlay = JSON.parseArray(JSON.toJSONString(result.data), WoniuWorkPlayData.class).get(0);
			if(workPlay.getPhotoUrl()!= null){
				ImageLoader.getInstance().displayImage(workPlay.getPhotoUrl(), userPicImg, NBApplication.headPicOptions);
				userPicImg.setOnClickListener(userPicClickListener);
			}
			if(workPlay.getNickName() != null){
				//姓名
				nickText.setText(""+workPlay.getNickName());
				//昵称
				titleView.setText(""+workPlay.getNickName());
			}
			//上传时间
			timeText.setText(""+workPlay.getCreateTime());
			// timeText first shows the creation time. When content is present it is replaced by
			// the content in a fixed colour.
			if(workPlay.getContent() != null){
				timeText.setTextColor(Color.parseColor("#223344"));
				//作品内容
				timeText.setText(""+workPlay.getContent());

			}

			// Above 1000, the count is integer-divided by 1000, e.g. 2500 plays shows "2" plus the
			// plays string. Exactly 1000 is shown as is.
			if(workPlay.getPlayTimes()> 1000){
				playNumText.setText(workPlay.getPlayTimes()/1000 + WorkPlayActivity.this.getResources().getString(R.string.woniu_workplay_plays));
			}else{
				playNumText.setText(workPlay.getPlayTimes() + WorkPlayActivity.this.getResources().getString(R.string.woniu_workplay_plays));
			}
			//角色
			roleText.setText(workPlay.getBandRole());
			//粉丝数
			fansNumText.setText(""+workPlay.getFansCount());
			//点赞数
			if(workPlay.getPraiseCount() > 1000) {
				// Same threshold, with a "k" suffix: 2500 shows "2k", 999 shows "999".
				praiseNumText.setText(workPlay.getPraiseCount() / 1000 + "k");
			}else{
				praiseNumText.setText(workPlay.getPraiseCount() + "");
			}
			//评论数
			if(workPlay.getCommentCount() > 1000) {
				commentsNumText.setText(workPlay.getCommentCount() / 1000 + "k");
			}else {
				commentsNumText.setText(workPlay.getCommentCount() + "");
			}
			// Playback is set up only when the server supplies a video URL. Otherwise the initial
			// videoUrl stays in place, unused by the player.
			if(workPlay.getVideoUrl() != null){
				videoUrl = workPlay.getVideoUrl();
				startVideoPlayback();
			}

			// For each flag, only 1 and 0 change the icon. Any other value keeps the layout's
			// default image.
			if(workPlay.getIsFocus() == 1){
				focusImageButton.setImageResource(R.drawable.focused_small);
			}else if(workPlay.getIsFocus() == 0){
				focusImageButton.setImageResource(R.drawable.focus_small);
			}
			//设置是否收藏   图片
			if(workPlay.getIsCollection() == 1){
				collectImg.setImageResource(R.drawable.star_red);
			}else if(workPlay.getIsCollection() == 0){
				collectImg.setImageResource(R.drawable.star_slogen);
			}

			//设置是否点赞
			if(workPlay.getIsPraise() == 1){
				praiseImg.setImageResource(R.drawable.like_red);
			}else if(workPlay.getIsPraise() == 0){
				praiseImg.setImageResource(R.drawable.like_slogen);
			}
		}

		@Override
		public boolean onFail(RequestManager.RequestResult errorResult) {
			return false;
		}
	};

//	加载评论数据
	private void loadComments(String url){
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.tokenRequired = true;
		params.url = url + videoId + "/" + "1/5";

		RequestManager.getInstance().execute(this, params,
 				commentsCallback);
	}
//评论  item回调接口
	private RequestCallback commentsCallback = new RequestCallback() {
		@Override
		public void onSuccess(RequestManager.RequestResult result) {
			List<WoniuWorkCommentData> data = JSON.parseArray(JSON.toJSONString(result.data), WoniuWorkCommentData.class);
			// The count shown is the size of the returned list, not a total from the server.
			commentNumText.setText(WorkPlayActivity.this.getResources().getString(R.string.wn_comment)+"("+data.size()+")");
			commentAdapter.setComments(data);
			// Invalidating rather than notifying a change makes the list drop its current views
			// and rebuild them from the adapter.
			commentAdapter.notifyDataSetInvalidated();
		}

		@Override
		public boolean onFail(RequestManager.RequestResult errorResult) {
			return false;
		}
	};


//  举报
	private void reportWork(String reason){
		RequestParams params = new RequestParams();
		params.method = "POST";
		params.tokenRequired = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/AddReport?";
		// The form body sends the video URL as Content and the chosen reason as Remark.
		params.body = "Content="+videoUrl+"&Remark="+reason;

		RequestManager.getInstance().execute(this, params,
				reportCallback);
	}
//举报  item回调接口
	private RequestCallback reportCallback = new RequestCallback() {
		@Override
		public void onSuccess(RequestManager.RequestResult result) {
			// Only an Integer result of 1 counts as success. The toast is shown, then finish
			// closes the screen.
			if((Integer)result.data == 1){
				Toast.makeText(WorkPlayActivity.this, R.string.wn_Reply_Success, Toast.LENGTH_SHORT).show();
				finish();
			}

		}

		@Override
		public boolean onFail(RequestManager.RequestResult errorResult) {
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.iv_workplay_createPic:
				// createPic only sets up playback, and only the first time; later clicks do
				// nothing.
				if(flag == true){
					startVideoPlayback();
					flag = false;
				}
				break;
			case R.id.iv_workplay_back:
				finish();
				break;
			case R.id.iv_workplay_more:
				showMoreMenu(v);
				break;
			case R.id.iv_workplay_play:
				// The first click only sets up playback. Later clicks pause or start, and the icon
				// shows the action the next click will take.
				if(flag == true){
					startVideoPlayback();
					flag = false;
				}else{
					if(mVideoView.isPlaying()){
						mVideoView.pause();
						playImg.setImageResource(R.drawable.video_play_vertical);
					}else{
						mVideoView.start();
						playImg.setImageResource(R.drawable.video_pause_vertical);
					}
				}

				break;
			case R.id.ib_workplay_focus:
				// isFocus 0 sends a POST to follow; any other value sends a DELETE to unfollow.
				// workPlay and the icon change only when the server answers 1, so a failed call
				// leaves both unchanged.
				if(workPlay.getIsFocus() == 0){
					RequestParams params1 = new RequestParams();
					params1.method = "POST";
					params1.tokenRequired = true;
					params1.url = "http://203.0.113.10:9880/mobileservice.svc/AddUserFans?";
					params1.body = "Token=" + UserSession.getToken() + "&UserId=" + workPlay.getUserId();
					RequestManager.getInstance().execute(this, params1,
							new RequestCallback(){
								@Override
								public void onSuccess(RequestManager.RequestResult result) {
									if((Integer)result.data == 1){
										workPlay.setIsFocus(1);
										focusImageButton.setImageResource(R.drawable.focused_small);

									}
								}

								@Override
								public boolean onFail(RequestManager.RequestResult errorResult) {
									return false;
								}
							});
				}else {
					RequestParams params1 = new RequestParams();
					params1.method = "DELETE";
					params1.tokenRequired = true;
					params1.url = "http://203.0.113.10:9880/mobileservice.svc/DeleteUserFans/"+workPlay.getUserId()+"/"+UserSession.getToken();

					RequestManager.getInstance().execute(this, params1,
							new RequestCallback() {
								@Override
								public void onSuccess(RequestManager.RequestResult result) {
									if ((Integer) result.data == 1) {
										workPlay.setIsFocus(0);
										focusImageButton.setImageResource(R.drawable.focus_small);
									}
								}

								@Override
								public boolean onFail(RequestManager.RequestResult errorResult) {
									return false;
								}
							});
				}

				break;
			case R.id.tv_workplay_allcomment:
				// This and the comment icon open the same comment screen with the same VideoId and
				// VideoType extras.
				intent = new Intent(this,WorkCommentActivity.class);
				//封装视频页面数据
				intent.putExtra("VideoId",videoId);
				intent.putExtra("VideoType",videoType);
				startActivity(intent);
				break;
			case R.id.iv_workplay_collect:
				// Uses the URLs and id parameter chosen in setupViews. For type 2 and id 42 the
				// body reads "Token=<token>&ShowOriginalId=42". The local flag flips only on a
				// server result of 1.
				if(workPlay.getIsCollection() == 0) {
					RequestParams params1 = new RequestParams();
					params1.method = "POST";
					params1.tokenRequired = true;
					params1.url = addCollectionUrl;
					params1.body = "Token="+UserSession.getToken()+workIdParam+videoId;
					RequestManager.getInstance().execute(this, params1,
							new RequestCallback() {
								@Override
								public void onSuccess(RequestManager.RequestResult result) {
									if ((Integer) result.data == 1) {
										workPlay.setIsCollection(1);
										collectImg.setImageResource(R.drawable.star_red);
									}
								}

								@Override
								public boolean onFail(RequestManager.RequestResult errorResult) {
									return false;
								}
							});

				}else {
					RequestParams params1 = new RequestParams();
					params1.method = "DELETE";
					params1.tokenRequired = true;
					params1.url = deleteCollectionUrl+videoId+"/"+UserSession.getToken();

					RequestManager.getInstance().execute(this, params1,
							new RequestCallback() {
								@Override
								public void onSuccess(RequestManager.RequestResult result) {
									if ((Integer) result.data == 1) {
										workPlay.setIsCollection(0);
										collectImg.setImageResource(R.drawable.star_slogen);
									}
								}

								@Override
								public boolean onFail(RequestManager.RequestResult errorResult) {
									return false;
								}
							});
				}

				break;
			case R.id.iv_workplay_praise:
				// Same add/delete pattern as collect, using the praise URLs and the isPraise flag.
				if(workPlay.getIsPraise() == 0) {
					RequestParams params1 = new RequestParams();
					params1.method = "POST";
					params1.tokenRequired = true;
					params1.url = addPraiseUrl;
					params1.body = "Token="+UserSession.getToken()+workIdParam+videoId;
					RequestManager.getInstance().execute(this, params1,
							new RequestCallback() {
								@Override
								public void onSuccess(RequestManager.RequestResult result) {
									if ((Integer) result.data == 1) {
										workPlay.setIsPraise(1);
										praiseImg.setImageResource(R.drawable.like_red);
									}
								}

								@Override
								public boolean onFail(RequestManager.RequestResult errorResult) {
									return false;
								}
							});
				}else {
					RequestParams params1 = new RequestParams();
					params1.method = "DELETE";
					params1.tokenRequired = true;
					params1.url = deletePraiseUrl+videoId+"/"+UserSession.getToken();

					RequestManager.getInstance().execute(this, params1,
							new RequestCallback() {
								@Override
								public void onSuccess(RequestManager.RequestResult result) {
									if ((Integer) result.data == 1) {
										workPlay.setIsPraise(0);
										praiseImg.setImageResource(R.drawable.like_slogen);
									}
								}

								@Override
								public boolean onFail(RequestManager.RequestResult errorResult) {
									return false;
								}
							});
				}

				break;
			case R.id.iv_workplay_comment:
				intent = new Intent(this,WorkCommentActivity.class);
				//封装视频页面数据
				intent.putExtra("VideoId",videoId);
				intent.putExtra("VideoType",videoType);
				startActivity(intent);
				break;
			case R.id.iv_workplay_share:
				// Built once, with the videoUrl of the first share click; later clicks reuse that
				// popup.
				if(sharePopupWindow == null){
					sharePopupWindow = new SharePopupWindow(this,videoUrl);
				}
				// Playback pauses while the share sheet is open, and the icon is set back to play.
				if(mVideoView.isPlaying()){
					mVideoView.pause();
					playImg.setImageResource(R.drawable.video_play_vertical);
				}
				sharePopupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
				break;
			default:
				break;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Besides reporting the pause to analytics, onPause restores the brightness read in
		// bindViews, so gesture brightness changes last only while this screen is in front.
		com.umeng.analytics.MobclickAgent.onPause(this);
		/**
		 * 离开页面时将手机屏幕的亮度还原
		 */
		LightnessController.setLightness(this,originalLightness);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the queued hideAction and any other messages, so none run after the activity is
		// destroyed.
		handler.removeMessages(0);
		handler.removeCallbacksAndMessages(null);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, Back switches the screen to portrait and returns false instead of closing.
		// In any other case the default handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}



	/**
	 * <br>
	 * Description:CommentAdapter
	 * 
	 */

	class CommentAdapter extends BaseAdapter{
		/**
		 * The adapter's own list. setComments copies into it, so the caller's list is not kept.
		 */
		private List<WoniuWorkCommentData> comments;
		private Context context;

		@Override
		public Object getItem(int position) {
			return getComment(position);
		}

		public CommentAdapter(Context context) {
			this.comments = new ArrayList<WoniuWorkCommentData>();
			this.context = context;
		}
		@Override
		public int getCount() {

			// Caps the rows at five, however many comments the response holds.
			int returnSize = comments.size()< 5 ? comments.size() : 5;
			return returnSize;
		}
		public WoniuWorkCommentData getComment(int position) {
			return comments.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			CommentViewHolder holder;
			// A recycled row already holds its views in the tag, so inflating and lookup run only
			// for new rows.
			if(convertView == null){
				holder = new CommentViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_courses_starcom, parent, false);
				holder.avatarView = (ImageView)convertView.findViewById(R.id.iv_item_starcom_userpic);
				holder.nameText = (TextView)convertView.findViewById(R.id.tv_item_starcom_name);
				holder.contentText = (TextView)convertView.findViewById(R.id.tv_item_starcom_content);
				holder.timeText = (TextView)convertView.findViewById(R.id.tv_item_starcom_time);
				convertView.setTag(holder);
			}else{
				holder = (CommentViewHolder)convertView.getTag();
			}

			//头像
			ImageLoader.getInstance().displayImage(comments.get(position).getPhotoUrl(),holder.avatarView,NBApplication.headPicOptions);
			//名字
			holder.nameText.setText(""+comments.get(position).getNickName());
			//评论内容
			holder.contentText.setText("" + comments.get(position).getContent());
			//评论时间
			holder.timeText.setText(""+comments.get(position).getCreateTime());

			//个人页面监听事件
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mintent = new Intent(WorkPlayActivity.this, OtherUserActivity.class);
					mintent.putExtra("userName","用户名称");
					mintent.putExtra("userWalkAge","用户工龄");
					mintent.putExtra("userType","站位技术");
					mintent.putExtra("genderFlag","1");
					mintent.putExtra("userIconUrl","http://img.example/uploadfile/Image/36/97/2014102296962016.jpg");
					startActivity(mintent);
				}
			});
			return convertView;
		}

		class CommentViewHolder{
			private ImageView avatarView;
			private TextView nameText;
			private TextView contentText;
			private TextView timeText;

		}
		/**
		 * Clears and then copies element by element, so the adapter keeps no reference to the list
		 * passed in.
		 */
		public void setComments(List<WoniuWorkCommentData> comments) {
			this.comments.clear();
			for(int i = 0;i<comments.size();i++){
				this.comments.add(comments.get(i));
			}
		}
	}

	private void showMoreMenu(View v){
		// Created lazily on first use and reused afterwards. The view is inflated with no parent,
		// so the popup size is given as WRAP_CONTENT.
		if(morePopup == null){
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			morePopView = inflater.inflate(R.layout.popupwindow_workplay_more, null);
			reportText = (LinearLayout)morePopView.findViewById(R.id.pop_workplay_report);
		morePopup = new PopupWindow(morePopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		morePopup.setFocusable(true);//设置focusable这个属性要特别留意，只有你设置为true，那么你的popupwindow能点击到才会有效（这个属性很重要） 
		morePopup.setOutsideTouchable(true);//设置它为true，是为了你点击外面能让popupwindow消失，但是记住，它必须也要设置背景才有效  
		//为popupwindow设置背景
		morePopup.setBackgroundDrawable(new BitmapDrawable());

		int xPos =((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/2-morePopup.getWidth()/2;
		// Drops down directly below the tapped view, with no offset.
		morePopup.showAsDropDown(v, 0, 0);

		// The listener is set again on every show. It replaces the previous one, so there is still
		// one handler.
		reportText.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WorkPlayActivity.this.showReportOptions();
					}
				}
		);
		
	}



	/**
	 * 自定义iosAlertDialog
	 */

	final void showReportDialog(){
		// The text typed in the dialog becomes the Remark of the report when Send is pressed. The
		// negative button only closes the dialog.
		final IosAlertDialog dialog = new IosAlertDialog(WorkPlayActivity.this).builder();
		dialog.setTitle(this.getResources().getString(R.string.woniu_workplay_dialogTitle))
				.setMessage("举报内容").setInputText("")
				.setPositiveButton(this.getResources().getString(R.string.wn_send), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String reason = dialog.getReason();
						WorkPlayActivity.this.reportWork(reason);
					}
				})
				.setNegativeButton(this.getResources().getString(R.string.dialog_btnno), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
	}

	final void showReportOptions(){
		// Neither the back key nor a touch outside dismisses the sheet. The first item reports the
		// work with its own label as the reason, and the second opens the free-text dialog.
		new IosPopWin(WorkPlayActivity.this)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem(this.getResources().getString(R.string.woniu_workplay_popItem1),
						IosPopWin.ItemColor.Blue,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								reportWork(getResources().getString(R.string.woniu_workplay_popItem1));
							}
						})
				.addSheetItem(this.getResources().getString(R.string.woniu_workplay_popItem2),
						IosPopWin.ItemColor.Blue,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showReportDialog();
							}
						})
				.addSheetItem(this.getResources().getString(R.string.woniu_workplay_popItem3),
						IosPopWin.ItemColor.Blue,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						})
				.setCancelColor(IosPopWin.ItemColor.Blue)
				.show();

	}
}
