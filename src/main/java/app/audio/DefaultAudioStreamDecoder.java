/*
 * Decodes one compressed audio track to PCM by feeding a MediaExtractor's samples into a
 * MediaCodec decoder. open sets the source by config type, takes the first audio track, may
 * rebuild an AAC format and configures the codec; start starts it, fetches its buffer arrays and
 * selects the track; each readSamples call then feeds one sample and drains at most one PCM
 * buffer. With a DataSource2, decoding and seeking wait until the source reports data at a
 * position scaled from the playback fraction. One reentrant lock serializes seek, the codec work
 * in readSamples and releaseResources.
 */
package app.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import androidx.annotation.Nullable;

import app.common.AudioLogger;
import app.common.EventNames;
import app.common.EventReporter;
import app.common.FeatureSwitches;
import com.ixlefen.media.audio.PcmSamples;
import com.ixlefen.media.audio.PlayConfig;
import ep.DecoderConfig;
import fp.DataSource2;
import fp.DataSourceFactory;
import fp.DataSourceStats;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DefaultAudioStreamDecoder extends AbstractAudioDecoder {
    public final String tag = "DefaultAudioStreamDecoder";

    /**
     * Created in open and released and nulled in releaseResources; readSamples and trySeek use it
     * while holding the lock.
     */
    public MediaExtractor extractor;
    /**
     * Created and configured in open, started in start, and stopped, released and nulled in
     * releaseResources.
     */
    public MediaCodec codec;
    /**
     * Set only for config type 8; while non-null, isSourceReady gates decoding and seeks on it,
     * and trySeek asks its media source whether a seek landed validly.
     */
    @Nullable
    public DataSource2 dataSource;

    /**
     * Codec-owned arrays fetched in start; the indexes returned by dequeueInputBuffer and
     * dequeueOutputBuffer address them, and outputBuffers is refetched when the codec reports
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    /**
     * Reused across calls while each decoded buffer has the same size, so steady output allocates
     * nothing; a size change reallocates it.
     */
    public byte[] outputBytes;
    /**
     * Found in open; start selects this track on the extractor.
     */
    public int audioTrackIndex;

    public String mimeType = null;
    /**
     * Read from the track format in open; keeps its earlier value when that read throws.
     */
    public int bitrate = 0;
    /**
     * Guards extractor and codec use across seek, readSamples and releaseResources; being
     * reentrant lets the format-change branch lock again while the output drain already holds it.
     */
    public final Lock lock = new ReentrantLock();
    /**
     * True only between a successful start and stop; seek applies a position immediately while it
     * is set and defers it to pendingSeekMs otherwise.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public DecoderCallback callback;
    /**
     * Requested seek position in ms, or -1 when none; set by seek before start or by trySeek when
     * the source lacks data, and consumed at the top of readSamples.
     */
    public long pendingSeekMs = -1;
    /**
     * sampleTimeUs is the timestamp of the last sample read or the position a seek landed on;
     * durationUs comes from the track format and stays 0 when the format has none.
     */
    public final TimeInfo timeInfo = new TimeInfo();
    /**
     * In microseconds, so each dequeue call waits up to 10 ms for a buffer.
     */
    public final long dequeueTimeoutUs = 10000;

    public static class TimeInfo {
        public long sampleTimeUs;
        public long durationUs;
    }

    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * Both counters are static and shared by every instance: incremented in open, decremented in
     * releaseResources, and only ever logged.
     */
    public static int extractorCount = 0;
    public static int activeCodecCount = 0;
    /**
     * Counts consecutive failed codec calls; any successful dequeue or queue resets it, and the
     * three retry loops in readSamples compare it with maxErrorCount to decide when to give up.
     */
    public int errorCount = 0;
    public int maxErrorCount = 20;

    public volatile boolean flushPending = false;

    /**
     * Timestamps that throttle the not-ready and source-ready logs to about one line per second.
     */
    public long lastNotReadyLogMs = 0;
    public long lastSourceReadyLogMs = 0;


    /**
     * Passes default decoder options to the superclass; no codec or extractor exists until open.
     */
    public DefaultAudioStreamDecoder() {
        super(new DecoderConfig.DecoderOptions());
    }

    /**
     * Requires a successful open: with no codec or extractor it returns 1007 and changes nothing.
     * Each later failure releases codec and extractor and returns its own code (1006 codec start,
     * 1004 buffer arrays, 1010 track selection), so the decoder must be opened again before reuse.
     * On success it returns 0 and sets started.
     */
    @Override
    public int start() {
        AudioLogger.v("call decoderStart");
        AudioLogger.i(tag, " decoderStart " + this.hashCode());

        if (codec == null) {
            AudioLogger.w(tag, "codec error !!!! codec == null ");
            return 1007;
        }

        if (extractor == null) {
            AudioLogger.w(tag, "extractor error !!!! extractor == null ");
            return 1007;
        }

        try {
            codec.start();
        } catch (Exception e) {
            AudioLogger.w(tag, "codec start error " + e.getMessage());
            releaseResources();
            return 1006;
        }

        // Raises the calling thread's priority, so it only helps decoding if readSamples runs on
        // the thread that called start.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        try {
            // These arrays are fetched after codec.start; readSamples indexes them with the ids
            // the dequeue calls return.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
        } catch (Exception e) {
            releaseResources();
            AudioLogger.logException(e);
            return 1004;
        }

        try {
            extractor.selectTrack(audioTrackIndex);
        } catch (Exception e) {
            releaseResources();
            AudioLogger.logException(e);
            EventReporter.reportEvent(EventNames.DECODER_START_FAILED, null, 100);
            return 1010;
        }

        // Set only after every step succeeded, so until here seek keeps deferring positions to
        // pendingSeekMs.
        started.set(true);
        return 0;
    }

    @Override
    public void stop() {

        AudioLogger.i(tag, " decoderStop " + this.hashCode());

        releaseResources();

        started.set(false);

        resetState();
    }

    /**
     * Returns 0 with a configured but not yet started codec. Failures release what was built and
     * return 1000 (source could not be set or was not ready), 1002 (no audio track, or codec
     * creation failed) or 1001 (audio mime without the audio/ prefix). Time info and dataSource
     * are reset first so a reopened decoder keeps no stale duration or source.
     */
    @Override
    public int open(PlayConfig playConfig) {

        AudioLogger.v("call setDataSource");
        timeInfo.durationUs = 0;
        timeInfo.sampleTimeUs = 0;
        dataSource = null;
        // A new extractor per open; the static count rises here and falls only in
        // releaseResources.
        extractor = new MediaExtractor();
        extractorCount++;
        AudioLogger.i(tag, "extractor count = " + extractorCount + " " + this.hashCode());

        try {
            AudioLogger.d(tag, "setDataSource start");
            // Config type selects the source: 1 file, 2 raw resource, 3 path string, 4 content
            // URI, 5 asset, 6 file descriptor, 8 DataSource2; any other value throws and ends as
            // 1000.
            switch (playConfig.dataType) {
                case 2:

                    final AssetFileDescriptor afd = playConfig.context.getResources().openRawResourceFd(playConfig.resId);
                    try {
                        // MediaExtractor.setDataSource(AssetFileDescriptor) exists only from API
                        // 24, so older devices throw here; the finally still closes the descriptor
                        // and the outer catch returns 1000.
                        if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)) {
                            throw new IllegalArgumentException("current level not support this api");
                        }

                        extractor.setDataSource(afd);
                    } finally {
                        afd.close();
                    }
                    break;
                case 1:
                    extractor.setDataSource(playConfig.file.getAbsolutePath());
                    break;
                case 6:
                    extractor.setDataSource(playConfig.fileDescriptor);
                    break;
                case 3:
                    extractor.setDataSource(playConfig.path);
                    break;
                case 4:
                    extractor.setDataSource(playConfig.context, playConfig.uri, null);
                    break;
                case 5:
                    final AssetFileDescriptor assetFileDescriptor = playConfig.context.getAssets().openFd(playConfig.path);
                    try {
                        extractor.setDataSource(assetFileDescriptor);
                    } finally {
                        assetFileDescriptor.close();
                    }
                    break;
                case 8:
                    // With a null source nothing is set on the extractor, so the track search
                    // below finds no audio track and open returns 1002.
                    DataSource2.Source source = playConfig.source;
                    if (source != null) {
                        AudioLogger.d(tag, "dataSource not null ");
                        dataSource = DataSourceFactory.INSTANCE.create(source);
                        // The source must report ready now; otherwise it is closed, cleared and
                        // open returns 1000 instead of waiting.
                        if (dataSource.isReady()) {
                            AudioLogger.d(tag, "start setDataSource ");
                            // With the dump switch on, the extractor reads the file at the source
                            // path directly, limited to the source length, instead of going
                            // through the media source.
                            if (FeatureSwitches.isPcmDumpEnabled()) {
                                FileInputStream inputStream = null;
                                try {
                                    String path = source.getPath();
                                    inputStream = new FileInputStream(path);
                                    FileDescriptor fd = inputStream.getFD();
                                    extractor.setDataSource(fd, 0, source.getLength());
                                } catch (Exception e) {
                                    AudioLogger.w(tag, "setDataSource error:" + e.getMessage());
                                    AudioLogger.logException(e);
                                    releaseResources();
                                    return 1000;
                                } finally {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                }
                            } else {
                                extractor.setDataSource(dataSource.getMediaSource().getDataSource());
                            }
                            AudioLogger.i(tag, "end setDataSource ");
                        } else {
                            dataSource.close();
                            dataSource = null;
                            AudioLogger.i(tag, "source not ready returned");
                            releaseResources();
                            return 1000;
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("illegal media type !");
            }

            AudioLogger.d(tag, "setDataSource end");

        } catch (Exception e) {
            AudioLogger.w(tag, "exception:" + e.getMessage());
            releaseResources();
            return 1000;
        }

        boolean hasTrackFound = false;
        MediaFormat format = null;

        try {
            // Takes the first track whose mime contains audio; later tracks are not examined.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                format = extractor.getTrackFormat(i);

                mimeType = format.getString(MediaFormat.KEY_MIME);
                if (null != mimeType && mimeType.contains("audio")) {

                    audioTrackIndex = i; // 保存目标音轨迹
                    hasTrackFound = true;

                    mimeType = format.getString(MediaFormat.KEY_MIME);
                    // getInteger throws if the format lacks sample rate or channel count; the
                    // outer catch only logs, and because hasTrackFound is already true the codec
                    // is still created from this unmodified format.
                    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    updateFormat(channels, sampleRate);

                    try {
                        // Duration is optional: without it durationUs stays 0, which disables the
                        // upper seek clamp and makes isSourceReady check file position 0.
                        timeInfo.durationUs = format.getLong(MediaFormat.KEY_DURATION);
                    } catch (Exception e) {
                        AudioLogger.logException(e);
                    }

                    // Runs before the codec is configured, so a rebuilt AAC format with its own
                    // csd-0 is what the codec receives.
                    format = fixAacFormat(format, channels, sampleRate);
                    // getInteger throws when this format has no bit rate; the catch below logs it,
                    // bitrate keeps its old value and the found track is still used.
                    bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                    AudioLogger.i(tag, "TrackBuffer info: mime1:" + mimeType + " sampleRate:" + sampleRate + " channels:" + channels + " duration:" + timeInfo.durationUs);
                    break;
                }
            }
        } catch (Exception e) {
            AudioLogger.w(tag, "Reading format parameters exception:" + e.getMessage());
        }

        if (!hasTrackFound) {
            AudioLogger.w(tag, "error no track found");
            releaseResources();
            return 1002;
        }

        // format is non-null whenever a track was found, so this test in effect rejects mimes that
        // contain audio without starting with audio/.
        if (format != null && mimeType.startsWith("audio/")) {
            try {
                codec = MediaCodec.createDecoderByType(mimeType);
                // The count rises only when creation succeeds, matching releaseResources, which
                // decrements only for a non-null codec.
                activeCodecCount++;
                AudioLogger.d(tag, "codec count = " + activeCodecCount);
            } catch (IOException e) {
                AudioLogger.logException(e);
                e.printStackTrace();
                codec = null;
            }

            if (codec == null) {
                releaseResources();
                return 1002;
            }

            // Configured as a decoder with no output surface and no crypto; start starts it.
            codec.configure(format, null, null, 0);
            return 0;
        }

        releaseResources();
        return 1001;
    }

    @Override
    public int readSamples(PcmSamples samples) {

        // Defaults so every early return leaves samples with no PCM, not at end, and the current
        // format and position.
        samples.isEnd = false;
        samples.mPcmData = null;
        samples.mChannel = getChannelCount();
        samples.mSampleRate = getSampleRate();
        samples.mStartTimeMs = timeInfo.sampleTimeUs / 1000L;
        try {
            lock.lock();
            // A pending seek is applied under the lock before any decoding; if the source still
            // lacks data or the landing is rejected, the call returns 2 and the seek stays
            // pending, while an exception in trySeek drops it.
            long timePos = pendingSeekMs;
            if (timePos != -1) {
                AudioLogger.i(tag, "read samples decode start seek " + pendingSeekMs);
                if (trySeek(pendingSeekMs)) {
                    // Reports the requested time rather than the landing; a successful sample read
                    // below overwrites it with the real sample time.
                    samples.mStartTimeMs = timePos;
                } else {
                    AudioLogger.i(tag, "seek fail not enough data");
                    return 2;
                }
            }
        } catch (Exception e) {
            AudioLogger.e(tag, "readSamples error " + e.getMessage());
        } finally {
            lock.unlock();
        }

        // Readiness is checked at the current decode position, scaled by the duration in
        // isSourceReady.
        long startPosMs = timeInfo.sampleTimeUs / 1000;
        long durationMs = timeInfo.durationUs / 1000;
        if (!isReadyToDecode(startPosMs, durationMs)) {
            if (System.currentTimeMillis() - lastNotReadyLogMs > 1000) {
                AudioLogger.i(tag, "source not ready");
                lastNotReadyLogMs = System.currentTimeMillis();
            }
            return 2;
        }

        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        int inputBufIndex = -1;

        // The loop repeats only when dequeueInputBuffer throws and the retry limit is not reached;
        // every other path returns within one pass.
        while (true) {
            int ret = 0;
            try {
                // A negative index means no input buffer freed up within the timeout; no sample is
                // fed this call, but pending output is still drained.
                inputBufIndex = codec.dequeueInputBuffer(dequeueTimeoutUs);
                errorCount = 0;
            } catch (Exception e) {
                errorCount++;
                AudioLogger.e(tag, "dequeueInputBuffer error count = "
                        + "" + errorCount + ", " + android.util.Log.getStackTraceString(e));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // After 10 ms sleeps between attempts, gives up with 20001 on the 21st consecutive
                // failure.
                if (errorCount <= maxErrorCount) {
                    continue;
                }
                ret = 20001;
            }

            if (ret == 20001) {
                return ret;
            }

            if (inputBufIndex >= 0) {
                try {
                    int sampleSize;

                    lock.lock();
                    ByteBuffer dstBuf = inputBuffers[inputBufIndex];
                    // Reads the next compressed sample straight into the codec's input buffer at
                    // offset 0.
                    sampleSize = extractor.readSampleData(dstBuf, 0);
                    // A negative size means the extractor has no more samples: an empty buffer
                    // flagged end of stream is queued so the codec can emit its remaining output,
                    // stamped with the last sample time.
                    if (sampleSize < 0) {
                        AudioLogger.i(tag, "saw input EOS. Stopping sampleTimeAfter:"
                                + extractor.getSampleTime() + " dur:" + getDuration());
                        sawInputEOS = true;
                        sampleSize = 0;
                    } else {
                        timeInfo.sampleTimeUs = extractor.getSampleTime();
                        samples.mStartTimeMs = timeInfo.sampleTimeUs / 1000L;
                    }

                    // Retries the same queue call every 10 ms and returns 20002 once errorCount
                    // reaches maxErrorCount; the lock stays held during these sleeps and is
                    // released by the finally.
                    while (true) {
                        try {
                            codec.queueInputBuffer(inputBufIndex, 0, sampleSize,
                                    timeInfo.sampleTimeUs,
                                    sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            errorCount = 0;
                        } catch (Exception e) {
                            errorCount++;
                            AudioLogger.e(tag, "queueInputBuffer error count = "
                                    + "" + errorCount + ", " + android.util.Log.getStackTraceString(e));
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            if (errorCount < maxErrorCount) {
                                continue;
                            }
                            ret = 20002;
                        }

                        if (ret == 20002) {
                            return ret;
                        } else {
                            break;
                        }
                    }

                    // A seek made while started sets this flag. seek has already flushed the
                    // codec under the lock, so the flag is only cleared here.
                    if (flushPending) {
                        flushPending = false;
                    }

                    // Advancing only after a successful queue keeps the extractor on the sample
                    // just consumed; at end of stream there is nothing to advance to.
                    if (!sawInputEOS) {
                        extractor.advance();
                    }

                } catch (Exception e) {
                    // Any other failure while feeding is logged, and the output drain still runs.
                    e.printStackTrace();
                    AudioLogger.logException(e);
                } finally {
                    lock.unlock();
                }
            } else {
                AudioLogger.w(tag, "inputBufIndex " + inputBufIndex);
            }

            // drain decoded PCM from the codec
            int res = -1;
            // Held across dequeue and release of an output buffer so seek or releaseResources
            // cannot flush or free the codec in between.
            lock.lock();
            try {
            while (true) {
                try {
                    // One dequeue per pass; only the buffers-changed and format-changed results
                    // cause another pass, so at most one PCM buffer comes out per call.
                    res = codec.dequeueOutputBuffer(bufferInfo, dequeueTimeoutUs);
                    errorCount = 0;
                } catch (Exception e) {
                    errorCount++;
                    AudioLogger.e(tag, "dequeueOutputBuffer error count = "
                            + "" + errorCount + ", " + android.util.Log.getStackTraceString(e));
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // On the 21st consecutive failure it breaks out instead, and the call returns
                    // 20003 after unlocking.
                    if (errorCount <= maxErrorCount) {
                        continue;
                    }
                    ret = 20003;
                }

                if (ret == 20003) {
                    break;
                }

                if (res >= 0) {
                    ByteBuffer buf = outputBuffers[res];
                    // Sized to exactly this output's byte count, e.g. 4096 bytes for 1024 frames
                    // of 16-bit stereo.
                    if (outputBytes == null || bufferInfo.size != outputBytes.length) {
                        outputBytes = new byte[bufferInfo.size];
                    }

                    try {
                        buf.get(outputBytes);
                    } catch (Exception e) {
                        // On a read failure the array is zeroed, so the caller receives silence of
                        // the right length instead of stale bytes.
                        Arrays.fill(outputBytes, (byte) 0);
                        e.printStackTrace();
                    }

                    // Resets position and limit of the codec-owned buffer before it goes back to
                    // the codec.
                    buf.clear();
                    // An empty buffer, as with a bare end-of-stream flag, delivers no PCM but is
                    // still released and its flags checked.
                    if (outputBytes.length > 0) {
                        // The result of processPcm is what both the callback and samples receive.
                        byte[] output = processPcm(outputBytes);
                        if (callback != null) {
                            callback.onPcmData(output, output.length, getChannelCount(), getSampleRate());
                        }
                        samples.mPcmData = output;
                    }
                    try {
                        // Each dequeued output buffer goes back to the codec here, or the codec
                        // would run out of output buffers; false means nothing is rendered to a
                        // surface.
                        codec.releaseOutputBuffer(res, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = 20004;
                    }
                    // End of stream is taken from the output side, so samples.isEnd turns true
                    // only once the codec has emitted its last decoded buffer.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        AudioLogger.i(tag, "saw output EOS.");
                        sawOutputEOS = true;
                    }
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = codec.getOutputBuffers();
                    AudioLogger.i(tag, "output buffers have changed.");
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    lock.lock();
                    try {
                        // The codec's actual output format can differ from the track format, so
                        // the decoder format is updated from it and the callback is told before
                        // PCM at the new format arrives.
                        MediaFormat oformat = codec.getOutputFormat();
                        int sampleRate = oformat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int channels = oformat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        updateFormat(channels, sampleRate);
                        if (callback != null) {
                            callback.onFormatChanged(getChannelCount(), getSampleRate());
                        }
                        AudioLogger.i(tag, "output format has changed to " + oformat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                } else if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    AudioLogger.d(tag, "try again later !!");
                } else {
                    AudioLogger.d(tag, "dequeueOutputBuffer returned " + res);
                }
                if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    continue;
                } else {
                    break;
                }
            }
            } finally {
                lock.unlock();
            }

            if (ret == 20003) {
                return ret;
            }

            // Returns 1 when output end of stream was seen in this call, otherwise 0. A 0 can come
            // with mPcmData null when no output was ready.
            samples.isEnd = sawOutputEOS;
            return samples.isEnd ? 1 : 0;
        }
    }

    /**
     * For AAC-LC (object type 2) tracks not in ADTS form and at one of five supported rates,
     * replaces the track format with a fresh one whose csd-0 is a two-byte AudioSpecificConfig
     * built from profile, rate index and channel count; every other format is returned as is. The
     * fresh format carries only mime, rate, channels, profile and csd-0.
     */
    public final MediaFormat fixAacFormat(MediaFormat format, int channels, int sampleRate) {
        AudioLogger.i(tag, "origin format = " + format.toString());
        // Check if AAC format can be adjusted
        if (mimeType.equals("audio/mp4a-latm")) {
            // getInteger throws if the track has no aac-profile key; open's catch then keeps the
            // original format.
            int profile = format.getInteger("aac-profile");
            if (profile == 2) {
                boolean adtsMode = false;
                int sampleRateIndex = getAacSampleRateIndex(sampleRate);

                try {
                    // A missing is-adts key counts as non-ADTS.
                    adtsMode = (format.getInteger("is-adts") == 1);
                } catch (Exception e) {
                    format.setInteger("is-adts", 0);
                    AudioLogger.logException(e);
                }

                if (sampleRateIndex != 0 && !adtsMode) {
                    format = MediaFormat.createAudioFormat(mimeType, sampleRate, channels);
                    format.setInteger("aac-profile", profile);
                    // AudioSpecificConfig: object type, sampling frequency index, channel configuration
                    ByteBuffer bb = ByteBuffer.allocate(2);
                    // Example: profile 2, 44100 Hz (index 4), 2 channels gives a first byte of
                    // (2<<3)|(4>>1) = 0x12 and a second byte of ((4<<7)&0x80)|(2<<3) = 0x10, so
                    // csd-0 is 12 10.
                    bb.put((byte) ((profile << 3) | (sampleRateIndex >> 1)));
                    bb.position(1);
                    // The low bit of the rate index goes to the top bit of this byte; for 48000 Hz
                    // (index 3) stereo that is 0x80|0x10 = 0x90, after a first byte of 0x11.
                    bb.put((byte) (((sampleRateIndex << 7) & 0x80) | (channels << 3)));
                    // Sets the limit to the two bytes written and the position back to 0, so the
                    // whole config is read.
                    bb.flip();
                    format.setByteBuffer("csd-0", bb);
                    AudioLogger.e(tag, "origin format new = " + format);
                }
            }
        }

        return format;
    }

    /**
     * Returns the MPEG-4 sampling frequency index for five rates and 0 for all others, which
     * fixAacFormat reads as no rebuild.
     */
    public final int getAacSampleRateIndex(int sampleRate) {
        if (sampleRate == 44100) {
            return 4;
        } else if (sampleRate == 48000) {
            return 3;
        } else if (sampleRate == 16000) {
            return 8;
        } else if (sampleRate == 22050) {
            return 7;
        } else if (sampleRate == 24000) {
            return 6;
        }
        return 0;
    }

    /**
     * Same readiness test that seeks use, but logged at debug level.
     */
    public final boolean isReadyToDecode(long startPosMs, long durationMs) {
        return isSourceReady(startPosMs, durationMs, false);
    }

    /**
     * Releases the codec before the extractor and decrements the shared counters. A flush that
     * fails is logged; any other exception skips the remaining steps.
     */
    public void releaseResources() {
        try {
            AudioLogger.d(tag, " releaseResource " + this.hashCode());
            // Held for the whole teardown so readSamples and seek cannot use the codec or
            // extractor while they are freed.
            lock.lock();
            if (codec != null) {
                try {
                    // flush throws IllegalStateException when the codec was configured but never
                    // started, for example when release follows open directly; catching it lets
                    // stop and release still run.
                    codec.flush();
                } catch (IllegalStateException e) {
                    AudioLogger.logException(e);
                }
                codec.stop();
                codec.release();
                codec = null;
                activeCodecCount--;
                AudioLogger.d(tag, "codec count release = " + activeCodecCount);
            }

            if (extractor != null) {
                AudioLogger.d(tag, "extractor release ");
                extractor.release();
                extractor = null;
                extractorCount--;
                AudioLogger.d(tag, "extractor count release = " + extractorCount);
            }

            if (dataSource != null) {
                dataSource.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AudioLogger.logException(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Clears only the mime type and pending seek; time info, bitrate and format stay until the
     * next open.
     */
    public final void resetState() {
        mimeType = null;
        pendingSeekMs = -1;
    }

    /**
     * Called with the lock held by seek or readSamples. Returns true and clears pendingSeekMs only
     * when the source has data at the target and, with a DataSource2, its media source accepts
     * where the extractor landed. Missing data stores the target in pendingSeekMs for a retry, a
     * rejected landing leaves pendingSeekMs as it was, and an exception clears it.
     */
    public final boolean trySeek(long timePos) {
        try {
            if (isSourceReady(timePos, timeInfo.durationUs / 1000, true)) {
                // seekTo takes microseconds and moves to a sync sample at or after the target,
                // e.g. 12345 ms becomes 12345000 µs and may land on a frame at 12400 ms.
                extractor.seekTo(timePos * 1000, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long sampleTimeUs = extractor.getSampleTime();
                long sampleTimeMs = sampleTimeUs / 1000;
                // getSampleTime returns -1 when no sample is available after the seek; the open
                // count in DataSourceStats is then incremented and -1 is passed on as the landing
                // time.
                if (sampleTimeUs == -1) {
                    DataSourceStats.setOpenCount(DataSourceStats.getOpenCount() + 1);
                    sampleTimeMs = -1;
                }
                AudioLogger.i(tag, "try decode start seek timePosMs=" + timePos
                        + "sampleTimeUs=" + sampleTimeUs
                        + " sampleTime=" + sampleTimeMs + " SEEK_TO_NEXT_SYNC");
                boolean fixSeek = true;
                if (dataSource != null) {
                    fixSeek = dataSource.getMediaSource().isSeekValid(timePos, sampleTimeMs);
                }

                if (fixSeek) {
                    AudioLogger.d(tag, "try decode start seek " + pendingSeekMs);
                    // Stored truncated to whole milliseconds; a landing of -1 ms stores -1000 µs.
                    timeInfo.sampleTimeUs = sampleTimeMs * 1000;
                    pendingSeekMs = -1;
                    return true;
                } else {
                    return false;
                }
            } else {
                pendingSeekMs = timePos;
                AudioLogger.d(tag, "trySeekMediaExtract seek fail not enough data");
                return false;
            }
        } catch (Throwable e) {
            AudioLogger.logException(e);
            pendingSeekMs = -1;
            return false;
        }
    }

    /**
     * Without a DataSource2 every position counts as ready. Otherwise it maps time to a byte
     * position in proportion to the source length, e.g. length 4000000 at 30000 ms of 120000 ms
     * gives filePos 1000000, and asks the source whether that point is ready; a durationMs of 0
     * maps to position 0. immediateSeek only picks info over debug for the throttled log.
     */
    public final boolean isSourceReady(long startPosMs, long durationMs, boolean immediateSeek) {
        if (dataSource != null) {
            long durationKb = dataSource.getMediaSource().getLength();
            long filePos = durationMs > 0 ? durationKb * startPosMs / durationMs : 0;
            boolean sourceIsReady = dataSource.isReadyAt(filePos, startPosMs, durationMs);
            // Float division means a durationMs of 0 yields NaN or Infinity in this log rather
            // than an exception.
            String dataFillLog = "" + "sourceIsReady startPosMs:" + startPosMs + " durationMs:" + durationMs
                    + " filePos:" + filePos + " decodePercent:" + (float) startPosMs / (float) durationMs;
            if (sourceIsReady) {
                if (System.currentTimeMillis() - lastSourceReadyLogMs > 1000) {
                    lastSourceReadyLogMs = System.currentTimeMillis();
                    if (immediateSeek) {
                        AudioLogger.i(tag, dataFillLog);
                    } else {
                        AudioLogger.d(tag, dataFillLog);
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void release() {
        AudioLogger.i(tag, " release " + this.hashCode());
        errorCount = 0;
        releaseResources();
    }

    @Override
    public void seek(long timeMs) {
        try {
            AudioLogger.d(tag, "seek to target=" + timeMs);

            long seekPos = Math.max(0, timeMs);
            if (getDuration() != 0) {
                seekPos = Math.min(seekPos, getDuration());
            }

            AudioLogger.v("seek pos:" + seekPos);

            AudioLogger.i(tag, "seek pos final:" + seekPos + " " + this.hashCode());

            lock.lock();
            if (extractor != null && started.get()) {
                flushPending = true;
                AudioLogger.d(tag, "extractor seek " + seekPos);
                if (codec != null) {
                    // Flushing drops input and output queued before the seek so audio from the old
                    // position does not reach readSamples.
                    codec.flush();
                }
                trySeek(seekPos);
            } else {
                pendingSeekMs = seekPos;
            }
        } catch (Exception e) {
            AudioLogger.logException(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setCallback(DecoderCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public long getDuration() {
        return timeInfo.durationUs / 1000;
    }
}
