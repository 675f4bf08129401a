/*
 * Base player that turns public control calls into messages on its own audio-priority handler
 * thread, so prepare, start, pause, stop, release and seek run one at a time, in posting order,
 * through the subclass's abstract internal methods. Decoded PCM chunks pass through an optional
 * list of extra processors and then a lazily created main decoder. Each stage drains its output
 * back into the same PcmSamples object. configureProcessors pushes the stored volume, gain and
 * speed values into the decoder, sink and processors. Exceptions thrown while handling a message
 * are logged and do not leave handleMessage.
 */
package app.audio

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.PowerManager
import android.os.Process
import decoder.AudioDecoder
import processor.AudioProcessor
import app.common.AudioLogger
import com.ixlefen.media.audio.PcmSamples
import com.ixlefen.media.audio.sink.ISink
import media.audio.AudioPlayer

abstract class BaseAudioPlayer(private val audioProcessors: List<AudioProcessor>?) : AudioPlayer(), Handler.Callback {

    /**
     * Null unless a subclass assigns one; updateWakeLock does nothing while it is null.
     */
    protected var wakeLock: PowerManager.WakeLock? = null

    var position: Long = 0

    /**
     * Setters below forward values only when a sink is present; configureProcessors reapplies the
     * stored gain to whichever sink is set then.
     */
    var sink: ISink? = null

    /**
     * The setter forwards the flag to the current sink only; a sink attached afterwards does not
     * receive it.
     */
    var waitingForBufferRender: Boolean = false
        set(value) {
            field = value
            sink?.apply {
                setWaitingForBufferRenderWhenPlayComplete(value)
            }
        }

    /**
     * Must be started before handler below is built: properties and init blocks run in declaration
     * order, and an unstarted HandlerThread has no looper, so moving handler above the init block
     * would break construction.
     */
    val handlerThread = HandlerThread("audioPlayer:Handler", Process.THREAD_PRIORITY_AUDIO)

    init {
        handlerThread.start()
        // Shared by all instances through the companion and raised once per constructed player.
        activeCount++
        AudioLogger.info(TAG, "create HTC = $activeCount  ${this.hashCode()}")
    }

    /**
     * Every posted message is handled on handlerThread by handleMessage below.
     */
    val handler: Handler = Handler(handlerThread.looper, this)

    /**
     * Kept so a decoder created later still receives the player volume in configureProcessors.
     */
    private var volume2 = 1f
    /**
     * Kept so configureProcessors can reapply the gain to the sink.
     */
    private var volumeGain = 0f
    private var mainProcessor: AudioDecoder? = null
    var samples = PcmSamples()

    /**
     * Creates the decoder only once; the channel count and sample rate of later calls are ignored
     * while one exists.
     */
    fun getOrCreateProcessor(channelCount: Int, sampleRate: Int): AudioDecoder {
        return mainProcessor ?: createDecoder(channelCount, sampleRate).also {
            mainProcessor = it
        }
    }

    /**
     * Runs the extra processors in list order, then the main decoder; since drainProcessor writes
     * its output into samples.mPcmData, each stage consumes the previous stage's output.
     */
    fun processSamples(samples: PcmSamples, playChuck: ByteArray) {
        audioProcessors?.forEach {
            drainProcessor(samples, it, playChuck)
        }
        mainProcessor?.also {
            drainProcessor(samples, it, playChuck)
        }
    }

    /**
     * Like the other control methods below, this only posts a message and returns; the work
     * happens later on the handler thread.
     */
    open fun prepareAsync() {
        AudioLogger.log("prepareAsync  ${hashCode()}")
        handler.sendEmptyMessage(MSG_PREPARE)
    }

    override fun start() {
        AudioLogger.debug(TAG, "start  ${hashCode()}")
        handler.sendEmptyMessage(MSG_START)
    }

    open fun pause() {
        AudioLogger.debug(TAG, "pause  ${hashCode()}")
        handler.sendEmptyMessage(MSG_PAUSE)
    }

    open fun stop2() {
        AudioLogger.debug(TAG, "stop  ${hashCode()}")
        handler.sendEmptyMessage(MSG_STOP)
    }

    open fun release2() {
        AudioLogger.debug(TAG, "release  ${hashCode()}")
        handler.sendEmptyMessage(MSG_RELEASE)
    }

    /**
     * Seeks to the current position multiplied by the argument; for example position 10000 and 0.5
     * give a seek to 5000.
     */
    override fun setSpeed(speed: Float) {
        AudioLogger.log("seekTo percent: $speed")
        AudioLogger.info(TAG, "seekTo percent${position} $speed")
        seekTo((position * speed).toLong())
    }

    override fun seekTo(position: Long) {
        AudioLogger.log("seekTo pos: $position")
        AudioLogger.info(TAG, "seekTo ms:${this.position} $position")
        // The target travels boxed in msg.obj and is cast back to Long in handleMessage.
        handler.obtainMessage(MSG_SEEK, 0, 0, position).sendToTarget()
    }

