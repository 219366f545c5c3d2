/*
 * Each public job passes remux (or writeAdts, for the sound file) its sources and flags for which
 * tracks to keep, then posts its listener callback through mainHandler. remux opens one
 * MediaExtractor per source, takes the output tracks and their formats from the first source,
 * starts the muxer, and feeds each track through copyTrack. copyTrack shifts timestamps so that
 * each later source follows the earlier ones. The jobs share only the listener and the handler.
 */
package com.gallaren.common.util.session;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.gallaren.common.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recording's media jobs, done by copying tracks between MP4 files (MediaExtractor into
 * MediaMuxer, no re-encoding): strip the sound off a recording, take its sound out as an AAC file,
 * join segments one after another, keep a time range, and put a new sound track under a video.
 * Each job runs on its own thread; its RecordListener callback comes on the main thread.
 */
public class VideoMixer {

    /**
     * A rate's position in this list is the ADTS sampling-frequency index that writeAdts puts in
     * each header; for example, 44100 is at index 4 and 48000 at index 3.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    private final RecordListener listener;
    /**
     * Bound to the main looper, so every callback runs on the main thread in the order the jobs
     * post them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoMixer(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the recording's picture without its sound to dst; then onExtractVideoFinish(dst).
     */
    public void convertVideo(final String src, final String dst) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Video track only: withAudio is false and no sound file is given, so the
                    // output has no audio track.
                    remux(Collections.singletonList(src), null, dst, true, false, 0, -1);
                } catch (Exception e) {
                    Logger.error("convertVideo failed: " + e);
                }
                // Posted after the try, so this callback comes on failure as well as on success,
                // with the same dst; only the log tells the two apart.
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExtractVideoFinish(dst);
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the recording's sound as an ADTS AAC file to dst; then onExtractAudioFinish(dst).
     */
    public void extractAudio(final String src, final String dst) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    writeAdts(src, dst);
                } catch (Exception e) {
                    Logger.error("extractAudio failed: " + e);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onExtractAudioFinish(dst);
                    }
                });
            }
        }).start();
    }

    /**
     * Joins the segments in list order into out; then onAppendVideoFinish(out).
     */
    public void mergeFiles(List<String> files, final String out) {
        // Copied before the thread starts, so later changes to the caller's list do not change
        // what gets joined.
        final List<String> sources = new ArrayList<String>(files);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty list fails at extractors.get(0) inside remux and is caught here
                    // like any other failure.
                    remux(sources, null, out, true, true, 0, -1);
                } catch (Exception e) {
                    Logger.error("mergeFiles failed: " + e);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppendVideoFinish(out);
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps durationSec seconds of the recording from startSec on, in dst; then
     * onClipVideoFinish(dst).
     */
    public void clipVideo(String src, double startSec, double durationSec, String dst) {
        clip(src, startSec, durationSec, dst);
    }

    /**
     * The same as clipVideo, for a recording with sound only.
     */
    public void clipAudio(String src, double startSec, double durationSec, String dst) {
        clip(src, startSec, durationSec, dst);
    }

    private void clip(final String src, double startSec, double durationSec, final String dst) {
        // Seconds become microseconds: startSec 1.5 and durationSec 2 give startUs 1,500,000 and
        // endUs 3,500,000.
        final long startUs = (long) (startSec * 1000000);
        final long endUs = startUs + (long) (durationSec * 1000000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keeps both the video and the audio track, trimmed to the same range.
                    remux(Collections.singletonList(src), null, dst, true, true, startUs, endUs);
                } catch (Exception e) {
                    Logger.error("clip failed: " + e);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClipVideoFinish(dst);
                    }
                });
            }
        }).start();
    }

    /**
     * Puts the sound of audioPath under the picture of videoPath, in out. Reports the start, then
     * success and onMixFinished / onMixFinish with out, or failure.
     */
    public void mix(final String videoPath, final String audioPath, final String out) {
        // Posted before the worker thread starts, so onMixStarted is queued ahead of any result
        // the thread posts.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onMixStarted("mix " + videoPath + " + " + audioPath);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The picture comes from videoPath and the sound from audioPath; videoPath's
                    // own audio is left out because withAudio is false.
                    remux(Collections.singletonList(videoPath), audioPath, out, true, false, 0, -1);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // All three success callbacks run in this order, inside one
                            // main-thread task.
                            listener.onMixSucceeded(out);
                            listener.onMixFinish(out);
                            listener.onMixFinished(out);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null on.
                            listener.onMixFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Copies the chosen tracks of the sources one after another into dst, keeping only samples
     * between startUs and endUs (endUs < 0: to the end), and, when soundPath is given, adds that
     * file's audio track.
     */
    private static void remux(List<String> sources, String soundPath, String dst, boolean withVideo,
                              boolean withAudio, long startUs, long endUs) throws IOException {
        // MediaMuxer opens dst here. release in finally frees the muxer on every path, including
        // when a step throws before stop.
        MediaMuxer muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            List<MediaExtractor> extractors = new ArrayList<MediaExtractor>();
            for (String source : sources) {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(source);
                extractors.add(extractor);
            }
            MediaExtractor soundExtractor = null;
            if (soundPath != null) {
                soundExtractor = new MediaExtractor();
                soundExtractor.setDataSource(soundPath);
            }
            // The first source alone decides which output tracks exist and what their formats are;
            // later sources are copied into those same tracks.
            MediaExtractor first = extractors.get(0);
            int videoOut = withVideo ? addTrack(muxer, first, "video/") : -1;
            int audioOut = withAudio ? addTrack(muxer, first, "audio/") : -1;
            int soundOut = soundExtractor != null ? addTrack(muxer, soundExtractor, "audio/") : -1;
            // Tracks can be added only before start, so every format is read above before any
            // sample is written.
            muxer.start();

            long offsetUs = 0;
            for (MediaExtractor extractor : extractors) {
                long lengthUs = 0;
                if (videoOut >= 0) {
                    // A segment's length is the later of its video and audio end times. For
                    // example, if the first two segments end at 3.0 s and 2.0 s, the second starts
                    // at offset 3.0 s and a third at 5.0 s.
                    lengthUs = Math.max(lengthUs, copyTrack(extractor, findTrack(extractor, "video/"), muxer, videoOut, startUs, endUs, offsetUs));
                }
                if (audioOut >= 0) {
                    lengthUs = Math.max(lengthUs, copyTrack(extractor, findTrack(extractor, "audio/"), muxer, audioOut, startUs, endUs, offsetUs));
                }
                offsetUs += lengthUs;
                // Each source is released as soon as its samples are copied.
                extractor.release();
            }
            if (soundOut >= 0) {
                // The added sound is copied whole, from time 0 with no offset, whatever range
                // applies to the sources.
                copyTrack(soundExtractor, findTrack(soundExtractor, "audio/"), muxer, soundOut, 0, -1, 0);
                soundExtractor.release();
            }
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1 if none
     * does.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private static int addTrack(MediaMuxer muxer, MediaExtractor extractor, String mimePrefix) {
        int track = findTrack(extractor, mimePrefix);
        // -1 marks an absent track, and remux skips that output when copying.
        return track < 0 ? -1 : muxer.addTrack(extractor.getTrackFormat(track));
    }

    /**
     * Copies one track's samples in range, shifted to start at offsetUs. Returns the length copied.
     */
    private static long copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int outTrack,
                                  long startUs, long endUs, long offsetUs) {
        // A source without this kind of track writes nothing and adds a length of 0.
        if (track < 0) {
            return 0;
        }
        // Only one track is selected at a time, so readSampleData returns this track's samples
        // alone.
        extractor.selectTrack(track);
        if (startUs > 0) {
            // Seeking to the previous sync sample makes the copy begin on a key frame. Samples
            // before startUs get relativeUs 0: a start at 1.5 s with a key frame at 1.0 s writes
            // every sample from 1.0 s to 1.5 s at time 0.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        // Each sample must fit in this 1 MiB buffer.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long lastUs = 0;
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long timeUs = extractor.getSampleTime();
            // A sample exactly at endUs is still kept; the first sample after it ends the copy.
            if (endUs >= 0 && timeUs > endUs) {
                break;
            }
            long relativeUs = Math.max(0, timeUs - startUs);
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = offsetUs + relativeUs;
            // MediaExtractor's sync flag is turned into MediaCodec's key-frame flag, so key frames
            // stay marked in the output.
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(outTrack, buffer, info);
            lastUs = Math.max(lastUs, relativeUs);
            extractor.advance();
        }
        extractor.unselectTrack(track);
        // Returns the greatest relative time written, which is the start of the last sample; remux
        // adds it to the offset of the next source.
        return lastUs;
    }

    /**
     * Writes the audio track's AAC frames, each behind a 7-byte ADTS header (AAC LC).
     */
    private static void writeAdts(String src, String dst) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        FileOutputStream out = new FileOutputStream(dst);
        try {
            extractor.setDataSource(src);
            int track = findTrack(extractor, "audio/");
            if (track < 0) {
                throw new IOException("no audio track in " + src);
            }
            MediaFormat format = extractor.getTrackFormat(track);
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // A rate that is not in SAMPLE_RATES keeps index 4, the index of 44100.
            int freqIndex = 4;
            for (int i = 0; i < SAMPLE_RATES.length; i++) {
                if (SAMPLE_RATES[i] == sampleRate) {
                    freqIndex = i;
                }
            }
            extractor.selectTrack(track);
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            byte[] frame = new byte[256 * 1024];
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // The frame length in the header counts the 7 header bytes too, so a 100-byte
                // sample gives 107.
                int packetLength = size + 7;
                byte[] header = new byte[7];
                header[0] = (byte) 0xFF;
                header[1] = (byte) 0xF1;
                // Packs the profile bits, the frequency index and the high bit of the channel
                // count; index 4 with 2 channels gives 64 + 16 + 0 = 80.
                header[2] = (byte) ((1 << 6) + (freqIndex << 2) + (channels >> 2));
                // Two channels give 128 here, plus the top two bits of the 13-bit length, which
                // are 0 for a length of 107.
                header[3] = (byte) (((channels & 3) << 6) + (packetLength >> 11));
                // The middle eight bits of the length: 107 gives 13.
                header[4] = (byte) ((packetLength & 0x7FF) >> 3);
                // The last three length bits go into the high bits, and 0x1F starts the
                // buffer-fullness field; 107 gives 96 + 31 = 127.
                header[5] = (byte) (((packetLength & 7) << 5) + 0x1F);
                header[6] = (byte) 0xFC;
                // The position is set to 0 before the sample is copied into frame, and clear
                // readies the buffer for the next read.
                buffer.position(0);
                buffer.get(frame, 0, size);
                buffer.clear();
                out.write(header);
                out.write(frame, 0, size);
                extractor.advance();
            }
        } finally {
            // The stream is closed and then the extractor released, also when a step throws.
            out.close();
            extractor.release();
        }
    }
}
