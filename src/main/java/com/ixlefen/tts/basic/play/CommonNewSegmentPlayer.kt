/*
 * Each segment gets its own thread, which copies the segment's file into an AudioTrack in reads of
 * up to 4096 bytes, sleeping 10 ms per pass. Its position comes from elapsed time, capped by the
 * bytes written. addSegment and stop interrupt the current thread and clear playThread, and the
 * loop runs only while playThread is still its own thread, so a replaced thread exits without
 * reporting completion.
 */
package com.ixlefen.tts.basic.play

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.SystemClock
import app.filelog.Logger2
import app.segment.SubtitleSentence
import app.segment.TaggedSegment
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.platform.SpeakStateListener
import com.ixlefen.tts.basic.platform.voice.VoiceType
import exception.TtsException2
import kotlinx.coroutines.launch
import java.io.File
import java.io.RandomAccessFile

/**
 * Plays the segments the controller hands over, one at a time, from the PCM files their
 * synthesizer writes (16-bit PCM; a file may still be growing while it plays). While a segment
 * plays, its position is passed to [handleProgress] and the controller hears onContentStart,
 * onStart (waiting for audio), onComplete (segment done), onPause/onResume, onStop and onInfo
 * (-19: no audio came within the waiting strategy's time).
 */
abstract class CommonNewSegmentPlayer<T : TaggedSegment>(
    private val playWaitingStrategy: FirstSegmentPlayer?,
    loudnessConfiger: LoudnessConfiger<T>?,
    stuckStrategy: EmptyPlayerMarker?
) : SegmentPlayer<T> {

    /**
     * The play thread posts its callbacks to the main scope; onContentStart in addSegment and the
     * pause, resume and stop callbacks run on the caller's thread.
     */
    var speakListener: SpeakStateListener? = null
        private set

    private var segmentStateListener: SegmentStateListener? = null

    /** The sentence being spoken, as last set by [setCurrentSubtitle]. */
    var segmentInfo: SubtitleSentence? = null
        private set

    @Volatile
    private var speed = 1f

    @Volatile
    private var volume = 1f

    /**
     * Read by the play thread on every pass; while set, the loop sleeps without advancing the
     * position or the waiting clock.
     */
    @Volatile
    private var paused = false

    /**
     * Set before the new thread starts, so its first loop check sees itself; the thread leaves its
     * loop once this points elsewhere.
     */
    @Volatile
    private var playThread: Thread? = null

    /**
     * Makes onContentStart fire once for a run of segments, until stop clears it.
     */
    private var contentStarted = false

    open fun isUseCustomServer(): Boolean = false

    /** The report key prefix of the voice the segments are spoken with. */
    abstract fun buildKeyPrefix(voiceType: VoiceType?): String

    fun setCurrentSubtitle(subtitle: SubtitleSentence) {
        segmentInfo = subtitle
    }

    /** Called on the play thread with the segment's (estimated) length and position in ms. */
    open fun handleProgress(durationMs: Long, curMs: Long, curSegment: T?) {
        if (curMs > durationMs) {
            Logger2.v(TAG, "position $curMs beyond estimated length $durationMs")
        }
    }

    override fun addSegment(segment: T) {
        // The previous thread is interrupted first, so its sleep throws and it returns without
        // onComplete.
        stopThread()
        segmentInfo = null
        val thread = Thread({ playSegment(segment) }, "segmentPlayer")
        playThread = thread
        if (!contentStarted) {
            contentStarted = true
            speakListener?.onContentStart()
        }
        thread.start()
    }

    override fun pause() {
        paused = true
        speakListener?.onPause()
    }

    override fun resume() {
        paused = false
        speakListener?.onResume()
    }

    override fun stop() {
        stopThread()
        contentStarted = false
        speakListener?.onStop()
    }

    override fun setVolume(volume: Float) {
        this.volume = volume
    }

    override fun setSpeed(speed: Float) {
        this.speed = speed
    }

    override fun setSegmentStateListener(segmentStateListener: SegmentStateListener?) {
        this.segmentStateListener = segmentStateListener
    }

    override fun setSpeakListener(speakListener: SpeakStateListener?) {
        this.speakListener = speakListener
    }

    private fun stopThread() {
        playThread?.interrupt()
        playThread = null
    }

    private fun onMain(block: () -> Unit) {
        YwTtsScope.scope().launch { block() }
    }

    private fun isDone(segment: T) = segment.hasFlag(4L) || segment.hasFlag(8L) || segment.hasFlag(16L)

    private fun playSegment(segment: T) {
        val me = Thread.currentThread()
        val info = segment.audioFileInfo
        // Bytes of audio per millisecond, truncated: 16000 Hz, 16-bit, mono gives 16000 * 2 * 1 /
        // 1000 = 32.
        val bytesPerMs = info.sampleRate.toLong() * (info.sampleWidth / 8) * info.channelCount / 1000
        val track = createTrack(info.sampleRate, info.channelCount)
        // The played share of the audio times this gives the characters spoken so far.
        segment.speedFactor = (if (segment.contentRawLength > 0) segment.contentRawLength else segment.segmentContent.length).toFloat()
        Logger2.d(TAG, "${buildKeyPrefix(segment.voiceType)} plays ${segment.speedFactor.toInt()} chars")
        // The threshold is compared with milliseconds spent waiting; without a strategy the limit
        // is 8000 ms.
        val waitLimit = playWaitingStrategy?.getThresholdValue() ?: DEFAULT_WAIT_MS
        var written = 0L
        var playedMs = 0L
        var lastTick = SystemClock.uptimeMillis()
        // -1 means not waiting; otherwise the time the player ran out of written audio.
        var waitingSince = -1L
        try {
            val file = File(segment.filePath)
            // With no file nothing is read, so the segment ends once done or waits out its limit.
            val raf = if (file.exists()) RandomAccessFile(file, "r") else null
            raf.use {
                val buffer = ByteArray(4096)
                track?.play()
                while (playThread === me && !me.isInterrupted) {
                    val now = SystemClock.uptimeMillis()
                    if (paused) {
                        // Resetting lastTick keeps paused time out of the position, and moving
                        // waitingSince keeps it out of the timeout.
                        lastTick = now
                        if (waitingSince >= 0) waitingSince = now
                        Thread.sleep(10)
                        continue
                    }
                    // The position follows the clock but never passes the audio written: at 32
                    // bytes/ms with 32000 bytes written it stops at 1000 ms. maxOf avoids dividing
                    // by zero when bytesPerMs truncates to 0.
                    playedMs = minOf(playedMs + (now - lastTick), written / maxOf(bytesPerMs, 1))
                    lastTick = now
                    track?.setVolume(volume)
                    // Reads only up to the file's current length, since the file may still be
                    // growing.
                    val read = if (it != null && written < it.length()) it.read(buffer) else 0
                    if (read > 0) {
                        track?.write(buffer, 0, read)
                        written += read
                        if (waitingSince >= 0) waitingSince = -1
                    } else if (isDone(segment)) {
                        if (playedMs * bytesPerMs >= written) {
                            break
                        }
                    } else if (playedMs * bytesPerMs >= written) {
                        // Out of audio while not done: the first pass reports onStart, and waiting
                        // past the limit ends the thread with onInfo and no onComplete.
                        if (waitingSince < 0) {
                            waitingSince = now
                            onMain { speakListener?.onStart() }
                        } else if (now - waitingSince > waitLimit) {
                            playWaitingStrategy?.resetToFirstSegment()
                            onMain { speakListener?.onInfo(TtsException2(code = -19, msg = "waiting for audio timed out")) }
                            return
                        }
                    }
                    // The length estimate grows with the audio: with no declared lengths, 64000
                    // bytes at 32 bytes/ms give 2000 ms.
                    val duration = maxOf(info.fileLength, segment.audioLength, written) / maxOf(bytesPerMs, 1)
                    handleProgress(duration, playedMs, segment)
                    Thread.sleep(10)
                }
            }
        } catch (e: InterruptedException) {
            return
        } catch (e: Exception) {
            Logger2.e(TAG, e)
        } finally {
            track?.release()
        }
        // Only a thread that is still current reports onComplete; this also holds after a logged
        // exception.
        if (playThread === me && !me.isInterrupted) {
            playWaitingStrategy?.resetToFirstSegment()
            onMain { speakListener?.onComplete() }
        }
    }

    private fun createTrack(sampleRate: Int, channels: Int): AudioTrack? {
        // Any channel count other than 2 plays as mono.
        val channelMask = if (channels == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO
        // The buffer is at least 4096 bytes, and exactly 4096 if getMinBufferSize returns a
        // negative error code. A failing constructor gives null, and playSegment then runs on the
        // file without sound.
        val minSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT)
        return try {
            @Suppress("DEPRECATION")
            AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT,
                maxOf(minSize, 4096), AudioTrack.MODE_STREAM).apply { setVolume(volume) }
        } catch (e: Exception) {
            Logger2.e(TAG, e)
            null
        }
    }

    companion object {
        private const val TAG = "CommonNewSegmentPlayer"
        private const val DEFAULT_WAIT_MS = 8000L
    }
}
