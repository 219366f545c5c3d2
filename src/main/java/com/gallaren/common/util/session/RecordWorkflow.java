/*
 * Runs a recording session from recorded segments to the preview screen: segments are merged into
 * one file, can be clipped at the end, and the result is split into video and audio, with the
 * audio converted to WAV. The class is the listener for both VideoMixer and AacToWavConverter, and
 * its finish callbacks start the next step, from merge to extract, to WAV conversion, to
 * onComplete. recordFileList holds the current segment paths and is rewritten by those callbacks.
 * outputFileList holds the fixed video and WAV targets at indexes 0 and 1, plus any backing track,
 * and is passed to PreviewActivity.
 */
package com.gallaren.common.util.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallaren.activity.works.PreviewActivity;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.UrlHashUtil;
import com.gallaren.common.util.audio.AacToWavConverter;
import com.gallaren.common.util.audio.CompleteListener;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.model.bean.MusicInfo;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;

import java.io.File;
import java.util.ArrayList;

public class RecordWorkflow implements CompleteListener,RecordListener {
    Context context;
    ArrayList<String> recordFileList;
    ArrayList<String> outputFileList;
    AacToWavConverter audioMixer = null;
    VideoMixer videoProcessor ;
    PracticeMusic practiceMusic;
    RecordInfo recordInfo;
    /**
     * Set by mergeRecordFiles; when true, a finished merge goes on into conversion and the
     * progress dialog is shown.
     */
    boolean mergeRequested = false;
    LoadingDialog progressDialog = null;
    int pendingCount = 0;

    public RecordWorkflow(Context context,RecordInfo recordInfo){
        this.context = context;
        this.recordInfo = recordInfo;
        recordFileList = new ArrayList<>();
        outputFileList = new ArrayList<>();
        videoProcessor = new VideoMixer(this);
        audioMixer = new AacToWavConverter(this);
        progressDialog = LoadingDialog.create(context);
        // Output paths are fixed here, so outputFileList[0] is always the video target and [1] the
        // WAV target.
        initOutputFiles();
    }

    /**
     * Order matters: convertRecordedFile reads index 0 and onExtractAudioFinish reads index 1.
     */
    private void initOutputFiles() {
        outputFileList.add(getVideoFilePath());
        outputFileList.add(getAudioFilePath());
    }

    public String getVideoFilePath(){
        String name = StorageUtils.getRecordPath() + "/" + "record_video.mp4";
        Logger.debug("new file:" + name);
        return name;
    }

    public String getAudioFilePath(){
        String name = StorageUtils.getRecordPath() + "/" + "record_audio.wav";
        Logger.debug("new file:" + name);
        return name;
    }
    /**
     * The millisecond timestamp keeps names apart unless two are made within the same millisecond.
     */
    public String newTimestampedVideoPath() {
        String name = StorageUtils.getRecordPath() + "/record_" + System.currentTimeMillis() + ".mp4";
        Logger.debug("new file:" + name);
        return name;
    }

    /**
     * Registers the new segment path so later merge, clip and cleanup steps see it.
     */
    public String newRecordVideoPath(){
        String name = newTimestampedVideoPath();
        recordFileList.add(name);
        return name;
    }

    public void setPracticeMusic(PracticeMusic music){
        practiceMusic = music;
    }

    public void convertRecordedFile(String path){
        // Mode 0 converts the recording into the fixed video path; any other mode extracts AAC
        // straight to record_audio.aac.
        if (recordInfo.getRecordMode() == 0) {
            //录像，提取音频和纯视频到两个文件中
            videoProcessor.convertVideo(path, outputFileList.get(0));
        }else{
            String newFile = StorageUtils.getRecordPath() + "/" + "record_audio.aac";
            videoProcessor.extractAudio(path,newFile);
        }
    }

    public void addBackingTrack(MusicInfo musicInfo, boolean isMale){
        // setPracticeMusic must come first, because the backing-track folder is named by hashing
        // the practice music file URL.
        String musicDir = StorageUtils.getMusicPath() + File.separator + UrlHashUtil.hashOf(practiceMusic.getFile().getFull_url());
        String backingTrack;
        if (isMale){
            backingTrack = musicDir + File.separator + musicInfo.getBacking_track_male();
        }else{
            backingTrack = musicDir + File.separator + musicInfo.getBacking_track_female();
        }
        // Appended after the two fixed outputs, so after one call the backing track sits at index
        // 2.
        outputFileList.add(backingTrack);
    }

