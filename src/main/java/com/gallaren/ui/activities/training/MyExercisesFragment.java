/*
 * Lists the practice recordings stored in the local training database, plays a tapped recording in
 * a bottom control bar with a seek bar, and lets the user delete, share or publish each entry.
 * ExerciseAdapter binds each TrExercise row and chooses its upload, review or share views from the
 * record's status code. List clicks and the play/pause button drive one shared MediaPlayer, whose
 * state lives in playingPosition, isPaused and playCount. A Handler reposts progressUpdater every
 * second to move the seek bar and time text, and every pause, seek or reload clears that queue
 * first. Each resume reloads the list from the database and sends one GET request with the
 * uploaded entries' remote ids; the reply is only logged.
 */
package com.gallaren.ui.activities.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.logic.http.request.HttpRequest;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestManager;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.ui.dialog.ShareDialog;
import com.gallaren.utils.DialogUtil;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.fragment.LazyFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 练习里程
 */
public class MyExercisesFragment extends LazyFragment {
    /**
     * Registered as the ListView's empty view, so the list shows it whenever the adapter count is
     * zero.
     */
    private LinearLayout emptyLayout;

    // 播放对象
    MediaPlayer mediaPlayer;

    // 播放中的item位置
    long playingPosition = -1L;

    // 播放完成次数
    int playCount = 0;

    /**
     * Length of the loaded recording in milliseconds, read once in playAudio. The seek bar works
     * in whole seconds, and onStopTrackingTouch scales its fraction back to milliseconds with this
     * value.
     */
    int duration = 0;

    float progressFraction = 0f;

    /**
     * Set when playback is paused from a list row or from the play/pause button. A later click on
     * the same row then resumes that player instead of loading the file again.
     */
    boolean isPaused = false;

    /**
     * Bottom playback bar. It is shown when a row starts playing and hidden after any deletion.
     */
    RelativeLayout audioControlLayout;
    ImageView songCover;
    ImageButton playPauseButton;
    SeekBar seekBar;
    TextView timeText;
    private ListView listView;
    ExerciseAdapter adapter;
    private TextView totalNumText;

    TrExercise currentExercise;
    int currentIndex;
    ShareDialog shareDialog;

    /**
     * Runs each time a recording plays to its end. It counts completions and keeps the player
     * loaded until the count limit is reached.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtil.d("-- onCompletion --");
            // cp holds the count before the increment. Completions 1 to 6 give cp values 0 to 5
            // and keep the player; on the seventh completion cp is 6, so the counter resets and
            // the player is released.
            int cp = playCount++;
            if (cp > 5) {
                playCount = 0;
                releasePlayer();
                clearPlayOrPauseStates();
                seekBar.setProgress(0);
            }

            // After a release on the seventh completion mediaPlayer is null, so this block runs
            // only while the player is kept. It restores the play icon and stops the progress
            // updater at the end of the track.
            if (mediaPlayer != null) {
                playPauseButton.setBackgroundResource(R.drawable.record_ex_audio_play);
                handler.removeCallbacksAndMessages(null);

            }
        }
    };

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. progressUpdater runs there and updates views directly.
     */
    Handler handler = new Handler();

    /**
     * Base request path. fetchRemoteStatus appends the URL-encoded, comma-separated remote ids to
     * it.
     */
    private final String studioPracticeUrl = "http://203.0.113.10:9888/MobileService.svc/GetStudioPracticeByIds/";
    /**
     * Rebuilt from scratch on every fetchRemoteStatus call.
     */
    String remoteIds = "";

    /**
     * Backs the ListView with a list of TrExercise records. getView resets every status view on
     * each bind because rows are recycled, then shows only the views the record's status calls
     * for.
     */
    class ExerciseAdapter extends BaseAdapter {

        Context context;

        /**
         * May be set to null through setExercises. getCount and getExercise guard against that
         * case.
         */
        private List<TrExercise> exercises;

        @Override
        public Object getItem(int position) {
            // Delegates to getExercise, so a position outside the list throws from List.get.
            return getExercise(position);
        }

