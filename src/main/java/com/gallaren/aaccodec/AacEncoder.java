package com.gallaren.aaccodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes 16-bit interleaved PCM to an AAC-LC file (ADTS frames) with the platform's AAC encoder.
 * Used as: encoderInit, then writeBuffer for each block of PCM, then destroyEncoder to flush and
 * close the file.
 */
public class AacEncoder {

    /** samples per channel in one AAC frame */
    private static final int FRAME_SAMPLES = 1024;
    private static final int BIT_RATE = 128000;
    private static final long TIMEOUT_US = 10000;
    /** ADTS sampling frequency index, by rate */
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    private MediaCodec codec;
    private FileOutputStream out;
    private MediaCodec.BufferInfo info;
    private int channels;
    private int sampleRate;
    private long samplesIn;

    /**
     * @return how many 16-bit samples (all channels together) one frame takes, 0 when the encoder
     * or the output file cannot be opened
     */
    public int encoderInit(int channels, int sampleRate, String outputPath) {
        destroyEncoder();
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            out = new FileOutputStream(outputPath);
        } catch (IOException | RuntimeException e) {
            destroyEncoder();
            return 0;
        }
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.info = new MediaCodec.BufferInfo();
        this.samplesIn = 0;
        return FRAME_SAMPLES * channels;
    }

    /**
     * Encodes the first samples 16-bit samples (2 bytes each, little-endian) of pcm.
     *
     * @return the number of samples taken, -1 when no encoder is open
     */
    public int writeBuffer(byte[] pcm, int samples) {
        if (codec == null) {
            return -1;
        }
        int bytes = Math.min(samples * 2, pcm.length);
        int offset = 0;
        try {
            while (offset < bytes) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    int n = Math.min(input.remaining(), bytes - offset);
                    input.put(pcm, offset, n);
                    codec.queueInputBuffer(index, 0, n, presentationTimeUs(), 0);
                    samplesIn += n / 2;
                    offset += n;
                }
                drain(false);
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        return bytes / 2;
    }

    /**
     * Flushes what is left, closes the file and frees the encoder. Safe to call when nothing is
     * open.
     */
    public void destroyEncoder() {
        if (codec != null) {
            try {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    codec.queueInputBuffer(index, 0, 0, presentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    drain(true);
                }
            } catch (IOException | RuntimeException ignored) {
                // the file keeps what was written before
            }
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
            codec = null;
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    private long presentationTimeUs() {
        return samplesIn / Math.max(1, channels) * 1000000L / Math.max(1, sampleRate);
    }

    /** writes every encoded frame the codec has ready; with untilEnd, until end of stream */
    private void drain(boolean untilEnd) throws IOException {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) {
                    return;
                }
                continue;
            }
            if (index < 0) {
                continue;
            }
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (!config && info.size > 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                byte[] frame = new byte[info.size + 7];
                writeAdtsHeader(frame, frame.length);
                output.position(info.offset);
                output.get(frame, 7, info.size);
                out.write(frame);
            }
            boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            codec.releaseOutputBuffer(index, false);
            if (end) {
                return;
            }
        }
    }

    private void writeAdtsHeader(byte[] frame, int length) {
        int profile = 2; // AAC LC
        int freqIndex = 4;
        for (int i = 0; i < RATES.length; i++) {
            if (RATES[i] == sampleRate) {
                freqIndex = i;
                break;
            }
        }
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) + (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