    public void mergeRecordFiles(boolean needWait){
        mergeRequested = needWait;
        if(mergeRequested&& progressDialog != null) progressDialog.show();
        String outputFile = newTimestampedVideoPath();
        Logger.debug("mergeRecordFile recordFileList zize:"+recordFileList.size());
        for (String f:recordFileList){
            Logger.debug("mergeRecordFile recordFileList file:"+f);
        }
        // More than one segment is merged, and the result arrives in onAppendVideoFinish. A single
        // segment is converted directly only when needWait is set. An empty list starts nothing.
        if (recordFileList.size() > 1){
            videoProcessor.mergeFiles(recordFileList,outputFile);
        }else if (recordFileList.size() == 1){
            if (mergeRequested) convertRecordedFile(recordFileList.get(0));
        }
    }

    /**
     * Runs on a background thread and polls every 100 ms until a pending merge has reduced the
     * list to one entry. backTime is in milliseconds, and integer division truncates it (2500
     * gives 2 seconds) before it is used as the clip end from 0.0.
     */
    public void clipLastVideo(final int backTime) {
       new Thread(new Runnable() {
           @Override
           public void run() {
               if (videoProcessor != null){
                   while (recordFileList.size() > 1 ){
                       Logger.debug("deleteBackVideo wait");
                       try {
                           Thread.sleep(100);
                       } catch (InterruptedException e) {
                           e.printStackTrace();
                       }
                   }
                   String desFile = newTimestampedVideoPath();
                   if (recordInfo.getRecordMode() == 0) {
                       videoProcessor.clipVideo(recordFileList.get(0), 0.0, backTime / 1000, desFile);
                   }else{
                       videoProcessor.clipAudio(recordFileList.get(0), 0.0, backTime / 1000, desFile);
                   }
               }
           }
       }).start();
    }

    public void clearRecordFiles(){
//        1. recordFileList 清空
//        2. 删掉文件
        Logger.debug("clearRecordFile");
        // The paths are copied before the list is cleared, so the background deletion never
        // iterates the live list.
        final ArrayList<String> filesToDelete = new ArrayList<>();
        filesToDelete.addAll(recordFileList);
        recordFileList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String f:filesToDelete){
                    StorageUtils.deleteFile(f);
                }
            }
        }).start();
    }

    @Override
    public void onClipVideoFinish(String desVideo) {
        //1. set list[0] = desVideo 并删原来的
        Logger.debug("clipVideoFinish desVideo:"+desVideo);
        // The copy includes the old entry at index 0, so the unclipped file is deleted once the
        // clipped one takes its place.
        final ArrayList<String> filesToDelete = new ArrayList<>();
        filesToDelete.addAll(recordFileList);
        recordFileList.set(0,desVideo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String f:filesToDelete){
                    StorageUtils.deleteFile(f);
                }
            }
        }).start();
    }

    @Override
    public void onAppendVideoFinish(String desVideo) {
        Logger.debug("appendVideoFinish desVideo:"+desVideo);
        Logger.debug("appendVideoFinish recordFileList zize:"+recordFileList.size());
        final ArrayList<String> filesToDelete = new ArrayList<>();
        // The list collapses to the single merged file; on the worker thread the old segments are
        // deleted before conversion starts.
        filesToDelete.addAll(recordFileList);
        recordFileList.clear();
        recordFileList.add(desVideo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String f:filesToDelete){
                    StorageUtils.deleteFile(f);
                }
                if (mergeRequested) convertRecordedFile(recordFileList.get(0));
            }
        }).start();

    }

    @Override
    public void onExtractVideoFinish(String videoPath) {
        //此时视频已经被抽出了，需要把音频抽出来
        Logger.debug("extractVideoFinish: video path"+videoPath);
        String newFile = StorageUtils.getRecordPath() + "/" + "record_audio.aac";
        // Audio is taken from the current single segment, not from videoPath, which is only
        // logged.
        videoProcessor.extractAudio(recordFileList.get(0),newFile);
    }

    @Override
    public void onExtractAudioFinish(String audioPath) {
        Logger.debug("extractAudioFinish: audio path"+audioPath);
        String rawFile =  StorageUtils.getRecordPath() + "/" + "rawfile.raw";
        // The extracted AAC is converted into the fixed WAV path at outputFileList[1].
        audioMixer.convertAacToWav(audioPath, outputFileList.get(1));
    }

    @Override
    public void onMixFinish(String mixedAudioPath) {
        Logger.debug("mix finish");
    }


    @Override
    public void onComplete(String operationKey) {
        // Segment files are deleted here, while the output files in outputFileList are kept and
        // sent on; the context must be an Activity, since it is cast and finished.
        if(progressDialog!= null) progressDialog.dismiss();
        clearRecordFiles();
        Intent intent = new Intent();
        intent.setClass(context, PreviewActivity.class);
        intent.putExtra(Keys.IntentKeys.keyPracticeMusic,practiceMusic);
        intent.putStringArrayListExtra(Keys.IntentKeys.songResource, outputFileList);
        intent.putExtra(Keys.IntentKeys.object1,recordInfo);
        context.startActivity(intent);
        ((Activity)context).finish();

    }
}