        public ExerciseAdapter(Context context) {
            this.context = context;
            this.exercises = new ArrayList<TrExercise>();
        }

        public ExerciseAdapter(Context context, List<TrExercise> exercises) {
            this.context = context;
            this.exercises = exercises;
        }

        public List<TrExercise> getExercises() {
            return exercises;
        }

        /**
         * Stores the given list reference as is. The fragment always passes the result of
         * queryExercises, which is never null.
         */
        public void setExercises(List<TrExercise> exercises) {
            this.exercises = exercises;
        }

        /**
         * Empties the current list object in place. In onResumeLazy this runs before setExercises
         * replaces the reference, so any other holder of the old list also sees it empty.
         */
        public void clearExercises() {
            exercises.clear();
        }

        /**
         * Removes the item and shifts every later item down one index. Positions stored earlier,
         * such as a share button's tag, then point one row further on until the next bind.
         */
        public TrExercise removeExercise(int position) {
            return exercises.remove(position);
        }

        @Override
        public int getCount() {
            return exercises == null ? 0 : exercises.size();
        }

        public TrExercise getExercise(int position) {
            return exercises == null ? null : exercises.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across deletions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TrExercise ex = getExercise(position);
            ViewHolder holder;
            // A recycled view without a ViewHolder tag is inflated again. The ViewHolder
            // constructor tags the new view itself.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.item_tr_exercises, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(ex.getSongName());
            holder.datetimeText.setText(ex.getFormatedTime());
            holder.typeText.setText(ex.getType());
            holder.durationText.setText(ex.getDuration());

            // Recycled rows keep the visibility from their previous binding. Everything starts
            // hidden, and each status branch below turns on only what it needs.
            holder.uploadLayout.setVisibility(View.GONE);
            holder.uploadProgress.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.reviewText.setVisibility(View.GONE);
            holder.shareText.setVisibility(View.GONE);
            // The row position is stored as a string so ShareClickListener can parse it back into
            // an index at click time.
            holder.shareText.setTag("" + position);

            // A non-empty cover URI is loaded asynchronously by ImageLoader with the shared
            // application options. Otherwise the default cover drawable is set right away.
            if (!StringUtil.isNullOrEmpty(ex.getCoverUri())) {
                holder.coverImage.setTag(ex.getCoverUri());
                ImageLoader.getInstance().displayImage(ex.getCoverUri(), holder.coverImage, NBApplication.options);
            } else {
                holder.coverImage.setTag(R.drawable.record_ex_default_cover);
                holder.coverImage.setImageResource(R.drawable.record_ex_default_cover);
            }

            // PublishClickListener captures this record, while ShareClickListener looks its record
            // up from the view tag when clicked. A new set of listeners is created on every bind.
            PublishClickListener publishClickListener = new PublishClickListener(ex);
            ShareClickListener shareClickListener = new ShareClickListener();
            ReviewClickListener review = new ReviewClickListener();
            // Status codes: 2 shows share, 5 and 1 show the review text, -1 depends on the login
            // state, and 0 shows the upload progress bar. Any other value leaves every status view
            // hidden.
            if (ex.getStatus() == 2) { // 已发布,隐藏上传视图,显示分享视图
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.reviewText.setText(R.string.lyp_publish_status_published);
                holder.reviewText.setVisibility(View.GONE);
                holder.shareText.setVisibility(View.VISIBLE);
                holder.shareText.setOnClickListener(shareClickListener);
            } else if (ex.getStatus() == 5) { // 审核失败
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.reviewText.setText(R.string.lyp_publish_status_publish_failed);
                holder.reviewText.setVisibility(View.VISIBLE);
                holder.reviewText.setOnClickListener(review);
                holder.shareText.setVisibility(View.GONE);
            } else if (ex.getStatus() == 1) { // 审核中
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.reviewText.setText(R.string.lyp_publish_status_review);
                holder.reviewText.setVisibility(View.VISIBLE);
                holder.reviewText.setOnClickListener(review);
                holder.shareText.setVisibility(View.GONE);
            } else if (ex.getStatus() == -1) { // 本地
                // 状态: 0:上传中,1:审核中,-1:本地,5:不通过,2:已发布

                // 判断是否登录
                // 如果未登录，则显示分享文本
                // 已登录,显示上传区
                if (!UserSession.isLoggedIn()) {
                    holder.uploadLayout.setVisibility(View.GONE);
                    holder.uploadProgress.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);

                    holder.reviewText.setText(R.string.lyp_publish_status_local);
                    holder.reviewText.setVisibility(View.GONE);
                    holder.shareText.setVisibility(View.VISIBLE);
                    holder.shareText.setOnClickListener(shareClickListener);
                } else {
                    // Only a logged-in user with a local recording gets the upload area, which
                    // opens PublishActivity for this record.
                    holder.uploadLayout.setVisibility(View.VISIBLE);
                    holder.uploadLayout.setOnClickListener(publishClickListener);
                    holder.uploadProgress.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.reviewText.setText(R.string.lyp_publish_status_local);
                    holder.reviewText.setVisibility(View.GONE);
                    holder.shareText.setVisibility(View.GONE);
                }
            } else if (ex.getStatus() == 0) {
                // progressText stays hidden from the reset above; only the indeterminate bar is
                // shown for an upload in progress.
                holder.uploadLayout.setVisibility(View.GONE);
                holder.uploadProgress.setVisibility(View.VISIBLE);
                holder.reviewText.setText(R.string.lyp_publish_status_uploading);
                holder.reviewText.setVisibility(View.GONE);
                holder.shareText.setVisibility(View.GONE);
            }
            // Re-tags the view with the holder for both fresh and recycled rows.
            // updatePlayingState and clearPlayOrPauseStates find a row's icon through this tag.
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Sends the record to PublishActivity as a Parcelable under the key "EXERCISE", so
         * TrExercise must stay Parcelable.
         */
        private void startPublishActivity(TrExercise exercise) {
            Intent i = new Intent(context, PublishActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("EXERCISE", exercise);
            i.putExtras(b);
            context.startActivity(i);
        }

        // 上传点击事件
        private class PublishClickListener implements View.OnClickListener {
            /**
             * The record to publish, bound when the row was drawn.
             */
            TrExercise ex;

            public PublishClickListener(TrExercise ex) {
                this.ex = ex;
            }

            @Override
            public void onClick(View view) {
                startPublishActivity(ex);
            }
        }

        // 分享点击事件
        private class ShareClickListener implements View.OnClickListener {

            /**
             * Handles the share button on published rows, and on local rows when no user is logged
             * in.
             */
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View view) {
                // Parses the position that getView stored on the button. A non-numeric tag would
                // throw NumberFormatException.
                int position = Integer.parseInt(String.valueOf(view.getTag()));
                final TrExercise ex = getExercise(position);
                String type = "TYPE_NON_CONTENT";
                // The share link carries the record's remote id and a fixed content type.
                String shareurl = "http://m.musicapp.example" + "?eid=" + ex.getRemoteId() + "&type=" + type;
                // Opens a new dialog on each click, built from the song name, duration and link.
                // The fragment's shareDialog field is not involved.
                ShareDialog shareDialog = new ShareDialog(getActivity(), ex.getSongName(), ex.getDuration(), shareurl);
                shareDialog.show();
            }
        }

