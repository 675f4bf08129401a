/*
 * Plays a SpeakContent as a stream of segments while keeping an outer SpeakStateListener told of
 * start, buffering, progress, pause, completion and errors. speak() tears down the previous run,
 * builds a new player, synthesizer and splitter, starts a dedicated play thread, and then starts
 * the split. The splitter callback adds each segment to playQueue and hands it to the synthesizer.
 * The play thread peeks at the head of that queue, waits until the subclass's canStartPlay allows
 * it, passes the segment to the player and blocks on playLock until the player's onComplete wakes
 * it. Player callbacks move playState, which both the play thread and the public methods read, and
 * a split callback that gets ahead of playback by more than getMaxQueueSize is held on
 * synthesizerLock until a segment finishes.
 */
package com.ixlefen.tts.basic

import android.content.Context
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.TimingLogger
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.build.PlaybackListener
import app.build.RealtimeFlag
import app.cache.base.ObjectCache
import app.download.TimeOutInfo
import app.event3.EventItem
import app.event3.ReportKeys
import app.event3.ReportManager
import app.filelog.FileLogger
import app.filelog.Logger2
import app.segment.SegmentSplitter
import app.segment.SplitterFactory
import app.segment.TtsSegment
import com.ixlefen.tts.basic.constant.PlayState
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.platform.ContentListener
import com.ixlefen.tts.basic.platform.SpeakStateListener
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.play.SegmentPlayer
import com.ixlefen.tts.basic.play.SegmentPlayerFactory
import com.ixlefen.tts.basic.play.SegmentStateListener
import com.ixlefen.tts.basic.util.BluetoothHelper
import com.ixlefen.tts.basic.util.DeviceUtil
import com.ixlefen.tts.basic.util.abbreviateString
import com.ixlefen.tts.basic.util.network.check.PingCallback
import com.ixlefen.tts.basic.util.network.check.PingResult
import com.ixlefen.tts.basic.util.network.check.PingUtil
import exception.TtsException
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tts.framelog.FrameLogger
import org.json.JSONObject
import tts.engine.SpeakContent
import tts.synthesis.PlayerFactory
import tts.synthesis.SegmentPlayer as Synthesizer

/**
 * 1.基础播放：支持播放和停止播放；
 * 2.上层可感知播放状态（开始、停止、暂停）；
 * 3.环境变化（如切换音色、音速、音量）；
 *
 */
