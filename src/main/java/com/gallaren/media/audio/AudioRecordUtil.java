/*
 * Records mono 16-bit audio from the microphone at 44100 Hz into a raw PCM file on a worker
 * thread, then turns that file into a WAV file by writing a 44-byte header and copying the PCM
 * data after it. Callers drive it through Message.what commands sent to the singleton's mHandler:
 * RECORD starts the raw writer, QUIT stops capture, and SAVE stops capture, waits for the raw
 * writer and starts the WAV writer. The handler and the worker threads share isRecording,
 * audioRecord, the byte buffers and the file channels. The WAV writer sets
 * NBApplication.isWriteOver to false while it runs and back to true when it ends, then frees the
 * buffers.
 */
package com.gallaren.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.gallaren.app.NBApplication;
import org.wysaid.view.RecordVoiceView;
import com.gallaren.utils.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AudioRecordUtil {
    private static AudioRecordUtil mInstance ;
    
    /**
     * Synchronized so that concurrent first calls still create just one instance, and with it just
     * one command handler.
     */
    public static synchronized AudioRecordUtil getInstance(){
        //检测实例
        if (mInstance==null) {
            mInstance = new AudioRecordUtil();
        }
        //得到实例
        return mInstance;
    }
    
    // results
    public static final int E_UNKOWN = 1003;
    public static final int E_NOSDCARD = 1001;
    public static final int FAILED = 1003;
    public static final int SUCCESS = 1000;
    public static final int RECODING = 1002;
    
    // command
    public static final short PREPARE = 0;
    /**
     * These values are matched against msg.what in MessageHandler; the gaps in the numbering have
     * no effect there.
     */
    public static final short RECORD = 1;
    public static final short QUIT = 2;
    public static final short RERECORD = 5;
    public static final short SAVE = 6;   
    
    // parameters
    private String wavFileName = null;
    private String rawFileName = null;
    /**
     * Set by prepare to AudioRecord's minimum buffer size and used as the size of both audioBuf
     * and buffer, so one microphone read fits the ByteBuffer exactly.
     */
    public static int bufferSizeInBytes = 0;
    //录音缓存
    private byte[] audioBuf = null;
    //缓存
    private ByteBuffer buffer = null;
    // indicate if it is recording
    public boolean isRecording = false;
    //声明录音集
    private AudioRecord audioRecord = null;
    //输入流通道
    private FileChannel fcin = null;
    //输出流通道
    private FileChannel fcout = null;
    // length of pcm data, header is not included
    private long totalPCMLength = 0;
    // length of wav audio data, it includes headers and pcm data
    private long totalDataLength = totalPCMLength + 36;
   //写入操作
    private Runnable writeRunnable = null;
    /**
     * Holds whichever worker was started last; SAVE joins it before starting the WAV writer, so it
     * must be the raw writer at that point.
     */
    private Thread writeThread = null;
    //Handler消息
    public Handler mHandler = new MessageHandler();
    /***
     * 生成wav首部
     */
    private byte[] generateWaveFileHeader(long totalPCMLength, 
            long totalDataLength, long sampleRate, int channels, long byteRate) {        
        // Writes every multi-byte field little-endian by masking one byte at a time. For one
        // second of audio, 88200 PCM bytes, the data size is 88200 and the RIFF size is 88236, hex
        // 0158AC, stored in bytes 4 to 7 as AC 58 01 00; values over 32 bits keep only their low
        // four bytes.
        byte[] header = new byte[44];
        
        //RIFF块
        header[0] = 'R'; // RIFF/WAVE header
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // The RIFF size counts everything after these first 8 bytes, which is why callers pass the
        // PCM length plus 36.
        header[4] = (byte) (totalDataLength & 0xff);
        header[5] = (byte) ((totalDataLength >> 8) & 0xff);
        header[6] = (byte) ((totalDataLength >> 16) & 0xff);
        header[7] = (byte) ((totalDataLength >> 24) & 0xff);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //fmt 子块
        header[12] = 'f'; // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format = 1 表示PCM编码
        header[21] = 0;
        header[22] = (byte) channels;//声道
        header[23] = 0;
        header[24] = (byte) (sampleRate & 0xff);//采样率        
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);
        header[28] = (byte) (byteRate & 0xff);//音频数据传送速率，每秒字节数
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // Block align is the size of one sample frame: for mono 16-bit, 1 * 16 / 8 = 2 bytes.
        header[32] = (byte) (channels * 16 / 8); // block align 分块对齐
        header[33] = 0;
        header[34] = 16; // bits per sample 采样精度(样本大小)
        header[35] = 0;
        //data 子块
        header[36] = 'd'; //描述数据的开始
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalPCMLength & 0xff);
        header[41] = (byte) ((totalPCMLength >> 8) & 0xff);
        header[42] = (byte) ((totalPCMLength >> 16) & 0xff);
        header[43] = (byte) ((totalPCMLength >> 24) & 0xff);        
        return header; 
    }
    
    /**
     * Each call opens a new AudioRecord and new buffers, replacing earlier ones; after stop has
     * released audioRecord, recording can start again only after this has run.
     */
    private void prepare() {
        LogUtil.d("Preparing.......");
        //根据格式获取相应的文件路径(wav文件路径，raw文件路径)
        wavFileName =RecordConfig.getWavFilePath();
        rawFileName = RecordConfig.getRawFilePath();
        LogUtil.d("======>wav file: " + wavFileName + " \r\nraw file: "+ rawFileName);
        //设置采样率44100
        bufferSizeInBytes = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        
  		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 
                44100, AudioFormat.CHANNEL_IN_MONO, 
                AudioFormat.ENCODING_PCM_16BIT, 
                bufferSizeInBytes);	
        //初始化缓存
  		audioBuf = new byte[bufferSizeInBytes];
        //缓存
  		buffer = ByteBuffer.allocate(bufferSizeInBytes);
    }
    
    //开始录音
    private int start() {
        // isRecording is set before writeRaw starts the thread, so the thread's loop sees true on
        // its first check; a second start while recording returns RECODING without starting
        // anything.
        if (isRecording) {
            LogUtil.d("is Recording");
            return RECODING;
        }
        LogUtil.d("start Record");
	//录音状态设置为true
        isRecording = true;       
       //原始文件 writeRaw()方法
        writeRaw();
        return SUCCESS;
    }
    
    /**
     * The thread is created first but started only after startRecording, so its first read already
     * hits a recording AudioRecord. prepare runs here when audioRecord is null, as it is after
     * stop.
     */
    private void writeRaw() {    	
        writeRunnable = new WriteRawRunnable();
        //开启写线程//实际上此线程只是停在了writeRunnable函数中的while循环语句中,等待录音结束开放关闭该线程//看下writeRunnable以及SAVE消息
        writeThread = new Thread(this.writeRunnable);        
  		if (null == audioRecord) {
  			this.prepare();
  		}
  		//启动状态为RECORDSTATE_RECORDING
		audioRecord.startRecording();
        writeThread.start();        
    }
    
    /**
     * Reads rawFileName and writes wavFileName, so it expects the raw writer to have finished, as
     * the SAVE command makes sure.
     */
    private void writeWav() {
        writeRunnable = new WriteWavRunnable();
        writeThread = new Thread(this.writeRunnable);        
        writeThread.start();
    }
    
    //停止录音
    private void stop() {
        // Clearing isRecording ends the raw writer's loop; releasing and nulling audioRecord means
        // the next start prepares a fresh recorder through writeRaw.
        LogUtil.d("stop Record");
        isRecording = false;
        //重置pcm长度
        totalPCMLength = 0;
        totalDataLength = totalPCMLength + 36;
        if (audioRecord != null) {
            try {
                audioRecord.stop();                
            } catch(IllegalStateException e) {
                //this may happen if audioRecord was never started.
            }
            //关闭AudioRecord
      		audioRecord.release();
      		//设置为Null
      		audioRecord = null;
        }
    }
    
    /**
     * Drops the buffers and the worker references; once this has run, the next recording needs
     * prepare to allocate the buffers again.
     */
    private void release() {    	
        LogUtil.d("release Record");
        audioBuf = null;
        if (buffer != null) {
            buffer.clear();
            buffer = null;
        }
        if (writeThread != null) {
            writeThread.interrupt();
            writeThread = null;
        }
        if (writeRunnable != null) {
            writeRunnable = null;
        }
        // force gc 强制回收资源
        System.gc();               
    }
    
    public long getWavFileSize() {
        return RecordConfig.getFileSize(wavFileName);
    }
    
    public String getWavFilePath() {
        return wavFileName;
    }
    
    public String getRawFilePath() {
        return rawFileName;
    }    
           
    /**
     * Reads one buffer of samples at a time while isRecording is true, writes each chunk to the
     * raw file and hands a copy to the recording view. The loop ends only when stop clears the
     * flag; the channel is then flushed and closed.
     */
    private class WriteRawRunnable implements Runnable {
        @Override
        public void run() {
            LogUtil.v("=-=-=-=-=-=>","start write raw...");
            //根据原始录制文件路径，得到其对应文件以及文件通道
            try {               
                // Mode rws makes each write update the file's content and metadata on the device
                // before it returns.
                fcout = new RandomAccessFile(rawFileName, "rws").getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
            	e.printStackTrace();
            }
            //清空原有的缓存
            buffer.clear();
            //录音不断的往该文件中写入字节流
            while(isRecording) {
            	//AudioRecord的读/写操作返回写入的字节个数
                if (audioRecord.read(audioBuf, 0, bufferSizeInBytes) > 0) {
                    try {
                        buffer.put(audioBuf);
                        //每不断的put一次后调用flip()方法，将buffer从写模式转换为读模式
                        buffer.flip();
                        //从通道流向文件
                        fcout.write(buffer);
                        //清空缓存
                        buffer.clear();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A clone is published so the view holds its own snapshot, which the next read
                    // into audioBuf does not overwrite.
                    synchronized (RecordVoiceView.audioBuffer) {
                    byte[] clone = (byte[]) audioBuf.clone();
                    RecordVoiceView.audioBuffer=clone;
					}
                }
            }
            //强制写入磁盘
            try {
                fcout.force(true);                
            } catch (IOException e) {
                e.printStackTrace();
            }
            //关闭通道
            if (fcout != null) {
                try {
                    fcout.close();
                } catch (IOException e) {
                }
                fcout = null;
            }
            //释放录音缓存
            audioBuf = null;
            // force gc
            System.gc();
            LogUtil.v("=-=-=-=-=-=>","raw write complete");
        }
    }
    
    /**
     * Copies the raw file into the WAV file in buffer-sized chunks after the header. isWriteOver
     * is set back to true after the try block, so it is true even if an exception ended the copy,
     * and release then frees the shared buffers.
     */
    private class WriteWavRunnable implements Runnable {
        @Override
        public void run() {
            LogUtil.v("=-=-=-=-=-=>","start write wav...");
            // Bytes per second for this format: 44100 samples * 1 channel * 2 bytes = 88200.
            long byteRate = 88200;
            NBApplication.isWriteOver = false;
            long startTime = System.currentTimeMillis();
            LogUtil.d("start write. start time:" + startTime);
            try {
                fcin = new RandomAccessFile(rawFileName, "r").getChannel();
                fcout = new RandomAccessFile(wavFileName, "rws").getChannel();
                // count bytes of pcm raw file
                //总字节数=文件流的大小
                totalPCMLength = fcin.size();
                totalDataLength = totalPCMLength + 36;  
                //添加wav头部
                byte[] header = generateWaveFileHeader(totalPCMLength, totalDataLength, 44100, 1, byteRate);
                buffer.clear(); 
          //记住: 先clear()，再读文件
                buffer.put(header);	//put header
                // After flip the buffer covers exactly the 44 header bytes; the loop repeats
                // because a channel write may take fewer bytes than remain.
                buffer.flip();
                //因为它总是startPosition为0，而且limit为新size
                while (buffer.hasRemaining()) {
                    fcout.write(buffer);		//将buffer的数据写入文件
                } 
                //再读文件
                buffer.clear();
                //返回读的字节个数
                while (fcin.read(buffer) != -1) {
                    buffer.flip();
                    while (buffer.hasRemaining()) {
                        fcout.write(buffer);
                    }
                    buffer.clear();
                }  
                try {
                    fcout.force(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fcout != null) {
                    try {
                        fcout.close();
                    } catch (IOException e) {
                    }
                    fcout = null;
                }    
                if (fcin != null) {
                    try {
                        fcin.close();
                    } catch (IOException e) {
                    }
                    fcin = null;
                }  
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long stopTime = System.currentTimeMillis();
            LogUtil.d("stop write. stop time: " + stopTime + " total time:" + (stopTime - startTime) / 1000f);
            NBApplication.isWriteOver = true;
            LogUtil.v("=-=-=-=-=-=>","wav write complete");
            release();
        }
    }
           
    /**
     * Runs on the looper of the thread that created the singleton. RERECORD prepares fresh
     * recorder and buffers before starting. SAVE must keep its order: stop ends the raw loop, join
     * waits until the raw file is flushed and closed, and only then does writeWav read it, since
     * both workers share fcout and buffer.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case PREPARE:
                prepare();
                break;
            case RECORD:
            	//调用start()方法，传打开原始文件输出流通道，用于写原始pcm，最终将关流
                start();
                break;
            case QUIT:
                stop();
                break;
            case RERECORD:
                prepare();
                start();                                
                break;
            case SAVE:
                stop();                
                try {
                    writeThread.join();			
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }                
                writeWav();
                break;
            default:
                break;
            }
        }
    }    
}
