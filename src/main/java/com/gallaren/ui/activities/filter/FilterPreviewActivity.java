/*
 * Previews a recorded track mixed with its backing track, lets the user pick a downloadable
 * environment sound and a music filter, and then re-records, publishes or quits. initialized
 * creates the PreviewHandler, sets up download tracking, reads the song and track paths from the
 * intent, and starts the player. It also shows a wait dialog and requests the song's environment
 * and filter lists. The response binds those lists by index to fixed checkboxes and radio buttons
 * and starts their downloads. A content observer and a completion receiver then turn download
 * state into button text. Playback progress, write polling and download updates run as numbered
 * messages posted to the handler.
 */
package com.gallaren.ui.activities.filter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallaren.R;
import com.gallaren.app.Constants;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.logic.download.DownloadManagerPro;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.media.audio.NBOpenslAudio;
import com.gallaren.media.audio.OpenslAudio;
import com.gallaren.models.bean.Filter;
import com.gallaren.models.bean.FilterEnvironment;
import com.gallaren.models.bean.FilterSongListItem;
import com.gallaren.ui.activities.filter.handler.PreviewHandler;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.ui.widgets.RadioGroupTableLayout;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FilterPreviewActivity extends BaseActivity {

    Context context;
    /**
     * Created first in initialized. DownloadObserver passes it to ContentObserver, and most
     * playback methods post to it, so it must exist before initDownloads runs.
     */
    PreviewHandler handler;
    // player status
    boolean isPlaying = false;
    /**
     * Set by pausePlayback and cleared by startPlayback and stopPlayback. startPlayback applies a
     * pending seek only when this is false.
     */
    boolean isPaused = false;
    // seek bar position
    int seekPosition = 0;
    // audio duration
    int durationMs = 0;
    // player controls
    private ImageView playButton;
    private SeekBar progressBar;
    TextView timeText;
    float progress = 0;
    // data models
    FilterSongListItem song = null; //曲目的信息
    /**
     * Keyed by track. Keys 0 and 11 come from the intent, and 12 (environment) and 13 (filter) are
     * added when the user selects one. The whole map goes to OpenFiles and to the publish screen.
     */
    LinkedHashMap<Integer, String> audioPaths; //所有audio source的地址
    @SuppressLint("UseSparseArrays")
    LinkedHashMap<Integer, Float> volumes = new LinkedHashMap<Integer, Float>();
    NBOpenslAudio audioPlayer = new NBOpenslAudio();
    int reverbType = 0;
    /**
     * The first track-0 gain is defaultVolume. maxVolume is the track-0 gain when the volume bar
     * is at 200.
     */
    float defaultVolume = 2.5f;
    float maxVolume = 5.0f;
    // prevents the volumes from being initialized more than once
    private boolean volumesApplied = false;
    // filter system environment control
    ArrayList<CheckBox> environmentChecks = new ArrayList<CheckBox>();
    ArrayList<FilterEnvironment> environments = new ArrayList<FilterEnvironment>();
    ArrayList<RadioButton> filterButtons = new ArrayList<RadioButton>();
    ArrayList<Filter> filters = new ArrayList<Filter>();
    // filter system background download
    private DownloadHelper downloadManager;
    private DownloadManagerPro downloadQuery;
    private BroadcastReceiver downloadReceiver;
    private ContentObserver downloadObserver;
    /**
     * All four maps are keyed by the id that enqueue returns. The button and title maps drive the
     * percentage text, and the completion receiver removes entries once it sees status 8.
     */
    HashMap<Long, CompoundButton> downloadButtons = new HashMap<Long, CompoundButton>();
    HashMap<Long, CharSequence> downloadTitles = new HashMap<Long, CharSequence>();
    // map download id <-> id
    HashMap<Long, String> filterDownloads = new HashMap<Long, String>();
    HashMap<Long, String> environmentDownloads = new HashMap<Long, String>();
    // select filter id
    String currentEnvironmentKey = " ";
    String currentFilterKey = " ";
    String filterName = " ";
    String environmentName = " ";
    /**
     * The file name the completion receiver moves into place. It is updated when a download is
     * confirmed or an item is selected.
     */
    String filterFileName = "";
    String environmentFileName = "";
    // common controls
    private RadioGroupTableLayout filterTable;
    RelativeLayout rootLayout;
    IosAlertDialog quitDialog;
    CompoundButton selectedCheck;
    /**
     * The main click listener and the environment and filter listeners all return early while this
     * is false.
     */
    boolean enabled = true;
    // preferences
    String audioPath;
    private SharedPreferences prefs;
    // utils
    private ProgressDialog waitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_preview;
    }

    @Override
    protected void setupViews() {
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to an empty string when the preference is absent.
        audioPath = prefs.getString("audioPath", "");
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        playButton = (ImageView) findViewById(R.id.record_preview_img_play);
        progressBar = (SeekBar) findViewById(R.id.record_preview_seekbar);
        timeText = (TextView) findViewById(R.id.record_preview_txt_time);

        filterTable = (RadioGroupTableLayout) findViewById(R.id.table_filter);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled state swallows every button in this listener, including play.
                if(!enabled)
                    return;
                // Any view other than the three text buttons is the play button, so a tap there
                // starts playback.
                if (v.getId() == R.id.txt_rerecord)
                    backToRecord();
                else if (v.getId() == R.id.txt_cancel)
                    showQuitDialog();
                else if (v.getId() == R.id.txt_publish)
                    goToPublish();
                else
                    startPlayback();
            }
        };
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar s, int p, boolean u) {
                float progress = (float) p;
                // Converts the 0–100 bar value to milliseconds. For example, 50 on a 180000 ms
                // track gives 180000 * 50 / 100 = 90000.
                seekPosition = (int) (durationMs * progress / 100.0f);
            }
        };

        progressBar.setOnSeekBarChangeListener(seekBarListener);

        SeekBar filterVolumeBar = (SeekBar) findViewById(R.id.filter_volume_seekbar);
        filterVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar s, int p, boolean u) {
                float progress = (float) p;
                //singer
                volumes.put(0, progress * maxVolume / 200.0f);
                //bgm
                volumes.put(11, 1.0f - progress * 1.0f / 200.0f);
                // Pushes the new gains immediately, so the change is heard during playback.
                applyVolumes();
            }
        });


        findViewById(R.id.txt_cancel).setOnClickListener(clickListener);
        findViewById(R.id.txt_rerecord).setOnClickListener(clickListener);
        findViewById(R.id.txt_publish).setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);

        // onFinish binds server filters to these buttons by index, so this order follows the list
        // order. Filters beyond the sixth get no button.
        filterButtons.add((RadioButton) findViewById(R.id.rb_piano));
        filterButtons.add((RadioButton) findViewById(R.id.rb_fresh));
        filterButtons.add((RadioButton) findViewById(R.id.rb_remix));
        filterButtons.add((RadioButton) findViewById(R.id.rb_china));
        filterButtons.add((RadioButton) findViewById(R.id.rb_rock));
        filterButtons.add((RadioButton) findViewById(R.id.rb_origin));

        // Environments bind to these four boxes by index in the same way, and any beyond the
        // fourth are ignored.
        environmentChecks.add((CheckBox) findViewById(R.id.cb_environment_1));
        environmentChecks.add((CheckBox) findViewById(R.id.cb_environment_2));
        environmentChecks.add((CheckBox) findViewById(R.id.cb_environment_3));
        environmentChecks.add((CheckBox) findViewById(R.id.cb_environment_4));

    }
    @Override
    protected void initialized() {
        initSystemBar(rootLayout,
                getResources().getColor(
                        R.color.common_header_bg_color_white), true, true);

        handler = new PreviewHandler(this);

        // readIntent must run before initPlayer, because requestFilterList reads the song ID.
        // initDownloads must run before it, because the response enqueues downloads.
        initDownloads();
        readIntent();
        initPlayer();
    }

    private void initDownloads() {
        downloadManager = new DownloadHelper(getContentResolver(), getPackageName());
        downloadQuery = new DownloadManagerPro(downloadManager);
        downloadObserver = new DownloadObserver();
        downloadReceiver = new DownloadCompleteReceiver2();
        // The receiver stays registered until onDestroy, so completions are handled even while
        // paused. The observer, by contrast, is tied to resume and pause.
        registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of closing, so audio is released only through the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Registered with notifyForDescendants true, so changes under any download row trigger
        // refreshDownloadProgress while the screen is resumed.
        getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (downloadReceiver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        playButton.setImageResource(0);
        audioPlayer = null;
        audioPaths = null;
        volumes = null;
        super.onDestroy();
    }

    /**
     * Reopens every track in audioPaths, including any selected 12 or 13. With freshVolume it also
     * seeds default gains and posts 2007. Gains are applied in both cases, so newly opened files
     * pick up the current levels.
     */
    public void prepare(boolean freshVolume) {
        LogUtil.d("[prepare]");
        openAudioFiles();
        if (freshVolume) {
            initVolumes();
            handler.sendEmptyMessage(2007);
        }
        applyVolumes();
    }

    public void initAudio() {
        audioPlayer.Init();
        handler.sendEmptyMessage(2000);
    }
    /**
     * Duration is re-read on each start. For example, 183.4 s becomes 183400 ms, and
     * Math.round(183400 / 1000f) gives a 183-second label.
     */
    public void startPlayback() {
        LogUtil.d("[start]");
        applyVolumes();
        LogUtil.d("start play！ ");
        durationMs = (int) (audioPlayer.GetTotalSec() * 1000);
        LogUtil.d("duration: " + durationMs);
        timeText.setText(StringUtil.toTimeStr(Math.round(durationMs/1000.0f)));
        startPlay();

        // A pending seek is applied only after a stop or on the first start, not when resuming
        // from pause. It is cleared afterwards so it is not applied again.
        if (!isPaused && seekPosition > 0) {
            LogUtil.d("play seek to position: " + seekPosition);
            audioPlayer.SetPosition(Math.round(seekPosition));
            seekPosition = 0;
        }
        // Posts 2002, the same message updatePlaybackProgress re-posts every second.
        handler.sendEmptyMessage(2002);
        playButton.setImageResource(R.drawable.record_preview_pause);
        isPlaying = true;
        isPaused = false;
    }
    public void pausePlayback() {
        LogUtil.d("pause...");
        LogUtil.d("pause position: " + seekPosition);

        // Removing 2002 halts the progress loop while paused. seekPosition is left as it is.
        if (handler != null) {
            handler.removeMessages(2002);
        }
        audioPlayer.Pause();
        playButton.setImageResource(R.drawable.record_preview_play);
        isPlaying = false;
        isPaused = true;
    }
    public void stopPlayback() {
        LogUtil.d("[stop]");
        LogUtil.d("pause position: " + seekPosition);
        // Message 0 is the one refreshDownloadProgress posts, so queued download updates are
        // dropped here. The bar resets to 0, and isPaused stays false so a later seek can apply.
        if (handler != null) {
            handler.removeMessages(0);
        }
        audioPlayer.StopPlay();

        playButton.setImageResource(R.drawable.record_preview_play);
        progressBar.setProgress(Math.round(0));
        isPlaying = false;
        isPaused = false;
    }
    public void cleanRecording() {
        LogUtil.d("[clean]");
        // Deletes the file stored as track 0. A failure is only logged.
        if (!FileUtils.deleteFile(audioPaths.get(0))) {
            LogUtil.e("delete failed!!!");
        }
    }

    /**
     * Cancels the progress loop (2002) and the write poll (6000) before freeing the player.
     * backToRecord, goToPublish and the quit dialog all call this before finish.
     */
    public void releaseAudio() {
        LogUtil.d("[release]");
        handler.removeMessages(2002);
        handler.removeMessages(6000);
        audioPlayer.Free();
        System.gc();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        // The extras must be present and carry SONG and AUDIO_PATHS. The song must be non-null for
        // the title and the filter request.
        song = (FilterSongListItem) bundle.getParcelable("SONG");
        @SuppressWarnings("unchecked")
        HashMap<Integer, String> ap = (HashMap<Integer, String>) bundle.getSerializable("AUDIO_PATHS");
        loadAudioPaths(ap);
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(song.getSongName());
        LogUtil.d(song.toString());
    }

    /**
     * Copies only keys 0 and 11 into an insertion-ordered map, so keys 12 and 13 added later
     * follow them. A key missing from the intent is stored as null.
     */
    private void loadAudioPaths(HashMap<Integer, String> audioMap) {
        audioPaths = new LinkedHashMap<Integer, String>();
        audioPaths.put(0, audioMap.get(0));
        audioPaths.put(11, audioMap.get(11));
    }

    private void initPlayer() {
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(getResources().getString(R.string.waiting));
        waitDialog.setCancelable(false);
        waitDialog.show();

        // The non-cancelable wait dialog stays up until checkWriteFinished sees the write flag.
        // Message 6000, sent after one second, starts that polling.
        handler.sendEmptyMessageDelayed(6000, 1000);
        requestFilterList();
        audioPlayer.Init();
    }

    private void openAudioFiles() {
        LogUtil.d("[initMediaPlayers]");
        for (String path : audioPaths.values()) {
            LogUtil.d(path);
        }
        // A failed open only shows a toast, and prepare still goes on to apply volumes.
        if (audioPlayer.OpenFiles(audioPaths) != OpenslAudio.NbAudioError.NB_AUDIO_OK) {
            ToastUtil.showLong(context, "音频打开失败，请重试！");
        }
    }

    private void initVolumes() {
        LogUtil.d("[initMediaPlayersVolume]");
        // Runs once per activity instance. Key 0 gets 2.5 and every other key gets 1.0, written to
        // both prefs and the map, and reverb is reset to 0. Later calls return without changing
        // anything.
        if (!volumesApplied) {
            for (Map.Entry<Integer, String> entry : audioPaths.entrySet()) {
                int key = entry.getKey();
                if (key == 0) {
                    NBApplication.getInstance().getSpUtil().setVolume(key, defaultVolume);
                    volumes.put(key, defaultVolume);
                } else {
                    NBApplication.getInstance().getSpUtil().setVolume(key, 1.0f);
                    volumes.put(key, 1.0f);
                }
            }
            reverbType = 0;
            NBApplication.getInstance().getSpUtil().setReverb((short) reverbType);
            applyVolumes();
            volumesApplied = true;
        }
    }

    /**
     * Sends the whole gain map and calls EnableReverb(1) on every call.
     */
    public void applyVolumes() {
        audioPlayer.SetVolumes(volumes);
        audioPlayer.EnableReverb(1);
    }
    public void backToRecord() {
        LogUtil.d("back to record...");
        Intent toRecord = new Intent(context, FilterVocalRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SONG", song);
        // Reopens the recorder with the same song and auto_start set to true, then frees audio
        // before finishing.
        bundle.putBoolean("auto_start", true);
        toRecord.putExtras(bundle);
        startActivity(toRecord);
        releaseAudio();
        finish();
    }

    final void goToPublish() {
        MobclickAgentUtil.onEvent(context, "TapConfirmSaveRecording");
        Intent toPublish = new Intent(context, FilterPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SONG", song);
        // Sends the full path map, including any 12 or 13 entries. Names that were never chosen
        // stay as a single space.
        bundle.putSerializable("AUDIO_PATH", audioPaths);
        bundle.putString("ENVIRONMENT", environmentName);
        bundle.putString("FILTER", filterName);

        toPublish.putExtras(bundle);
        startActivity(toPublish);
        releaseAudio();
        finish();
    }
    public void updatePlaybackProgress() {
        if (isPlaying) {
            // Position is in milliseconds. For example, 45000 of 180000 gives a bar value of
            // round(45000 * 100 / 180000) = 25.
            int pos = (int) Math.round(audioPlayer.GetCurSec() * 1000);
            timeText.setText(StringUtil.toTimeStr(Math.round(pos / 1000.0f)));
            progressBar.setProgress(Math.round(pos * 100.0f / durationMs));
            LogUtil.d("------->", "pos: " + pos + " dur: " + durationMs);
            // Reaching the duration posts 2003 and stops re-posting, which ends the one-second
            // loop.
            if (pos >= durationMs) {
                handler.sendEmptyMessage(2003);
            } else {
                handler.sendEmptyMessageDelayed(2002, 1000);
            }
        }
    }

    public void checkWriteFinished(){
        LogUtil.d("check write..");
        // Re-posts 6000 every 200 ms until NBApplication.isWriteOver is true. Then it posts 2000
        // and closes the wait dialog.
        if(!NBApplication.isWriteOver){
            LogUtil.d("check write..not ready");
            handler.sendEmptyMessageDelayed(6000, 200);
        }else{
            LogUtil.d("check write..ok");
            handler.sendEmptyMessage(2000);
            waitDialog.dismiss();
        }
    }

    private void startPlay(){
        LogUtil.d("start playing...");
        audioPlayer.Play();
    }

    private void requestFilterList() {
        String url = "http://203.0.113.10:9888/MobileService.svc/MF_GetEnvironmentAndMusicFilterListBySongID/"
                + song.getSongID();
        HttpRequest rq = new HttpRequest();
        rq.url = url;
        rq.method = "GET";
        rq.showLoading = true;
        rq.useCache = false;
        // The callback below fills both lists and binds the buttons when the response arrives.
        RequestManager.getInstance().sendRequest(this, rq, downloadCallback);
    }

    private RequestCallback downloadCallback = new RequestCallback() {
        public void onStart(HttpRequest rq) {
        }

        public void onFinish(HttpResponse r) {
            @SuppressWarnings("unchecked")
            ArrayList<FilterEnvironment> environmentList = new ArrayList<FilterEnvironment>(JSON.parseArray(JSON.toJSONString(r.json().get(Constants.KEY_ENVIRONMENT_LIST)), FilterEnvironment.class));
            @SuppressWarnings("unchecked")
            ArrayList<Filter> filterList = new ArrayList<Filter>(JSON.parseArray(JSON.toJSONString(r.json().get(Constants.KEY_MUSIC_FILTER_LIST)), Filter.class));
            environments.addAll(environmentList);
            filters.addAll(filterList);
            LogUtil.d("environments list: " + environments);
            LogUtil.d("filters list: " + filters);

            // 音效initialize
            CheckBox def = null;
            // Stops at the shorter of the server list and the four checkboxes.
            for (int i = 0; i < environments.size() && i < environmentChecks.size(); ++i) {
                final FilterEnvironment env = environments.get(i);
                final CheckBox cb = environmentChecks.get(i);
                if (i == 0) // 默认音效为第一个
                    def = cb;

                TextView tv = cb;
                tv.setTag(env);
                tv.setText(env.getEnvironmentName());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the current environment, or tapping while disabled, does
                        // nothing.
                        if (currentEnvironmentKey.equals(String.valueOf(env.getMusicFilter_EnvironmentID())) || !enabled)
                            return;
                        selectedCheck = cb;
                        // CheckBox has already toggled itself before onClick runs, so this value
                        // is the state after the tap.
                        final boolean selected = cb.isChecked();
                        LogUtil.d("selected: " + selected);
                        final String filePath = env.getEnvironmentAudioPath();
                        final String fileName = extractMp3Name(filePath);
                        final File file = new File(FileUtils.getEnvironmentPath() + File.separator + fileName);
                        LogUtil.d("filePath: " + filePath);
                        if (!selected) {
                            // If the tap left the box unchecked, it is checked again.
                            cb.setChecked(true);
                            ToastUtil.showShort(context, "已取消音效");
                        } else {
                            boolean isRelease = file.exists();
                            // When no local file exists, a confirmation dialog offers a download.
                            // Confirming enqueues the download and records its id and file name
                            // for the completion receiver. The selection itself does not change.
                            if (!isRelease) {
                                IosAlertDialog dialog = new IosAlertDialog(context)
                                        .builder()
                                        .setMsg(context.getResources().getString(R.string.record_preview_download_need_wifi))
                                        .setPositiveButton(context.getResources().getString(R.string.common_confirm), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                long id = downloadEnvironment(env);
                                                environmentDownloads.put(id, String.valueOf(env.getMusicFilter_EnvironmentID()));
                                                environmentFileName = fileName;
                                            }
                                        })
                                        .setNegativeButton(context.getResources().getString(R.string.common_cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {}
                                        });
                                dialog.show();
                            } else {
                                selectedCheck.setChecked(false);
                                selectedCheck = cb;
                                selectedCheck.setChecked(true);
                                ToastUtil.showShort(context, "已选择 " + selectedCheck.getText() + " 音效");
                                // With the file present, the name, key and path are recorded, the
                                // path is stored as track 12, and it is passed to
                                // NBOpenslAudio.SwitchFilterAudioFile.
                                environmentName = env.getEnvironmentName();
                                currentEnvironmentKey = String.valueOf(env.getMusicFilter_EnvironmentID());
                                filterFileName = fileName;
                                audioPaths.put(12, file.getAbsolutePath()); // env audio
                                NBOpenslAudio.SwitchFilterAudioFile(file.getAbsolutePath());
                            }
                        }
                    }
                });

                // Every environment with a URL starts downloading as soon as the list loads. Its
                // box text is later replaced by percentage progress and restored when the download
                // completes.
                if (!StringUtil.isNullOrEmpty(env.getEnvironmentAudioPath())) {
                    long id = downloadEnvironment(env);
                    downloadButtons.put(id, (CompoundButton) tv);
                    downloadTitles.put(id, tv.getText());
                    environmentDownloads.put(id, String.valueOf(env.getMusicFilter_EnvironmentID()));
                }
            }
            // The first environment box is checked by default. currentEnvironmentKey is not set
            // here.
            if (def != null)
                def.setChecked(true);

            // 滤镜initialize
            for (int i = 0; i < filters.size() && i < filterButtons.size(); ++i) {
                final Filter f = filters.get(i);
                final RadioButton rb = filterButtons.get(i);
                rb.setTag(f);
                rb.setText(f.getMusicFilterName());
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the current filter, or tapping while disabled, does nothing.
                        if (currentFilterKey.equals(String.valueOf(f.getMusicFilterID())) || !enabled)
                            return;
                        final String filePath = f.getMusicFilterAudioPath();
                        final String fileName = extractMp3Name(filePath);
                        final File file = new File(FileUtils.getFilterPath() + File.separator + fileName);
                        LogUtil.d("filePath: " + filePath);
                        boolean isRelease = file.exists();
                        // A missing file offers a download in the same way as environments.
                        // Confirming records the id and the file name for the receiver.
                        if (!isRelease) {
                            IosAlertDialog dialog = new IosAlertDialog(context)
                                    .builder()
                                    .setMsg(context.getResources().getString(R.string.record_preview_download_need_wifi))
                                    .setPositiveButton(context.getResources().getString(R.string.common_confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            long id = downloadFilter(f);
                                            filterDownloads.put(id, String.valueOf(f.getMusicFilterID()));
                                            filterFileName = fileName;
                                        }
                                    })
                                    .setNegativeButton(context.getResources().getString(R.string.common_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                            dialog.show();
                        } else {
                            ToastUtil.showShort(context, "已选择 " + ((TextView)rb).getText() + " 滤镜");
                            // With the file present, the key and name are recorded, the path is
                            // stored as track 13, and it is switched into the player through
                            // SwitchGainFile.
                            currentFilterKey = String.valueOf(f.getMusicFilterID());
                            filterName = f.getMusicFilterName();
                            audioPaths.put(13, file.getAbsolutePath()); // filter audio
                            audioPlayer.SwitchGainFile(file.getAbsolutePath());
                        }
                    }
                });
                // Every filter with a URL is downloaded on load and tracked by its id in the same
                // way as environments.
                if (!StringUtil.isNullOrEmpty(f.getMusicFilterAudioPath())) {
                    long id = downloadFilter(f);
                    downloadButtons.put(id, (CompoundButton) rb);
                    downloadTitles.put(id, rb.getText());
                    filterDownloads.put(id, String.valueOf(f.getMusicFilterID()));
                }
            }
            // Shows initial progress for the newly enqueued downloads without waiting for the
            // observer.
            refreshDownloadProgress();
        }

        public void onError(HttpResponse r) {
            ToastUtil.showShort(context, r.getErrorMsg());
        }
    };

    /**
     * Keeps the text between the last slash and the last ".mp3". For example, ".../a/b/song.mp3"
     * gives "song.mp3". It returns null unless the URL contains both a slash and ".mp3".
     */
    private String extractMp3Name(String url) {
        String fileName = null;
        if (url.contains("/") && url.contains(".mp3")) {
            int start = url.lastIndexOf("/");
            int end = url.lastIndexOf(".mp3");
            String name = url.substring(start + 1, end);
            fileName = name + ".mp3";
        }
        return fileName;
    }

    private void moveDownloadedFile(String oldPath, String newPath) {
        // Moves the file only when the app root differs from the external storage root, and
        // otherwise does nothing. A failed move is logged or printed, never rethrown.
        if (!NBApplication.getInstance().getSpUtil().getNBRootDirectory().equals(Environment.getExternalStorageDirectory().getPath())) {
            try {
                LogUtil.d("move src file: " + oldPath);
                LogUtil.d("move des file: " + newPath);
                File oldFile = new File(oldPath);
                File newFile = new File(newPath);
                if (FileUtils.moveFile(oldFile, newFile))
                    LogUtil.d("move file success");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private long downloadEnvironment(FilterEnvironment env) {
        LogUtil.d("start downloading...");
        // Returns 0 without enqueueing when the URL is empty. The destination is set only while
        // external storage is mounted, and allowed networks come from stored settings.
        long id = 0;
        String url = env.getEnvironmentAudioPath();
        if (StringUtil.isNullOrEmpty(url)) {
            LogUtil.e("download url is required!!!");
        } else {
            Uri srcUri = Uri.parse(url);
            DownloadHelper.Request request = new DownloadHelper.Request(srcUri);
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String dest = FileUtils.getEnvironmentDownloadPath();
                String realName = extractMp3Name(url);
                request.setDestinationInExternalPublicDir(dest, realName);
            }
            request.setTitle(getResources().getString(R.string.app_name) + "正在下载资源文件");
            String localized = song.getSongName() + "的环境音效: \"" + env.getEnvironmentName() + "\"";
            request.setDescription(localized);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(false);
            request.setAllowedNetworkTypes(NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkType());
            request.setMimeType("application/com.gallaren.download.file");

            id = downloadManager.enqueue(request);
        }
        return id;
    }

    private long downloadFilter(Filter filter) {
        LogUtil.d("start downloading...");
        // Same steps as downloadEnvironment, but it uses the filter download folder and the
        // filter's name in the description.
        long id = 0;
        String url = filter.getMusicFilterAudioPath();
        if (StringUtil.isNullOrEmpty(url)) {
            LogUtil.e("download url is required!!!");
        } else {
            Uri srcUri = Uri.parse(url);
            DownloadHelper.Request request = new DownloadHelper.Request(srcUri);
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String dest = FileUtils.getFilterDownloadPath();
                String realName = extractMp3Name(url);
                request.setDestinationInExternalPublicDir(dest, realName);
            }
            request.setTitle(getResources().getString(R.string.app_name) + "正在下载资源文件");
            String localized = song.getSongName() + "的音乐滤镜: \"" + filter.getMusicFilterName() + "\"";
            request.setDescription(localized);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(false);
            request.setAllowedNetworkTypes(NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkType());
            request.setMimeType("application/com.gallaren.download.file");

            id = downloadManager.enqueue(request);
        }
        return id;
    }

    private class DownloadCompleteReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is -1 when the extra is absent. The status is then looked up from the
            // download store.
            long id = intent.getLongExtra("extra_download_id", -1);

            int status = downloadQuery.getStatusById(id);
            // 8: download finished successfully
            if (status == 8) {
                // Restores the button's original title in place of the percentage and stops
                // tracking that id.
                String title = downloadTitles.get(id).toString();
                downloadButtons.get(id).setText(title);
                LogUtil.d("下载完成(" + title + ")");
                downloadTitles.remove(id);
                downloadButtons.remove(id);
                // An id can appear in the filter map, the environment map, or both. For each
                // match, the file named by the last recorded file name is moved into place. If the
                // id belongs to the current selection, 2013 is posted. The related buttons are
                // then made clickable again.
                if (filterDownloads.containsKey(id)) {
                    moveDownloadedFile(FileUtils.getFilterDownloadTransforPath() + File.separator + filterFileName,
                            FileUtils.getFilterPath() + File.separator + filterFileName);
                    if (filterDownloads.get(id).equals(currentFilterKey)) {
                        handler.sendEmptyMessage(2013);
                    }
                    filterDownloads.remove(id);
                    setFilterButtonsClickable(true);
                }
                if (environmentDownloads.containsKey(id)) {
                    moveDownloadedFile(FileUtils.getEnvironmentDownloadTransforPath() + File.separator + environmentFileName,
                            FileUtils.getEnvironmentPath() + File.separator + environmentFileName);
                    if (environmentDownloads.get(id).equals(currentEnvironmentKey)) {
                        handler.sendEmptyMessage(2013);
                    }
                    environmentDownloads.remove(id);
                    setEnvironmentsClickable(true);
                }
            }
        }
    }

    private class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            // Passing the handler makes onChange run on that handler's thread.
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {
            refreshDownloadProgress();
        }
    }
    /**
     * Carries one button, its download id and a task snapshot inside a handler message.
     */
    private class DownloadEntry {
        public CompoundButton button;
        public long downloadId;
        public DownloadManagerPro.DownloadTaskInfo task;
        public DownloadEntry(CompoundButton button, long downloadId
        , DownloadManagerPro.DownloadTaskInfo task) {
            this.button = button;
            this.downloadId = downloadId;
            this.task = task;
        }
    }
    public void handleDownloadMessage(Message message) {
        DownloadEntry entry = (DownloadEntry) message.obj;
        CompoundButton button = entry.button;
        DownloadManagerPro.DownloadTaskInfo task = entry.task;
        if (isDownloadingStatus(task.status)) {
            // Messages from refreshDownloadProgress leave arg2 at 0, so the percentage text is
            // shown. For example, progress 0.374 shows "37%".
            if (message.arg2 >= 0) {
                button.setText(Math.round(task.getProgress() * 100) + "%");
            }
        } else if (task.status == 16) {
            ToastUtil.showLong(context, R.string.app_status_download_fail);
        } else if (task.status == 8) {
            LogUtil.d("downloaded");
        } else {
            LogUtil.d("downloading");
        }
    }

    final void setEnvironmentsClickable(boolean b) {
        for (CheckBox cb : environmentChecks) {
            cb.setClickable(b);
        }
    }

    final void setFilterButtonsClickable(boolean b) {
        for (RadioButton rb : filterButtons) {
            rb.setClickable(b);
        }
    }

    // 2, 4 and 1: download running, waiting or pending
    private boolean isDownloadingStatus(int status) {
        return status == 2
                || status == 4
                || status == 1;
    }

    private void refreshDownloadProgress() {
        // Posts one message per tracked button with a what of 0. Ids removed on completion are no
        // longer refreshed.
        for (Map.Entry<Long, CompoundButton> entry : downloadButtons.entrySet()) {
            DownloadManagerPro.DownloadTaskInfo task = downloadQuery.getTaskInfo(entry.getKey());
            LogUtil.d(String.valueOf(downloadTitles.get(entry.getKey())) + ": " + Math.round(task.getProgress() * 100) + "%");
            DownloadEntry e = new DownloadEntry(entry.getValue(), entry.getKey(), task);
            handler.sendMessage(handler.obtainMessage(0, e));
        }
    }

    final void showQuitDialog() {
        // Built once on first use and reused. Its confirm button frees audio and closes the
        // screen, and cancel just dismisses it.
        if (quitDialog == null) {
            quitDialog = new IosAlertDialog(context)
                    .builder()
                    .setMsg(context.getResources().getString(R.string.record_preview_quit_question))
                    .setPositiveButton(context.getResources().getString(R.string.common_confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    releaseAudio();
                                    finish();
                                }
                            })
                    .setNegativeButton(context.getResources().getString(R.string.common_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {}
                            });
        }
        quitDialog.show();
    }

}
