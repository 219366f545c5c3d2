/*
 * Records 8000 Hz mono 16-bit microphone audio into a raw PCM file on one background thread, then
 * copies it into a WAV file with a 44-byte header on a second thread and deletes the raw file.
 * Callers use the shared instance in this order: prepare, startRecording, stop, then save, or
 * clean to discard. save joins the raw writer thread before it starts the WAV writer. The
 * recording flag is the only signal that carries stop to the raw writer loop. Results reach the
 * RecordCallback on the main thread: saved with the WAV path, or failed when the AudioRecord
 * cannot be set up.
 */
package com.gallaren.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AudioRecorder {
	private static AudioRecorder instance = null;
	
	/**
	 * Both paths are chosen fresh in prepare; rawPath is read by both writers and by clean.
	 */
	private String wavPath;
	private String rawPath;
	/**
	 * buffer and byteBuffer both have capacity getBufferSize. They are dropped at the end of
	 * writing, so every new recording needs prepare again.
	 */
	private byte[] buffer = null;
	private ByteBuffer byteBuffer = null;
	private Runnable writerTask = null;
	/**
	 * Holds the most recently started writer thread, so save can wait on the raw writer.
	 */
	private Thread writerThread = null;

	/**
	 * stop sets this to false, and the RawWriter loop ends on its next check.
	 */
	public boolean recording = false;
	private AudioRecord audioRecord = null;
	private FileChannel rawChannel = null;
	private FileChannel wavChannel = null;
	
	private long rawSize = 0;
	/**
	 * 36 is the header length after the RIFF size field (44 minus 8). For example, 16000 bytes of
	 * audio gives 16036.
	 */
	private long riffSize = rawSize + 36;
	
	public static synchronized AudioRecorder getInstance(){
		if(instance == null){
			instance = new AudioRecorder();
		}
		return instance;
	}
	
	/**
	 * Must run before startRecording, because startRecording reads audioRecord without a null
	 * check. When setup succeeds, the buffers are allocated. When it fails, FAILED is posted, but
	 * only if a callback has already been set.
	 */
	public void prepare(){
		Logger.debug("Preparing.......");
		wavPath = AudioFiles.getWavFilePath();
		rawPath = AudioFiles.getRawFilePath();
		
		Logger.debug("======>wav file: " + wavPath + "\r\n raw file: " + rawPath);
		
		try {
			audioRecord = new AudioRecord(AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, AudioFiles.getBufferSize());
			// The constructor can return an object that is not initialized instead of throwing, so
			// the state is checked as well as the exception.
			if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				buffer = new byte[AudioFiles.getBufferSize()];
				byteBuffer = ByteBuffer.allocate(AudioFiles.getBufferSize());
			} else if(callback != null){
				handler.sendEmptyMessage(AUDIO_RECRDOR_FAILED);
			}
		} catch(IllegalArgumentException e) {
			if(callback != null){
				handler.sendEmptyMessage(AUDIO_RECRDOR_FAILED);
			}
		}
	}
	
	private final static int AUDIO_RECRDOR_FINISHED = 0;
	private final static int AUDIO_RECRDOR_FAILED = 1;
	RecordCallback callback = null;
	/**
	 * Bound to the main looper, so the callbacks run on the UI thread even though the messages
	 * come from writer threads.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case AUDIO_RECRDOR_FINISHED:
				callback.onRecordSaved(wavPath);
				break;
			case AUDIO_RECRDOR_FAILED:
				callback.onRecordFailed();
				break;
			}
		}
	};
	public RecordHelper helper = new RecordHelper(this);
	
	public final static int START_RECORDER_SUCCESS = 1000;
	public final static int START_RECORDER_RECORDING = 1002;
	public final static int START_RECORDER_DEVICE_UNAVAILABLE = 1003;
	/**
	 * Returns RECORDING without starting a second writer when one is already active, and
	 * DEVICE_UNAVAILABLE when prepare left the recorder uninitialized.
	 */
	public int startRecording(){
		int returnCode = START_RECORDER_SUCCESS;
		if(audioRecord.getState() == AudioRecord.STATE_INITIALIZED){
			if(recording){
				returnCode = START_RECORDER_RECORDING;
				Logger.debug("is Recording");
			} else {
				Logger.debug("start Record");
				// The flag is set before the writer thread starts; otherwise the RawWriter loop
				// would see false and exit at once.
				recording = true;
				startRawRecording();
			}
		} else {
			returnCode = START_RECORDER_DEVICE_UNAVAILABLE;
			Logger.debug("start Recording failed");
		}
		return returnCode;
	}
	
	public void setCallback(RecordCallback recordCallback){
		callback = recordCallback;
	}
	
	public static interface RecordCallback{
		void onRecordSaved(String wavPath);
		void onRecordFailed();
	}
	
	/**
	 * start raw record, store the raw data into a file
	 */
	private void startRawRecording(){
		writerTask = new RawWriter();
		writerThread = new Thread(writerTask);
		
		if(audioRecord == null){prepare();}
		// The hardware starts capturing before the writer thread begins reading from it.
		audioRecord.startRecording();
		writerThread.start();
	}
	
	/**
	 * Reads audio in chunks of getBufferSize bytes until recording turns false, appending each
	 * chunk to the raw file. It then forces the file to storage, closes it and drops buffer.
	 */
	private class RawWriter implements Runnable{
		@Override
		public void run() {
			Logger.verbose("=-=-=-=-=-=>", "start write raw...");
			try {
				// This channel is opened on rawPath despite the field's name; WavWriter reuses the
				// same field after this thread ends. Mode "rws" makes every write go synchronously
				// to storage, content and metadata alike.
				wavChannel = new RandomAccessFile(rawPath, "rws").getChannel();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch(IllegalArgumentException e){
				e.printStackTrace();
			}
			
			byteBuffer.clear();
			while (recording) {
				// read returns the number of bytes read, or a negative error code. A result of
				// zero or less writes nothing, and the loop tries again while recording.
				if (audioRecord.read(buffer, 0, AudioFiles.getBufferSize()) > 0) {
					try {
						// buffer and byteBuffer have the same capacity, so the put fills
						// byteBuffer, and flip sets the limit that write drains.
						byteBuffer.put(buffer);
						byteBuffer.flip();
						wavChannel.write(byteBuffer);
						byteBuffer.clear();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				wavChannel.force(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (wavChannel != null) {
				try {
					wavChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				wavChannel = null;
			}

			buffer = null;
			System.gc();
			Logger.verbose("=-=-=-=-=-=>", "raw write complete");
		}
	}
	
	private void startWavWriting(){
		writerTask = new WavWriter();
		writerThread = new Thread(writerTask);
		writerThread.start();
	}
	
	/**
	 * Copies the finished raw file into the WAV file: first the header built from the raw length,
	 * then the raw bytes in chunks the size of byteBuffer. It then deletes the raw file, releases
	 * state and reports saved.
	 */
	private class WavWriter implements Runnable{
		@Override
		public void run() {
			Logger.verbose("=-=-=-=-=-=>", "start write wav...");
			long sampleRate = 8000;
			int channel = 1;
			// 8000 samples per second × 1 channel × 2 bytes per sample = 16000 bytes per second.
			long byteRate = 16000;
			long time = System.currentTimeMillis();
			Logger.debug("start write. start time:"+time);
			try {
				rawChannel = new RandomAccessFile(rawPath, "r").getChannel();
				wavChannel = new RandomAccessFile(wavPath, "rws").getChannel();

				// The size fields depend on the full raw length, which is known only now, so the
				// header is written after recording rather than at its start.
				rawSize = rawChannel.size();
				riffSize = rawSize + 36;
				byte[] wavHeader = buildWavHeader(rawSize, riffSize, sampleRate, channel, byteRate);

				byteBuffer.clear();
				byteBuffer.put(wavHeader);

				byteBuffer.flip();
				// A channel write can take fewer bytes than remain, so each write repeats until
				// the buffer is empty.
				while (byteBuffer.hasRemaining()) {
					wavChannel.write(byteBuffer);
				}

				byteBuffer.clear();
				// read returns -1 at end of file. Each chunk is flipped, fully written, then
				// cleared for the next read.
				while (rawChannel.read(byteBuffer) != -1) {
					byteBuffer.flip();
					while (byteBuffer.hasRemaining()) {
						wavChannel.write(byteBuffer);
					}
					byteBuffer.clear();
				}

				try {
					wavChannel.force(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (wavChannel != null) {
					try {
						wavChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					wavChannel = null;
				}
				if (rawChannel != null) {
					try {
						rawChannel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					rawChannel = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The code from here on runs whether or not the copy above threw: the raw file is
			// deleted, state is released and FINISHED is posted.
			long time2 = System.currentTimeMillis();
			
			Logger.debug("stop write. stop time: "+time2+" total time:"+(float)(time2-time)/(float)1000);
			//delete raw
			FileUtils2.deleteFile(rawPath);
			Logger.verbose("=-=-=-=-=-=>", "wav write complete");
			
			

			// release runs on this WAV writer thread, so the writerThread it interrupts is the
			// current thread.
			release();
			if(callback != null){
				handler.sendEmptyMessage(AUDIO_RECRDOR_FINISHED);
			}
		}
	}
	
	/**
	 * Does not wait for the writer thread; it only clears the flag and frees the recorder. An
	 * IllegalStateException from stop is caught, so release and the null reset still happen.
	 */
	public void stop() {
		Logger.debug("[stop]");
		recording = false;
		rawSize = 0;
		riffSize = rawSize + 36;
		if (audioRecord != null) {
			try {
				audioRecord.stop();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
			audioRecord.release();
			audioRecord = null;
		}
	}
	
	/**
	 * Precondition: startRecording has run, so writerThread is set. The join makes the raw file
	 * complete before the WAV copy reads its size.
	 */
	public void save() {
		Logger.debug("[save]");
		try {
			writerThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		startWavWriting();
	}

	/**
	 * Discards a recording: waits for any writer thread to end, then deletes the raw file and logs
	 * when the delete fails.
	 */
	public void clean() {
		Logger.debug("[clean]");
		
		try {
			if(writerThread != null) {
				writerThread.join();
			}
        } catch (NullPointerException|InterruptedException e) {
            e.printStackTrace();
		}
		
		if(!FileUtils2.deleteFile(getInstance().getRawPath())) {
		    Logger.error("delete file failed!!!");
		}
	}

	
	/**
	 * Drops the buffers and the writer references. After it runs, prepare must be called again
	 * before the next recording.
	 */
	private void release(){
		Logger.debug("[release]");
		buffer = null;
		
		if(byteBuffer != null) {
		    byteBuffer.clear();
            byteBuffer = null;
        }
		if(writerThread != null) {
		    writerThread.interrupt();
			writerThread = null;
		}
		if(writerTask != null) {
		    writerTask = null;
		}
		
		System.gc();
	}
	
	public String getRawPath(){
		return rawPath;
	}
	
	/**
	 * Builds a 44-byte PCM WAV header. Each multi-byte field is stored low byte first by shifting
	 * right 8 bits at a time and masking. For example, sampleRate 8000 = 0x1F40 becomes 0x40,
	 * 0x1F, 0, 0. Sizes are cut to their low 32 bits.
	 */
	private byte[] buildWavHeader(long rawSize, long riffSize, long sampleRate, int channel, long byteRate) {
		  byte[] header = new byte[44];
		  header[0] = 'R'; // RIFF
		  header[1] = 'I';
		  header[2] = 'F';
		  header[3] = 'F';

		  header[4] = (byte) (riffSize & 0xff);// RIFF chunk size
		  header[5] = (byte) ((riffSize >> 8) & 0xff);
		  header[6] = (byte) ((riffSize >> 16) & 0xff);
		  header[7] = (byte) ((riffSize >> 24) & 0xff);

		  header[8] = 'W';// WAVE
		  header[9] = 'A';
		  header[10] = 'V';
		  header[11] = 'E';

		  header[12] = 'f'; // fmt chunk
		  header[13] = 'm';
		  header[14] = 't';
		  header[15] = ' ';

		  header[16] = 16; // fmt chunk size
		  header[17] = 0;
		  header[18] = 0;
		  header[19] = 0;

		  header[20] = 1; // sampleformat = 1 for pcm
		  header[21] = 0;

		  header[22] = (byte) (channel);// channelnumber
		  header[23] = 0;

		  header[24] = (byte) (sampleRate & 0xff);// SampleRate
		  header[25] = (byte) ((sampleRate >> 8) & 0xff);
		  header[26] = (byte) ((sampleRate >> 16) & 0xff);
		  header[27] = (byte) ((sampleRate >> 24) & 0xff);

		  header[28] = (byte) (byteRate & 0xff);// ByteRate
		  header[29] = (byte) ((byteRate >> 8) & 0xff);
		  header[30] = (byte) ((byteRate >> 16) & 0xff);
		  header[31] = (byte) ((byteRate >> 24) & 0xff);

		  // Bytes per sample frame: channel × 16 bits / 8. Mono gives 2.
		  header[32] = (byte) (channel * 16 / 8); // Block align
		  header[33] = 0;

		  header[34] = 16;// Bits per sample
		  header[35] = 0;

		  header[36] = 'd';// data
		  header[37] = 'a';
		  header[38] = 't';
		  header[39] = 'a';

		  header[40] = (byte) (rawSize & 0xff);// Raw Data Size
		  header[41] = (byte) ((rawSize >> 8) & 0xff);
		  header[42] = (byte) ((rawSize >> 16) & 0xff);
		  header[43] = (byte) ((rawSize >> 24) & 0xff);

		  return header;
		}
	
}
