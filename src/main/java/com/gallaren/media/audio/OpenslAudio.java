/*
 * Wraps a native OpenSL ES engine, held as an integer handle, to play several audio files at once
 * and to mix them into a PCM output file. A private status value tracks the lifecycle. Init moves
 * it from UNINIT to IDLE, OpenFiles from IDLE to OPEN, and Play and Pause switch between PLAY and
 * PAUSE. Stop returns it to UNINIT and clears the handle. Most public methods check the handle and
 * status first and report a bad state through a returned error code rather than an exception.
 * OpenFiles records the accepted paths, and SetVolume and EnableReverb record their values, so the
 * one-argument DoMix can replay them through a rebuilt engine.
 */
package com.gallaren.media.audio;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.gallaren.utils.LogUtil;

import java.io.IOException;

/**
 * 提供了对opensl音频播放和混音的封装实现
 *
 */

public class OpenslAudio {

    /**
     * Capacity of gFiles and gVolumes, and the largest nFileNumber that OpenFiles accepts; a list
     * of 8 returns EPARAM.
     */
    private static final int MAX_FILE_NUMBER = 7;
    /**
     * Native engine handle, where 0 means no engine exists; most methods that call native code
     * test it before anything else.
     */
    private int openslEngine = 0;
    private boolean bEnableLog = true;
    private NbAudioStatus eStatus = NbAudioStatus.NB_AUDIO_UNINIT;
    /**
     * Total duration in milliseconds, taken from the first file for which it gets computed. Stop
     * leaves it untouched and only Release resets it, so a later OpenFiles keeps the earlier
     * value.
     */
    private long totalMilSec = 0;
    /**
     * Count of paths stored in gFiles by the last OpenFiles that accepted at least one file; the
     * array SetVolume and DoMix(String) use it as the file count.
     */
    private int gFileNumber = 0;
    /**
     * Paths accepted by OpenFiles, packed from index 0 with no gaps; slots at gFileNumber and
     * beyond are null after a successful OpenFiles.
     */
    private String[] gFiles = new String[MAX_FILE_NUMBER];
    /**
     * Per-file volume last stored by SetVolume(int, float), indexed like gFiles; entries start at
     * 0, Release sets each to 1, and DoMix(String) passes the array on.
     */
    private float[] gVolumes = new float[MAX_FILE_NUMBER];
    /**
     * Reverb value last passed to EnableReverb, kept for DoMix(String) and reset to 0 by Release.
     */
    private int gReverb = 0;
    /**
     * 音频操作错误码
     */
    public enum NbAudioError {
        /**
         * Of these codes, the methods in this class only ever return OK, EOPENSL, ENOINIT, EPARAM,
         * EINVAILD_OPT and EUNKNOW.
         */
        NB_AUDIO_OK,
        NB_AUDIO_EOPENSL,   //opensl引擎相关错误
        NB_AUDIO_ELAME,     //mp3相关解码错误
        NB_AUDIO_ENOINIT,   //未初始化
        NB_AUDIO_ENOFILE,   //文件不存在
        NB_AUDIO_EBUSY,     //繁忙
        NB_AUDIO_EPARAM,    //参数错误
        NB_AUDIO_EINVAILD_OPT,  //无效操作
        NB_AUDIO_EUNKNOW,   //未知错误
    }

    /**
     * 引擎状态
     */
    private enum NbAudioStatus{
        /**
         * Both Stop and Release set this state, and together with a zero handle it is the only
         * combination from which Init creates an engine.
         */
        NB_AUDIO_UNINIT,    //未初始化
        NB_AUDIO_IDLE,      //初始化，待用状态
        NB_AUDIO_OPEN,      //文件打开
        NB_AUDIO_PLAY,      //文件正在播放或混音
        NB_AUDIO_PAUSE,     //文件播放暂停
        NB_AUDIO_MIX        //录制混音
    }

    static {
        // Runs once when the class is initialized so the native methods below resolve; if loading
        // fails, an UnsatisfiedLinkError is raised before any instance can be used.
        System.loadLibrary("nbAudioAndroid");
    }

