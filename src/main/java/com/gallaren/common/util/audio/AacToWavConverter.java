/*
 * Converts an AAC file into a WAV file describing 44100 samples per second, one channel and 16
 * bits per sample, in two background steps. A worker thread has the decoder write the AAC data to
 * a fixed raw file. writeWav then starts a second thread that writes a 44-byte header from
 * buildWavHeader and copies the raw bytes after it. The header's sizes come from the raw file's
 * length, read before copying, so nothing is patched afterward. The raw file is then deleted, and
 * the listener given to the constructor, if any, receives the output path on the writer thread.
 */
package com.gallaren.common.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.gallaren.aaccodec.AacEncoder;
import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.StorageUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import org.wysaid.nativePort.CGEAACCodec;

/**
 * 将 AAC 音频转换为 WAV 文件
 */
public class AacToWavConverter {

    /**
     * Receives the WAV path through onComplete after each writeWav run; when null, no one is
     * notified.
     */
    CompleteListener codec = null;

    AacEncoder encoder = null;

    /**
     * Its ffmpegdecoder call leaves at rawPath the bytes that writeWav copies unchanged behind the
     * WAV header.
     */
    CGEAACCodec decoder = null;

    /**
     * One fixed intermediate path, built when the instance is created; every conversion by this
     * instance decodes into it, and writeWav deletes it afterward.
     */
    String rawPath = StorageUtils.getRecordPath() + "/record_audio.raw";

    public AacToWavConverter(CompleteListener codec) {
        this.codec = codec;
        encoder = new AacEncoder();
        decoder = new CGEAACCodec();
    }



    /**
     * aac转wav
     */
    public void convertAacToWav(final String aacPath, final String wavPath) {
        // Runs on its own thread so the caller returns at once; decoding must finish before
        // writeWav reads rawPath, so both steps run in order on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("decode aac start");
                decoder.ffmpegdecoder(aacPath, rawPath);
                Logger.debug("decode aac to raw finish");
                Logger.debug("convert to wav file start");
                // writeWav starts yet another thread, so this thread ends right after the call and
                // completion is reported only through the listener.
                AacToWavConverter.this.writeWav(rawPath, wavPath);
                Logger.debug("convert to wav file finish");
            }
        }).start();
    }

    /**
     * Sizes a 44-byte header from inPath's length, writes it, copies inPath's bytes after it,
     * deletes inPath and notifies the listener, all on a new thread.
     */
    private void writeWav(final String inPath, final String outPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long data = 0L;
                long real = data + 36L;
                long longSampleRate = 44100L;
                int channels = 1;
                // Bytes per second for 16-bit samples: 16 × 44100 × 1 / 8 = 88200.
                long byteRate = 16L * 44100L * channels / 8L;
                // Direct buffer twice the minimum AudioRecord buffer for 44100 Hz mono 16-bit
                // input; it is reused for the header and for every chunk of the copy, so it must
                // hold at least the 44 header bytes.
                ByteBuffer buffer = ByteBuffer.allocateDirect(2 * AudioRecord
                        .getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)).
                        order(ByteOrder.nativeOrder());
                long startTime = System.currentTimeMillis();
                Logger.debug("start write. start time:" + startTime);
                try {
                    FileChannel inChannel = (new RandomAccessFile(inPath, "r")).getChannel();
                    // "rws" makes each write also update the file's content and metadata on the
                    // storage device before returning.
                    FileChannel outChannel = (new RandomAccessFile(outPath, "rws")).getChannel();
                    // Read before copying so the header carries final sizes: 88200 raw bytes give
                    // a data size of 88200 and a total length of 36 + 88200 = 88236, the final
                    // file length minus 8.
                    data = inChannel.size();
                    byte[] header = buildWavHeader(data, 36 + data, longSampleRate, channels, byteRate);
                    buffer.clear();
                    buffer.put(header);
                    buffer.flip();
                    // A channel write may take fewer bytes than remain, so the loop runs until the
                    // buffer is drained.
                    while (buffer.hasRemaining()) {
                        outChannel.write(buffer);
                    }
                    buffer.clear();
                    // read returns -1 only at end of file; flip exposes the bytes just read for
                    // writing, and clear readies the buffer for the next read.
                    while (-1 != inChannel.read(buffer)) {
                        buffer.flip();
                        while (buffer.hasRemaining()) {
                            outChannel.write(buffer);
                        }
                        // 重置缓存
                        buffer.clear();
                    }
                    try {
                        // Pushes any remaining content and metadata to storage before the channels
                        // are closed.
                        outChannel.force(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 关闭数据源文件流及缓存文件流
                    if (null != outChannel) {
                        try {
                            outChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != inChannel) {
                        try {
                            inChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    // A failure while opening or copying ends the copy here; the raw file is still
                    // deleted and the listener is still called below, so the output may be partial
                    // or absent.
                    e.printStackTrace();
                }

                long endTime = System.currentTimeMillis();
                Logger.debug("stop write. stop time: " + endTime + " total time:" + (float) (endTime - startTime) / 1000F);
                // Deletes the raw intermediate whether or not the copy succeeded.
                FileUtils2.deleteFile(inPath);


                Logger.verbose("=-=-=-=-=-=>", "wav write complete");

                if (buffer != null) buffer.clear();
                // Called on this writer thread, not the caller's, so UI work in the listener has
                // to be posted to the main thread.
                if (codec != null) codec.onComplete(outPath);
            }
        }).start();
    }

    /**
     * Fills a 44-byte header; each multi-byte value is stored low byte first by shifting right 0,
     * 8, 16 and 24 bits and masking with 255, keeping only the low 32 bits of each long. Example:
     * totalDataLen 88236 gives bytes 172, 88, 1 and 0 at indexes 4 to 7.
     */
    private byte[] buildWavHeader(long pcmAudioByteCount, long totalDataLen, long longSampleRate, int channels,
                                  long byteRate) {
        byte[] header = new byte[44];
        header[0] = 82;
        header[1] = 73;
        header[2] = 70;
        header[3] = 70;
        header[4] = (byte) (totalDataLen & 255);
        header[5] = (byte) ((totalDataLen >> 8) & 255);
        header[6] = (byte) ((totalDataLen >> 16) & 255);
        header[7] = (byte) ((totalDataLen >> 24) & 255);
        header[8] = 87;
        header[9] = 65;
        header[10] = 86;
        header[11] = 69;
        header[12] = 102;
        header[13] = 109;
        header[14] = 116;
        header[15] = 32;
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 255);
        header[25] = (byte) ((longSampleRate >> 8) & 255);
        header[26] = (byte) ((longSampleRate >> 16) & 255);
        header[27] = (byte) ((longSampleRate >> 24) & 255);
        header[28] = (byte) (byteRate & 255);
        header[29] = (byte) ((byteRate >> 8) & 255);
        header[30] = (byte) ((byteRate >> 16) & 255);
        header[31] = (byte) ((byteRate >> 24) & 255);
        // Bytes per sample frame, channels × 16 / 8, which is 2 for one channel.
        header[32] = (byte) (channels * 16 / 8);
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;
        header[36] = 100;
        header[37] = 97;
        header[38] = 116;
        header[39] = 97;
        header[40] = (byte) (pcmAudioByteCount & 255);
        header[41] = (byte) ((pcmAudioByteCount >> 8) & 255);
        header[42] = (byte) ((pcmAudioByteCount >> 16) & 255);
        header[43] = (byte) ((pcmAudioByteCount >> 24) & 255);
        return header;
    }
}
