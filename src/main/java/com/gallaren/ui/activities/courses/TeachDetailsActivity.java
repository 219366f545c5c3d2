/*
 * Shows one teaching video: it loads the video's details and the first comments from a web
 * service, plays the video in an embedded view with touch gestures, and offers download,
 * favourite, share and comment actions. setupViews reads the video id, binds the views and builds
 * two download-table queries. onResume runs those queries to pick the download icon and a local
 * file URI, and initialized fills in the details, which supply the stream path. Playback starts on
 * the first tap of the cover or play button. After that, uiHandler runs a one-second progress loop
 * and hideControlsTask hides the overlay after five seconds. Orientation changes switch between a
 * portrait layout of the measured height and a fullscreen landscape layout.
 */
package com.gallaren.ui.activities.courses;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.RequestField;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.logic.download.DownloadService;
import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.logic.net.request.RequestManager;
import com.gallaren.logic.net.request.RequestParams;
import com.gallaren.logic.view.DownloadActivity;
import com.gallaren.media.video.DensityUtil;
import com.gallaren.common.widgets.FullScreenVideoView;
import com.gallaren.media.video.LightnessController;
import com.gallaren.media.video.VolumnController;
import com.gallaren.models.bean.CourseTeachCommentData;
import com.gallaren.models.bean.CourseTeachDeData;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.dialog.LoginDialog;
import com.gallaren.ui.popup.SharePopupWindow;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.ui.widgets.NoScrollListView;
import com.gallaren.utils.GetDeviceInfo;
import com.gallaren.utils.JsonParseUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.NetworkUtils;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TeachDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Delay in milliseconds before hideControlsTask hides the overlay. Every show, drag or gesture
	 * removes the pending task and posts it again, so the five seconds restart from the last
	 * interaction.
	 */
	private static final int HIDE_DELAY_MS = 5000;

	/**
	 * Holds the launching intent in setupViews, then is reused for the intents that open
	 * TeachCommentActivity.
	 */
	private Intent mIntent;

	TextView songNameText;

	TextView timeText;

	TextView playCountText;

	CircleImageView starPicView;

	TextView starNameText;

	TextView introText;

	TextView commentCountText;

	NoScrollListView commentListView;

	ImageView downloadButton;

	ImageView collectButton;

	private ImageView shareButton;

	private ImageView commentButton;

	TextView allCommentText;

	private LinearLayout bottomLayout;

	ImageView coverImageView;

	/**
	 * Id from the "VideoId" extra, 0 when absent. It filters both download queries and is part of
	 * every request URL and body.
	 */
	int videoId;

	private String deviceId;

	CommentAdapter commentAdapter;

	private PopupWindow sharePopup;

	CourseTeachDeData teachData;

	private BroadcastReceiver downloadReceiver;

	DownloadHelper downloadHelper;

	/**
	 * Matches any download row with this id, whatever its state; hasDownloadRecord reads its
	 * result.
	 */
	DownloadHelper.DownloadQuery videoDownloadQuery;

	DownloadHelper.DownloadQuery cacheQuery;

	/**
	 * Both cursors are queried again on each onResume and are closed in onDestroy.
	 */
	Cursor videoCursor;

	Cursor cacheCursor;

	/**
	 * From the "ifCache" extra. When true, the first global layout clicks the cover so playback
	 * starts on its own.
	 */
	boolean fromCache;

	FrameLayout videoContainer;

	private ImageView backButton;

	FullScreenVideoView videoView;

	LinearLayout topLayout;

	TextView videoTitleText;

	RelativeLayout bottomControls;

	ImageView playButton;

	private ImageView fullscreenButton;

	SeekBar progressBar;

	TextView durationText;

	TextView currentTimeText;

	TextView noNetworkText;

	View noNetworkView;

	private AudioManager audioManager;

	/**
	 * Denominator of the seek-gesture math and of the touch zones; recomputed on each orientation
	 * change.
	 */
	float screenWidth;

	private float screenHeight;

	/**
	 * Portrait height of the video container, measured after layout in onResume. It is restored
	 * when returning to portrait while the video is not playing.
	 */
	int normalHeight;

	private VolumnController volumeController;

	/**
	 * Brightness read at startup. Move gestures offset from it and onPause writes it back.
	 */
	private int originalLightness;

	float touchStartX;

	float touchStartY;

	int touchDeltaX;

	int touchDeltaY;

	int marginPx;

	/**
	 * Empty until infoCallback stores the URL from the details response; startPlayback streams
	 * from it when no local copy is usable.
	 */
	String videoPath = "";

	/**
	 * Makes the fromCache autoplay click happen only on the first layout after creation, not on
	 * later resumes.
	 */
	boolean isFirstLaunch = true;

	/**
	 * True before the first start and again after completion. It gates startPlayback and
	 * updatePlayCount, so each playthrough counts one play.
	 */
	boolean notStarted = true;

	/**
	 * Local file to play instead of streaming; set in onResume from a finished download whose file
	 * exists, or by cacheCallback.
	 */
	private Uri localUri = null;

	/**
	 * activity加载设置布局
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_courses_teachdetails;
	}

	/**
	 * 获取Intent，得到播放视频的id，得到设备id，初始化界面控件，给控件添加监听器，创建下载查询，启动下载服务
	 */
	@Override
	protected void setupViews() {

		mIntent = getIntent();
		// Both the extra and the later requests rely on this id; with no extra, everything works
		// against id 0.
		videoId = mIntent.getIntExtra("VideoId", 0);
		fromCache = mIntent.getBooleanExtra("ifCache", false);
		deviceId = GetDeviceInfo.getAndroidId();

		initViews();
		downloadHelper = new DownloadHelper(getContentResolver(),
				getPackageName());
		downloadHelper.setAccessAllDownloads(true);
		videoDownloadQuery = new DownloadHelper.DownloadQuery().setFilterById(videoId);  //检查数据库中是否已经存在数据
		cacheQuery = new DownloadHelper.DownloadQuery().setFilterById(videoId).setFilterByStatus(8);  //已下载完成的记录
		// The download service is started on every creation, before the receiver below is
		// registered.
		startDownloadService();
		// Any broadcast of the notification-clicked action opens the download page while this
		// screen exists; the receiver is unregistered in onDestroy.
		downloadReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				openDownloadPage();
			}
		};
		registerReceiver(downloadReceiver, new IntentFilter(
				"android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
	}

	/**
	 * 横竖屏方向改变时，布局相应地改变，然后调用父类的方法
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// The current configuration is read rather than newConfig. Landscape stretches the
		// container, and the cover when idle, to fill the window. The two DensityUtil readings are
		// assigned in the opposite order from the portrait branch.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoContainer.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (!videoView.isPlaying()) {
				coverImageView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			screenHeight = DensityUtil.getWidthInPx(this);
			screenWidth = DensityUtil.getHeightInPx(this);
			fullscreenButton.setImageDrawable(getResources().getDrawable(
					R.drawable.video_screen_small));
			topLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			// FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_IN_SCREEN lets the layout use
			// the whole screen; the portrait branch clears both again.
			final WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// While playing, WRAP_CONTENT lets the video size the container. When stopped,
			// normalHeight gives back the measured portrait height so the cover fills the same
			// space.
			if (videoView.isPlaying()) {
				videoContainer.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				videoContainer.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, normalHeight));
				coverImageView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			screenWidth = DensityUtil.getWidthInPx(this);
			screenHeight = DensityUtil.getHeightInPx(this);
			fullscreenButton.setImageDrawable(getResources().getDrawable(
					R.drawable.video_screen_big));
			topLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			final WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		}
		// The parent call comes after the layout changes so that it sees the updated views.
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 当第一次启动后食，加载数据填充控件
	 */
	@Override
	protected void initialized() {
		// Called once after setup. onResume repeats these two loads only when a logged-in session
		// asks for a refresh.
		loadVideoDetails();
		loadComments();
	}

	/**
	 * 启动video下载服务
	 */
	private void startDownloadService() {

		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		startService(intent);
	}

	/**
	 * 跳转到下载页面
	 */
	final void openDownloadPage() {
		Intent intent = new Intent();
		intent.setClass(this, DownloadActivity.class);
		startActivity(intent);
	}

	/**
	 * 获取界面控件对象，在xml布局对应的每个控件上进行初始化
	 */
	private void initViews() {

		// Draws the volume overlay that decreaseVolume and increaseVolume fill with a percentage.
		volumeController = new VolumnController(this);
		videoContainer = (FrameLayout) findViewById(R.id.layout_teachdetails_rl);
		backButton = (ImageView) findViewById(R.id.iv_teachdetails_back);
		videoView = (FullScreenVideoView) findViewById(R.id.fsvv_teachdetails_video);
		bottomControls = (RelativeLayout) findViewById(R.id.layout_teachdetails_bottomlayout);
		playButton = (ImageView) findViewById(R.id.iv_teachdetails_play);
		// An alpha of 150 out of 255 makes the play button's background partly see-through; the
		// top bar below uses 100.
		playButton.getBackground().setAlpha(150);
		fullscreenButton = (ImageView) findViewById(R.id.iv_teachdetails_big);
		progressBar = (SeekBar) findViewById(R.id.sb_teachdetails_bar);
		durationText = (TextView) findViewById(R.id.tv_teachdetails_longtime);
		currentTimeText = (TextView) findViewById(R.id.tv_teachdetails_nowtime);
		noNetworkText = (TextView) findViewById(R.id.tv_teachdetails_nonetwork);
		noNetworkView = findViewById(R.id.include_teachdetails_nonetwork);
		noNetworkView.setOnClickListener(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		screenWidth = DensityUtil.getWidthInPx(this);
		screenHeight = DensityUtil.getHeightInPx(this);
		// 18 dp converted to pixels for this screen's density.
		marginPx = DensityUtil.dip2px(this, 18.0F);
		// Captured before any gesture can change the brightness, so onPause can restore the
		// starting level.
		originalLightness = LightnessController.getLightness(this);
		playButton.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(seekBarListener);
		coverImageView = (ImageView) findViewById(R.id.iv_teachdetails_createPic);
		topLayout = (LinearLayout) findViewById(R.id.layout_teachdetails_topll);
		topLayout.getBackground().setAlpha(100);
		videoTitleText = (TextView) findViewById(R.id.tv_teachdetails_videotitle);
		songNameText = (TextView) findViewById(R.id.tv_teachdetails_songname);
		// The song name takes initial focus, so no other view starts out focused.
		songNameText.setFocusable(true);
		songNameText.setFocusableInTouchMode(true);
		songNameText.requestFocus();
		timeText = (TextView) findViewById(R.id.tv_teachdetails_time);
		playCountText = (TextView) findViewById(R.id.tv_teachdetails_num);
		starPicView = (CircleImageView) findViewById(R.id.iv_teachdetails_userpic);
		starNameText = (TextView) findViewById(R.id.tv_teachdetails_starname);
		introText = (TextView) findViewById(R.id.tv_teachdetails_introduction);
		commentCountText = (TextView) findViewById(R.id.tv_teachdetails_comment_num);
		commentListView = (NoScrollListView) findViewById(R.id.lv_teachdetails_comment_list);
		downloadButton = (ImageView) findViewById(R.id.iv_teachdetails_download);
		collectButton = (ImageView) findViewById(R.id.iv_teachdetails_collect);
		shareButton = (ImageView) findViewById(R.id.iv_teachdetails_share);
		commentButton = (ImageView) findViewById(R.id.iv_teachdetails_comment);
		allCommentText = (TextView) findViewById(R.id.tv_teachdetails_allcomment);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_teachdetails_bottom);
		backButton.setOnClickListener(this);
		videoTitleText.setOnClickListener(this);
		coverImageView.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		allCommentText.setOnClickListener(this);
	}

	/**
	 * 登录状态变化后重新加载数据，查询下载记录并更新下载按钮，添加ViewTreeObserver监听此布局的变化
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {

		
		super.onResume();
		// Starts page timing. The matching onPageEnd and onPauseDuration calls are in onPause.
		MobclickAgentUtil.onPageStart("VideoPlay_Page");		//统计时长
	    MobclickAgentUtil.onResumeDuration(this);
		
		// The refresh flag is cleared after reloading, so a login triggers only one reload of
		// comments and details.
		if (UserSession.isLoggedIn() && UserSession.needsRefresh()) {
			loadComments();
			loadVideoDetails();
			UserSession.setNeedsRefresh(false);
		}
		// A row for this id, in any state, switches the download button to the cached icon.
		videoCursor = downloadHelper.query(videoDownloadQuery); //获得所有video数据表的列
		if (hasDownloadRecord()) {
			Log.i("------mVideoCursor.getCount()", "--->" + videoCursor.getCount());
			downloadButton.setImageResource(R.drawable.cache_b);
		}

		// Only finished rows match this query. The first row's local_uri is used only if that file
		// still exists; otherwise localUri keeps its old value and playback streams.
		// getColumnIndexOrThrow throws if the column is missing, and new File(URI) throws for a
		// URI that is not an absolute file URI.
		cacheCursor = downloadHelper.query(cacheQuery);
		if (hasCacheRecord()) {
			int localUriColumn = cacheCursor
					.getColumnIndexOrThrow("local_uri");
			cacheCursor.moveToFirst();
			if (cacheCursor.getString(localUriColumn) != null) {
				if (fileExists(URI.create(cacheCursor.getString(localUriColumn)))) {
					localUri = Uri
							.parse(cacheCursor.getString(localUriColumn));
					Log.i("------localUri", "--->" + localUri);
				}
			}

		}
		
		// The listener removes itself on its first call, so it runs once per resume, after the
		// container has been measured and getHeight is no longer 0.
		videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						videoContainer.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						normalHeight = videoContainer.getHeight();
						if (isFirstLaunch) {
							isFirstLaunch = false;
							if (fromCache) {
								coverImageView.performClick();
							}

						}
					}
				});
	}

	/**
	 * The swipe length becomes a share of the duration. For example, width 1080, swipe 270 and
	 * duration 200000 ms move back 270/1080 × 200000 = 50000 ms. The bar then shows the new
	 * position as a percentage of the duration.
	 */
	private void seekBackward(float deltaX) {
		int backTime = videoView.getCurrentPosition()
				- (int) (deltaX / screenWidth * videoView.getDuration());
		videoView.seekTo(backTime);
		progressBar.setProgress(backTime * 100 / videoView.getDuration());
		currentTimeText.setText(formatTime(backTime));
	}

	/**
	 * Mirrors seekBackward with the offset added. A 540 px swipe on a 1080 px width jumps half the
	 * duration forward.
	 */
	final void seekForward(float deltaX) {
		int forwardTime = videoView.getCurrentPosition()
				+ (int) (deltaX / screenWidth * videoView.getDuration());
		videoView.seekTo(forwardTime);
		progressBar.setProgress(forwardTime * 100 / videoView.getDuration());
		currentTimeText.setText(formatTime(forwardTime));
	}

	/**
	 * A third of the screen height covers the whole volume range. For example, height 1920,
	 * maximum 15 and a 320 px drag give 320/1920 × 15 × 3 = 7.5, truncated to 7 steps, with the
	 * result held at 0 or above. Flag 0 shows no system volume panel; the controller shows volume
	 * × 100 / max instead.
	 */
	final void decreaseVolume(float deltaY) {
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int decreaseVolume = (int) (deltaY / screenHeight * maxVolume * 3);
		int volume = Math.max(
				audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
						- decreaseVolume, 0);
		audioManager
				.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int progress = volume * 100 / maxVolume;
		volumeController.show(progress);
	}

	/**
	 * Same scaling as decreaseVolume, but the result is capped at the stream maximum, so 12 + 7 on
	 * a 15-step stream becomes 15.
	 */
	final void increaseVolume(float deltaY) {
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int increaseButton = (int) (deltaY / screenHeight * maxVolume * 3);
		int volume = Math.min(
				audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
						+ increaseButton, maxVolume);
		audioManager
				.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int progress = volume * 100 / maxVolume;
		volumeController.show(progress);
	}

	/**
	 * Uses the same scaling on a 0–255 brightness scale: a 640 px drag on a 1920 px height gives
	 * 640/1920 × 255 × 3 = 255. No bound is applied here before the value is passed to
	 * LightnessController.
	 */
	final void decreaseBrightness(float deltaY) {
		int decreaseButton = (int) (deltaY / screenHeight * 255 * 3);
		int lightness = LightnessController.getLightness(this) - decreaseButton;
		LightnessController.setLightness(this, lightness);
	}

	final void increaseBrightness(float deltaY) {
		int increaseButton = (int) (deltaY / screenHeight * 255 * 3);
		int ligtness = LightnessController.getLightness(this) + increaseButton;
		LightnessController.setLightness(this, ligtness);
	}

	/**
	 * 格式化视频的时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {

		// Minutes and seconds only, so 125000 ms formats as "02:05" and 3725000 ms also as
		// "02:05", because the hour part is dropped.
		SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
		// 时长按UTC格式化，避免时区偏移影响分钟数
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return timeFormat.format(new Date(time));
	}

	/**
	 * 开始播放视频，并设置播放监听
	 */
	private void startPlayback() {

		// A local file is used only when a download row exists and localUri resolved. Otherwise
		// videoPath is streamed, and it is still empty if the details response has not yet
		// arrived.
		coverImageView.setVisibility(View.GONE);
		if (hasDownloadRecord() && localUri != null) {
			videoView.setVideoURI(localUri);
			noNetworkText.setVisibility(View.GONE);
		} else {
			videoView.setVideoPath(videoPath);
			videoView.requestFocus();
		}
		// onPrepared stores the duration, which the tick loop and seek bar scale against. The
		// first tick is posted after 100 ms, and sendProgressMessage queues nothing if isPlaying
		// is still false by then.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
				videoDuration = mp.getDuration();

				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sendProgressMessage();
					}
				}, 100);

				uiHandler.removeCallbacks(hideControlsTask);
				uiHandler.postDelayed(hideControlsTask, HIDE_DELAY_MS);

				durationText.setText(formatTime(videoDuration));
			}
		});

		// After playback ends, the view rewinds, puts the cover back on top, hides the controls
		// and resets the bar to 00:00. Setting notStarted lets the next tap run startPlayback and
		// count another play; landscape returns to portrait.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				videoView.seekTo(0);
				coverImageView.setVisibility(View.VISIBLE);
				videoView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				coverImageView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				coverImageView.bringToFront();
				bottomControls.setVisibility(View.GONE);
				playButton.setImageResource(R.drawable.video_play_vertical);
				progressBar.setProgress(0);
				currentTimeText.setText("00:00");
				notStarted = true;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

			}

		});
		// Gestures are attached only once playback has begun, so touches before the first start
		// reach the cover instead.
		videoView.setOnTouchListener(videoTouchListener);
	}

	/**
	 * Does nothing if the video is not playing; share and onPause rely on this to pause without
	 * toggling.
	 */
	final void pausePlayback() {
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setImageResource(R.drawable.video_play_vertical);
		}

	}

	/**
	 * 0 until the player is prepared; the tick handler skips updating while it is 0, which avoids
	 * dividing by zero.
	 */
	int videoDuration = 0;

	/**
	 * Hiding plays slide-out animations and sets GONE only in onAnimationEnd, so the views stay
	 * visible while animating. The top bar is animated only in landscape, because portrait keeps
	 * it hidden. Showing the controls posts the hide task again.
	 */
	final void toggleControls() {

		if (bottomControls.getVisibility() == View.VISIBLE) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				topLayout.clearAnimation();
				Animation topOut = AnimationUtils.loadAnimation(this,
						R.anim.option_leave_from_top);
				topOut.setAnimationListener(new EmptyAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						topLayout.setVisibility(View.GONE);
					}
				});
				topLayout.startAnimation(topOut);
			}
			bottomControls.clearAnimation();
			Animation bottomOut = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_bottom);
			bottomOut.setAnimationListener(new EmptyAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					bottomControls.setVisibility(View.GONE);
				}
			});
			bottomControls.startAnimation(bottomOut);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				topLayout.setVisibility(View.VISIBLE);
				topLayout.clearAnimation();
				Animation topIn = AnimationUtils.loadAnimation(this,
						R.anim.option_entry_from_top);
				topLayout.startAnimation(topIn);
			}
			bottomControls.setVisibility(View.VISIBLE);
			bottomControls.clearAnimation();
			Animation bottomIn = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_bottom);
			bottomControls.startAnimation(bottomIn);
			uiHandler.removeCallbacks(hideControlsTask);
			uiHandler.postDelayed(hideControlsTask, HIDE_DELAY_MS);
		}
	}

	/**
	 * The visibility check means a late run can only hide the controls, never bring them back.
	 */
	Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			if (bottomControls.getVisibility() == View.VISIBLE) {
				toggleControls();
			}
		}
	};

	/**
	 * Message 0 is the progress tick. Each tick updates the bar and time, then queues the next one
	 * through sendProgressMessage, so the loop stops once playback pauses or ends. For example,
	 * position 45000 with duration 180000 gives 45000 × 100 / 180000 = 25.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (videoView.isPlaying()) {
					if (videoDuration != 0) {
						int currentPosition = videoView.getCurrentPosition();
						int progress = currentPosition * 100 / videoDuration;
						progressBar.setProgress(progress);
						currentTimeText.setText(formatTime(currentPosition));
					}
				}
				sendProgressMessage();
				break;
			}
		}
	};

	/**
	 * Queues the next tick one second ahead, and only while playing; onPrepared, seek-bar release
	 * and tap-to-play restart the loop.
	 */
	private void sendProgressMessage() {
		if (videoView.isPlaying()) {
			uiHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * Dragging pauses the video and cancels auto-hide; releasing resumes, restarts the loop and
	 * posts the hide task again.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {
			uiHandler.removeCallbacks(hideControlsTask);
			uiHandler.postDelayed(hideControlsTask, HIDE_DELAY_MS);
			videoView.start();
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					sendProgressMessage();
				}
			});
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			uiHandler.removeCallbacks(hideControlsTask);
			videoView.pause();
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendProgressMessage();
				}
			}, 100);
		}

		// Updates that the tick loop sets in code arrive with fromUser false and are ignored, so
		// they never seek. A user drag to 40 with duration 180000 seeks to 40 × 180000 / 100 =
		// 72000 ms.
		public void onProgressChanged(SeekBar seekBar, int position,
				boolean fromUser) {
			if (!fromUser) {
				return;
			}
			videoView.seekTo((int) (position * videoDuration / 100));
			currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
		}
	};

	boolean hasLoaded = false;

	/**
	 * Returning true consumes every event on the video. ACTION_DOWN records the start point, and
	 * the final action is chosen in ACTION_UP.
	 */
	private View.OnTouchListener videoTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int totalDelta = (int) DensityUtil.getWidthInPx(TeachDetailsActivity.this);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartX = event.getX();
				touchStartY = event.getY();
				if (event.getX() > screenWidth * 2 / 3) { 
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
							0);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				touchDeltaX = (int) (event.getX() - touchStartX);
				touchDeltaY = (int) (event.getY() - touchStartY);
				if (Math.abs(touchDeltaX) > Math.abs(touchDeltaY)) {
					if (touchDeltaX < 0) { 
						int backTime = videoView.getCurrentPosition() - totalDelta; 
						videoView.seekTo(backTime);
					} else if (touchDeltaX > 0) {
						int forwardTime = videoView.getCurrentPosition()+ totalDelta;
						videoView.seekTo(forwardTime);
					}
				} else { 
					if (event.getX() < screenWidth * 1 / 2) {
						if (touchDeltaY < 0) {
							LightnessController.setLightness(TeachDetailsActivity.this,
									originalLightness + totalDelta * touchDeltaY);
						} else if (touchDeltaY > 0) {
							LightnessController.setLightness(TeachDetailsActivity.this,
									originalLightness - totalDelta * touchDeltaY);
						}
					} else {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, totalDelta * touchDeltaY, 0);
					}
				}
				progressBar.setProgress((int) ((videoView.getCurrentPosition() / videoView.getDuration()) * 100));
				currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
				// Each move event pushes back the auto-hide timer, so the controls stay up during
				// a gesture.
				uiHandler.removeCallbacks(hideControlsTask);
				uiHandler.postDelayed(hideControlsTask, HIDE_DELAY_MS);
				break;
			// The axis that moved more decides the action. For example, dx −300 and dy 40 seek
			// backward by 300 px worth of time. A tap with no movement has equal deltas, so it
			// falls into the vertical branch.
			case MotionEvent.ACTION_UP:
				touchDeltaX = (int) (event.getX() - touchStartX);
				touchDeltaY = (int) (event.getY() - touchStartY);
				if (Math.abs(touchDeltaX) > Math.abs(touchDeltaY)) { 
					if (touchDeltaX < 0) { 
						seekBackward(Math.abs(touchDeltaX));
					} else if (touchDeltaX > 0) {
						seekForward(Math.abs(touchDeltaX));
					}
				} else {
					// Vertical moves are split into thirds by start x: the left third sets
					// brightness, the right third sets volume and the middle toggles playback.
					// With dy 0 in a side third, nothing happens.
					if (touchStartX < screenWidth * 1 / 3) { 
						if (touchDeltaY < 0) {
							increaseBrightness(Math.abs(touchDeltaY));
						} else if (touchDeltaY > 0) {
							decreaseBrightness(Math.abs(touchDeltaY));
						}
					} else if (touchStartX > screenWidth * 2 / 3) { 
						if (touchDeltaY < 0) {
							increaseVolume(Math.abs(touchDeltaY));
						} else if (touchDeltaY > 0) {
							decreaseVolume(Math.abs(touchDeltaY));
						}
					} else {
						// Pausing here also pins the controls visible by cancelling the hide task.
						// Resuming restarts the tick loop through a post, after start has been
						// called.
						if (videoView.isPlaying()) {
							videoView.pause();
							bottomControls.setVisibility(View.VISIBLE);
							playButton.setImageResource(R.drawable.video_play_vertical);
							uiHandler.removeCallbacks(hideControlsTask);
						} else {
							videoView.start();
							playButton.setImageResource(R.drawable.video_pause_vertical);
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									sendProgressMessage();
								}
							});
						}
					}
				}
				break;
			}
			return true;
		}

	};

	/** 视频详细信息请求回调，填充视频名称、播放次数、所属明星、介绍、评论数、时间和收藏状态 */
	private RequestCallback infoCallback = new RequestCallback() {

		@Override
		public void onSuccess(JSONObject response) {
			// Only status 1 fills the page. Failures are ignored and leave the old text and an
			// empty videoPath. A null comment count shows as "0". A favourite value of 0 shows the
			// unstarred icon and any other value shows the starred one.
			if (response.optInt(RequestField.STATUS) == 1) {
				teachData = JsonParseUtil.parseTeachData(response
						.optJSONObject(RequestField.DATA));

				songNameText.setText("歌曲：" + teachData.getKeyWord());
				playCountText.setText("" + teachData.getPopularity());

				ImageLoader.getInstance().displayImage("" + teachData.getSmallPhotoUrl(), starPicView,
						NBApplication.headPicOptions);

				starNameText.setText(teachData.getStarName());
				introText.setText(teachData.getTeachIntroduction());
				commentCountText.setText(null == teachData.getCommentNum() ? "0"
						: teachData.getCommentNum());
				timeText.setText(teachData.getCreateTime());
				videoPath = teachData.getVideoUrl();

				if (teachData.getFavourite() == 0) {
					collectButton.setImageResource(R.drawable.ic_un_start_s);
				} else {
					collectButton.setImageResource(R.drawable.ic_stared);
				}
			}
		}

		@Override
		public void onFailure(String errMsg) {
		}

	};

	/** 评论列表请求回调 */
	private RequestCallback commentsCallback = new RequestCallback() {

		@Override
		public void onSuccess(JSONObject response) {
			// Comments come from data.comments. Both branches build a new adapter, so each reload
			// replaces the list completely rather than merging it.
			if (response.optInt(RequestField.STATUS) == 1) {
				List<CourseTeachCommentData> comments = JsonParseUtil
						.parseCommentsList(response.optJSONObject(
								RequestField.DATA).optJSONArray(
								RequestField.COMMENTS));

				if (commentAdapter == null) {
					commentAdapter = new CommentAdapter(
							TeachDetailsActivity.this, comments);
					commentListView.setAdapter(commentAdapter);
				} else {
					commentAdapter = new CommentAdapter(
							TeachDetailsActivity.this, comments);
					commentListView.setAdapter(commentAdapter);
					commentAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onFailure(String errMsg) {
		}

	};

	private RequestCallback cacheCallback = new RequestCallback() {

		@Override
		public void onSuccess(JSONObject response) {
			// On status 1 the parsed result becomes localUri. startPlayback uses it only when a
			// download row already exists for this id.
			if (response.optInt(RequestField.STATUS) == 1) {
				localUri = Uri.parse(new JsonParseUtil().parseAddCacheResult(
						response.optJSONObject(RequestField.DATA)).toString());
			}
		}

		@Override
		public void onFailure(String errMsg) {
		}

	};

	/**
	 * GET request that shows a loading indicator and allows a cached response. The path carries
	 * the video id, the device id and the session's user id.
	 */
	private void loadVideoDetails() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showLoading = true;
		params.useCache = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachVideoById/" + videoId + "/"
				+ deviceId + "/" + UserSession.getUserId();
		RequestManager.getInstance().request(this, params, infoCallback);
	}

 
	/**
	 * Fetches the comments shown on this page with fixed trailing path segments; the full list is
	 * in TeachCommentActivity.
	 */
	private void loadComments() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showLoading = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachCommentList/" + videoId
				+ "/1/5";

		RequestManager.getInstance().request(this, params, commentsCallback);
	}


	/**
	 * POST request with a form body of the video id and device id, sent without a loading
	 * indicator.
	 */
	private void requestCacheVideo() {
		RequestParams params = new RequestParams();
		params.method = "POST";
		params.showLoading = false;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/AddTeachVideoCache?";
		params.body = "VideoId=" + videoId + "&DeviceNo=" + deviceId;
		RequestManager.getInstance().request(this, params, cacheCallback);
	}


	/**
	 * Sent each time playback starts from notStarted; on success the count shown comes from the
	 * server's reply.
	 */
	private void updatePlayCount() {
		RequestParams params = new RequestParams();
		params.method = "POST";
		params.showLoading = false;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/UpdateTeachVideoPlayTimes?";
		params.body = "Id=" + videoId;
		RequestManager.getInstance().request(this, params, new RequestCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				if (response.optInt(RequestField.STATUS) == 1) {
					int newPlayCount = new JsonParseUtil()
							.parseUpdatePlayCount(response.optJSONObject(RequestField.DATA));
					playCountText.setText("" + newPlayCount);
				}
			}

			@Override
			public void onFailure(String errMsg) {

			}
		});
	}

	/**
	 * 点击事件：暗星视频播放界面横向变化，收藏，分享评论，更多评论
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title in landscape returns to portrait; in portrait it does nothing.
		case R.id.tv_teachdetails_videotitle:

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.iv_teachdetails_createPic:

			if (notStarted) {
				startPlayback();
				notStarted = false;
				updatePlayCount();
			}
			break;
		case R.id.iv_teachdetails_back:
			finish();
			break;
		// The play button has three states: first start, with a play counted; pause with the play
		// icon; or resume with the pause icon.
		case R.id.iv_teachdetails_play:

			if (notStarted) {
				startPlayback();
				notStarted = false;
				updatePlayCount();
			} else if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setImageResource(R.drawable.video_play_vertical);
			} else {
				videoView.start();
				playButton.setImageResource(R.drawable.video_pause_vertical);
			}
			break;

		// Only the requested orientation changes here; the layout switch follows in
		// onConfigurationChanged.
		case R.id.iv_teachdetails_big:

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;

		// Retry after a network failure hides the error views, shows the cover again if playback
		// never began, and reloads details and comments.
		case R.id.include_teachdetails_nonetwork:

			noNetworkView.setVisibility(View.GONE);
			noNetworkText.setVisibility(View.GONE);
			if (notStarted) {
				coverImageView.setVisibility(View.VISIBLE);
			}
			loadVideoDetails();
			loadComments();
			break;

		case R.id.tv_teachdetails_allcomment:
			mIntent = new Intent(this, TeachCommentActivity.class);
			mIntent.putExtra("VideoId", videoId);
			startActivity(mIntent);
			break;

		case R.id.iv_teachdetails_download:

			// A row for this id means the video is already downloaded if a finished row exists, or
			// still downloading otherwise. Without a row, a connection is needed before requesting
			// the cache.
			if (hasDownloadRecord()) {
				if (hasCacheRecord()) {
					ToastUtil.showShort(this, "该视频已下载");
				} else {
					ToastUtil.showShort(this, "该视频正在下载");
				}
			} else {

				if (!NetworkUtils.isConnected(this)) {
					ToastUtil.showShort(this, "网络连接失败，请检查网络！");
				} else {
					requestCacheVideo();
				}
			}
			break;

		case R.id.iv_teachdetails_collect:

			// Without a login a login dialog opens instead. The icon and teachData's favourite
			// value change only when the server answers with status 1, so they stay in step with
			// the server.
			if (UserSession.isLoggedIn()) {
				if (teachData.getFavourite() == 0) {
					RequestParams params = new RequestParams();
					params.method = "POST";
					params.showLoading = true;
					params.url = "http://203.0.113.10:9880/mobileservice.svc/AddVideoFavourite?";
					params.body = "VideoId=" + videoId + "&Token="
							+ UserSession.getToken();
					final RequestCallback updateCallback = new RequestCallback() {

						@Override
						public void onSuccess(JSONObject response) {
							if (response.optInt(RequestField.STATUS) == 1) {
								collectButton
										.setImageResource(R.drawable.ic_stared);
								teachData.setFavourite(1);
							}
						}

						@Override
						public void onFailure(String errMsg) {
							
						}
					};
					RequestManager.getInstance().request(this, params, updateCallback);
				} else { // dislike
					RequestParams decParams = new RequestParams();
					decParams.method = "DELETE";
					decParams.showLoading = true;
					decParams.url = "http://203.0.113.10:9880/mobileservice.svc/DeleteVideoFavourite/"
							+ videoId + "/"
							+ UserSession.getToken();
					final RequestCallback decCallback = new RequestCallback() {

						@Override
						public void onSuccess(JSONObject response) {
							if (response.optInt(RequestField.STATUS) == 1) {
								collectButton
										.setImageResource(R.drawable.ic_un_start_s);
								teachData.setFavourite(0);
							}
						}

						@Override
						public void onFailure(String errMsg) {
							
						}
					};
					RequestManager.getInstance().request(this, decParams, decCallback);
				}
			} else {
				LoginDialog.show(this);
			}

			break;

		
		case R.id.iv_teachdetails_comment:
			mIntent = new Intent(this, TeachCommentActivity.class);
			mIntent.putExtra("VideoId", videoId);
			startActivity(mIntent);
			break;

		case R.id.iv_teachdetails_share:
			// The popup is built once and reused, and playback is paused before it is shown.
			if (sharePopup == null) {
				sharePopup = new SharePopupWindow(this, "");
			}
			pausePlayback();
			sharePopup.showAtLocation(bottomLayout, Gravity.BOTTOM, 0, 0);
			break;


		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgentUtil.onPageEnd("VideoPlay_Page");
		MobclickAgentUtil.onPauseDuration(this);
		pausePlayback();
		// Brightness set by gestures is put back to the level captured at startup whenever the
		// screen leaves the foreground.
		LightnessController.setLightness(this, originalLightness); 
	}

	@Override
	protected void onDestroy() {

		unregisterReceiver(downloadReceiver);
		super.onDestroy();
		// Removing the queued ticks and hide tasks stops them from touching views after
		// destruction; removeCallbacksAndMessages(null) clears everything this handler has queued.
		uiHandler.removeMessages(0);
		uiHandler.removeCallbacksAndMessages(null);
		if (videoCursor != null && !videoCursor.isClosed()) {
			videoCursor.close();
		}
		if (cacheCursor != null && !cacheCursor.isClosed()) {
			cacheCursor.close();
		}
	}

	/**
	 * False before the first onResume query, when the cursor is still null, and also when the
	 * query found no rows.
	 */
	private boolean hasDownloadRecord() {
		return videoCursor != null && videoCursor.getCount() > 0;
	}

	private boolean hasCacheRecord() {
		return cacheCursor != null && cacheCursor.getCount() > 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back returns to portrait and is not passed to the parent, so the screen
		// does not close; in portrait it behaves normally.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	

	private boolean fileExists(URI uri) {
		// new File(URI) accepts only an absolute file URI, so onResume passes the stored local_uri
		// through URI.create first.
		return new File(uri).exists();
	}
	
	/**
	 * Wraps the list it is given without copying; item ids are simply the row positions.
	 */
	class CommentAdapter extends BaseAdapter {

		private Context context;

		private List<CourseTeachCommentData> comments;

		public CommentAdapter(Context context,
				List<CourseTeachCommentData> comments) {
			this.context = context;
			this.comments = comments;
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return getComment(position);
		}

		public CourseTeachCommentData getComment(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder;
			// A new row is inflated only when no recycled view is given; the holder stored in the
			// tag saves the findViewById lookups on reuse.
			if (null == convertView) {
				holder = new CommentViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_courses_starcom, parent, false);
				holder.avatarView = (CircleImageView) convertView
						.findViewById(R.id.iv_item_starcom_userpic);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_item_starcom_name);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tv_item_starcom_content);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_item_starcom_time);

				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			// Every bound value is joined to an empty string, so a null field shows as the text
			// "null" rather than throwing.
			ImageLoader.getInstance().displayImage("" + comments.get(position).getPhotoUrl(),
					holder.avatarView, NBApplication.headPicOptions);

			holder.nameText.setText("" + comments.get(position).getNickName());
			holder.contentText.setText("" + comments.get(position).getContent());
			holder.timeText.setText("" + comments.get(position).getCreateTime());

			return convertView;
		}

		class CommentViewHolder {
			private CircleImageView avatarView;

			private TextView nameText;
			
			private TextView contentText;

			private TextView timeText;
		}

	}

	/**
	 * No-op base for AnimationListener, so toggleControls needs to override only onAnimationEnd.
	 */
	class EmptyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

}