    /**
     * 一些日志的打印
     *
     * @param content
     */
    private void LogDebug(String content)
    {
        if (bEnableLog)
        {
            Log.d("OpenSL", content);
        }
    }

    /**
     * 获取音频文件的音频格式信息，支持16及以上版本
     * 如果文件不存在或不支持此格式，返回null
     *
     * @param filePath
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public MediaFormat GetAudioFormat(String filePath){
        // Only track 0 is inspected. A path that cannot be opened makes setDataSource throw, which
        // is reported as null.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        MediaFormat format = extractor.getTrackFormat(0);
        // KEY_DURATION is in microseconds; a value of zero or less makes the file count as
        // unsupported, and OpenFiles skips it.
        long durationUs = format.getLong(MediaFormat.KEY_DURATION);
        if (0 >= durationUs){
            //时长无效，视为不支持
            return null;

        }
        return  format;
    }

    //Native Function
    private static native int CreateOpenslEngine();
    /**
     * The callers treat a 0 result from these calls as success and anything else as an engine
     * error, except CreateOpenslEngine, which returns the new handle or 0, and
     * OpenslEngineGetPosition, which returns a position in milliseconds.
     */
    private static native int OpenslAddFileToPlay(int openslEngine,String filePath,int channel, int sample_rate);
    private static native int OpenslEngineStart(int openslEngine);
    private static native int OpenslEnginePauseResumePlay(int openslEngine,int pause);
    private static native int OpenslEngineSetVolume(int openslEngine,int index,float value);
    private static native int OpenslEngineGetPosition(int openslEngine);
    private static native int OpenslEngineSetPosition(int openslEngine,int msec);
    private static native int OpenslEngineSetProcess(int openslEngine,int msec);
    private static native int OpenslEngineEnableReverb(int openslEngine,int value);
    private static native int OpenslEngineSetReverbParameter(int openslEngine,int type,int value);
    private static native int OpenslEngineStop(int openslEngine);
    private static native int OpenslEngineDoMix(int openslEngine,String pcmFilePath);
    //Engine Function

    /**
     * 引擎初始化，用于创建opensl引擎
     *
     * @return OK成功或已初始化，EOPENSL引擎创建失败，EUNKNOW状态异常
     */
    public NbAudioError Init(){
        LogDebug("enter init opensl engine");
        NbAudioError nbRet;
        // An engine already exists and the status has left UNINIT, so repeated calls return OK
        // without creating a second engine.
        if ((0 != openslEngine) && (eStatus != NbAudioStatus.NB_AUDIO_UNINIT)){
            //已经创建
            LogDebug("init opensl engine:"+openslEngine);
            nbRet = NbAudioError.NB_AUDIO_OK;
            return nbRet;
        }
        else if ((0 == openslEngine) && (eStatus == NbAudioStatus.NB_AUDIO_UNINIT))
        {
            //创建底层引擎
            openslEngine = CreateOpenslEngine();
            // A zero handle means creation failed; the status stays UNINIT, so a later Init can
            // try again.
            if (0 == openslEngine)
            {
                LogDebug("warning init opensl engine. NB_AUDIO_EOPENSL");
                nbRet = NbAudioError.NB_AUDIO_EOPENSL;
            }
            else
            {
                LogDebug("init opensl engine:"+openslEngine);
                //更新状态
                eStatus = NbAudioStatus.NB_AUDIO_IDLE;
                nbRet = NbAudioError.NB_AUDIO_OK;
            }
            return nbRet;
        }
        // Reached when exactly one of the handle and the status marks an engine as existing;
        // nothing is changed.
        LogDebug("warning init opensl engine. unKnown error");
        nbRet = NbAudioError.NB_AUDIO_EUNKNOW;
        return nbRet;
    }