abstract class BaseTtsController<T : TtsSegment>(
    private val logPrefix: String,
    private val context: Context,
    private val textSplitter: SplitterFactory<T>,
    private val synthesizerProvider: PlayerFactory<T>,
    private val playerProvider: SegmentPlayerFactory<T>,
    private val speakListener: SpeakStateListener
) : SpeakStateListener, PlaybackListener, SegmentStateListener {

    /**
     * The waiter count lives in the companion, so it is one counter shared by every controller
     * instance. It rises and falls around each wait on synthesizerLock in startProcessText and is
     * only read for logging.
     */
    companion object {
        @Volatile
        private var synthesizer_waiter = 0

        /**
         * Stores the value exactly as given. Callers work out +1 or -1 from the current value
         * themselves.
         */
        fun setWaiterCount(cnt: Int) {
            synthesizer_waiter = cnt
        }

        fun getWaiterCount(): Int {
            return synthesizer_waiter
        }
    }

    /**
     * Replaced on every prepareSpeak call.
     */
    var contentListener : ContentListener? = null

    /**
     * With a logPrefix of "Ab", for example, every log line of this instance is tagged
     * "AbBaseTtsController".
     */
    private val tag: String = "${logPrefix}BaseTtsController"
    /**
     * Set when speak begins and set again on every ready segment, so the startProcessText log
     * shows the time since the latest of these.
     */
    private var startTime = 0L
    /**
     * Speed and volume are kept here so that each player and synthesizer created in speak starts
     * with the last values set. Both default to normal (1.0).
     */
    private var speed = 1.0f
    private var volume = 1.0f
    /**
     * The play thread waits on this lock after handing a segment to the player. onComplete
     * notifies it to release the thread for the next segment.
     */
    private val playLock = Object()
    /**
     * A split callback waits here while playQueue is over getMaxQueueSize. notifySynthesizer
     * releases one waiter at a time.
     */
    private val synthesizerLock = Object()
    private val unusedLock = Object()  // 尚未使用

    /**
     * Created for each speak, then dumped and set to null on the first onRangeStart, so later
     * addSplit calls on it do nothing until the next speak.
     */
    private var timingLogger: TimingLogger? = null

    // 音频播放器对象
    @Volatile
    private var player: SegmentPlayer<T>? = null

    // 当前用于播放的内容，和合成时是一一对应的
    private var speakContent: SpeakContent? = null

    // 已经合成的内容列表
    private var synthesizedQueue: ConcurrentLinkedQueue<T> = ConcurrentLinkedQueue()

    // 当前播放状态，默认是闲置状态
    @Volatile
    private var playState = PlayState.IDLE
    /**
     * Recreated in each speak for the current voiceType. stopTranslate stops it, and release()
     * releases it.
     */
    private var synthesizer: Synthesizer<T>? = null
    private var splitter: SegmentSplitter<T>? = null
    /**
     * Holds the elapsedRealtime taken at speak. Once onRangeStart has sent the first-frame report
     * it becomes -1, and the check there is > 0, so the report goes out once per speak.
     */
    private var firstFrameTime: Long = -1
    /**
     * Holds segments waiting to play. The play thread reads this field on every loop pass. speak
     * and stopPlayback swap in a new queue rather than clearing it, so a split callback that still
     * holds the old queue cannot feed the new run.
     */
    private var playQueue: ConcurrentLinkedQueue<T>? = null
    /**
     * Must be set before speak. Otherwise startProcessText reports error -12 and splits nothing.
     */
    private var voiceType: VoiceType? = null
    /**
     * The play thread waits on this lock while playState is PAUSED, and resume() notifies it.
     */
    @Volatile
    private var pauseLock = Object()
    /**
     * The segment last handed to the player. onInfo and the reports use it to attribute errors and
     * voice info, and the play thread clears it after each segment.
     */
    private var currentSegment: T? = null
    /**
     * The head segment the play thread is holding back (not yet allowed, or the controller is
     * IDLE). onInfo uses it for attribution when no segment is playing.
     */
    private var waitingSegment: T? = null
    /**
     * Content announced through prepareSpeak. setVoiceType puts latestContent back here when the
     * voice really changes.
     */
    private var pendingContent: SpeakContent? = null
    private var latestContent: SpeakContent? = null
    /**
     * Holds the wall-clock time at which onComplete asked for the next segment, or 0 when there is
     * none. onRangeStart reports the gap and resets it to 0.
     */
    private var nextSegmentStartTime = 0L

    // 文本切分已结束
    @Volatile
    private var splitEnded = false

    /**
     * The lambda that feeds the player checks that this field is non-null and not interrupted.
     * Once stopPlayThread has nulled it, segments still scheduled for the player are dropped.
     */
    @Volatile
    private var playThread: Thread? = null

    /**
     * Lets onContentStart run its first-segment work only once per speak. stopPlayback resets it.
     */
    @Volatile
    private var firstSegmentStarted = false

    /**
     * Set when the voice changes while paused. resume() then restarts the whole pipeline with
     * speak instead of resuming the player.
     */
    private var pausedForVoiceChange = false

    /**
     * Each instance registers the Bluetooth helper with the context it was given.
     */
    init {
        BluetoothHelper.register(context)
        Logger2.info(tag, "create new BaseTtsController ${this.hashCode()} synthesizer_waiter:$synthesizer_waiter")
    }

    fun getPlayState(): PlayState {
        return playState
    }

    fun getPendingContent(): SpeakContent? {
        return pendingContent
    }

    fun getSplitter(): SegmentSplitter<T>? {
        return splitter
    }

    fun getSynthesizer(): Synthesizer<T>? {
        return synthesizer
    }

    fun getTag(): String {
        return tag
    }

    fun getVoiceType(): VoiceType? {
        return voiceType
    }

    /**
     * notify() wakes at most one split callback. onComplete calls this once per finished segment,
     * which lets one more segment past the queue limit.
     */
    fun notifySynthesizer(){
        synchronized(synthesizerLock) {
            Logger2.info(tag, "notify synthesizerLock continue")
            synthesizerLock.notify()
        }
    }

    /**
     * This only asks the player to pause. playState becomes PAUSED later, when the player calls
     * onPause.
     */
    @MainThread
    fun pause() {
        checkMainThread()
        Logger2.debug(tag, "pause")
        if (playState != PlayState.IDLE) {
            player?.pause()
        }
    }

    /**
     * isReady is taken before pendingContent is overwritten. It is true only if the split has
     * ended and nothing was pending. For example, after the split ends, the first prepareSpeak
     * fires onSpeakReady at once, while a second one before the content is consumed does not.
     * Otherwise onSegmentsFinished fires it.
     */
    fun prepareSpeak(content: SpeakContent,contentListener: ContentListener) {
        this.contentListener = contentListener
        val isReady = splitEnded && (pendingContent == null)
        this.pendingContent = content
        this.latestContent = content
        if (isReady) {
            notifySpeakReady()
        }
    }

    /**
     * Exceptions from stopPlayback are printed and swallowed, so the synthesizer is still
     * released.
     */
    @MainThread
    fun release() {
        checkMainThread()
        try {
            stopPlayback()
        }catch (ex: Exception){
            ex.printStackTrace()
        }
        synthesizer?.release()
    }

    /**
     * Only PAUSED is handled. Calls in any other state do nothing.
     */
    @MainThread
    fun resume() {
        checkMainThread()
        Logger2.verbose(tag, "resume $playState")
        when (playState) {
            PlayState.PAUSED -> {
                if (!pausedForVoiceChange) {
                    pausedForVoiceChange = false
                    Logger2.info(tag, "resume on normal pause start")
                    player?.resume()
                    Logger2.info(tag, "resume on normal pause end")
                } else {
                    // onProgress has moved speakContent.startOffset to the last reported index, so
                    // this replay with the new voice resumes near where playback paused.
                    speakContent?.let {
                        Logger2.info(tag, "resume on set voice pause replay start ")
                        speak(it)
                        Logger2.info(tag, "resume on set voice pause replay end ")
                    }
                }
                // Wakes the play thread if it is parked in its paused branch. Without this it
                // would stay blocked even after the player resumes.
                synchronized(pauseLock) {
                    Logger2.verbose(tag, "resume notify")
                    pauseLock.notify()
                }
            }
            else -> {}
        }
    }

    /**
     * The value goes to the live player and synthesizer and is also stored for those created by
     * the next speak.
     */
    @MainThread
    fun setSpeed(speed: Float) {
        checkMainThread()
        this.speed = speed
        player?.setSpeed(speed)
        synthesizer?.setSpeed(speed)
        Logger2.info(tag, "set speed $speed")
    }

    /**
     * Playback restarts even when the same voice is set again. Only restoring pendingContent
     * depends on the voice actually changing.
     */
    @MainThread
    fun setVoiceType(voiceType: VoiceType) {
        checkMainThread()
        Logger2.debug(tag, "set voice $voiceType")
        if (this.voiceType != voiceType) {
            restorePendingContent()
        }
        this.voiceType = voiceType
        stopTranslate()
        when (playState) {
            PlayState.PLAYING,
            PlayState.BUFFERING,
            PlayState.IDLE -> {
                Logger2.verbose(tag, "set voice play on PlayState.PLAYING, PlayState.BUFFERING")
                // speakContent is kept in a local and written back around stopPlayback, then
                // spoken again with the new voice. Because IDLE is included and stopPlayback
                // leaves speakContent set, setting a voice after playback has ended speaks the
                // last content again from its stored offset.
                val speakContent = speakContent
                pause()
                stopPlayback()
                this.speakContent = speakContent
                speakContent?.let {
                    Logger2.debug(tag, "set voice play cur speak content")
                    speak(it)
                }
            }
            // While paused nothing restarts now. The flag makes the next resume() re-run speak.
            PlayState.PAUSED -> {
                pausedForVoiceChange = true
                Logger2.debug(tag, "set voice on pause")
            }
            else -> {}
        }
    }

    /**
     * Volume is applied to the player only. The synthesizer is never given it.
     */
    @MainThread
    fun setVolume(volume: Float) {
        checkMainThread()
        this.volume = volume
        player?.setVolume(volume)
        Logger2.info(tag, "set volume " + volume)
    }

    /**
     * The order matters. stopPlayback kills the old thread and queues first. The player,
     * synthesizer and splitter exist before the play thread starts. The split starts last, so its
     * segments go to the fresh playQueue.
     */
    @MainThread
    open fun speak(content: SpeakContent) {
        FrameLogger.addFlag("$tag speak EngineSpeakContent")
        checkMainThread()
        stopPlayback()
        playQueue = ConcurrentLinkedQueue()
        timingLogger = TimingLogger("YWTTS","BASE SPEAK")
        startTime = System.currentTimeMillis()
        firstFrameTime = SystemClock.elapsedRealtime()
        speakContent = content
        Logger2.debug(tag, "speak content offset=${speakContent?.startOffset} | $content ${this.hashCode()} synthesizer_waiter:$synthesizer_waiter")
        player?.setSpeakListener(null)
        player = playerProvider.createPlayer()
        FrameLogger.addFlag("$tag  create player end")
        player?.setSpeed(speed)
        player?.setVolume(volume)
        Logger2.info(tag, "create player $player")
        player?.setSpeakListener(this)
        player?.setSegmentStateListener(this)

        synthesizer = synthesizerProvider.createPlayer(voiceType)
        FrameLogger.addFlag("$tag  create synthesizer end")
        synthesizer?.setSpeed(speed)
        Logger2.info(tag, "create synthesizer ${synthesizer?.let { it.javaClass.simpleName.abbreviateString() }}")
        splitter = textSplitter.createSplitter(voiceType)
        FrameLogger.addFlag("$tag  create splitter end")
        startPlayThread()
        Logger2.info(tag, "create splitter $splitter")
        // Set after the thread has started. Until then the thread sees IDLE with an empty queue
        // and splitEnded false, so it only sleeps.
        playState = PlayState.BUFFERING
        speakListener.onStart()
        startProcessText(content)
    }

    @MainThread
    fun startPlayThread() {
        FrameLogger.addFlag("$tag startPlayThread start")
        checkMainThread()
        // Runs until interrupted, either by stopPlayThread or by itself after an error segment.
        // threadOptionLock is a handshake: a block sent to runOnMainThread sends a label, and the
        // thread reads it with receive() before it goes on.
        playThread = Thread {
            var startPlay = false
            val threadOptionLock = ObjectCache()
            Logger2.debug(tag, "start play waiting thread.hash = ${Thread.currentThread().hashCode()}")
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)
            while (!Thread.currentThread().isInterrupted) {
                timingLogger?.addSplit("play thread run start ")
                //取得 未传递给p层 播放的内容 进行播放
                val segment = playQueue?.firstOrNull()
                if (segment != null) {
                    //等待策略是否可以执行下一步播放
                    if (canStartPlay(segment)) {
                        //判断是否在 播放？暂停？播放中？
                        timingLogger?.addSplit(" ableStartPlay ")
                        Logger2.verbose(tag, "has able start play $playState")
                        if (playState == PlayState.BUFFERING || playState == PlayState.PLAYING) {
                            Logger2.verbose(tag, "on buffer ing or playing $playState")
                            currentSegment = segment
                            playQueue?.remove(segment)
                            waitingSegment = null
                            // A segment with flag 16 is never given to the player. onComplete is
                            // run for it as if it had just finished, and the thread waits for that
                            // call through threadOptionLock instead of on playLock.
                            if (segment.hasFlag(16L)) {
                                if (Thread.currentThread().isInterrupted) {
                                    break
                                }
                                runOnMainThread {
                                    onComplete()
                                    threadOptionLock.send("onComplete")
                                }
                                val option = threadOptionLock.receive()
                                Logger2.verbose(tag, "skip on segment handle option lock option=$option")
                            } else if (segment.hasFlag(8L)) {
                                Logger2.error(tag, "play on error segment dataflag=${segment.flags} $segment ${Thread.currentThread().hashCode()} thread stopped ${Thread.currentThread().isInterrupted} ,before call onError")
                                //异常标记，如果线程没被终止，则调用回调
                                if (Thread.currentThread().isInterrupted) {
                                    break
                                }
                                Thread.currentThread().interrupt()
                                runOnMainThread {
                                    val segmentTag = getSegmentTag(segment)
                                    reportPlay(segmentTag, segment, true, null, null, null, segment.hasFlag(64L))
                                    onInfo(segment.error)
                                }

                                Logger2.error(tag, "play on error segment dataflag=${segment.flags} $segment ${Thread.currentThread().hashCode()} thread stopped ${Thread.currentThread().isInterrupted} ,after call onError")
                                break
                            } else {
                                timingLogger?.addSplit("start play segment")
                                Logger2.info(tag, "start play segment")
                                if (Thread.currentThread().isInterrupted) {
                                    break
                                }
                                if (!startPlay) {
                                    FrameLogger.addFlag("$tag play first segment")
                                    startPlay = true
                                }

                                // addSegment runs through runOnMainThread and returns at once. The
                                // thread then reports the play and blocks on playLock.
                                runOnMainThread {
                                    val thread = playThread
                                    if (thread != null && !thread.isInterrupted) {
                                        player?.addSegment(segment)
                                    }
                                }
                                Logger2.info(tag, "player?.startPlay ${segment.segmentContent.abbreviateString()}")
                                val segmentTag = getSegmentTag(segment)
                                reportPlay(segmentTag, segment, true, null, null, null, segment.hasFlag(64L))

                                try {
                                    // The wait has no timeout, so only onComplete's notify or an
                                    // interrupt releases it. An interrupt throws
                                    // InterruptedException and clears the interrupt flag, so the
                                    // catch sets it again to make the loop end.
                                    synchronized(playLock) {
                                        timingLogger?.addSplit("before waiting")
                                        //必须等 当前播放完成
                                        playLock.wait()

                                        timingLogger?.addSplit("after waiting")
                                    }
                                } catch (e: Exception) {
                                    Thread.currentThread().interrupt()
                                }
                                Logger2.debug(tag, "play segment end  | after waiting")
                            }

                            // Runs for every branch that handed out a segment, marking it modified
                            // and clearing currentSegment.
                            currentSegment?.updateLastModified()
                            currentSegment = null
                        } else if (playState == PlayState.IDLE) {
                            //IDLE
                            waitingSegment = segment
                            // While IDLE the segment stays at the head and is checked again once a
                            // second.
                            try {
                                Thread.sleep(1000)
                            } catch (e: Exception) {
                                Thread.currentThread().interrupt()
                            }

                        } else if (playState == PlayState.PAUSED) {
                            // Blocks until resume() notifies pauseLock. An interrupt while waiting
                            // ends the loop through the re-set flag.
                            Logger2.verbose(tag, "on paused waiting $playState")
                            //用此锁 作用于线程
                            synchronized(pauseLock) {
                                try {
                                    Logger2.verbose(tag, "waiting on pause")
                                    pauseLock.wait()
                                } catch (e: Exception) {
                                    Thread.currentThread().interrupt()
                                }
                            }
                        }
                    } else {
                        // canStartPlay said no. The segment is recorded for error attribution and
                        // polled again every 100 ms.
                        waitingSegment = segment
                        try {
                            Thread.sleep(100)
                        } catch (e: Exception) {
                            Logger2.error(tag, " sleep exception ${e.message}")
                            Thread.currentThread().interrupt()
                        }
                    }
                } else {
                    // An empty queue ends the run only once the split has finished and playback is
                    // active. Before the split ends, the thread polls every 100 ms.
                    if (splitEnded) {
                        if (playState == PlayState.BUFFERING || playState == PlayState.PLAYING) {
                            // playQueue为空，已经没有下一段播放，停止播放
                            Logger2.debug(tag, "play on empty segment")

                            // The listener hears onComplete, then stopPlayback interrupts this
                            // thread and nulls playThread, and "stop" tells the thread to break.
                            runOnMainThread {
                                speakListener.onComplete()
                                stopPlayback()
                                threadOptionLock.send("stop")
                            }
                            val option = threadOptionLock.receive()
                            Logger2.debug(tag, "handle option lock option=$option ,thread interrupted:${Thread.currentThread().isInterrupted}")
                            break
                        }
                    } else {
                        try {
                            Thread.sleep(100)
                        } catch (e: Exception) {
                            Thread.currentThread().interrupt()
                        }
                    }
                }
            }
            Logger2.info(tag, "end play waiting thread ${Thread.currentThread().hashCode()}")
        }
        timingLogger?.addSplit("start play thread")
        playThread?.start()
        Logger2.verbose(tag, "start new thread")
        FrameLogger.addFlag("$tag startPlayThread end")
    }

    /**
     * 播放出错
     */
    @MainThread
    override fun onInfo(info: TtsException) {
        checkMainThread()
        val segment = currentSegment ?: waitingSegment
        val segmentTag = if (segment == null) {
            getDefaultTag()
        } else {
            getSegmentTag(segment)
        }
        // Reports an event when the segment was synthesized with a voice other than the current
        // one.
        checkVoiceMatch(voiceType, segment)
        YwTtsScope.scope().launch(CoroutineDispatchers.main()) {
            //如果是播放超时 引发的onError 那么进行下列的处理
            var error = info
            if (info.code == -19) {
                Logger2.verbose(tag, "onError, payer waiting data timeout, $error, $playState")
                if (segment != null) {
                    error = translateError(info, segment)
                } else {
                    error = TtsException(
                        type = ErrorType.ERROR,
                        code = -29,
                        msg = "等待内容播放超时-归因失败-未知片段"
                    )
                }

            }
            withContext(CoroutineDispatchers.io()) {
                reportError(segmentTag, segment, error)
                onSegmentFinished(segment)
                Logger2.error(tag, "play on error $error $playState ${segment?.voiceType}")
            }
            // Back on the main thread: the listener gets onStart then onInfo only if playback was
            // active. An error after a stop is reported but not delivered.
            if (playState == PlayState.BUFFERING || playState == PlayState.PLAYING) {
                stopPlayback()
                speakListener.onStart()
                speakListener.onInfo(error)
            }
        }
    }

    /**
     * synthesizer and both queues are copied to locals, so callbacks from this split keep using
     * this run's objects even after a later speak or stopPlayback replaces the fields.
     */
    @MainThread
    fun startProcessText(content: SpeakContent) {
        FrameLogger.addFlag("$tag startProcessTxt start")
        checkMainThread()
        voiceType?.let { voiceType ->
            val startOffset = content.startOffset
            val splitContent = SegmentSplitter.SplitContent(content.content, content.speakRanges, startOffset, content.bid, content.chapterId, voiceType, false, content.polyphonicDataSource)
            Logger2.debug(tag, "startProcessTxt timeCost =  " + (System.currentTimeMillis() - startTime) + " " + content)
            timingLogger?.addSplit("before splitter")
            val synthesizer = synthesizer
            val synthesizedQueue = synthesizedQueue
            val playQueue = playQueue
            splitter?.split(splitContent, object : SegmentSplitter.SegmentCallback<T> {
                override fun onSegmentReady(segment: T) {
                    //在播放段落数量 到达限定值 由播放线程发生notify，从而继续下一步操作
                    if ((playQueue?.size ?: 0) > getMaxQueueSize()) {
                        synchronized(synthesizerLock) {
                            try {
                                setWaiterCount(synthesizer_waiter + 1)
                                Logger2.info(tag, "waiting segment synthesizerLock begin $synthesizer_waiter")
                                synthesizerLock.wait()
                                setWaiterCount(synthesizer_waiter - 1)
                                Logger2.info(tag, "waiting segment synthesizerLock end$synthesizer_waiter")
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                    if (synthesizedQueue.isEmpty()) {
                        FrameLogger.addFlag("$tag startProcessTxt first segment")
                    }
                    timingLogger?.addSplit("onSplit segments")
                    Logger2.info(tag, "on split txt len=${segment.segmentContent.length}")
                    // startTime is reset so the next segment's log measures from this one.
                    startTime = System.currentTimeMillis()
                    synthesizedQueue.add(segment)
                    playQueue?.add(segment)
                    //没有在播放或者synthesizer还在转换 继续传递下去
                    //对于缓存的直接播放 跳过此逻辑
                    if (!segment.hasFlag(16L) && !segment.hasFlag(8L)) {
                        synthesizer?.play(segment)
                    }
                    // Checked after the segment is queued, so the play thread still reaches it and
                    // raises its error, while the synthesizer is stopped.
                    if (segment.hasFlag(8L)) {
                        synthesizer?.stop()
                    }

                }

                // splitEnded becomes true whether or not the split succeeded. That lets the play
                // thread and onComplete finish once the queue drains.
                override fun onSegmentsFinished(success: Boolean, msg: String?) {
                    Logger2.debug(tag, "onSplitEnd $success $msg")
                    splitEnded = true
                    timingLogger?.addSplit("onSplit end")
                    notifySpeakReady()
                }

            })
        } ?: run {
            Logger2.error(tag, "must set voiceType before speak")
            runOnMainThread {
                speakListener.onInfo(TtsException(type = ErrorType.ERROR, code = -12, msg = "播放时需要设置音色"))
            }
        }
        FrameLogger.addFlag("$tag startProcessTxt end")
    }

    /**
     * speakContent and currentSegment are left untouched. The queues are replaced rather than
     * cleared. notifySynthesizer frees one split callback blocked on the limit so it can return,
     * adding to the now-detached queue.
     */
    @MainThread
    fun stopPlayback() {
        checkMainThread()
        Logger2.verbose(tag, "stop by outer ${Thread.currentThread().id} ${player?.hashCode() ?: 0} this=${this.hashCode()} synthesizer_waiter:$synthesizer_waiter")
        player?.stop()
        player = null
        pausedForVoiceChange = false
        playState = PlayState.IDLE
        firstSegmentStarted = false
        splitEnded = false
        playQueue = ConcurrentLinkedQueue()
        synthesizedQueue = ConcurrentLinkedQueue()
        stopTranslate()
        stopPlayThread()
        notifySynthesizer()
        nextSegmentStartTime = 0
    }

    /**
     * Ranges reach the listener only while PLAYING, not while BUFFERING.
     */
    @MainThread
    override fun onRangeStart(startIndex: Int, endIndex: Int) {
        if (playState == PlayState.PLAYING) {
            speakListener.onRangeStart(startIndex, endIndex)
        }

        // Sent once per speak. For example, a speak at elapsedRealtime 10_000 with its first range
        // at 10_850 reports 850 ms in the total-time event, keyed by the current segment's voice
        // id.
        if (firstFrameTime > 0) {
            FrameLogger.addFlag("$tag start speak first frame")
            val logFrame = FrameLogger.getTag()
            val totalTime = FrameLogger.getCost()
            if (FrameLogger.enabled) {
                ReportManager.getInstance().report(
                    ReportKeys.FIRST_FRAME_EVENT,
                    key = FrameLogger.flags,
                    value = totalTime,
                    other = JSONObject().also {
                        ReportKeys.putVoiceInfo(it, voiceType?.id, voiceType?.identifier)
                    },
                    realtimeFlag = currentSegment?.hasFlag(64L) ?: false
                )
            }
            Logger2.info("FrameLogger", "${FrameLogger.flags} ${FrameLogger.enabled} audio first frame log:\r\n$logFrame")
            Logger2.debug("FrameLogger", "${FrameLogger.flags} ${FrameLogger.enabled} audio first frame totalTime:$totalTime")
            FrameLogger.reset()
            val other = JSONObject().also {
                it.put("totalTime", totalTime)
                ReportKeys.putVoiceInfo(it, currentSegment?.voiceType?.id, currentSegment?.voiceType?.identifier)
            }
            ReportManager.getInstance().report(
                "${getDefaultTag()}_${ReportKeys.TOTAL_TIME_SUFFIX}", key = "${currentSegment?.voiceType?.id}", SystemClock.elapsedRealtime() - firstFrameTime,
                other = other,
                realtimeFlag = currentSegment?.hasFlag(64L) ?: false,
                10)
            firstFrameTime = -1
        }
        timingLogger?.addSplit("play segment start ")
        // Dumped and dropped on the first range, so only the span from speak to first audio is
        // logged.
        timingLogger?.dumpToLog()
        timingLogger = null
        // This is the gap between onComplete requesting the next segment and that segment's first
        // range. For example, 1_000_200 minus 1_000_000 is reported as 200 ms.
        if (nextSegmentStartTime != 0L) {
            val waitingTime = System.currentTimeMillis() - nextSegmentStartTime
            nextSegmentStartTime = 0
            Logger2.verbose(tag, "play next segment waiting time=$waitingTime")
            ReportManager.getInstance().report(
                eventSign = "${getDefaultTag()}${ReportKeys.NEXT_SEGMENT_SUFFIX}",
                key = if (RealtimeFlag.isRealtime()) "real" else "tts",
                waitingTime,
                other = JSONObject().also { ReportKeys.putVoiceInfo(it, voiceType?.id, voiceType?.identifier) },
                realtimeFlag = true,
                10)
        }

    }

    /**
     * interrupt() does not wait for the thread to end. It finishes its current step and exits at
     * the next interrupt check or wait.
     */
    @MainThread
    fun stopPlayThread() {
        checkMainThread()
        Logger2.info(tag, "segmentsPlayThread stopped ${playThread?.hashCode() ?: 0}")
        playThread?.interrupt()
        playThread = null
    }

    /**
     * Stops synthesis and splitting of the current run without touching the player or the play
     * thread.
     */
    @MainThread
    fun stopTranslate() {
        checkMainThread()
        synthesizer?.let {
            Logger2.info(tag, "stopTranslate synthesizer $it")
            it.stop()
        }
        splitter?.let {
            Logger2.info(tag, "stopTranslate splitter $it")
            it.stop()
        }
    }

    /**
     * Types other than client network and server errors share one code.
     */
    private fun getErrorCode(info: TtsException): Int {
        return when (info.type) {
            ErrorType.CLIENT_NET_ERROR -> ReportKeys.CLIENT_NET_ERROR_CODE
            ErrorType.SERVER_ERROR -> ReportKeys.SERVER_ERROR_CODE
            else -> ReportKeys.OTHER_ERROR_CODE
        }
    }

    /**
     * startOffset follows curIndex, so a replay after a voice change starts from the last reported
     * index. The first progress event while BUFFERING switches to PLAYING and calls onResume, but
     * that event is not forwarded, because the PLAYING check runs first.
     */
    @MainThread
    override fun onProgress(startIndex: Int, curIndex: Int, endIndex: Int) {
        if (playState == PlayState.PLAYING) {
            speakListener.onProgress(startIndex, curIndex, endIndex)
        }
        speakContent?.startOffset = curIndex
        if (playState == PlayState.BUFFERING) {
            playState = PlayState.PLAYING
            speakListener.onResume()
        }
    }

    /**
     * 开始缓冲
     */
    override fun onStart() {
        // The player reports buffering. Only PLAYING drops back to BUFFERING and notifies the
        // listener, and other states stay unchanged.
        checkMainThread()
        Logger2.warn(tag, "play on buffering")

        if (playState == PlayState.PLAYING) {
            playState = PlayState.BUFFERING
            speakListener.onStart()
        }

    }

    @MainThread
    override fun onComplete() {
        checkMainThread()
        //顺序播完
        Logger2.verbose(tag, "on play onComplete")
        // The last segment is finished only when the queue is empty and the split has ended. The
        // listener hears onComplete only if playback was still active.
        if (playQueue?.isEmpty() == true && splitEnded) {
            onSegmentFinished(currentSegment)
            if (playState == PlayState.PLAYING || playState == PlayState.BUFFERING) {
                Logger2.verbose(tag, "notify play complete")
                speakListener.onComplete()
                stopPlayback()
            }
        } else {
            // In every other case the play thread is released from playLock. If the queue is empty
            // but the split is still running, the thread just polls for the next segment.
            nextSegmentStartTime = System.currentTimeMillis()
            Logger2.verbose(tag, "notify play next segment")
            synchronized(playLock) { playLock.notify() }
        }
        // Each finished segment frees one split callback held by the queue limit.
        notifySynthesizer()
    }

    /**
     * The first content start of a run moves the state to PLAYING, even from BUFFERING, and is
     * forwarded once.
     */
    @MainThread
    override fun onContentStart() {
        if (!firstSegmentStarted) {
            FrameLogger.addFlag("$tag onContentStart first segment")
            playState = PlayState.PLAYING
            firstSegmentStarted = true
            speakListener.onContentStart()
        }
    }

    /**
     * The player reports a pause. The play thread sees PAUSED and parks on pauseLock before taking
     * its next segment.
     */
    override fun onPause() {
        checkMainThread()
        //默认是主线程
        Logger2.debug(tag, "onPause")
        playState = PlayState.PAUSED
        speakListener.onPause()
    }

    override fun onResume() {
        checkMainThread()
        Logger2.debug(tag, "onResume")
        playState = PlayState.PLAYING
        speakListener.onResume()
    }

    /**
     * Only the state and the listener change here. The play thread keeps running and sits in its
     * IDLE branch.
     */
    override fun onStop() {
        checkMainThread()
        Logger2.info(tag, "onStop")
        playState = PlayState.IDLE
        speakListener.onStop()
    }

    private fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 非主线程时不做处理
        }
    }

    /**
     * The result is true when nothing is pending or nothing is playing. Otherwise bid, chapterId
     * and content must all match, and startOffset is ignored, so the same chapter with a different
     * offset still counts as the same.
     */
    fun isSameContent(): Boolean {
        pendingContent?.let {
            return if (speakContent != null) {
                listOf(
                    it.bid == speakContent!!.bid,
                    it.chapterId == speakContent?.chapterId,
                    it.content == speakContent?.content
                ).all { result -> result }
            } else {
                true
            }
        }
        return true
    }

    /**
     * Reported only when both values exist and the voice ids differ. Nulls are skipped.
     */
    private fun checkVoiceMatch(voiceType: VoiceType?, segment: T?) {
        if (voiceType != null && segment != null && voiceType.id != segment.voiceType?.id) {
            Logger2.verbose(tag, "voiceType not match $voiceType ${segment.voiceType}")
            ReportManager.getInstance().report(EventItem("voice_not_match_when_error",
                bid = "${voiceType.id}", chapterId = "${segment.voiceType?.id ?: ""}"))
        }
    }

    protected fun setPendingContent(content: SpeakContent?) {
        pendingContent = content
    }

    protected fun restorePendingContent() {
        pendingContent = latestContent
    }

    /**
     * The block is launched as a coroutine in YwTtsScope's scope, and the call returns without
     * waiting for it. That is why the play thread uses threadOptionLock when it needs the block to
     * have run.
     */
    protected fun runOnMainThread(run: () -> Unit) {
        YwTtsScope.scope().launch { run.invoke() }
    }

    fun notifySpeakReady() {
        onSpeakReady()
    }

    /**
     * This is the same end-of-run test that onComplete uses.
     */
    override fun isPlayQueueDrained(): Boolean {
        return playQueue?.isEmpty() == true && splitEnded
    }

    /**
     * The play thread calls this on its own thread every 100 ms until it returns true.
     */
    @WorkerThread
    abstract fun canStartPlay(segment: T): Boolean

    protected open fun onSpeakReady() {}

    protected open fun onSegmentFinished(playingSegment: T?) {}

    protected open fun getSegmentTag(segment: T): String {
        return getDefaultTag()
    }

    /**
     * playQueue must exceed this size, not just reach it, before split callbacks wait.
     */
    abstract fun getMaxQueueSize(): Int

    abstract fun getDefaultTag(): String

    /**
     * A cause from the current synthesizer's onPlayTimeout wins. If it gives none, the error
     * becomes -28.
     */
    protected fun translateError(error: TtsException, segment: T): TtsException {
        synthesizer?.onPlayTimeout(error, segment)?.let {
            return it
        }
        return TtsException(
            type = ErrorType.ERROR,
            code = -28,
            msg = "等待内容播放超时-归因失败-未知合成器"
        )
    }

    /**
     * A -19 error is reported twice: once right away, and once more with the ping and device info.
     * startPlayState is "_1" when the timeout came while playback was starting and "_0" otherwise.
     */
    private fun reportError(reportKey: String, segment: T?, error: TtsException) {
        val voiceTypeId = segment?.voiceType?.id
        val voiceIdentifier = "${segment?.voiceType?.identifier}"
        val isOfflineSpeak = segment?.voiceType?.offlineSpeaker
        val realtimeFlag = segment?.hasFlag(64L) ?: false
        val curSpeed = speed
        val timeOutInfo = error.data as? TimeOutInfo
        val isStartingPlay = timeOutInfo?.isStartingPlayState ?: false
        val startPlayState = if (isStartingPlay) "_1" else "_0"
        val useCustomServer = timeOutInfo?.userCustomServer ?: false
        val useCustomServerVal = if (useCustomServer) "1" else "0"
        if (error.code == -19) {
            ReportManager.getInstance().report(
                "$reportKey${ReportKeys.TIMEOUT_KEY}${startPlayState}",
                key = "$voiceTypeId",
                value = timeOutInfo?.timeOut ?: 0L,
                other = JSONObject().also {
                    it.put("speed", curSpeed)
                    it.put("useCustomServer", useCustomServerVal)
                    it.put("msg", error.msg)
                    ReportKeys.putVoiceInfo(it, voiceTypeId, voiceIdentifier)
                },
                realtimeFlag = false
            )
        }
        // The reporter runs either with a ping result or with null. It builds the device info,
        // sends the engine-timeout event for -19, then reports the failed play.
        val reporter = { ping: Float? ->
            val deviceInfoJson = JSONObject()
            DeviceUtil.fillDeviceInfo(deviceInfoJson, context.applicationContext)
            if (error.code == -19) {
                ReportManager.getInstance().report(eventSign = "$reportKey${ReportKeys.TIMEOUT_ENGINE_KEY}${startPlayState}", key = "$voiceTypeId", value = timeOutInfo?.timeOut ?: 0L,
                    other = JSONObject().also {
                        ReportKeys.putVoiceInfo(it, voiceTypeId, voiceIdentifier)
                        it.put("speed", curSpeed)
                        it.put("useCustomServer", useCustomServerVal)
                        ping?.let { item ->
                            it.put("ping", item)
                        }
                        it.put("dvcinf", deviceInfoJson)
                        it.put("msg", error.msg)
                    },
                    realtimeFlag = false
                )
            }
            val type = if (ping != null && ping > 400 || ping == -1.0f) ErrorType.CLIENT_NET_ERROR else error.type // Ping超时也记为客户端网络异常
            val reportedError = error.copy(type = type)
            if (segment != null) {
                reportPlay(reportKey, segment, false, reportedError, ping?.toLong(), deviceInfoJson, realtimeFlag)
            }
        }
        // A ping is sent only when the segment's voice is known to be online. An offline voice or
        // a missing segment (null) reports at once without one.
        if (isOfflineSpeak == false) {
            PingUtil.pingAsync("www.qq.com", callBack = object : PingCallback {
                override fun onResult(result: PingResult) {
                    reporter.invoke(result.timeOut)
                }
            })
        } else {
            reporter.invoke(null)
        }
    }

    /**
     * -16 failures also carry the segment's file log, trimmed to its last 1000 characters, and
     * that log is cleared after reporting. Every call then sends one success-or-failure event.
     */
    private fun reportPlay(
        reportKey: String,
        segment: T?,
        success: Boolean,
        error: TtsException?,
        pingTime: Long?,
        deviceInfo: JSONObject?,
        realtimeFlag: Boolean
    ) {
        val suffix = if (success) ReportKeys.SUCCESS_SUFFIX else ReportKeys.FAILURE_SUFFIX
        if (error?.code == -16 && !success) {//文件异常
            val file = File(segment!!.filePath)
            val logContent = FileLogger.instance.getLogContent(file)
            Logger2.debug(tag, "fileexception :\n $logContent")
            ReportManager.getInstance().report(eventSign = "${reportKey}_${suffix}_filelog",
                key = "${getErrorCode(error)}",
                error.code.toLong(),
                other = JSONObject().also {
                    ReportKeys.putVoiceInfo(it, voiceType?.id, voiceType?.identifier)
                    it.put("msg", error.msg)
                    it.put("sdkCode", "${error.subCode}")
                    it.put("fileLogger", logContent.takeLast(1000))
                    it.put("ping", pingTime)
                    it.put("dvcinf", deviceInfo)
                }, realtimeFlag = false,
                type = 1)
            FileLogger.instance.clear(file)
        }
        // reportType is 1 for a success on an offline voice, 10 for other successes and 100 for
        // failures. Error-only fields are added to the label only on failure.
        ReportManager.getInstance().report(EventItem(eventName = "${reportKey}_${suffix}",
            success = success,
            category = "${error?.msg}",
            action = if (error == null) 0L else getErrorCode(error).toLong(),
            label = JSONObject().also {
                ReportKeys.putVoiceInfo(it, voiceType?.id, voiceType?.identifier)
                it.put(ReportKeys.BID_KEY, speakContent?.bid)
                it.put(ReportKeys.CHAPTER_ID_KEY, speakContent?.chapterId)
                if (!success) {
                    it.put("errorCode", "${error?.code}")
                    it.put("sdkCode", "${error?.subCode}")
                    it.put("ping", pingTime)
                    it.put("dvcinf", deviceInfo)
                    it.put("cache", if (realtimeFlag) 1 else 0)
                }
            },
            reportType = if (success) if (voiceType?.offlineSpeaker == true) 1 else 10 else 100,
            bid = speakContent?.bid ?: "",
            chapterId = speakContent?.chapterId ?: "",
            errorCode = error?.code ?: 0,
            errorSubCode = error?.subCode ?: 0))
    }
}
