/*
 * Drives text-to-speech playback for one book, from picking a voice to creating an engine player
 * and tracking the playback state. A start request goes through start2, which stops the previous
 * session and loads the voice list from a cache or the extension manager. It then asks the voice
 * selector for a voice, finds that voice's engine and checks its basic resources. Next it waits
 * for the engine to create a player and hands the content to startSpeakContent. The player reports
 * back through the SpeakStateListener callbacks, which move playState, forward progress to
 * playCallback, preload the next chapter and run voice fallback when errors arrive. The public
 * control calls (start2, stop, pause, resume, reloadVoice) must be made on the main looper, since
 * they share unsynchronized fields such as player, currentVoice and currentExtension.
 */
package com.ixlefen.tts.sdk.kernel

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.ixlefen.tts.basic.cache.FileSizeUtil
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.platform.ContentListener
import com.ixlefen.tts.basic.platform.PlayerListener
import com.ixlefen.tts.basic.platform.ProgressListener
import com.ixlefen.tts.basic.platform.SpeakStateListener
import com.ixlefen.tts.basic.platform.TtsEngine
import com.ixlefen.tts.basic.platform.TtsPlayer
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.util.TtsPathUtil
import com.ixlefen.tts.basic.util.stackTraceToString
import com.ixlefen.tts.sdk.DownloadStatus
import com.ixlefen.tts.sdk.PlayState
import com.ixlefen.tts.sdk.TtsPlayerExtensionManagerImpl
import app.tts.control.Controllable
import app.tts.control.PlayerSource
import app.tts.control.SpeedProvider
import app.tts.control.ToggleState
import app.tts.control.TtsController
import app.tts.control.VoiceCallback
import app.tts.control.VoiceFallbackResolver
import app.tts.control.VoiceSelector
import app.tts.control.VoiceUnsupportedProblem
import control.VolumeProvider
import tts.platform.NoopPlatform
import tts.platform.NoopProblemHandler
import tts.platform.NoopVoiceChangeListener
import tts.platform.NoopVoicesListener
import app.downgrade.DowngradeInfo
import tts.engine.EngineListener
import exception.TtsException2
import kotlinx.coroutines.launch
import listener.PlayListener
import listener.PlayStateListener
import listener.TtsCallback
import listener.VoiceChangeListener
import listener.VoicesListListener
import tts.callback.ChapterCallback
import app.voice.VoiceLoadCallback
import app.filelog.LogPrinter
import app.filelog.Logger2
import app.events.PolyphonicDataSource
import app.event3.EventItem
import app.event3.ReportKeys
import app.event3.ReportManager
import app.download.BasicResourceState
import tts.speak.Result2
import tts.speak.SpeakContent
import tts.speak.UnSupportedError
import tts.speak.toEngineContent
import app.timer.TimeLogger
import tts.framelog.FrameLogger
import java.io.File
import java.util.ConcurrentModificationException
import java.util.HashMap

/**
 * Serves as the player source, controller, voice-list listener and speak-state listener at once,
 * so the engine player reports straight back into this object; volumeSource is accepted by the
 * constructor but is not stored.
 */
