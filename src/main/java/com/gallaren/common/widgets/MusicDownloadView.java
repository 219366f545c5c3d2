/*
 * Shows download status for a zipped music package and, once its files are in place, hands the
 * parsed MusicInfo to a SingRecordListener. setDownloadUrl derives the zip, unpack directory and
 * info.json paths from the URL and checks on a background thread whether the package is already
 * unpacked; if so the listener is notified without a download. Otherwise a click starts
 * FileDownloader, whose finish callback unzips with ZipExtractor, and the unzip finish callback
 * reads info.json, notifies the listener and deletes the zip. The downloading flag blocks repeat
 * downloads, and the context must be an Activity because results are posted with runOnUiThread.
 */
package com.gallaren.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.listener.SingRecordListener;
import com.gallaren.common.util.DownloadListener;
import com.gallaren.common.util.FileDownloader;
import com.gallaren.common.util.FileNameUtil;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.StoragePaths;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.ZipExtractor;
import com.gallaren.model.bean.MusicInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import net.lingala.zip4j.exception.ZipException;

public class MusicDownloadView extends LinearLayout implements View.OnClickListener, ZipExtractor.ProgressListener, DownloadListener{

    TextView statusText;
    TextView progressText;
    View rootView;

    Context context;

    LayoutInflater inflater = null;

    /**
     * Receives onMusicReady on the UI thread, either from the local check or after unpacking; when
     * null, results are dropped.
     */
    SingRecordListener singRecordListener = null;

    String url;

    /**
     * Paths derived in setDownloadUrl; all are null until it is called.
     */
    String infoFilePath;
    String zipFilePath;
    String unzipDir;

    FileDownloader downloader;
    ZipExtractor unzipper;

    /**
     * True from the first click until unzip finishes or fails to start; stops a second download
     * from being started.
     */
    boolean downloading = false;

    public MusicDownloadView(Context context) {
        super(context);

        initViews(context);
    }

    public MusicDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public MusicDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Shared by all constructors: inflates the layout into this view, makes the whole root
     * clickable, and registers this view as listener for both the downloader and the unzipper.
     */
    private void initViews(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_musicdownload, this);
        statusText = (TextView) rootView.findViewById(R.id.download_status);
        progressText = (TextView) rootView.findViewById(R.id.download_progress);

        rootView.setOnClickListener(this);

        downloader = new FileDownloader(context);
        downloader.setListener(this);