        // 审核未通过点击事件
        private class ReviewClickListener implements View.OnClickListener {

            /**
             * Attached to the review text of rows with status 1 or 5.
             */
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "未通过审核", Toast.LENGTH_LONG);
            }
        }

        /**
         * Looks up a row's child views once per inflation and tags the row with itself. Its public
         * fields are also read by the fragment's icon-updating methods.
         */
        public class ViewHolder {
            private ImageView coverImage;
            // 正在播放标记
            public ImageView playOrPauseImage;
            private TextView nameText;
            private TextView datetimeText;
            private TextView typeText;
            private TextView durationText;
            public LinearLayout uploadLayout;
            public ProgressBar uploadProgress;
            public TextView progressText;
            public TextView shareText;
            public TextView reviewText;

            public ViewHolder(View parentView) {
                coverImage = (ImageView) parentView.findViewById(R.id.ex_item_img_cover);
                playOrPauseImage = (ImageView) parentView.findViewById(R.id.ex_item_img_cover_play_or_pause);
                nameText = (TextView) parentView.findViewById(R.id.ex_item_txt_name);
                datetimeText = (TextView) parentView.findViewById(R.id.ex_item_txt_datetime);
                typeText = (TextView) parentView.findViewById(R.id.ex_item_txt_type);
                durationText = (TextView) parentView.findViewById(R.id.ex_item_txt_time);
                uploadLayout = (LinearLayout) parentView.findViewById(R.id.ex_item_txt_upload);
                uploadProgress = (ProgressBar) parentView.findViewById(R.id.ex_item_upload_progress);
                progressText = (TextView) parentView.findViewById(R.id.ex_item_txt_progress);
                shareText = (TextView) parentView.findViewById(R.id.ex_item_txt_share);
                reviewText = (TextView) parentView.findViewById(R.id.ex_item_txt_review);

                parentView.setTag(this);
            }
        }
    }

    // 数据请求回调函数
    private RequestCallback requestListener = new ExerciseRequestCallback();

    /**
     * Receives the status request events. Every callback only writes to the log, and onSuccess
     * hands the body to handleResponse, which logs it as well. Row statuses therefore come from
     * the local database alone.
     */
    private class ExerciseRequestCallback implements RequestCallback {

        @Override
        public void onStart(String trackerId) {
            LogUtil.d("onStart: trackerId" + trackerId);
        }

        @Override
        public void onStart(String trackerId, String tip) {
            LogUtil.d("onStart: trackerId=" + trackerId + "; tip=" + tip);
        }

        private void handleResponse(String data) {
            LogUtil.d("response data", data);
        }

        @Override
        public void onSuccess(String trackerId, String data) {
            handleResponse(data);
        }

        @Override
        public void onFailure(String trackerId, Throwable error, String msg) {
            LogUtil.e("onFailure: trackerId=" + trackerId, msg);
        }

        @Override
        public void onProgressUpdated(String trackerId, long total, long current) {
            LogUtil.d("onProgressUpdated: total=" + total + "; current=" + current);
        }

        @Override
        public void onExit() {
            LogUtil.d("onExit");
        }
    }

    /**
     * Builds the page once, on the LazyFragment's deferred view creation. It wires the player bar,
     * the list listeners and the seek bar, then fills the adapter straight from the database.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.setContentView(R.layout.fragment_tr_my_exercises);

        audioControlLayout = (RelativeLayout) findViewById(R.id.ex_b_play_audio_control_rl);
        songCover = (ImageView) findViewById(R.id.ex_b_song_cover);
        seekBar = (SeekBar) findViewById(R.id.ex_b_seekbar);
        playPauseButton = (ImageButton) findViewById(R.id.ex_b_imgbtn_play_or_pause);
        timeText = (TextView) findViewById(R.id.ex_b_txt_time);
        playPauseButton.setOnClickListener(new PlayPauseClickListener());

        emptyLayout = (LinearLayout) findViewById(R.id.ex_list_empty);
        listView = (ListView) findViewById(R.id.ex_list);
        totalNumText = (TextView) findViewById(R.id.txt_total_num);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());
        listView.setOnScrollListener(new ListScrollListener());

        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        // 保持屏幕常亮
        this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        adapter = new ExerciseAdapter(getActivity());
        // updateCountText reads adapter.getCount(), so it has to run after the list is set.
        adapter.setExercises(this.queryExercises());
        updateCountText();
        listView.setAdapter(adapter);
        // setEmptyView makes the ListView swap itself for emptyLayout whenever the adapter has no
        // rows.
        listView.setEmptyView(emptyLayout);
    }

    /**
     * Pauses playback but keeps the player and its position, then stops the progress updater. The
     * bar keeps its last position and time.
     */
    public void hidePage() {
        LogUtil.d("hidePage");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResumeLazy() {
        LogUtil.d("MyExercisesFragment", "onResumeLazy");
        // Each resume reloads the rows from the database, which picks up recordings added or
        // published on other screens. It then asks the server for status.
        adapter.clearExercises();
        adapter.setExercises(this.queryExercises());
        adapter.notifyDataSetChanged();
        updateCountText();
        fetchRemoteStatus();
        super.onResumeLazy();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        LogUtil.d("MyExercisesFragment", "onFragmentStartLazy");
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        LogUtil.d("MyExercisesFragment", "onFragmentStopLazy");
        // Leaving the page pauses any playing audio through hidePage.
        this.hidePage();
    }

    @Override
    protected void onPauseLazy() {
        LogUtil.d("MyExercisesFragment", "onPauseLazy");
        // 清除已选中的播放状态
        playingPosition = -1L;
        // playingPosition is cleared before hidePage. A later row click therefore skips the resume
        // branches and loads the file fresh from the start, replacing the paused player.
        this.hidePage();
        super.onPauseLazy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.d("MyExercisesFragment", "onHiddenChanged  hidden = " + hidden);
        // Pauses on every visibility change, whether the fragment is being hidden or shown again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
        }
        // The player is no longer playing here, so the row at playingPosition gets the play icon,
        // like every other visible row.
        updatePlayingState(playingPosition);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Newest first (ascending = false on formatedTime). On SQLException an empty list is
     * returned, never null.
     */
    final List<TrExercise> queryExercises() {
        List<TrExercise> exercises = new ArrayList<TrExercise>();
        try {
            // Sorted by the formatedTime column in descending order. Any SQLException leaves the
            // empty list created above.
            exercises = TrainingDBHelper.getInstance(getActivity()).getExerciseSongRuntimeDao().queryBuilder().orderBy("formatedTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exercises;
    }

    /**
     * For example, three rows show "已录制歌曲（3首）"; zero rows hide the label.
     */
    final void updateCountText() {
        int count = adapter.getCount();
        if (count > 0) {
            totalNumText.setVisibility(View.VISIBLE);
            totalNumText.setText("已录制歌曲（" + count + "首）");
        } else {
            totalNumText.setVisibility(View.GONE);
        }
    }

    // 被点击事件
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The three checks below can each act on one click before the new-player code at the end.
         * Example: playing row 2, click row 2 → paused and returns. Playing row 2, click row 4 →
         * row 4 is loaded fresh. Nothing loaded → the clicked row is loaded and started.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TrExercise ex = adapter.getExercise(position);
            LogUtil.d("ItemClickListener", "onItemClick " + position);
            LogUtil.d("ItemClickListener", "p=" + position + "  playingPosition=" + playingPosition);
            LogUtil.d("ItemClickListener", "判断playingPosition !=  = -1L)                       " + (playingPosition != -1L));
            LogUtil.d("ItemClickListener", "判断mediaPlayer != null                              " + (mediaPlayer != null));
            LogUtil.d("ItemClickListener", "判断mediaPlayer.isPlaying()                          " + (mediaPlayer != null && mediaPlayer.isPlaying()));
            LogUtil.d("ItemClickListener", "判断playingPosition != position                      " + (playingPosition != position));
            LogUtil.d("ItemClickListener", "判断!isPaused                                        " + (!isPaused));
            LogUtil.d("ItemClickListener", "判断(playingPosition != -1L) && (mediaPlayer != null)" + ((playingPosition != -1L) && (mediaPlayer != null)));
            LogUtil.d("ItemClickListener", "判断(mediaPlayer.isPlaying())                        " + (mediaPlayer != null && !mediaPlayer.isPlaying()));
            LogUtil.d("ItemClickListener", "判断(playingPosition != position)                    " + (playingPosition != position));
            LogUtil.d("ItemClickListener", "判断(!isPaused)                                      " + (!isPaused));


            // 当正在播放中
            if ((playingPosition != -1L) && (mediaPlayer != null)) {
                // 当前非播放状态，则继续播放
                if (!mediaPlayer.isPlaying()) {
                    // A loaded but stopped player is restarted here whichever row was clicked. For
                    // example, paused on row 2 and clicking row 4 resumes row 2 for a moment,
                    // before the code below replaces it with row 4's file.
                    playPauseButton.setImageResource(R.drawable.record_ex_audio_pause);
                    mediaPlayer.start();
                    handler.removeCallbacksAndMessages(null);
                    handler.post(progressUpdater);

                    updatePlayingState(position);
                } else {
                    //当前播放中,选择同一首，则暂停
                    if (playingPosition == position) {
                        // 若是选择同一首，切换到暂停状态，否则更换位置
                        playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
                        // The only exit that leaves the player paused. isPaused lets the next
                        // click on the same row resume it instead of reloading the file.
                        isPaused = true;
                        mediaPlayer.pause();
                        handler.removeCallbacksAndMessages(null);
                        return;
                    }
                }
                updatePlayingState(position);
            }


            // 全部停止后,且皆为暂停状态,当点击同一首歌曲时循环播放
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                // Resumes a stopped player only when its own row is clicked. For another row, only
                // the icons are refreshed and the reload below follows.
                if (playingPosition == position) {
                    playPauseButton.setImageResource(R.drawable.record_ex_audio_pause);
                    isPaused = false;
                    mediaPlayer.start();
                    handler.removeCallbacksAndMessages(null);
                    handler.post(progressUpdater);
                }
                updatePlayingState(position);
            }


            // Same-row resume after a pause. It shows the bar again, clears isPaused and returns,
            // so the file is not reloaded.
            if (isPaused && (playingPosition == position)) {
                audioControlLayout.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(R.drawable.record_ex_audio_pause);
                mediaPlayer.start();
                handler.removeCallbacksAndMessages(null);
                handler.post(progressUpdater);
                isPaused = false;

                updatePlayingState(position);
                return;
            }

            // 若需播放当前item，新建一个MediaPlayer对象
            playingPosition = position;
            // resetPlayerView may have disabled the seek bar, so a fresh load enables it and
            // rewinds the progress.
            seekBar.setProgress(0);
            seekBar.setEnabled(true);
            audioControlLayout.setVisibility(View.VISIBLE);
            // playAudio releases any earlier player and sets the seek bar maximum from the new
            // file's duration, before start() below.
            playAudio(ex.getAudioSavePath());
            playPauseButton.setImageResource(R.drawable.record_ex_audio_pause);
            isPaused = false;
            mediaPlayer.start();
            handler.removeCallbacksAndMessages(null);
            handler.post(progressUpdater);
            updatePlayingState(position);
        }
    }

    // 长按事件，删除
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * Holds the row position for the confirmation dialog. The record is deleted only when "删除"
         * is pressed.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            DialogUtil.showDialog(getActivity(), null, "删除本次演唱记录 ?", "取消", null, "删除", new DialogUtil.DoActor() {
                @Override
                public void DoOther(DialogInterface dialog, int which) {
                    deleteExercise(position);
                }
            }, false);
            // Returning true consumes the long press, so the list does not also send an item click
            // for it.
            return true;
        }
    }

    // 列表滚动事件
    private class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    // 删除录制记录和相应录音文件
    private void deleteExercise(int position) {
        // Steps run in this order: release the player if its row is being deleted, hide the bar,
        // remove the audio file, remove the database row, drop the adapter item, refresh the
        // count, then hide all row icons. The bar is hidden even when another row is playing, and
        // that player keeps running.
        LogUtil.d("delete...");
        // An int position compared with the long playingPosition. Only the row that is loaded in
        // the player triggers the reset.
        if (position == playingPosition) {
            resetPlayerView();
        }
        audioControlLayout.setVisibility(View.GONE);

        TrExercise ex = adapter.getExercise(position);
        // The recording file is deleted before the database row, using the path stored on the
        // record.
        FileUtils.deleteFile(ex.getAudioSavePath());
        TrainingDBHelper.getInstance(getActivity()).getExerciseSongRuntimeDao().delete(ex);
        // The adapter list is trimmed by position only after the record has been read from it
        // above.
        adapter.removeExercise(position);
        adapter.notifyDataSetChanged();
        updateCountText();
        clearPlayOrPauseStates();
    }

    // 开始播放音频
    private void playAudio(String audioSavePath) {
        // Any previous player is stopped and released first, so at most one MediaPlayer exists at
        // a time.
        releasePlayer();
        try {
            // 准备播放
            Uri playUri = Uri.parse(audioSavePath);
            // MediaPlayer.create returns an already prepared player, which is why getDuration can
            // be read a few lines below without a prepare step.
            mediaPlayer = MediaPlayer.create(getActivity(), playUri);
            LogUtil.d("play audio: " + audioSavePath);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);

            duration = mediaPlayer.getDuration();
            // The maximum is set in seconds. For example, a duration of 185,400 ms gives 185.4,
            // which rounds to 185.
            seekBar.setMax(Math.round(duration / 1000f));
            LogUtil.d("seekBar max: " + seekBar.getMax());
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    // 释放播放器
    private void releasePlayer() {
        // Stops only a playing player, then resets and releases it. The field is nulled so the
        // other methods' null checks treat the page as having no player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // 重置音频播放部件
    private void resetPlayerView() {
        // 释放播放器
        releasePlayer();
        // Brings the bar back to its idle look: default cover, default time text, and a disabled
        // seek bar at zero.
        songCover.setImageResource(R.drawable.record_ex_default_cover);
        timeText.setText(getActivity().getResources().getString(R.string.record_default_time));
        seekBar.setEnabled(false);
        seekBar.setProgress(0);
    }


    // 获取远程审核状态
    private void fetchRemoteStatus() {
        // Reads every stored record again instead of the adapter's list. A remote id of 0 marks a
        // recording that was never uploaded and is skipped.
        List<TrExercise> exes = TrainingDBHelper.getInstance(getActivity()).getExerciseSongRuntimeDao().queryForAll();
        remoteIds = "";
        for (TrExercise ex : exes) {
            if (ex.getRemoteId() != 0)
                remoteIds += ex.getRemoteId() + ",";
        }

        if (remoteIds.length() > 0) {
            // Drops the trailing comma. For example, remote ids 12, 0 and 40 build "12,40," and
            // become "12,40".
            remoteIds = remoteIds.substring(0, remoteIds.lastIndexOf(","));
        }

        // Returns without a request when no record has a nonzero remote id.
        if (StringUtil.isNullOrEmpty(remoteIds)) {
            LogUtil.e("ids isEmpty");
            return;
        }

        String encodeIds = remoteIds;
        try {
            // The commas are percent-encoded, so "12,40" is appended as "12%2C40".
            encodeIds = URLEncoder.encode(remoteIds, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.cancelable = false;
        request.async = false;
        // The encoded ids become the last path segment of the request URL.
        request.url = studioPracticeUrl + encodeIds;

        LogUtil.d("----->request url", request.url);
        // 发送审核状态请求
        RequestManager.getInstance().send(getActivity(), request, requestListener);
    }

    // 播放按钮状态改变事件
    private class PlayPauseClickListener implements View.OnClickListener {
        /**
         * Toggles the loaded player, and does nothing when there is none.
         */
        @Override
        public void onClick(View view) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    playPauseButton.setImageResource(R.drawable.record_ex_audio_play);
                    mediaPlayer.pause();
                    isPaused = true;
                    handler.removeCallbacksAndMessages(null);
                    // -1 matches no row index, so every visible row gets the play icon.
                    updatePlayingState(-1);
                    // 暂停播放 cover
                } else {
                    playPauseButton.setImageResource(R.drawable.record_ex_audio_pause);
                    mediaPlayer.start();
                    isPaused = false;
                    handler.removeCallbacksAndMessages(null);
                    handler.post(progressUpdater);
                    // Restores the pause icon on the row at playingPosition. While playingPosition
                    // is -1 after onPauseLazy, no row matches.
                    updatePlayingState(playingPosition);
                    //播放cover
                }
            }
        }
    }

    // 拖动条状态改变事件
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.d("SeekBarListener onProgressChanged progress=" + progress);
        }

        /**
         * The updater is stopped while the thumb is dragged, so it does not pull the thumb back to
         * the playing position.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtil.d("SeekBarListener onStartTrackingTouch");
            // 停止进度更新
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogUtil.d("SeekBarListener onStopTrackingTouch");
            // The thumb's place as a fraction of the bar, in seconds. For example, 60 of a
            // 185-second maximum gives about 0.324, and with a duration of 185,400 ms the seek
            // lands at 60,129 ms.
            float position = (seekBar.getProgress() / (float) seekBar.getMax());
            LogUtil.d(String.format("SeekBarListener onStopTrackingTouch  position = %s", position));
            int seekTo = (int) (duration * position);
            // mediaPlayer is used without a null check here, so this relies on a player being
            // loaded while the bar is visible.
            mediaPlayer.seekTo(seekTo);

            // 开始进度更新
            handler.post(progressUpdater);
        }
    }

    // 进度更新任务
    Runnable progressUpdater = new Runnable() {
        // Copies the player's position to the time text and the seek bar in whole seconds. For
        // example, 60,600 ms rounds to 61.
        @Override
        public void run() {
            try {
                if (mediaPlayer != null) {
                    int progress = mediaPlayer.getCurrentPosition();
                    timeText.setText(StringUtil.toTimeStr(Math.round(progress / 1000.0f)));
                    seekBar.setProgress(Math.round(progress / 1000.0f));
                }

                // Reposts itself every second, even when no player exists, until
                // removeCallbacksAndMessages(null) clears the queue. An exception thrown above
                // skips this line and ends the loop.
                handler.postDelayed(progressUpdater, 1000);
            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
    };

    // 播放状态改变，刷新列表ItemView 的播放状态图
    private void updatePlayingState(long position) {
        // Sets the cover icon only on the rows currently on screen. Rows outside the visible range
        // are not touched.
        LogUtil.d("updateListItemPlayOrPause... position: " + position);

        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = listView.getLastVisiblePosition();

        for (int i = firstListItemPosition; i <= lastListItemPosition; i++) {
            // Child views are indexed from the first visible row. For example, with row 7 first on
            // screen, adapter position 9 is child 2.
            View itemView = listView.getChildAt(i - firstListItemPosition);

            LogUtil.d("======>i: " + i);

            if (!(itemView.getTag() instanceof ExerciseAdapter.ViewHolder)) {
                continue;
            }

            ExerciseAdapter.ViewHolder holder = (ExerciseAdapter.ViewHolder) itemView.getTag();
            // The matching row shows the pause icon while playing and the play icon while stopped.
            // With a null player the matching row is left unchanged.
            if (i == position) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        holder.playOrPauseImage.setVisibility(View.VISIBLE);
                        holder.playOrPauseImage.setImageResource(R.drawable.record_ex_cover_pause);
                    } else {
                        holder.playOrPauseImage.setVisibility(View.VISIBLE);
                        holder.playOrPauseImage.setImageResource(R.drawable.record_ex_cover_play);
                    }
                }
            } else {
                // Every non-matching visible row gets the play icon, so all visible rows show an
                // icon after this call.
                holder.playOrPauseImage.setVisibility(View.VISIBLE);
                holder.playOrPauseImage.setImageResource(R.drawable.record_ex_cover_play);
            }
        }
        LogUtil.d("cover play or pause state changed!");
    }

    /**
     * Hides the play/pause icon on every visible row. deleteExercise and the seventh completion
     * call it after the player or list changes.
     */
    private void clearPlayOrPauseStates() {
        LogUtil.d("clearListItemPlayOrPauseState... ");

        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = listView.getLastVisiblePosition();

        for (int i = firstListItemPosition; i <= lastListItemPosition; i++) {
            View itemView = listView.getChildAt(i - firstListItemPosition);
            // Skips any child that carries no ViewHolder tag.
            if (!(itemView.getTag() instanceof ExerciseAdapter.ViewHolder)) {
                continue;
            }
            ExerciseAdapter.ViewHolder holder = (ExerciseAdapter.ViewHolder) itemView.getTag();
            holder.playOrPauseImage.setVisibility(View.GONE);
        }
        LogUtil.d("cover play or pause state cleared!");
    }
}
