package com.gallaren.ui.activities.show;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.CustomProgressDialog;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.media.audio.Player;
import com.gallaren.models.adapters.ShowFilterWorkNewAdapter;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.ui.dialog.ShareDialog;
import com.gallaren.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.fragment.LazyFragment;

public class FilterWorkFragment extends LazyFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
				, View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

	//列表类型（1：最新，2：最热）
	private String filterType;
	
	int pageIndex = 1;
	
	private int pageSize = 20;
	
	private PullToRefreshGridView refreshView;
	
	private GridView gridView;
	
	ShowFilterWorkNewAdapter showAdapter;

	private CustomProgressDialog loadingDialog;
	
	private RelativeLayout playerLayout;
	
	private ImageView coverImage;
	
	private ImageButton playButton;
	
	private SeekBar seekBar;
	
	private TextView timeLabel;
	
	private ImageView shareButton;
	
	private Player player;
	
	private String playingShowId = ""; //当前正在播放的showid
	
	private int clickedPosition;
	
	private int seekTarget; //拖动seekbar的目标值

	@Override
	protected void onCreateViewLazy(Bundle bundle) {
		super.onCreateViewLazy(bundle);
		setContentView(R.layout.fragment_show_filterwork_new); //设置布局
		filterType = getArguments().getString("type");
		LogUtil.i("type---->" + filterType);
		refreshView = (PullToRefreshGridView)findViewById(R.id.pullview_filterwork_new_list);
		playerLayout = (RelativeLayout)findViewById(R.id.layout_filterwork_new_playsong);
		coverImage = (ImageView)findViewById(R.id.iv_filterwork_new_songcover);
		playButton = (ImageButton)findViewById(R.id.ib_filterwork_new_play_or_pause);
		playButton.setOnClickListener(this);
		seekBar = (SeekBar)findViewById(R.id.seekbar_filterwork_new_songpro);
		seekBar.setOnSeekBarChangeListener(this);
		timeLabel = (TextView)findViewById(R.id.tv_filterwork_new_time);
		shareButton = (ImageView)findViewById(R.id.iv_filterwork_new_share);
		shareButton.setOnClickListener(this);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex = 1;
				LogUtil.d("loadNextPage showspots consize = " + showAdapter.getCount());
				loadNextPage();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageIndex ++;
				loadNextPage();
			}
			
		});
		//gridview自定义间距
		gridView = refreshView.getRefreshableView();
		gridView.setNumColumns(2);
		gridView.setHorizontalSpacing(20);
		gridView.setVerticalSpacing(20);
		
		refreshView.getRefreshableView().setOnItemClickListener(this);
		showAdapter = new ShowFilterWorkNewAdapter(getActivity(), null);
		refreshView.getRefreshableView().setAdapter(showAdapter);
		
		loadingDialog = CustomProgressDialog.createDialog(getActivity());
		loadingDialog.show();
		loadFirstPage();
		initPlayer();
		
	}
	
	//初始化播放器
	private void initPlayer() {
		player = new Player(getActivity(), seekBar, timeLabel);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
	}

	public void loadFirstPage() {
		if (UserSession.isLoggedIn()) { //已登陆
			RequestManager.send("http://203.0.113.10:9888/MobileService.svc/MF_GetShowList/%20/"
					+ UserSession.getToken() + "/"
					+ "1/"
					+ pageSize + "/"
					+ filterType, this, new FirstPageCallback(FilterWorkFragment.this));
		} else {
			RequestManager.send("http://203.0.113.10:9888/MobileService.svc/MF_GetShowList/%20/"
					+ "%20/"
					+ "1/"
					+ pageSize + "/"
					+ filterType, this, new FirstPageCallback(this));
		}
	}
	
	public void loadNextPage() {
		if (UserSession.isLoggedIn()) { //已登陆
			RequestManager.send("http://203.0.113.10:9888/MobileService.svc/MF_GetShowList/%20/"
					+ UserSession.getToken() + "/"
					+ pageIndex + "/"
					+ pageSize + "/"
					+ filterType, this, new NextPageCallback(FilterWorkFragment.this));
		} else {
			RequestManager.send("http://203.0.113.10:9888/MobileService.svc/MF_GetShowList/%20/"
					+ "%20/"
					+ pageIndex + "/"
					+ pageSize + "/"
					+ filterType, this, new NextPageCallback(this));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.d("position = " + position);
		clickedPosition = position;
		if (showAdapter != null) {
			currentShow = showAdapter.getItem(position);
			if (currentShow != null) {
				if (playerLayout.getVisibility() == View.GONE) {
					playerLayout.setVisibility(View.VISIBLE);
				}
				if (!playingShowId.equals(currentShow.getMusicFilter_ShowID())) { //选中的是一首其他的歌曲，则重新播放该歌曲
					playingShowId = currentShow.getMusicFilter_ShowID();
					player.playUrl(currentShow.getAudioPath());
					playButton.setImageResource(R.drawable.record_ex_audio_pause);
					//加载图片
					ImageLoader.getInstance().displayImage(currentShow.getSongPIC(), coverImage, NBApplication.options);
					//更新播放次数
					String url = "http://203.0.113.10:9888/MobileService.svc/MF_UpdatePlayCount/"
							+ currentShow.getMusicFilter_ShowID();
					RequestManager.send(url, this, new PlayCountCallback(this));
				} else { //就是当前正在播放的
					playButton.performClick();
				}
			}
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		playButton.setImageResource(R.drawable.record_ex_audio_pause);
		refreshPlayState(playingShowId, clickedPosition);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		seekBar.setProgress(0);
		playButton.setImageResource(R.drawable.record_ex_audio_play);
		refreshPlayState(playingShowId, clickedPosition);
	}

	FilterRecommendData currentShow;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_filterwork_new_play_or_pause: //播放暂停按钮点击
				if (player != null) {
					if (player.isPlaying()) {
						player.pause();
						playButton.setImageResource(R.drawable.record_ex_audio_play);
					} else {
						player.play();
						playButton.setImageResource(R.drawable.record_ex_audio_pause);
					}
					refreshPlayState(playingShowId, clickedPosition);
				}
				break;
			case R.id.iv_filterwork_new_share: //分享按钮
				if (currentShow != null) {
					if (shareDialog == null) {
						shareDialog = new ShareDialog(getActivity(), 3);
					}
					shareDialog.setShareContent(currentShow.getShareTitle(), currentShow.getSharePicUrl(), 
							currentShow.getShareContentForWeiXin(), currentShow.getShareContentForWeibo(),
							currentShow.getShareUrl(), currentShow.getAudioPath());
					shareDialog.showAtLocation(playerLayout, Gravity.BOTTOM, 0, 0);
				}
				break;
		}
	}
	
	/**
	 * 更新可见item的播放/暂停图标
	 */
	private void refreshPlayState(String playingShowId, int index) {
		if (showAdapter.getCount() > 0 && !TextUtils.isEmpty(playingShowId)) {
			LogUtil.d("updateListItemPlayOrPause... showId: " + playingShowId);
			int i = refreshView.getRefreshableView().getFirstVisiblePosition();
			int j = refreshView.getRefreshableView().getLastVisiblePosition();
			LogUtil.d("index---->>: " + index);
			LogUtil.d("firstVisiblePosition---->>: " + i);
			LogUtil.d("lastVisiblePosition---->>: " + j);
			if (index >= i && index <= j) { //play state item 在屏幕内
				for (int k = i; k <= j; k++) {
					View view = refreshView.getRefreshableView().getChildAt(k - i);
					if ((view.getTag() != null) && (view.getTag() instanceof ShowFilterWorkNewAdapter.WorkNewHolder)) {
						ShowFilterWorkNewAdapter.WorkNewHolder holder = (ShowFilterWorkNewAdapter.WorkNewHolder)view.getTag();
						if (holder.tvSongName.getTag().equals(playingShowId)) {
							if (player != null) {
								if (player.isPlaying()) {
									showAdapter.setShowPlay(true);
									showAdapter.setShowPos(k); //记录当前播放的索引
									holder.ivPlayIcon.setImageResource(R.drawable.works_item_pause);
								} else {
									showAdapter.setShowPlay(false);
									holder.ivPlayIcon.setImageResource(R.drawable.works_item_play);
								}
							}
						} else {
							holder.ivPlayIcon.setImageResource(R.drawable.works_item_play);
						}
					}
				}
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			seekTarget = (player.mediaPlayer.getDuration() * progress) / seekBar.getMax();
			LogUtil.d("seek percent: " + seekTarget);
		}
	}
	

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (player != null) {
			player.mediaPlayer.seekTo(seekTarget);
		}
	}
	
	final void finishRefresh() { //刷新结束调用的函数
		if (refreshView.isRefreshing()) {
			refreshView.onRefreshComplete();
		}
	}

	final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	ShareDialog shareDialog;

	//停止播放并取消请求
	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		if (player != null) {
			player.stop();
			RequestManager.cancel(this);
			loadingDialog = null;
		}
	}

	//正在播放则暂停
	@Override
	protected void onFragmentStopLazy() {
		super.onFragmentStopLazy();
		if (player != null && player.isPlaying()) {
			playButton.performClick();
		}
	}
	
	
}