        unzipper = new ZipExtractor();
        unzipper.setProgressListener(this);
    }

    /**
     * Must run before a click, since startDownload uses url and zipFilePath. If
     * FileNameUtil.getFileName returns abc, the paths are abc.zip, the abc directory and
     * abc/info.json under StoragePaths.getMusicPath().
     */
    public void setDownloadUrl(String url) {
        this.url = url;
        zipFilePath = StoragePaths.getMusicPath() + File.separator + FileNameUtil.getFileName(url) + ".zip";
        unzipDir = StoragePaths.getMusicPath() + File.separator + FileNameUtil.getFileName(url);
        infoFilePath = StoragePaths.getMusicPath() + File.separator + FileNameUtil.getFileName(url) + File.separator + "info.json";

        checkLocalFiles();
    }

    /**
     * Reads files on a new thread. An empty or unreadable info.json, or any of the four audio
     * files it names being absent from unzipDir, leaves the view waiting for a click; only when
     * all four exist is onMusicReady posted.
     */
    private void checkLocalFiles() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String jsonString = getInfoFromFile();
                if (TextUtils.isEmpty(jsonString)) {
                    // there is no info file, let the user start the download
                    rootView.setOnClickListener(MusicDownloadView.this);
                } else {
                    // check that the original and backing track files exist
                    final MusicInfo info = (MusicInfo) JsonUtils.fromJson(jsonString, MusicInfo.class);
                    String filePath = unzipDir + File.separator + info.getOriginal_male();
                    if (!StoragePaths.fileExists(filePath)) {
                        rootView.setOnClickListener(MusicDownloadView.this);
                        return;
                    }

                    filePath = unzipDir + File.separator + info.getOriginal_female();
                    if (!StoragePaths.fileExists(filePath)) {
                        rootView.setOnClickListener(MusicDownloadView.this);
                        return;
                    }

                    filePath = unzipDir + File.separator + info.getBacking_track_male();
                    if (!StoragePaths.fileExists(filePath)) {
                        rootView.setOnClickListener(MusicDownloadView.this);
                        return;
                    }

                    filePath = unzipDir + File.separator + info.getBacking_track_female();
                    if (!StoragePaths.fileExists(filePath)) {
                        rootView.setOnClickListener(MusicDownloadView.this);
                        return;
                    }

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (singRecordListener != null) {
                                singRecordListener.onMusicReady(info);
                            }
                        }
                    });
                }
            }
        });
        thread.start();

    }

    public void setSingRecordListener(SingRecordListener listener) {
        this.singRecordListener = listener;
    }

    /**
     * The flag is set even when a download is already running, so repeated clicks do nothing until
     * it is cleared.
     */
    private void startDownload() {
        if (downloading == false) {
            downloader.download(url, zipFilePath);
            statusText.setText("伴奏下载中");
        }
        downloading = true;
    }

    @Override
    public void onClick(View v) {
        startDownload();
    }

    @Override
    public void onProgress(long transferred, long total) {
        progressText.setVisibility(VISIBLE);
        // Computed in long arithmetic before the cast, so large byte counts do not overflow; for
        // example 3,500,000 of 7,000,000 bytes gives 50.
        int progress = (int) (transferred * 100 / total);
        Logger.debug("downloading music progress:" + progress + "%");
        progressText.setText(String.valueOf(progress) + "%");
    }

    @Override
    public void onFailed(Throwable throwable) {
        ToastUtils.show(context, "下载出错");
    }

    // download finished, start unzipping the files
    @Override
    public void onFinished(String localPath) {
        Logger.debug("download music compelete");

        try {
            // A ZipException means unpacking could not start, so the flag is cleared and a later
            // click can download again.
            unzipper.unzip(0, zipFilePath, unzipDir, "newband");
        } catch (ZipException e) {
            ToastUtils.show(context, "准备资源失败");
            e.printStackTrace();
            downloading = false;
            return;
        }

        statusText.setText("正在准备资源");
    }

    @Override
    public void onConnected(long startingPosition, long total) {

    }

    // unzip progress
    @Override
    public void onProgress(int step, final int progress) {
        // Posted through the Activity so the views change on the UI thread; progress of 100 or
        // more is not displayed, leaving the last lower value on screen.
        Logger.debug("unziping music files progress:" + progress );
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress < 100) {
                    progressText.setVisibility(VISIBLE);
                    progressText.setText(String.valueOf(progress) + "%");
                }
            }
        });

    }

    /**
     * Joins the non-blank lines of info.json with no separators; any exception, including a
     * missing file, yields an empty string that callers treat as no package.
     */
    private String getInfoFromFile() {
        String info = "";
        try {
            // read info.json, skipping blank lines
            File file = new File(infoFilePath);
            InputStreamReader read = new InputStreamReader(new FileInputStream(file));
            BufferedReader reader=new BufferedReader(read);
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                if (!temp.trim().equals("")) {
                    info = info + temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        Logger.debug("music info:" + info);
        return info;


    }

    // unzip finished
    @Override
    public void onFinish(int lastStep) {
        // Reads info.json from the freshly unpacked directory, clears the flag, posts the parsed
        // info to the listener, then removes the zip since the files now live in unzipDir.
        Logger.debug("unziping complete");

        String jsonString = getInfoFromFile();

        downloading = false;
        final MusicInfo info = (MusicInfo) JsonUtils.fromJson(jsonString, MusicInfo.class);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (singRecordListener != null) {
                    singRecordListener.onMusicReady(info);
                }
            }
        });

        // delete the zip file
        StoragePaths.deleteFile(zipFilePath);
    }
}