class YwTtsSDK internal constructor(
    val context: Context,
    private var speedSource: SpeedProvider?,
    private var voiceSource: VoiceSelector?,
    volumeSource: VolumeProvider?,
    private val bookId: String?,
    private val voiceListType: VoiceListType,
    private val polyphonicDataSource: PolyphonicDataSource,
) : PlayerSource, TtsController, VoicesListListener, SpeakStateListener, Controllable {

    /**
     * Receives playback events forwarded from the player callbacks: range start and progress,
     * content start, completion, and every error sent through notifyError.
     */
    var playCallback: PlayListener? = null

    /**
     * Notified by changeState only when the state really changes; it may be replaced at any time
     * through setStateListener.
     */
    @Volatile
    private var stateListener: PlayStateListener? = null

    /**
     * 当前播放内容
     */
    @Volatile
    private var currentContent: SpeakContent? = null

    /**
     * 待播放下一章内容 (用于预加载)
     */
    @Volatile
    private var nextContent: SpeakContent? = null

    /**
     * 当前正在使用的音频提供器
     */
    private var currentExtension: TtsEngine? = null

    /**
     * 当前正在使用的音色,和 currentExtension 关联
     */
    private var currentVoice: VoiceType? = null

    /**
     * 当前正在使用的播放器,和 currentExtension 关联
     */
    private var player: TtsPlayer? = null

    // 音色切换,暂停时候,是否立即恢复播放
    private var resumeAfterVoiceChange = false

    /** =========================== configurable variable =========================== **/

    // 音色变化的通知
    var voiceListListener: VoicesListListener = NoopVoicesListener()

    // 播放异常时候,音色降级策略提供器
    var downgradeStrategy: VoiceFallbackResolver = NoopProblemHandler()

    // 音色变化时候的处理策略
    private var voiceChangeHandler: VoiceChangeListener = NoopVoiceChangeListener()

    // 播放配置
    var playConfig: ContentListener = NoopPlatform()

    // 引擎管理器
    private var extensionManager = TtsPlayerExtensionManagerImpl()

    // 音色缓存
    private var voiceListCache: HashMap<String, List<VoiceType>> = HashMap()

    /** =========================== internal variable =========================== **/

    // 播放状态
    @Volatile
    private var playState = PlayState.idle

    /** =========================== property =========================== **/
    // 语速
    private var speed: Float = 1f

    // 音量
    private var volume: Float = 1f

    // 当前范围播放时音色降级,耗时上报
    private var downgradeTracker = DowngradeInfo()

    // 性能工具
    private val performanceTracker: TimeLogger = TimeLogger()

    init {
        // Runs once per instance, before any playback call can report events through
        // ReportManager.
        ReportManager.getInstance().initialize()
    }

    companion object {
        /**
         * Tag shared by every Logger2 call in this class.
         */
        private const val TAG = "YwTtsSDK"

        // 不按章节获取音色列表时使用的章节 id
        private const val VOICE_ID_FOR_ALL = "0"

        /**
         * Routes all Logger2 output to the given printer; it is process-wide, not per instance.
         */
        fun setLogger(logger: LogPrinter) {
            Logger2.setPrinter(logger)
        }
    }

    /**
     * Reads the chapter of the content now held; it becomes null after stop() clears
     * currentContent.
     */
    override fun getCurrentChapterId(): String? {
        return currentContent?.chapterId
    }

    /**
     * 下载音色资源
     */
    override fun downloadVoiceResource(voice: VoiceType, callback: TtsCallback<ToggleState>) {
        // Download progress and results are re-posted through runOnMainThread, so the callback
        // never runs inside the manager's download callback.
        Logger2.info(TAG, "downloadVoiceResource ${voice.id}")
        FrameLogger.addFlag("YwTtsSDK download voice res start")
        extensionManager.downloadVoice(voice, object : VoiceLoadCallback {
            override fun onProgress(target: VoiceType, cur: Long, total: Long) {
                Logger2.debug(TAG, "downloadVoiceResource onProgress ${target.id} cur=$cur total=$total")
                runOnMainThread {
                    callback.onProgress(cur, total)
                }
            }

            override fun onSuccess(target: VoiceType) {
                Logger2.info(TAG, "downloadVoiceResource onSuccess ${target.id}")
                runOnMainThread {
                    FrameLogger.addFlag("YwTtsSDK download voice res end result = true")
                    // Success is reported as an enabled ToggleState paired with a code-0
                    // exception, so callers check the data flag rather than a null error.
                    callback.onResult(
                        Result2(
                            ToggleState().apply {
                                enabled = true
                            },
                            TtsException2(code = 0)
                        )
                    )
                }
            }

            override fun onError(target: VoiceType, error: TtsException2) {
                Logger2.info(TAG, "downloadVoiceResource onError ${target.id}")
                runOnMainThread {
                    FrameLogger.addFlag("YwTtsSDK download voice res end result = false")
                    // Failure passes the manager's own exception through unchanged, together with
                    // a disabled ToggleState.
                    callback.onResult(
                        Result2(
                            ToggleState().apply {
                                enabled = false
                            },
                            error
                        )
                    )
                }
            }
        })
    }

    /**
     * 解析章节 id ,如果要按照章节获取音色列表则按照实际的章节处理
     * 如果是所有音色章节 id 传默认值
     */
    private fun resolveChapterId(chapterId: String?): String {
        // In CHAPTER mode, a null id falls back to the current chapter, which is how start2 and
        // reloadVoice reach the right chapter when they pass null.
        return if (voiceListType == VoiceListType.CHAPTER) {
            chapterId ?: getCurrentChapterId().orEmpty()
        } else {
            // Every other list type collapses all requests onto one key, so one voiceListCache
            // entry serves every chapter.
            VOICE_ID_FOR_ALL
        }
    }

    /**
     * 查看Engine基础发音资源是否下载, BasicResourceState.downloaded 是否准备完成并返回需要扩展包大小
     */
    override fun getEngineExtension(enginType: String): BasicResourceState {
        // Passes straight through to the extension manager; no state in this class is read or
        // changed.
        return extensionManager.getNeedDownloadSize(enginType)
    }

    override fun getVoiceListByChapter(chapterId: String, callback: VoiceCallback) {
        // 拦截指定章节获取音色列表
        loadVoiceList(resolveChapterId(chapterId), callback)
    }

    override fun getVoiceList(callback: VoiceCallback) {
        // Per-chapter voice lists need an explicit chapter id, so this chapter-less call is
        // refused in CHAPTER mode with code -11 and nothing is loaded.
        if (voiceListType == VoiceListType.CHAPTER) {
            callback.onError(
                TtsException2(
                    code = -11,
                    msg = "按照章节获取音色列表时,无法调用该方法,请调用带章节列表的接口"
                )
            )
            return
        }
        // In the non-chapter mode this always resolves to VOICE_ID_FOR_ALL.
        val chapterIdResolved = resolveChapterId(null)
        getVoiceListByChapter(chapterIdResolved, callback)
    }

    /**
     * 1.getVoiceList 接口加载音色逻辑 (加载成功或者加载失败,一并更新)
     *
     * 2.内存中缓存本次加载的音色列表,用于下次快速访问
     *
     * @param forceLoad 是否强制加载
     *
     */
    private fun loadVoiceList(chapterId: String, callback: VoiceCallback, forceLoad: Boolean = false) {
        // A fresh list is built on each call, so callers never receive the cached list object
        // itself.
        val callList = ArrayList<VoiceType>()
        voiceListCache[chapterId]?.let {
            callList.addAll(it)
        }
        // An empty cached list counts as a miss, so a chapter whose last load returned no voices
        // is fetched again on the next call.
        if (callList.isNotEmpty() && !forceLoad) {
            Logger2.info(
                TAG,
                "getVoiceList return cache voices ${
                    callList.joinToString { "[${it.sdkType},${it.id},${it.identifier},offline = ${it.offlineSpeaker}]" }
                }"
            )
            callback.onSuccess(callList)
            return
        }
        // On a miss, the result comes asynchronously from the extension manager, and callback runs
        // inside the manager's callback without re-posting.
        extensionManager.getVoices(bookId, chapterId, object : ChapterCallback {
            override fun onSuccess(voices: List<VoiceType>) {
                Logger2.info(TAG, "getVoiceList return success from call back  voices ${voices.size}")
                callList.addAll(voices)
                // Only successful loads are cached, keyed by the resolved chapter id; errors leave
                // any older entry untouched.
                voiceListCache[chapterId] = callList
                callback.onSuccess(voices)
                // Voice-list listeners are told about every network result; a failure is reported
                // to them as an empty list.
                onVoiceListChange(bookId ?: "", chapterId, voices)
            }

            override fun onError(exception: TtsException2) {
                Logger2.info(TAG, "getVoiceList return fail from call back voices $exception")
                callback.onError(exception)
                onVoiceListChange(bookId ?: "", chapterId, ArrayList())
            }
        })
    }

    /**
     * 判断该音色是否已经可用
     */
    override fun isVoiceResourceReady(voice: VoiceType): Boolean {
        return extensionManager.isVoiceReady(voice)
    }

    /**
     * Each playback error is reported as a ttssdk_play_fail event and then forwarded to
     * playCallback. The error's type, msg, code and subCode travel in the traceId, requestId,
     * duration and tid fields.
     */
    private fun notifyError(voice: VoiceType?, ex: TtsException2) {
        Logger2.info(TAG, "notifyError $ex")
        ReportManager.getInstance().report(
            EventItem(
                eventName = "ttssdk_play_fail",
                entityId = bookId.toString(),
                voiceId = voice?.id?.toLong() ?: 0L,
                traceId = ex.type.toString(),
                requestId = ex.msg,
                duration = ex.code,
                tid = ex.subCode,
                extInfo = org.json.JSONObject().apply {
                    // Falls back to VOICE_ID_FOR_ALL as the chapter id when no content is held,
                    // for example after stop().
                    this.put("cid", currentContent?.chapterId ?: VOICE_ID_FOR_ALL)
                }
            )
        )
        playCallback?.onError(ex)
    }

    /**
     * Decides when a new voice takes effect, based on the state seen before the change.
     */
    private fun onVoiceChange(lastPlayState: PlayState, newVoice: VoiceType) {
        when (lastPlayState) {
            PlayState.paused -> {
                // While paused, the switch is deferred; the next resume() sees this flag and
                // restarts currentContent from scratch with the new voice.
                resumeAfterVoiceChange = true
                Logger2.info(TAG, "onVoiceChange : PlayState.paused ")
            }

            PlayState.playing, PlayState.buffering -> {
                Logger2.info(TAG, "onVoiceChange : start play $lastPlayState ")
                if (currentContent != null) {
                    // While playing or buffering, the switch happens at once, either by rebuilding
                    // the player for a new engine or by calling setVoice on the same engine.
                    continueStartPlay(newVoice)
                }
            }

            else -> {
                // In idle, nothing is switched; the next start2 will pick a voice again.
                Logger2.info(TAG, "onVoiceChange : $playState ")
            }
        }
    }

    override fun pause() {
        assertMainThread()
        FrameLogger.reset()
        Logger2.info(TAG, "pause")
        // With a live player, only the player is asked to pause, and playState becomes paused
        // later through onPause. Without a player (still buffering), the state is changed
        // directly, and startSpeakContent honors it once the player arrives.
        when (playState) {
            PlayState.playing, PlayState.buffering -> {
                val currentPlayer = player
                if (currentPlayer != null) {
                    Logger2.debug(TAG, "pause on player")
                    currentPlayer.pause()
                } else {
                    changeState(PlayState.paused)
                    Logger2.debug(TAG, "pause on null player")
                }
            }
            // idle paused 直接忽略
            else -> {}
        }
    }

    override fun setNextContent(content: SpeakContent) {
        // Stored until the next onRangeStart or onContentStart, which hands it to the current
        // player for preloading; a second call before then overwrites the first.
        this.nextContent = content
    }

    private fun preloadNextAudio() {
        // Clearing nextContent after one use means that, of the two callbacks that call this, only
        // the first one preloads a given chapter.
        nextContent?.let {
            Logger2.verbose(TAG, "preload next audio")
            // Uses speakWithListener with playConfig instead of speak, so a player that exists at
            // that moment gets the queued content.
            player?.speakWithListener(it.toEngineContent(bookId, polyphonicDataSource), playConfig)
            nextContent = null
            Logger2.debug(TAG, "release next audio")
        }
    }

    override fun registerExtensions(extensions: Map<String, TtsEngine>) {
        // Engines are keyed by sdk type; findExtensionFor later looks them up by
        // VoiceType.sdkType, and a key registered again replaces the earlier engine.
        extensions.forEach {
            extensionManager.registerPlayer(it.key, it.value)
        }
    }

    fun release() {
        Logger2.info(TAG, "release")
        // Releases only the player; unlike stop() it does not clear the voice, content or state
        // fields.
        player?.release()
    }

    /**
     * 刷新语速
     */
    override fun reloadSpeed() {
        Logger2.info(TAG, "reloadSpeed")
        // Speed changes are ignored while onInfo is in the middle of picking a fallback voice.
        if (downgradeTracker.isDowngrading()) {
            Log.d(TAG, "音色降级情况下,不能调用reloadSpeed")
            return
        }
        // Keeps the previous value when there is no source or it returns null; for example, 1.5
        // stays 1.5.
        speed = speedSource?.getSpeed(this) ?: speed
        player?.setSpeed(speed)
    }

    /**
     * 刷新音色
     */
    override fun reloadVoice() {
        assertMainThread()
        FrameLogger.reset()
        // Resetting the tracker here also clears its downgrading flag before the check below.
        downgradeTracker.reset()
        Logger2.info(TAG, "reloadVoice")
        if (downgradeTracker.isDowngrading()) {
            Log.d(TAG, "音色降级情况下,不能调用reloadVoice")
            return
        }
        // Only a session that already has a voice can be refreshed; before the first start2 or
        // after stop() this returns at once.
        if (currentVoice == null) {
            return
        }

        // Runs after the voice list is refreshed, so the selector sees the latest voices when it
        // is asked again.
        fun checkNewVoice() {
            // The state is captured before the selector runs, so onVoiceChange acts on the state
            // in effect when the check began.
            val playStateInCheck = playState
            val newVoice = voiceSource?.selectVoice(this)
            if (newVoice == null) {
                // null voice case
                Logger2.info(TAG, "reloadVoice provide null voice , stop play,刷新音色时,获取播放音色为空,停止播放")
                // A null voice from the selector ends the session and is not reported as an error.
                stop()
            } else if (currentVoice != null && newVoice != currentVoice) {
                // 接入层提供的音色和现在音色不一致
                Logger2.info(TAG, "reloadVoice after play new voice old:$currentVoice new:$newVoice")
                // Switches the voice according to the captured state and reports a new play start;
                // the same voice leads to no action.
                onVoiceChange(playStateInCheck, newVoice)
                notifyPlayStart(newVoice, currentContent)
            }
        }

        // Goes through loadVoiceList, so a non-empty cached list answers at once and the check
        // runs right away.
        getVoiceListByChapter(resolveChapterId(null), object : VoiceCallback {
            override fun onSuccess(voices: List<VoiceType>) {
                checkNewVoice()
            }

            override fun onError(exception: TtsException2) {
                // A failed list load is reported against the current voice, and playback keeps
                // going unchanged.
                notifyError(currentVoice, exception)
            }
        })
    }

    /**
     * Treats every error reported by the player as a trigger for voice fallback, up to the
     * tracker's limit. Below the limit, downgradeStrategy is asked for a replacement for the
     * current voice. At or above the limit, the error is reported, the fallback timing is logged
     * as a failure, and the tracker is reset.
     */
    override fun onInfo(info: TtsException2) {
        Logger2.info(TAG, "onError 播放出错, 开始触发降级 $info")
        val curVId = currentVoice?.id.toString()
        // Counted before the limit check, so every error, including the one that hits the limit,
        // adds to the attempt count.
        downgradeTracker.increaseCount()
        if (downgradeTracker.isBelowLimit()) {
            val oldVoice = currentVoice
            if (oldVoice != null) {
                // This flag blocks reloadVoice and reloadSpeed while the strategy runs, and it is
                // cleared again after the chosen branch finishes.
                downgradeTracker.setDowngrading(true)
                val problem = VoiceUnsupportedProblem(
                    oldVoice,
                    UnSupportedError(info.msg, info.type, info.code, info)
                )
                val newVoice = downgradeStrategy.resolveVoice(this, problem)
                // Records the attempt as "old->new"; for example, 12 falling back to 34 gives
                // "12->34", and no replacement gives "12->null".
                downgradeTracker.addId("$curVId->${newVoice?.id}")
                Logger2.info(TAG, "音色降级,当前音色为: ${getCurrentVoice()} 新音色为$newVoice")
                if (newVoice != null) {
                    if (newVoice != oldVoice) {
                        // Uses the live playState: a paused session defers the switch to resume(),
                        // and a playing one switches now.
                        onVoiceChange(playState, newVoice)
                    } else {
                        Logger2.info(TAG, "降级音色为原有音色,降级失败, stop and notify error")
                        // A strategy that offers the same voice again cannot fix anything, so the
                        // error is reported and playback stops.
                        notifyError(oldVoice, info)
                        stop()
                    }
                } else {
                    Logger2.info(TAG, "未提供降级音色,停止播放, stop and notify error")
                    notifyError(oldVoice, info)
                    stop()
                }
                downgradeTracker.setDowngrading(false)
            } else {
                Logger2.info(TAG, "当前播放音色为空,出现错误")
                // Without a current voice there is nothing to fall back from; the error is only
                // reported, and the counter keeps its increased value.
                notifyError(null, info)
            }
        } else {
            notifyError(currentVoice, info)
            // A positive elapsed time means fallback attempts were timed; the report is sent with
            // a false flag, the opposite of the true flag used in onRangeStart.
            val duration = downgradeTracker.elapsedTime
            if (duration > 0L) {
                ReportManager.getInstance().report(
                    ReportKeys.VOICE_DOWNGRADE,
                    downgradeTracker.getCount().toString(),
                    duration,
                    org.json.JSONObject().apply {
                        put("voices", downgradeTracker.joinIds())
                        put("code", info.code)
                        put("msg", info.msg)
                    },
                    false
                )
            }
            downgradeTracker.reset()
        }
    }

    /**
     * Reports a ttssdk_play_start event; a null voice is reported with voice id 0 and a null
     * content with an empty chapter id.
     */
    private fun notifyPlayStart(playVoice: VoiceType?, content: SpeakContent?) {
        ReportManager.getInstance().report(
            EventItem(
                eventName = "ttssdk_play_start",
                entityId = bookId.toString(),
                voiceId = playVoice?.id?.toLong() ?: 0L,
                extInfo = org.json.JSONObject().apply {
                    this.put("cid", content?.chapterId ?: "")
                },
                priority = 10
            )
        )
    }

    override fun onVoiceListChange(bid: String, chapterId: String, newVoicesList: List<VoiceType>) {
        Logger2.info(TAG, "onVoiceListChange $bid ${newVoicesList.size}")
        // External listeners are always called through runOnMainThread, even when the voice-list
        // result arrived on another thread.
        runOnMainThread {
            voiceListListener.onVoiceListChange(bid, chapterId, newVoicesList)
        }
    }

    private fun resetPlayer() {
        // Stops and releases the old player before it is dropped; startSpeakContent and
        // continueStartPlay need this, or two players could speak at once.
        Logger2.debug(TAG, " resetPlayer $player")
        // 重置播放器
        player?.stop()
        player?.release()
        player = null
    }

    /**
     * 继续播放,第一步校验,第二部同步音色, 第三步同步文本 (如果新增)
     */
    override fun resume() {
        assertMainThread()
        FrameLogger.reset()
        Logger2.info(TAG, "resume")
        // A restart reuses currentContent, whose startOffset was last set by onProgress, and goes
        // back through the full start2 path.
        val reStart = {
            val content = currentContent
            if (content != null) {
                Logger2.info(TAG, "resume on change new voice")
                start2(content)
            } else {
                // Code -7 is reported when there is no content to restart, for example after
                // stop() cleared it.
                notifyError(
                    currentVoice, TtsException2(
                        code = -7,
                        msg = "重新播放时播放章节可能出现错误 $bookId ${getCurrentChapterId()}"
                    )
                )
            }
        }

        // Only a paused session can resume; calls in idle, playing or buffering are ignored.
        if (playState == PlayState.paused) {
            // 切换音色
            if (resumeAfterVoiceChange) {
                // The flag is cleared before restarting, so a later pause and resume uses the
                // plain player resume.
                resumeAfterVoiceChange = false
                reStart.invoke()
            } else {
                // 直接重拾
                val currentPlayer = player
                if (currentPlayer != null) {
                    Logger2.info(TAG, "resume on same voice on player")
                    // The player reports the new state through onResume, which sets playState to
                    // playing.
                    currentPlayer.resume()
                } else {
                    Logger2.info(TAG, "resume on same voice on null player")
                    reStart.invoke()
                }
            }
        }
    }

    /**
     * The first range that starts after a fallback shows the new voice works, so the pending
     * timing is reported with a true flag and the tracker is reset.
     */
    override fun onRangeStart(startIndex: Int, endIndex: Int) {
        Logger2.info(TAG, "onRangeStart  $startIndex:$endIndex")
        val duration = downgradeTracker.elapsedTime
        if (duration > 0L) {
            ReportManager.getInstance().report(
                ReportKeys.VOICE_DOWNGRADE,
                downgradeTracker.getCount().toString(),
                duration,
                org.json.JSONObject().apply {
                    put("voices", downgradeTracker.joinIds())
                },
                true
            )
        }
        downgradeTracker.reset()
        playCallback?.onRangeStart(startIndex, endIndex)
        // Also a preload point, in case onContentStart already used up nextContent or never ran.
        preloadNextAudio()
    }

    override fun onProgress(startIndex: Int, curIndex: Int, endIndex: Int) {
        Logger2.debug(TAG, "onRangeProgress 句子播放进度 $startIndex:$curIndex:$endIndex")
        playCallback?.onRangeProgress(startIndex, curIndex, endIndex)
        // Keeps the resume position in currentContent, so a restart through resume() or a voice
        // switch can start from the last spoken index.
        currentContent?.startOffset = curIndex
    }

    override fun setStateListener(delegate: PlayStateListener) {
        this.stateListener = delegate
    }

    override fun onStart() {
        // The player has been given content but no audio is out yet; onContentStart later moves
        // the state to playing.
        changeState(PlayState.buffering)
    }

    /**
     * A new source applies on the next reloadSpeed or startSpeakContent, not at once.
     */
    override fun setSpeedSource(speedSource: SpeedProvider?) {
        this.speedSource = speedSource
    }

    /**
     * A new selector is consulted on the next start2 or reloadVoice.
     */
    override fun setVoiceSource(selector: VoiceSelector?) {
        this.voiceSource = selector
    }

    private fun findExtensionFor(voice: VoiceType): TtsEngine? {
        // A voice whose sdkType was never registered gives null, which callers report as error
        // code -6.
        return extensionManager.players[voice.sdkType]
    }

    private fun runOnMainThread(run: () -> Unit) {
        // Launches the block as a coroutine in YwTtsScope.scope() instead of running it inline, so
        // it runs later on that scope's default dispatcher.
        YwTtsScope.scope().launch {
            run.invoke()
        }
    }

    /**
     * Starts a fresh session for the given content; the voice, engine and player are all chosen
     * again each time. Errors at any step go to notifyError, and a null voice from the selector
     * stops the session.
     */
    override fun start2(content: SpeakContent) {

        // When FrameLogger is enabled, marks collected before this call are kept; otherwise they
        // are cleared first.
        if (!FrameLogger.enabled) {
            FrameLogger.reset()
        }
        FrameLogger.addFlag("YwTtsSDK start(content: SpeakContent) ")
        Logger2.info(TAG, "sdk start play content 尝试播放")
        downgradeTracker.reset()
        // Paired with logElapsed in onContentStart to measure the time from this call to the first
        // audible content.
        performanceTracker.mark("YwTtsSDK|startTime")
        assertMainThread()
        // stop() clears currentContent, so the new content must be stored after this call, not
        // before.
        stop()
        currentContent = content
        // Goes to buffering before the voice list loads, so a pause() during loading sets paused
        // directly and startSpeakContent then pauses the new player.
        changeState(PlayState.buffering)
        getVoiceListByChapter(resolveChapterId(null), object : VoiceCallback {
            override fun onSuccess(voices: List<VoiceType>) {
                FrameLogger.addFlag("YwTtsSDK get voice success")
                val playVoice = voiceSource?.selectVoice(this@YwTtsSDK)
                Logger2.info(TAG, "play use new voice: ${playVoice?.toShorString()}")
                notifyPlayStart(playVoice, content)
                // A null voice skips the engine lookup entirely.
                if (playVoice != null) {
                    if (playVoice.sdkType != currentVoice?.sdkType) {
                        // Releases the old player when the new voice uses a different sdk type;
                        // compared against the voice in effect when the list callback runs.
                        player?.release()
                    }
                    FrameLogger.addFlag("YwTtsSDK start obtainExtension")
                    val extension = findExtensionFor(playVoice)
                    currentExtension = extension
                    if (extension != null) {
                        // always check basic res ready
                        checkResReady(
                            extension,
                            playVoice,
                        ) { success: Boolean, error: TtsException2? ->
                            if (success) {
                                // The player is created asynchronously; startSpeakContent runs
                                // from the engine's onPlayerCreated callback.
                                createNewPlayer(
                                    extension,
                                    { ex ->
                                        notifyError(playVoice, ex)
                                    },
                                    { player ->
                                        startSpeakContent(player, playVoice)
                                    }
                                )
                            } else {
                                notifyError(playVoice, error!!)
                            }
                        }
                    } else {
                        // engine not found
                        notifyError(
                            playVoice,
                            TtsException2(
                                code = -6,
                                msg = "sdk type = ${playVoice.sdkType} is error"
                            )
                        )
                    }
                } else {
                    // null voice case
                    Logger2.info(
                        TAG,
                        "start provide null voice , stop play 调用播放时,获取当前播放音色为空,停止播放"
                    )
                    stop()
                }
            }

            override fun onError(exception: TtsException2) {
                notifyError(null, exception)
            }
        })
    }

    /**
     * Adopts a newly created player as the only active one, applies the voice, speed and volume,
     * reports the voice in use, and speaks currentContent if some is still held.
     */
    private fun startSpeakContent(player: TtsPlayer, playVoice: VoiceType) {
        FrameLogger.addFlag("YwTtsSDK start startSpeakContent")
        Logger2.info(TAG, "startSpeakContent ${playVoice.sdkType}")
        // 初始化 player
        resetPlayer()
        this.player = player
        // Registering this object as the speak listener sends all later player callbacks (onStart,
        // onContentStart, onRangeStart, onInfo, and so on) back into this class.
        player.setSpeakListener(this)
        player.setVoice(playVoice)

        speed = speedSource?.getSpeed(this) ?: speed
        // Falls back to the last stored volume when no volume value is provided.
        volume = getVolumeSource()?.getVolume(this) ?: volume
        player.setSpeed(speed)
        player.setVolume(volume)
        currentVoice = playVoice
        ReportManager.getInstance().report(
            EventItem(
                eventName = ReportKeys.PLAY_VOICE,
                entityId = playVoice.id.toString(),
                voiceId = 0L,
                traceId = playVoice.identifier,
                requestId = playVoice.id.toString(),
                duration = (speed * 100).toInt(),
                extInfo = org.json.JSONObject().apply {
                    ReportKeys.putVoiceInfo(this, playVoice.id, playVoice.identifier)
                },
                priority = 100,
                reportState = true
            )
        )
        Logger2.info(TAG, "play voice speed = $speed volume = $volume")
        val content = this.currentContent
        // currentContent can be null if stop() ran while the player was being created; then the
        // player is kept but nothing is spoken.
        if (content != null) {
            // we still have content to play
            Logger2.debug(TAG, "play new content on state $playState")
            if (currentVoice != playVoice) {
                voiceChangeHandler.onVoiceChanged(currentVoice, playVoice)
            }
            player.speak(content.toEngineContent(bookId, polyphonicDataSource))
            // Honors a pause() that arrived while buffering, when there was no player yet to
            // pause.
            if (playState == PlayState.paused) {
                player.pause()
                Logger2.info(TAG, "初始化播放器后发现是暂停状态,暂停播放")
            }
        }
    }

    override fun stop() {
        assertMainThread()
        Logger2.info(TAG, "stop")
        // With a player, idle arrives later through its onStop callback; without one, the state is
        // set to idle here.
        player?.stop() ?: changeState(PlayState.idle)
        // The player and all session fields are dropped together, so the next start2 or
        // continueStartPlay builds everything again.
        player?.release()
        player = null
        currentExtension = null
        currentVoice = null
        currentContent = null
        // Cleared so a deferred voice switch cannot leak into a later session.
        resumeAfterVoiceChange = false
    }

    override fun onComplete() {
        Logger2.info(TAG, "onComplete 播放完成")
        // Completion is forwarded right away; the size logging below runs later on the io
        // dispatcher and does not hold up the caller.
        playCallback?.onComplete()
        YwTtsScope.scope().launch(CoroutineDispatchers.io()) {
            try {
                val dir = File(TtsPathUtil.getTtsDirPath(context)).listFiles()
                if (dir != null) {
                    for (file in dir) {
                        val fileNameOrPathName = file.name
                        val cacheSize = FileSizeUtil.formatFileSize(file)
                        // Each entry in the TTS directory is logged with its own size and the size
                        // of its preload child.
                        val preloadSize = FileSizeUtil.formatFileSize(File(file, "preload"))
                        Logger2.verbose(
                            TAG,
                            "cacheDir size : $fileNameOrPathName = $cacheSize, preloadDir size = $preloadSize"
                        )
                    }
                }
            } catch (ex: Exception) {
                // Any failure in this diagnostic pass is only logged and never reaches
                // playCallback.
                Logger2.info(TAG, ex.stackTraceToString())
            }
        }
    }

    override fun onContentStart() {
        Logger2.info(TAG, "onContentStart 开始播放")
        changeState(PlayState.playing)
        playCallback?.onContentStart()
        // Logs the time since start2's mark, meaning the time to first audible content for this
        // session.
        performanceTracker.logElapsed("YwTtsSDK|startTime")
        preloadNextAudio()
    }

    private fun assertMainThread() {
        // Compares loopers, so any thread without the main looper, including a worker thread with
        // its own looper, is rejected.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger2.error(
                TAG,
                "assetMainThread fail thread.cur thread ${Thread.currentThread()} ${
                    RuntimeException().stackTraceToString()
                }"
            )
            // The stack trace is logged before the throw, so the calling path can be recovered
            // from the logs even if the exception is caught.
            throw ConcurrentModificationException("请在主线程调用该方法")
        }
    }

    private fun changeState(newState: PlayState) {
        val oldState = playState
        playState = newState
        // Writes the state every time but notifies only on a real change; for example, paused to
        // paused triggers no stateDidChange.
        if (newState != oldState) {
            Logger2.info(TAG, "changeNewState notify other : $oldState ---> $newState")
            stateListener?.stateDidChange(this, oldState, newState)
        }
    }

    /**
     * 基础资源(解压)是否准备完成
     */
    private fun checkResReady(
        extension: TtsEngine,
        voice: VoiceType,
        callback: (Boolean, TtsException2?) -> Unit
    ) {
        Logger2.debug(TAG, "checkResReady ${voice.id}")
        FrameLogger.addFlag("YwTtsSDK start checkResReady")
        // Times the basic-resource check for the debug log below.
        val l = SystemClock.elapsedRealtime()
        val basic = BasicResourceState(
            true,
            0L,
            0L
        )
        Logger2.debug(TAG, "check basic res cost : ${SystemClock.elapsedRealtime() - l}")
        // 基础资源不存在,需要下载基础资源
        if (!basic.downloaded) {
            extension.setProgressListener(object : ProgressListener {
                override fun onSuccess() {
                    Logger2.verbose(TAG, "checkResReady onSuccess ${voice.id}")
                    FrameLogger.addFlag("YwTtsSDK end checkResReady download basic")
                    runOnMainThread {
                        callback.invoke(true, null)
                    }
                }

                override fun onError(error: TtsException2) {
                    Logger2.info(TAG, "checkResReady onError ${voice.id}")
                    runOnMainThread {
                        callback.invoke(false, error)
                    }
                }

                // Intermediate progress is ignored; only completion or failure reaches callback.
                override fun onProgress(cur: Long, total: Long) {
                }
            })
        } else {
            // 不需要下载即使完成,否则需要 onSuccess
            callback.invoke(true, null)
            FrameLogger.addFlag("YwTtsSDK end checkResReady has basic res")
        }
    }

    /**
     * 播放 content
     */
    private fun continueStartPlay(playVoice: VoiceType) {
        Logger2.info(TAG, "continueStartPlay ${playVoice.id}")
        // A null currentVoice (after stop()) never matches, so this always takes the full rebuild
        // path.
        if (playVoice.sdkType != currentVoice?.sdkType) {
            // The old player is dropped before the new one is requested, so the session has no
            // player while the new one is being created.
            resetPlayer()
            val extension = findExtensionFor(playVoice)
            currentExtension = extension
            if (extension != null) {
                Logger2.info(TAG, "find play extension ${playVoice.sdkType}")
                checkResReady(extension, playVoice) { res, error ->
                    if (res) {
                        Logger2.info(TAG, " check res ready success")
                        // Buffering is set again because the rebuild restarts audio from scratch
                        // on the new engine.
                        changeState(PlayState.buffering)
                        createNewPlayer(extension, {
                            notifyError(playVoice, it)
                        }) {
                            Logger2.info(TAG, "play on new player")
                            startSpeakContent(it, playVoice)
                        }
                    } else {
                        notifyError(playVoice, error!!)
                    }
                }
            } else {
                notifyError(
                    playVoice, TtsException2(
                        code = -6,
                        msg = "sdk type = ${playVoice.sdkType} is error"
                    )
                )
            }
        } else {
            Logger2.info(TAG, "reset voice on same engine ")
            currentVoice = playVoice
            // On the same engine the existing player is kept, and only its voice is swapped in
            // place.
            player?.setVoice(playVoice)
        }
    }

    override fun downloadBasicResource(enginType: String, callback: TtsCallback<DownloadStatus>) {
        Logger2.info(TAG, "downloadBasicResource")
        FrameLogger.addFlag("YwTtsSDK download basic res start")
        // Collects the engines that succeeded and the errors per engine, and is delivered once, at
        // onFinish.
        val readyStatus = DownloadStatus()
        var totalEngineDownloadSize = 0L // 单引擎基础包下载总大小
        val extensionProgressItems = mutableMapOf<String, Long>() // 每个 engineType 的进度
        extensionManager.downloadBasicRes(enginType, object : EngineListener {
            override fun onProgress(engineType: String, cur: Long, total: Long) {
                Logger2.info(TAG, "onProgress:engineType=$engineType cur=$cur total=$total")
                // Progress is stored per engine and summed; for example, engine A at 300 and
                // engine B at 200 are reported as 500.
                extensionProgressItems[engineType] = cur
                // 所有 engineType 的进度总和
                val overallProgress = extensionProgressItems.values.sum()
                runOnMainThread {
                    // The total is read when the posted block runs, so it is 0 until onTotalSize
                    // has arrived.
                    callback.onProgress(overallProgress, totalEngineDownloadSize)
                }
                Logger2.info(
                    TAG,
                    "callback.onProgress:engineType=$engineType cur=$overallProgress total=$totalEngineDownloadSize"
                )
            }

            override fun onTotalSize(totalSize: Long) {
                totalEngineDownloadSize = totalSize
                Logger2.info(TAG, "onGetTotalLen:totalSize=$totalSize")
            }

            /**
             * 单个引擎基础资源下载成功
             */
            override fun onSuccess(engineType: String) {
                FrameLogger.addFlag("YwTtsSDK download one basic res end:$engineType | success")
                // Successful engines are listed in keys, and failed ones are stored in errors
                // keyed by engine type.
                readyStatus.keys.add(engineType)
            }

            /**
             * 单个引擎基础资源下载失败
             */
            override fun onError(engineType: String, error: TtsException2) {
                FrameLogger.addFlag("YwTtsSDK download one basic res end:$engineType | fail")
                readyStatus.errors[engineType] = error
                Logger2.info(TAG, "downloadBasicResource onError $engineType, $error")
            }

            /**
             * 基础资源下载全部结束,成功或者失败
             */
            override fun onFinish(success: Boolean) {
                Logger2.info(TAG, "onBasicDownloadFinish  $success")
                // The overall result is the manager's flag; a failure is reported as a
                // network-type error with code -4, even if some engines succeeded.
                readyStatus.complete = success
                runOnMainThread {
                    FrameLogger.addFlag("YwTtsSDK download basic res end result=$success")
                    callback.onResult(
                        Result2(
                            data = readyStatus,
                            error = if (success) {
                                TtsException2(code = 0)
                            } else {
                                TtsException2(
                                    type = ErrorType.CLIENT_NET_ERROR,
                                    code = -4,
                                    msg = "基础资源下载错误"
                                )
                            }
                        )
                    )
                }
            }
        })
    }

    /**
     * 创建 player
     */
    private fun createNewPlayer(
        ttsPlayerExtension: TtsEngine,
        errorCallback: (TtsException2) -> Unit,
        playerCallback: ((TtsPlayer) -> Unit)
    ) {
        Logger2.debug(TAG, "createNewPlayer")
        // Only registers a listener on the engine; the new player comes through onPlayerCreated,
        // and engine errors are sent to errorCallback.
        ttsPlayerExtension.setPlayerListener(object : PlayerListener {
            override fun onPlayerCreated(player: TtsPlayer) {
                Logger2.debug(TAG, "createNewPlayer ${player.hashCode()} ${getPlayState()}")
                playerCallback.invoke(player)
            }

            override fun onError(ttsException: TtsException2) {
                errorCallback.invoke(ttsException)
            }
        })
    }

    override fun getBookId(): String? {
        return bookId
    }

    override fun getPlayState(): PlayState {
        return playState
    }

    override fun getSpeedSource(): SpeedProvider? {
        return speedSource
    }

    override fun getCurrentVoice(): VoiceType? {
        return currentVoice
    }

    override fun getVoiceSource(): VoiceSelector? {
        return voiceSource
    }

    override fun getVolumeSource(): VolumeProvider? {
        // Returns a fixed null, so startSpeakContent keeps the stored volume value.
        return null
    }

    override fun onPause() {
        // Player-driven transitions: pause() and resume() only ask the player, and these callbacks
        // set the resulting state.
        changeState(PlayState.paused)
    }

    override fun onResume() {
        changeState(PlayState.playing)
    }

    override fun onStop() {
        // The player's stop ends up here, which is how stop() reaches idle when a player existed.
        changeState(PlayState.idle)
    }

}
