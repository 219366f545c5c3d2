/*
 * Encodes 16-bit PCM into an AAC file through AACEncode, cutting the incoming bytes into frames of
 * AACEncode.MIN_BUFFER_SIZE times channels bytes. prepare must run before write, because write
 * drops all data while the encoder is null, and close releases the encoder. Bytes left after the
 * last whole frame are kept and put in front of the next call's data, so frame boundaries carry
 * across calls. write and close both lock on this object, so a close cannot interleave with a
 * write.
 */
package com.gallaren.media.audio;

import java.io.IOException;

public class FileAACOutput extends PCMOutput {
    private int bitsPerSample;
    private int bitrate;
    private int channels;
    private int sampleRate;
    /**
     * Tail of the previous call, shorter than one frame and waiting to be encoded; null when
     * nothing is pending.
     */
    byte[] unencodeBytes;
    private String output;
    private AACEncode aacEncoder;

    public FileAACOutput(Processable processable, int bitrate, int channels, int sampleRate, int bitsPerSample, String output) {
        super(processable);
        this.bitrate = bitrate;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.output = output;
    }

    public void close() throws IOException {
        synchronized (this) {
            if (this.unencodeBytes != null) {
                this.unencodeBytes = null;
            }
            aacEncoder.release();
            aacEncoder = null;
        }
    }

    public void prepare() throws IOException {
        // 初始化保存AAC数据文件的编码器
        aacEncoder = new AACEncode();
        // The last argument is the frame size in bytes, the same value write uses to slice the
        // data.
        aacEncoder.init(output, channels, bitrate, sampleRate, (channels * AACEncode.MIN_BUFFER_SIZE));
    }

    protected void write(byte[] bytes, int offset, int length) throws IOException {
        synchronized (this) {
            // 批量处理编码
            int frameSize = 0;
            boolean notEnoughFrames = false;
            if (this.aacEncoder != null) {
                // 每帧需要的数据大小
                byte[] frame20ms = new byte[AACEncode.MIN_BUFFER_SIZE * channels];

                byte[] aacBuffer;
                if (this.unencodeBytes != null && unencodeBytes.length > 0) {
                    aacBuffer = new byte[bytes.length + unencodeBytes.length];
                    System.arraycopy(unencodeBytes, 0, aacBuffer, 0, unencodeBytes.length);
                    System.arraycopy(bytes, 0, aacBuffer, unencodeBytes.length, bytes.length);
                    unencodeBytes = null;
                } else {
                    aacBuffer = new byte[bytes.length];
                    System.arraycopy(bytes, 0, aacBuffer, 0, bytes.length);
                }
                // The frame count rounds up, and the extra partial slot stands for the tail.
                // Example with a 2048-byte frame: 5000 bytes give 2 full frames and a frameSize of
                // 3, and the last 904 bytes go to unencodeBytes. An empty buffer gives 0 frames
                // and encodes nothing.
                if (aacBuffer.length % (AACEncode.MIN_BUFFER_SIZE * channels) == 0) {
                    frameSize = aacBuffer.length / (AACEncode.MIN_BUFFER_SIZE * channels);
                } else {
                    frameSize = aacBuffer.length / (AACEncode.MIN_BUFFER_SIZE * channels) + 1;
                    notEnoughFrames = true;
                }
                //循环编码，不足一帧的剩余数据留到下次
                for (int i = 0; i < frameSize; i++) {
                    if (notEnoughFrames && i == frameSize - 1) {
                        unencodeBytes = new byte[aacBuffer.length % (AACEncode.MIN_BUFFER_SIZE * channels)];
                        System.arraycopy(aacBuffer, i * AACEncode.MIN_BUFFER_SIZE * channels, unencodeBytes, 0, unencodeBytes.length);
                    } else {
                        System.arraycopy(aacBuffer, i * AACEncode.MIN_BUFFER_SIZE * channels, frame20ms, 0, frame20ms.length);
                        aacEncoder.encode(frame20ms);
                    }
                }
            }
        }
    }
}
