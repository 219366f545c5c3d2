/*
 * Lists the user's saved exercise records from the training database, newest first, plays a chosen
 * record's audio in a bottom player bar, deletes records, and shows play/pause covers and upload
 * progress on the visible rows. List, seek-bar and play-button listeners are separate classes
 * given this fragment; the package-visible fields such as mediaPlayer, playingPosition and
 * isSeeking are the player state they can reach. Updates that arrive off the UI thread are posted
 * through uiHandler as runnables, and those row updates land in updatePlayOrPauseCover and
 * updateItemUploadProgress. initialized relies on the views that setupViews binds, so setupViews
 * has to run first.
 */
package com.gallaren.ui.activities.training;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.logic.upload.UploadCallback;
import com.gallaren.models.adapters.ExerciseAdapter;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.ui.base.BaseFragment;
import com.gallaren.utils.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 自定义练习 fragment
 */
public class TrMyExercisesFragment extends BaseFragment {

    private ListView exerciseListView;
    private LinearLayout emptyView;
    RelativeLayout audioControlLayout;
    ImageView songCoverView;
    SeekBar progressSeekBar;
    // [播放暂停按钮] [播放时间]
    ImageButton playPauseButton;
    TextView timeTextView;
    // 练习 adapter
    ExerciseAdapter exerciseAdapter;
    // 音频播放器
    MediaPlayer mediaPlayer;
    int pendingPosition;
    // 当前正在播放的歌曲索引
    long playingPosition = -1;
    // 当前播放进度
    int currentPosition = 0;
    // 歌曲总时常
    int durationMs = 0;
    // 播放进度
    float playProgress = 0f;
    // 进度条是否被拉动
    boolean isSeeking = false;
    /**
     * volatile, so a write made on one thread is seen by reads on another without locking.
     */
    volatile boolean isUploading = false;
    // ui
    Handler handler = new Handler();
    // 进度 ui runnable
    Runnable progressRunnable = new ProgressUpdateRunnable(this);
    // 完成 listener
    private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);
    // 上传 callback
    private UploadCallback uploadCallback = new UploadProgressCallback(this);
    // ui handler
    private Handler uiHandler = new Handler();

    @Override
    protected int getFrameLayoutId() {
        return R.layout.fragment_tr_my_exercises;
    }

    @Override
    protected void setupViews() {
        audioControlLayout = (RelativeLayout) mInflaterView.findViewById(R.id.ex_b_play_audio_control_rl);
        songCoverView = (ImageView) mInflaterView.findViewById(R.id.ex_b_song_cover);
        progressSeekBar = (SeekBar) mInflaterView.findViewById(R.id.ex_b_seekbar);
        playPauseButton = (ImageButton) mInflaterView.findViewById(R.id.ex_b_imgbtn_play_or_pause);
        timeTextView = (TextView) mInflaterView.findViewById(R.id.ex_b_txt_time);
        // Each listener is handed this fragment so it can act on the player and list state kept
        // here.
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        emptyView = (LinearLayout) mInflaterView.findViewById(R.id.ex_list_empty);
        exerciseListView = (ListView) mInflaterView.findViewById(R.id.ex_list);
        exerciseListView.setOnItemClickListener(new ExerciseItemClickListener(this));
        exerciseListView.setOnItemLongClickListener(new ExerciseItemLongClickListener(this));
        exerciseListView.setOnScrollListener(new ExerciseListScrollListener(this));

        progressSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
    }

    /**
     * Sets the keep-screen-on flag on the host activity's window, so it covers the whole activity
     * and not just this fragment. Then it builds the adapter from a first database load and shows
     * emptyView whenever the list has no rows.
     */
    @Override
    protected void initialized() {
        // 设置屏幕常亮
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        exerciseAdapter = new ExerciseAdapter(getActivity());
        // Hands the adapter uploadCallback so that upload events from rows can come back into this
        // fragment.
        exerciseAdapter.setUpdateCallback(uploadCallback);
        // 加载 练习 列表
        exerciseAdapter.setExerciseList(loadExercises());
        exerciseListView.setAdapter(exerciseAdapter);
        // 空视图
        exerciseListView.setEmptyView(emptyView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 刷新列表
        LogUtil.d("resume");
        // Reloads from the database on every resume so that records changed elsewhere show up; the
        // adapter is cleared before it gets the fresh query result.
        exerciseAdapter.clear();
        exerciseAdapter.setExerciseList(loadExercises());
        exerciseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停播放
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Pausing rather than releasing keeps the loaded track and its position, so playback
            // can carry on later.
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
        }
        updatePlayOrPauseCover(playingPosition);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切换fragment的时候，如果正在播放则暂停
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The hidden flag is not checked, so whichever way visibility changes, a playing track
            // is paused and the row covers are resynced.
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
        }
        updatePlayOrPauseCover(playingPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载 练习 数据
     */
    List<TrExercise> loadExercises() {
        // Starts as an empty list, so a failed query returns an empty list rather than null.
        List<TrExercise> exerciseList = new ArrayList<TrExercise>();
        try {
            // 按时间降序
            exerciseList = TrainingDBHelper.getInstance(mActivity).getExerciseSongRuntimeDao().queryBuilder()
                    .orderBy("formatedTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exerciseList;
    }

    /**
     * 删除练习记录
     * @param position
     */
    void deleteExercise(int position) {
        // position is the adapter index. It is compared with the long playingPosition, so deleting
        // the row that is playing releases the player and resets the bar.
        LogUtil.d("delete...");
        // 1.判断是否是正在播放的歌曲，是则停止播放
        if (position == playingPosition) {
            resetPlayerView();
        }
        // 隐藏播放器
        audioControlLayout.setVisibility(View.GONE);

        // The player bar is hidden for every delete. The item is read before remove, because
        // removal shifts every later index down by one.
        TrExercise ex = exerciseAdapter.getItem(position);
        TrainingDBHelper.getInstance(mActivity).getExerciseSongRuntimeDao().delete(ex);
        exerciseAdapter.remove(position);
        // Later rows have moved up one index, so the covers are cleared next instead of being left
        // on rows whose positions changed.
        exerciseAdapter.notifyDataSetChanged();
        // 清空 [暂停] 状态标志
        clearPlayOrPauseCovers();

    }

    /**
     * 播放音频
     *
     * @param audioSrcPath
     */
    void playAudio(String audioSrcPath) {
        // Frees any earlier player first, so at most one MediaPlayer is held. This method only
        // prepares the player and does not start playback.
        releasePlayer();
        try {
            Uri myUri = Uri.parse(audioSrcPath);
            // MediaPlayer.create returns an already prepared player, or null if the source can't
            // be opened. A null makes the next call throw, the catch logs it, and mediaPlayer
            // stays null.
            mediaPlayer = MediaPlayer.create(mActivity, myUri);
            LogUtil.d("play audio: " + audioSrcPath);
            // 监听播放完毕
            mediaPlayer.setOnCompletionListener(completionListener);
            durationMs = mediaPlayer.getDuration();
            // 音频总时长是毫秒单位，所以最大设置为 seconds
            progressSeekBar.setMax(Math.round(durationMs / 1000f));
            LogUtil.d("seekBar max: " + progressSeekBar.getMax());
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 释放 MediaPlayer
     */
    private void releasePlayer() {
        // Stops only a playing player, then resets and releases it. Nulling the field lets onPause
        // and updatePlayOrPauseCover see that no player exists.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 停止播放并重置播放控件
     */
    private void resetPlayerView() {
        releasePlayer();
        // 重置控件
        songCoverView.setImageResource(R.drawable.record_ex_default_cover);
        timeTextView.setText(getActivity().getResources().getString(R.string.record_default_time));
        // The bar is disabled so it can't be dragged while no player is loaded.
        progressSeekBar.setEnabled(false);
        progressSeekBar.setProgress(0);
    }

    /**
     * 发送 ui 更新任务
     * @param ex
     * @param status
     * @param position 列表item索引
     */
    public void postUploadProgress(TrExercise ex, int status, int position) {
        // Can be called from any thread. uiHandler was built with no looper argument, so it runs
        // the update on the looper of the thread that created the fragment.
        uiHandler.post(new UploadProgressRunnable(this, status, position));
    }

    /**
     * 发送 播放、暂停状态更新任务
     * @param position 正在播放或暂停的索引
     */
    public void postPlayState(int position, boolean isPlaying) {
        // Lets play-state changes be made from any thread; the cover update runs through
        // uiHandler.
        uiHandler.post(new PlayStateRunnable(this, isPlaying, position));
    }
    
    /**
     * 更新列表 item 中的 播放或暂停 状态
     * @param playingPosition 正在播放的索引
     */
    void updatePlayOrPauseCover(long playingPosition) {
        // Touches only the visible rows and leaves off-screen rows alone. A playingPosition of -1
        // matches no row, so every visible cover is hidden.
        LogUtil.d("updateListItemPlayOrPause... position: " + playingPosition);
        // 第一个可见的position
		int firstPos = exerciseListView.getFirstVisiblePosition();
		// 最后一个可见的position
		int endPos = exerciseListView.getLastVisiblePosition();
		View child;
		ExerciseAdapter.ViewHolder vh;
        // Child indexes count from the first visible row: with firstPos 5 and endPos 9, i = 7
        // reads child 2.
        for(int i = firstPos; i <= endPos; i++) {
        	// 将第一个可见item记为0，所以此处应减去firstPos
            child = exerciseListView.getChildAt(i - firstPos);
            LogUtil.d("======>i: " + i);
            // 解决没设置holder时崩溃的问题
            if(child.getTag() instanceof ExerciseAdapter.ViewHolder) {
            	vh = (ExerciseAdapter.ViewHolder) child.getTag();   
            	// item position 与正在播放的索引相同，则更新
            	if (i == playingPosition) {
            	    // With no player, for example after a release, the matching row keeps whatever
            	    // cover it already had.
            	    if (mediaPlayer != null) {
                	    if (mediaPlayer.isPlaying()) {
                            vh.ex_item_img_cover_play_or_pause.setVisibility(View.VISIBLE);
							vh.ex_item_img_cover_play_or_pause.setImageResource(R.drawable.record_ex_cover_pause);
						} else {
							vh.ex_item_img_cover_play_or_pause.setVisibility(View.VISIBLE);
							vh.ex_item_img_cover_play_or_pause.setImageResource(R.drawable.record_ex_cover_play);
						}
					} 
            	} else {
            		// Every row other than the playing one loses its cover, so at most one visible
            		// row shows a play or pause icon.
            		vh.ex_item_img_cover_play_or_pause.setVisibility(View.GONE);
				}
            }
        }
        LogUtil.d("cover play or pause state changed!");
    }

    
    /**
     * 更新列表 item 中的 上传进度
     * @param progress
     * @param itemPosition
     */
    void updateItemUploadProgress(int progress, int itemPosition) {
        int firstPos = exerciseListView.getFirstVisiblePosition();
        int endPos = exerciseListView.getLastVisiblePosition();

        // Off-screen rows are skipped. With firstPos 3 and endPos 8, itemPosition 10 does nothing,
        // while itemPosition 5 updates child 2.
        if (itemPosition >= firstPos && itemPosition <= endPos) {

            int visiblePosition = itemPosition - firstPos;
            // 得到对应位置上的view
            View itemView = exerciseListView.getChildAt(visiblePosition);
            LogUtil.d("=====>progress changed!");
            ExerciseAdapter.ViewHolder itemHolder = null;
            if(itemView.getTag() instanceof ExerciseAdapter.ViewHolder) {
                itemHolder = (ExerciseAdapter.ViewHolder) itemView.getTag();

                // The publish button and status text make way for the progress views while an
                // upload runs.
                itemHolder.ex_item_img_publish.setVisibility(View.GONE);
                itemHolder.ex_item_txt_status.setVisibility(View.GONE);
                // 未知，显示[上传中]
                if (progress == 0) {
                    // A progress of 0 is treated as unknown, so the bar spins and the label reads
                    // 上传中.
                    itemHolder.ex_item_upload_progress.setIndeterminate(true);
                    itemHolder.ex_item_txt_progress.setVisibility(View.VISIBLE);
                    itemHolder.ex_item_txt_progress.setText("上传中");
                } else {
                    // 显示百分比
                    itemHolder.ex_item_upload_progress.setIndeterminate(false);
                    // For example, 42 fills the bar to 42 and sets the label to "42%".
                    itemHolder.ex_item_upload_progress.setProgress(progress);
                    itemHolder.ex_item_txt_progress.setVisibility(View.VISIBLE);
                    itemHolder.ex_item_txt_progress.setText(progress + "%");
                }
            }
            exerciseAdapter.notifyDataSetChanged();
        }
    }

    // 清空列表 item 中的 暂停 状态
    private void clearPlayOrPauseCovers() {
        // Uses the same firstPos offset as updatePlayOrPauseCover and hides the cover on each
        // visible row that carries a ViewHolder tag.
        LogUtil.d("clearListItemPlayOrPauseState... ");
        int firstPos = exerciseListView.getFirstVisiblePosition();
        int endPos = exerciseListView.getLastVisiblePosition();
        View child;
        ExerciseAdapter.ViewHolder vh;
        for(int i = firstPos; i < endPos; i++) {
        	// 将第一个可见item记为0，所以此处应减去firstPos
            child = exerciseListView.getChildAt(i - firstPos);
            // 解决没设置holder时崩溃的问题
            if(child.getTag() instanceof ExerciseAdapter.ViewHolder) {
            	vh = (ExerciseAdapter.ViewHolder) child.getTag();
            	vh.ex_item_img_cover_play_or_pause.setVisibility(View.GONE);
            }
        }
        LogUtil.d("cover play or pause state cleared!");
    }
    
}