    override fun handleMessage(msg: Message): Boolean {
        // Any exception from a step is caught and logged and the callback returns false, so the
        // handler thread keeps running.
        try {
            when (msg.what) {
                MSG_PREPARE -> {
                    AudioLogger.info(TAG, "prepare ${hashCode()}")
                    prepare(null)
                }

                MSG_START -> {
                    AudioLogger.info(TAG, "startInternal ${hashCode()}")
                    startInternal()
                }

                MSG_PAUSE -> {
                    AudioLogger.info(TAG, "pauseInternal ${hashCode()}")
                    pauseInternal()
                }

                MSG_STOP -> {
                    AudioLogger.info(TAG, "stopInternal ${hashCode()}")
                    stopInternal()
                }

                MSG_RESET -> {
                    AudioLogger.debug(TAG, "resetInternal ${hashCode()}")
                    resetInternal()
                }

                MSG_RELEASE -> {
                    AudioLogger.info(TAG, "releaseInternal ${hashCode()}")
                    releaseInternal()
                }

                MSG_SEEK -> {
                    val seekTime = msg.obj as Long
                    AudioLogger.info(TAG, "seekInternal $seekTime")
                    seekInternal(seekTime)
                    // Extra processors seek to the same time after the subclass's seek.
                    audioProcessors?.forEach {
                        it.seekTo(seekTime)
                    }
                }

                // MSG_RESET and MSG_FLUSH are handled here, but no method of this class posts
                // them.
                MSG_FLUSH -> {
                    flushPending()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AudioLogger.error(TAG, "handleMessage error ${e.message}")
            AudioLogger.logException(e)
            return false
        }
        return true
    }

    override fun setVolume(volume: Float) {
        super.setVolume(volume)
        mainProcessor?.setSpeed(volume)
    }

    open fun setPlayerVolume(volume: Float) {
        volume2 = volume
        mainProcessor?.setVolume(volume)
    }

    open fun setVolumeGain(volumeGain: Float) {
        this.volumeGain = volumeGain
        sink?.setVolumeGain(volumeGain)
    }

    fun configureProcessors(samples: PcmSamples, playChunk: Int) {
        val speed = samples.mSpeed
        val channelCount = samples.mChannel
        val sampleRate = samples.mSampleRate
        // The ratio of player volume to chunk speed, or 1 when they are equal; for example volume
        // 1.0 and mSpeed 2.0 give 0.5, which goes to the decoder's setSpeed.
        val shouldPlayVolume = if (speed == this.volume) {
            1f
        } else {
            1f * this.volume / speed
        }
        // The decoder is created here on first use, so the null-safe calls below find one;
        // playback speed comes from this.speed, not from the chunk.
        getOrCreateProcessor(channelCount, sampleRate).setPlaybackSpeed(this.speed)
        // Volume and speed are only set when they differ from the decoder's current values.
        if (mainProcessor?.volume != volume2) {
            mainProcessor?.setVolume(volume2)
        }
        if (mainProcessor?.speed != shouldPlayVolume) {
            mainProcessor?.setSpeed(shouldPlayVolume)
        }
        sink?.setVolumeGain(volumeGain)
        // Runs after volume and speed are set, first for the decoder and then for each extra
        // processor, with the same format and chunk size.
        mainProcessor?.configure(channelCount, sampleRate, playChunk)
        audioProcessors?.forEach { p ->
            p.configure(channelCount, sampleRate, playChunk)
        }
    }

    abstract fun startInternal()
    abstract fun pauseInternal()
    abstract fun stopInternal()
    abstract fun resetInternal()
    abstract fun releaseInternal()
    abstract fun flushPending()
    abstract fun seekInternal(seekTime: Long)

    // Feeds the samples' PCM data through the processor and collects all of its output.
    fun drainProcessor(samples: PcmSamples, wrapper: AudioProcessor, playChuck: ByteArray) {
        wrapper.setInput(samples.mPcmData)
        var playData = ByteArray(0)
        var playLength = 0
        var length = wrapper.read(playChuck)
        // Reading stops at the first result of 0 or less; reads of 4096, 4096 and 1000 followed by
        // 0 give playLength 9192.
        while (length > 0) {
            playLength += length
            // playData holds exactly playLength bytes, and each read from the reused playChuck
            // buffer is appended at offset playLength - length.
            playData = playData.copyOf(playData.size + length)
            System.arraycopy(playChuck, 0, playData, playLength - length, length)
            length = wrapper.read(playChuck)
        }
        // mPcmData gets its own copy, so it and mPcmPlayData are separate arrays with equal bytes;
        // the next stage reads mPcmData as its input.
        samples.mPcmData = playData.copyOf(playLength)
        samples.mPcmPlayData = playData
        samples.mPlayLength = playLength
    }

    open fun getCurrentPosition(): Int {
        // Reports 0 when no sink is attached.
        return (sink?.getCurrentTime() ?: 0L).toInt()
    }

    abstract fun getDuration2(): Int

    @SuppressLint("WakelockTimeout")
    fun updateWakeLock(lock: Boolean) {
        // Acquires or releases only when the held state must change, so repeated calls with the
        // same flag do nothing; acquire has no timeout, which the lint suppression allows.
        wakeLock?.also { l ->
            if (lock && !l.isHeld) {
                l.acquire()
            } else if (!lock && l.isHeld) {
                l.release()
            }
        }
    }

    fun isPassThrough(): Boolean {
        return mainProcessor != null || audioProcessors.isNullOrEmpty()
    }

    companion object {
        private const val TAG = "YWBaseAudioPlayer"

        private const val MSG_PREPARE = 0
        private const val MSG_START = 1
        private const val MSG_PAUSE = 2
        private const val MSG_STOP = 3
        private const val MSG_RESET = 4
        private const val MSG_RELEASE = 5
        private const val MSG_FLUSH = 6
        private const val MSG_SEEK = 7

        var activeCount = 0
    }
}
