/*
 * Holds recording constants and builds output file paths. Each path joins a directory from
 * FileUtils, the separator, the current time in milliseconds and a fixed file name. Because the
 * time is read on every call, two calls give different names once the clock has moved, so a caller
 * that needs the same file twice must keep the path it first got. getFileSize reports the size of
 * the file at a given path.
 */
package com.gallaren.media.audio;

import android.media.MediaRecorder;

import com.gallaren.utils.FileUtils;

import java.io.File;

public class RecordConfig {

    /***
     * 音频取样频率
     */
    public static final int AUDIO_SAMPLE_RATE = 44100;


    //*****************************************音频存储配置**********************************************//

    // 保存原始的音频数据文件
    private static final String AUDIO_RAW_FILENAME = "RecordRawAudio.raw";
    // 保存WAV格式的音频数据文件
    private static final String AUDIO_WAV_FILENAME = "RecordFinalAudio.wav";
    // 保存AMR格式的音频数据文件
    public static final String AUDIO_AMR_FILENAME = "RecordFinalAudio.amr";


    /***
     * 音频输入, MIC为麦克风
     */
    public static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;


    //*******************************************视频存储配置**********************************************//
    // 保存视频数据文件
    public static final String VIDEO_FILENAME = "RecordVideo.mp4";

    
    /**
     * 得到RAW文件格式路径
     * @return
     */
    public static String getRawFilePath(){
    	// Raw data goes to the temporary audio directory, while the WAV and AMR paths use the
    	// record audio directory.
    	return FileUtils.getRecordAudioTempPath()+File.separator+ System.currentTimeMillis() + AUDIO_RAW_FILENAME;
    }
    
    /**
     * 得到WAV文件格式路径
     * @return
     */
    public static String getWavFilePath(){
    	return FileUtils.getRecordAudioPath()+File.separator+System.currentTimeMillis()+ AUDIO_WAV_FILENAME;
    }
    
    
    /**
     * 得到AMR文件格式的路径
     * @return
     */
    public static String getAMRFilePath(){
    	return FileUtils.getRecordAudioPath()+File.separator+System.currentTimeMillis()+ AUDIO_AMR_FILENAME;
    }


    /**
     * 得到视频文件格式路径
     * @return
     */
    public static String getVideoFilePath(){
    	return FileUtils.getRecordVideoPath()+File.separator+System.currentTimeMillis()+ VIDEO_FILENAME;
    }
    
    /**
     * 获取文件大小
     * @param fileName 文件路径
     * @return 文件不存在时返回-1
     */
    public static long getFileSize(String fileName){
    	File file=new File(fileName);
    	// -1 marks a missing file, so it can be told apart from an existing empty file, which
    	// gives 0.
    	if (!file.exists()) {
			return -1;
		}
    	
		return file.length();
    }
}