    /**
     * 准备播放文件列表，文件不保证支持
     * 最多支持MAX_FILE_NUMBER个文件,可重复调用。重复调用时，会停止先前添加的文件
     *
     * @param FileList 文件路径，AbsolutePath
     * @param nFileNumber 传入的文件列表，数量大于MAX_FILE_NUMBER会返回参数错误
     * @return OK成功，参数错误，引擎错误NoInit
     */
    public NbAudioError OpenFiles(String[] FileList,int nFileNumber){
        LogDebug("enter OpenFiles files num:"+nFileNumber);
        NbAudioError nbRet;
        // Only FileList[0] is tested for null here; later null or empty entries end the loop below
        // instead of failing the call.
        if ((null == FileList[0]) || (0 >= nFileNumber) || (nFileNumber > MAX_FILE_NUMBER))
        {
            LogDebug("OpenFiles parameter error");
            nbRet = NbAudioError.NB_AUDIO_EPARAM;
            return nbRet;
        }
        // Creates the engine on demand; if creation fails, the status stays UNINIT and the IDLE
        // check below returns ENOINIT.
        if (eStatus == NbAudioStatus.NB_AUDIO_UNINIT && (0 == openslEngine))
        {
            Init();
        }

        // With files already loaded, the engine is stopped and rebuilt so the status is back at
        // IDLE for the check below; Stop clears the handle, so Init makes a new engine.
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
            (eStatus == NbAudioStatus.NB_AUDIO_PAUSE))
        {
            // 清理先前的文件
            Stop();
            Init();
        }

        if ((eStatus == NbAudioStatus.NB_AUDIO_IDLE) && (0 != openslEngine))
        {
            //初始化状态，才可以进行后续操作
            int nUsedFile = 0;//已成功添加的文件数

            // gFiles is written at nUsedFile, which never exceeds i, so skipped files leave no
            // gap; for example, unsupported file 1 of {a, b, c} stores a and c at slots 0 and 1.
            for (int i= 0;i < nFileNumber;i++)
            {
                // A null or empty path ends the list and keeps what was already added; for
                // example, {a, "", b} with nFileNumber 3 adds only a.
                if((null == FileList[i]) || (FileList[i].isEmpty()))
                {
                    //keep playing opened files.
                    break;
                }
                LogUtil.d("openfile :"+FileList[i]);
                //get audio format
                int nChannel = 0;
                int nSampleRate = 0;

                // MediaExtractor needs API 16, so older devices get the duration from a
                // MediaPlayer and use a fixed format in place of the file's own.
                if (Build.VERSION.SDK_INT < 16) {
                    if (0 == totalMilSec) {
                        //计算文件的音频总时长
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setDataSource(FileList[i]);
                            player.prepare();
                            // MediaPlayer reports its duration in milliseconds, matching the unit
                            // of totalMilSec; an IOException leaves the value at 0, so the next
                            // file tries again.
                            totalMilSec = player.getDuration();
                            player.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    //第一个文件为单声道，其余为双声道
                    nChannel = 2;
                    // Assumed format is 44100 Hz, with one channel for the first file and two for
                    // every later one; three files give 1, 2 and 2 channels.
                    nSampleRate = 44100;//默认设置为此音频格式
                    if (0 == i)
                    {
                        nChannel = 1;
                    }

                } else {
                    // From API 16 on, the real channel count and sample rate are read; a file
                    // whose format cannot be read is skipped and not counted.
                    android.media.MediaFormat aFormat = GetAudioFormat(FileList[i]);
                    if (null == aFormat) {
                        //file can not support
                        LogDebug("OpenFiles file:"+FileList[i]+" not support");
                        continue;
                    }
                    if (0 == totalMilSec) {
                        // Converts microseconds to milliseconds; for example, 185000000 becomes
                        // 185000.
                        totalMilSec = aFormat.getLong(MediaFormat.KEY_DURATION);
                        totalMilSec = totalMilSec / 1000;
                    }
                    nChannel = aFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    nSampleRate = aFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                LogDebug("OpenFiles file duration = " + totalMilSec);

                LogDebug("OpenFiles file:"+FileList[i]+" channel:"+nChannel+" sample rate:"+nSampleRate);
                int nFileErr = OpenslAddFileToPlay(openslEngine,FileList[i],nChannel,nSampleRate);
                // A failed native add is only logged; the path is still recorded and counted
                // below.
                if (0 != nFileErr)
                {
                    LogDebug("warning Open file ["+FileList[i]+"] failed "+ nFileErr);
                }
                gFiles[nUsedFile++] = FileList[i];
            }
            // No path survived, for example because every file was unsupported; the status stays
            // IDLE and EPARAM is returned.
            if (0 == nUsedFile)
            {
                LogDebug("OpenFiles failed.");
                //文件不可以播放
                nbRet = NbAudioError.NB_AUDIO_EPARAM;
                return nbRet;
            }
            else
            {
                if (nUsedFile <= MAX_FILE_NUMBER) {
                    // Clears slots left over from a longer earlier list, so gFiles holds exactly
                    // gFileNumber paths.
                    for (int i = nUsedFile; i < MAX_FILE_NUMBER; i++) {
                        gFiles[i] = null;
                    }
                }
                gFileNumber = nUsedFile;
                LogDebug("gFileNumber = " + gFileNumber);
                //更新状态
                eStatus = NbAudioStatus.NB_AUDIO_OPEN;
                LogDebug("OpenFiles OK.");

                nbRet = NbAudioError.NB_AUDIO_OK;
            }
        }
        else
        {
            //未初始化
            LogDebug("warning OpenFiles NB_AUDIO_ENOINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
        }
        return nbRet;
    }

    /**
     * 播放准备完毕的文件列表，文件不保证支持
     * 只有在文件打开或者暂停播放时才可以进行该操作
     *
     * @return OK成功，
     */
    public NbAudioError Play(){
        LogDebug("Enter Play");
        NbAudioError nbRet;
        if (0 == openslEngine)
        {
            LogDebug("warning Play NB_AUDIO_UNINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
            return nbRet;
        }
        // From OPEN the engine is started, from PAUSE it is resumed with flag 0, and PLAY returns
        // OK without any native call.
        if (eStatus == NbAudioStatus.NB_AUDIO_OPEN)
        {
            //从打开状态开始播放
            int nErr = OpenslEngineStart(openslEngine);
            // On failure the status stays OPEN, so Play can be retried.
            if (0 != nErr)
            {
                LogDebug("warning Play failed " + nErr);
                nbRet = NbAudioError.NB_AUDIO_EOPENSL;
            }
            else
            {
                //更新状态
                eStatus = NbAudioStatus.NB_AUDIO_PLAY;
                LogDebug("Play OK");
                nbRet = NbAudioError.NB_AUDIO_OK;		
            }
        }
        else if (eStatus == NbAudioStatus.NB_AUDIO_PLAY)
        {
            //正在播放中
            LogDebug("Play OK");
            nbRet = NbAudioError.NB_AUDIO_OK;
        }
        else if (eStatus == NbAudioStatus.NB_AUDIO_PAUSE)
        {
            //从暂停状态开始播放
            int nErr = OpenslEnginePauseResumePlay(openslEngine,0);
            // Flag 0 resumes, the same meaning onResumePause gives to 0; the status becomes PLAY
            // only once native code reports success.
            if (0 != nErr)
            {
                LogDebug("warning Play failed " + nErr);
                nbRet = NbAudioError.NB_AUDIO_EOPENSL;
            }
            else
            {					
                eStatus = NbAudioStatus.NB_AUDIO_PLAY;
                LogDebug("Play OK");
                nbRet = NbAudioError.NB_AUDIO_OK;
            }
        }
        else
        {
            // IDLE lands here along with any other state; files must be opened with OpenFiles
            // before Play can start them.
            LogDebug("warning Play NB_AUDIO_EINVAILD_OPT "+eStatus);
            nbRet = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return nbRet;
        }
        return nbRet;
    }

    /**
     * 暂停播放中的文件列表
     * 只有在播放状态时才可以进行该操作
     *
     * @return OK成功，
     */
    public NbAudioError Pause(){
        LogDebug("Enter Pause");
        NbAudioError nbRet;
        if (0 == openslEngine)
        {
            LogDebug("warning Pause NB_AUDIO_UNINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
            return nbRet;
        }
        // Only PLAY calls native pause with flag 1; PAUSE is already the target and returns OK,
        // while OPEN and IDLE are rejected.
        if (eStatus == NbAudioStatus.NB_AUDIO_PLAY)
        {
            //文件正在播放,暂停文件播放
            int nErr = OpenslEnginePauseResumePlay(openslEngine,1);
            if (0 != nErr)
            {
                LogDebug("warning Pause failed " + nErr);
                nbRet = NbAudioError.NB_AUDIO_EOPENSL;
            }
            else
            {				
                //更新状态
                eStatus = NbAudioStatus.NB_AUDIO_PAUSE;
                LogDebug("Pause OK");
                nbRet = NbAudioError.NB_AUDIO_OK;				
            }
        }
        else if (eStatus == NbAudioStatus.NB_AUDIO_PAUSE)
        {
            //文件处于播放暂停状态
            LogDebug("Pause OK");
            nbRet = NbAudioError.NB_AUDIO_OK;
        }
        else
        {
            LogDebug("warning Play NB_AUDIO_EINVAILD_OPT "+eStatus);
            nbRet = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return nbRet;
        }
        return nbRet;
    }

    /**
     * 调节播放文件列表的音量
     * 只有在文件打开或者播放或者混音才可以进行该操作
     *
     * @return OK成功，
     */
    public NbAudioError SetVolume(float[] fVolume){
        LogDebug("enter SetVolume:"+fVolume.toString());
        NbAudioError nbRet;
        if (0 == openslEngine)
        {
            LogDebug("warning Pause NB_AUDIO_UNINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
            return nbRet;
        }
        // fVolume must hold at least gFileNumber entries, otherwise the loop throws
        // ArrayIndexOutOfBoundsException.
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
           (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //更新引擎音量
            nbRet = NbAudioError.NB_AUDIO_OK;
            int i = 0;
            // Sends fVolume[0] to fVolume[gFileNumber - 1] to the per-index overload; a failure at
            // one index does not stop the others, and OK is returned whatever they report.
            for(int index = 0;i < gFileNumber;index++)
            {
                nbRet = SetVolume(index,fVolume[i++]);
                if (nbRet != NbAudioError.NB_AUDIO_OK)
                {
                    continue;
                }
            }
            LogDebug("SetVolumes OK");
            nbRet = NbAudioError.NB_AUDIO_OK;
        }
        else
        {
            LogDebug("warning SetVolume NB_AUDIO_EINVAILD_OPT "+eStatus);
            nbRet = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return nbRet;
        }
        return nbRet;
    }

    /**
     * 调节播放文件列表的音量
     * 只有在文件打开或者播放或者混音才可以进行该操作
     *
     * @param index 文件编号,
     * @param fVolume 音量大小: 0 - 1.
     * @return OK成功，
     */
    public NbAudioError SetVolume(int index,float fVolume){
        LogDebug("enter SetVolume");
        NbAudioError eError;
        if (0 == openslEngine)
        {
            LogDebug("warning SetVolume NB_AUDIO_UNINIT");
            eError = NbAudioError.NB_AUDIO_ENOINIT;
            return eError;
        }
        // The index is also used directly into gVolumes, whose length is MAX_FILE_NUMBER.
        if (index > gFileNumber)
        {
            LogDebug("warning SetVolume NB_AUDIO_EPARAM");
            eError = NbAudioError.NB_AUDIO_EPARAM;
            return eError;
        }
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
           (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //更新引擎音量
            int nErr = OpenslEngineSetVolume(openslEngine,index,fVolume);
            // A native failure is only logged; the value is still stored in gVolumes and OK is
            // returned, so DoMix(String) reuses it.
            if (0 != nErr)
            {
                LogDebug("warning SetVolume NB_AUDIO_EOPENSL "+nErr);
            }
            gVolumes[index] = fVolume;
            LogDebug("SetVolume OK. "+index+":"+fVolume);
            eError = NbAudioError.NB_AUDIO_OK;
        }
        else
        {
            LogDebug("warning SetVolume NB_AUDIO_EINVAILD_OPT "+eStatus);
            eError = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return eError;
        }
        return eError;
    }

    /**
     * 获取当前打开的文件播放总时长(单位:S),floor(value)为整型点数
     * 只有在文件打开或者播放或者混音才可以进行该操作
     *
     * @return double 文件播放总时长，单位秒
     */
    public double GetTotalSec(){
        // 0 is also the answer when no engine exists or no files are open.
        double dTotalSec = 0;
        if (0 == openslEngine)
        {
            LogDebug("warning GetTotalSec NB_AUDIO_UNINIT");
            return dTotalSec;
        }
        // Converts the stored milliseconds to seconds with float division before widening to
        // double; for example, 185000 ms gives 185.0.
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
           (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //获取文件播放总时长,单位(S)
            dTotalSec = totalMilSec / 1000.0f;
        }
        else
        {
            LogDebug("warning GetTotalSec NB_AUDIO_EINVAILD_OPT "+eStatus);
            return dTotalSec;
        }
        return dTotalSec;
    }

    /**
     * 获取当前播放进度(单位:S),floor(value)为整型点数
     * 只有在文件打开或者播放或者混音才可以进行该操作
     *
     * @return double 当前播放进度，单位秒
     */
    public double GetPosition(){
        double dPosition = 0;
        if (0 == openslEngine)
        {
            LogDebug("warning GetPosition NB_AUDIO_UNINIT");
            return dPosition;
        }
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
           (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //获取当前播放进度
            int nPosition = OpenslEngineGetPosition(openslEngine);
            LogDebug("GetPosition OK. "+nPosition);
            // The native position is in milliseconds; for example, 61500 becomes 61.5 seconds.
            dPosition = nPosition / 1000.0f;
        }
        else
        {
            LogDebug("warning GetPosition NB_AUDIO_EINVAILD_OPT "+eStatus);
            return dPosition;
        }
        return dPosition;
    }

    /**
     * 设置播放进度
     * 只有在文件打开或者暂停或者播放才可以进行该操作
     *
     * @param msec 播放进度
     * @return NbAudioError(OK:成功;OPENSL:底层错误;EPARAM:参数错误;UNINIT:未初始化)
     */
    public NbAudioError SetPosition(int msec){
        LogDebug("enter setPosition");
        NbAudioError nbRet;
        if (0 == openslEngine)
        {
            LogDebug("warning setPosition NB_AUDIO_UNINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
            return nbRet;
        }
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
           (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //设置播放进度
            int nErr = OpenslEngineSetPosition(openslEngine,msec);
            // A native failure is only logged and OK is still returned, so the result reflects
            // only the handle and status checks.
            if (0 != nErr)
            {
                LogDebug("warning setPosition NB_AUDIO_EOPENSL "+nErr);
            }
            LogDebug("setPosition OK. "+msec);
            nbRet = NbAudioError.NB_AUDIO_OK;
        }
        else
        {
            LogDebug("warning setPosition NB_AUDIO_EINVAILD_OPT "+eStatus);
            nbRet = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return nbRet;
        }
        return nbRet;
    }

    /**
     * 设置音频处理进度
     *
     * @param msec 进度时间
     * @return NbAudioError(OK:成功;OPENSL:底层错误;EPARAM:参数错误;UNINIT:未初始化)
     */
    public NbAudioError SetProcess(int msec){
        LogDebug("enter SetProcess");
        NbAudioError nbRet;
        if (0 == openslEngine)
        {
            LogDebug("warning SetProcess NB_AUDIO_UNINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
            return nbRet;
        }
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
           (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //设置处理进度
            int nErr = OpenslEngineSetProcess(openslEngine,msec);
            // As in SetPosition, a native failure is only logged and does not change the returned
            // OK.
            if (0 != nErr)
            {
                LogDebug("warning SetProcess NB_AUDIO_EOPENSL "+nErr);
            }
            LogDebug("SetProcess OK. "+msec);
            nbRet = NbAudioError.NB_AUDIO_OK;
        }
        else
        {
            LogDebug("warning SetProcess NB_AUDIO_EINVAILD_OPT "+eStatus);
            nbRet = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return nbRet;
        }
        return nbRet;
    }

    /**
     * 使能reverb混响效果
     * 只有在文件打开或者播放或者混音才可以进行该操作
     *
     * @param reverb 混响效果值
     * @return NbAudioError(OK:成功;OPENSL:底层错误;EPARAM:参数错误;UNINIT:未初始化)
     */
    public NbAudioError EnableReverb(int reverb){
        LogDebug("enter EnableReverb");
        NbAudioError nbRet;
        if (0 == openslEngine)
        {
            LogDebug("warning EnableReverb NB_AUDIO_UNINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
            return nbRet;
        }
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
           (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //启用reverb
            int nErr = OpenslEngineEnableReverb(openslEngine ,reverb);
            // The requested value is stored in gReverb below even when native code reports an
            // error, so DoMix(String) applies it again.
            if (0 != nErr)
            {
                LogDebug("warning EnableReverb NB_AUDIO_EOPENSL "+nErr);
            }
            gReverb = reverb;
            LogDebug("EnableReverb OK. "+reverb);
            nbRet = NbAudioError.NB_AUDIO_OK;
        }
        else
        {
            LogDebug("warning EnableReverb NB_AUDIO_EINVAILD_OPT "+eStatus);
            nbRet = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return nbRet;
        }
        return nbRet;
    }

    /**
     * 设置reverb效果的参数值
     * 只有在文件打开或者播放或者混音才可以进行该操作
     *
     * @param type 类型编号
     * @param value 类型对应的值
     *
     * @return NbAudioError(OK:成功;OPENSL:底层错误;EPARAM:参数错误;UNINIT:未初始化)
     */
    public NbAudioError SetReverbParameter(int type,int value){
        LogDebug("enter SetReverbParameter,"+type+":"+value);
        NbAudioError nbRet;
        if (0 == openslEngine)
        {
            LogDebug("warning SetReverbParameter NB_AUDIO_UNINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
            return nbRet;
        }
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
           (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //配置reverb参数
            int nErr = OpenslEngineSetReverbParameter(openslEngine ,type,value);
            // A native failure is only logged and OK is still returned; type and value are not
            // kept on the Java side.
            if (0 != nErr)
            {
                LogDebug("warning SetReverbParameter NB_AUDIO_EOPENSL "+nErr);
            }
            LogDebug("SetReverbParameter OK. "+type+":"+value);
            nbRet = NbAudioError.NB_AUDIO_OK;
        }
        else
        {
            LogDebug("warning SetReverbParameter NB_AUDIO_EINVAILD_OPT "+eStatus);
            nbRet = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return nbRet;
        }
        return nbRet;
    }

    /**
     * 停止所有文件和混音操作
     *
     */
    public void Stop(){
        LogDebug("Enter Stop");
        // Without an engine, only the status is reset.
        if (0 == openslEngine)
        {
            //警告未初始化
            eStatus = NbAudioStatus.NB_AUDIO_UNINIT;
            LogDebug("Stop return");
            return;
        }
        //停止所有操作
        if ((eStatus == NbAudioStatus.NB_AUDIO_OPEN) || (eStatus == NbAudioStatus.NB_AUDIO_PLAY) ||
    	    (eStatus == NbAudioStatus.NB_AUDIO_PAUSE) || (eStatus == NbAudioStatus.NB_AUDIO_MIX))
        {
            //停止文件
            OpenslEngineStop(openslEngine);
        }
        // Native stop runs above only from OPEN, PLAY, PAUSE or MIX; from IDLE the handle is still
        // dropped, so the next Init builds a new engine, while totalMilSec, gFiles and gVolumes
        // are kept.
        LogDebug("Stop OK");
        eStatus = NbAudioStatus.NB_AUDIO_UNINIT;
        openslEngine = 0;
        eStatus = NbAudioStatus.NB_AUDIO_UNINIT;
    }

    /**
     * 释放会恢复到初始化态势
     *
     */
    public void Release(){
        // Resets only Java-side state and makes no native call: handle, duration, file list and
        // reverb are cleared, and every volume returns to 1.
        openslEngine = 0;
        totalMilSec = 0;
        gFileNumber = 0;
        gReverb = 0;
        for (int i = 0; i < MAX_FILE_NUMBER; ++i) {
            gVolumes[i] = 1;
            gFiles[i] = null;
        }
        eStatus = NbAudioStatus.NB_AUDIO_UNINIT;
    }

    /**
     * 转入Resume,或者Paused状态
     * 0:resume 1:pause
     *
     * @param nStatus resume 或者pause
     * @return NbAudioError(OK:成功;OPENSL:底层错误;EPARAM:参数错误;UNINIT:未初始化)
     */
    public NbAudioError onResumePause(int nStatus){
        LogDebug("enter onResumePause");
        NbAudioError nbRet;
        if (0 == openslEngine)
        {
            LogDebug("warning onResumePause NB_AUDIO_UNINIT");
            nbRet = NbAudioError.NB_AUDIO_ENOINIT;
            return nbRet;
        }
        // Only PLAY and PAUSE are accepted, and a request for the state already held returns OK
        // without a native call.
        if ((eStatus == NbAudioStatus.NB_AUDIO_PLAY) || (eStatus == NbAudioStatus.NB_AUDIO_PAUSE))
        {
            if ((eStatus == NbAudioStatus.NB_AUDIO_PLAY) && (nStatus == 0))
            {
                //文件处于播放状态
                nbRet = NbAudioError.NB_AUDIO_OK;
                return nbRet;
            }
            if ((eStatus == NbAudioStatus.NB_AUDIO_PAUSE) && (nStatus == 1))
            {
                //文件处于暂停状态
                nbRet = NbAudioError.NB_AUDIO_OK;
                return nbRet;
            }
            // nStatus goes to native code unchanged; afterwards 1 sets PAUSE and any other value
            // sets PLAY.
            int nErr = OpenslEnginePauseResumePlay(openslEngine,nStatus);
            if (0 != nErr)
            {
                LogDebug("warning onResumePause NB_AUDIO_EOPENSL "+nErr);
                nbRet = NbAudioError.NB_AUDIO_EOPENSL;
            }
            else
            {
                //更新状态
                eStatus = (nStatus == 1) ?  NbAudioStatus.NB_AUDIO_PAUSE :  NbAudioStatus.NB_AUDIO_PLAY;
                LogDebug("onResumePause OK. "+nStatus);
                nbRet = NbAudioError.NB_AUDIO_OK;
            }
        }
        else
        {
            LogDebug("warning onResumePause NB_AUDIO_EINVAILD_OPT "+eStatus);
            nbRet = NbAudioError.NB_AUDIO_EINVAILD_OPT;
            return nbRet;
        }
        return nbRet;
    }
    
    /**
     * 混音处理接口，该接口包含对OpenSLES的引擎初始化，音频文件列表初始化，
     * 引擎的开始工作，还有混音文件的输出路径。由于混音是从头处理到结束，
     * 所以该方法需要放在线程中进行处理
     *
     * @return 混音结果错误码
     */
    public NbAudioError DoMix(String outPath){
    	// OpenFiles reads from and writes to this same gFiles array; because its write index never
    	// passes its read index, no unread path is overwritten.
    	return DoMix(gFiles,gFileNumber,gVolumes,gReverb,outPath);
    }
    
    /**
     * 混音处理过程。在内部对讲播放列表，声音大小设置，混响参数设置，混音输出文件路径设置。
     * 由于混音是从头处理到结束，所以该方法需要放在线程中进行处理
     * 
     * @param FileList 混音文件列表
     * @param nFileNumber 混音个数
     * @param volumes 音量设置列表
     * @param reverb 混响参数
     * @param pcmFilePath 混音录制保存路径
     * @return 混音结果错误码
     */
    public NbAudioError DoMix(String[] FileList, int nFileNumber,float[]volumes,int reverb,String pcmFilePath){

        LogDebug("Java DoMix Start");
    	// Ensures an IDLE engine first: one is created if none exists, and any engine not in IDLE
    	// is stopped and rebuilt.
    	if (0 == openslEngine) {
			Init();
		}else {
			if (eStatus != NbAudioStatus.NB_AUDIO_IDLE) {
				Stop();
				Init();
			}
		}
       
    	// The results of OpenFiles, SetVolume and EnableReverb are not checked, and OK is returned
    	// in every case.
    	OpenFiles(FileList,nFileNumber);
    	SetVolume(volumes);
    	EnableReverb(reverb);
    	// The handle is passed without a zero check, and the native return code is not used; the
    	// status stays at whatever OpenFiles left.
    	OpenslEngineDoMix(openslEngine, pcmFilePath);

    	LogDebug("Java DoMix finish");
    	return NbAudioError.NB_AUDIO_OK;
    }
}
