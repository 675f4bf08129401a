/*
 * Keeps a map of TTS engines keyed by engine type, filled through registerPlayer, and fans each
 * request out to the matching engine or to all of them. Basic-resource handling picks either one
 * type or every engine (ALL_ENGINE_TYPE), keeps those whose engine info is not downloaded, reports
 * their summed size and attaches a progress listener to each that counts down to a single
 * onFinish. Voice lookup asks every engine for a chapter's voices, merges the answers under a lock
 * and reports once on the YwTtsScope coroutine scope. Engines must be registered before these
 * calls, or the calls see no engines.
 */
package com.ixlefen.tts.sdk

import tts.callback.ChapterCallback
import app.voice.VoiceLoadCallback
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.platform.ProgressListener
import com.ixlefen.tts.basic.platform.TtsEngine
import com.ixlefen.tts.basic.platform.voice.VoiceType
import app.download.BasicResourceState
import tts.engine.EngineListener
import exception.TtsException2
import app.filelog.Logger2
import kotlinx.coroutines.launch

internal class TtsPlayerExtensionManagerImpl {

    companion object {
        private const val TAG = "TtsPlayerExtensionManager"
        private const val ALL_ENGINE_TYPE = "ALL_ENGINE_TYPE"
    }

    /**
     * Registered engines by engine type; registering the same type again replaces the earlier
     * engine.
     */
    val players = mutableMapOf<String, TtsEngine>()

    fun downloadBasicRes(
        enginType: String,
        callback: EngineListener
    ) {
        // An unknown type leaves this map empty, so nothing needs downloading and onFinish(true)
        // is reported at once.
        val engineMap = HashMap<String, TtsEngine>()
        if (enginType == ALL_ENGINE_TYPE) {
            engineMap.putAll(players)
        } else {
            players[enginType]?.let {
                engineMap[enginType] = it
            }
        }
        Logger2.i(TAG, "check need download basic res")
        val needDownloadEngine = LinkedHashMap<String, TtsEngine>()
        var needDownloadLen = 0L
        engineMap.forEach {
            val engineInfo = it.value.getEngineInfo()
            if (!engineInfo.downloaded) {
                // Only engines not yet downloaded add to the total, e.g. pending engines of 300
                // and 200 bytes give onTotalSize(500).
                needDownloadLen += engineInfo.needDownloadLen
                needDownloadEngine[it.key] = it.value
            }
        }

        // Counts down once per engine; the last finished download reports the overall result.
        var successCount = 0
        var finishCount = needDownloadEngine.size
        if (finishCount > 0) {
            callback.onTotalSize(needDownloadLen)
            Logger2.i(
                TAG,
                "find need download engine basic res ${needDownloadEngine.size}"
            )
            needDownloadEngine.forEach { scope ->
                Logger2.i(
                    TAG,
                    "start download basic res : ${scope.key} "
                )
                scope.value.setProgressListener(object : ProgressListener {
                    override fun onError(error: TtsException2) {
                        Logger2.i(
                            TAG,
                            "fail download basic res : ${scope.key} "
                        )
                        callback.onError(scope.key, error)
                        // With three engines where one fails and two succeed, the third callback
                        // brings finishCount from 1 to 0 and reports onFinish(true); only when all
                        // fail is onFinish(false) sent.
                        if (--finishCount == 0) {
                            callback.onFinish(successCount > 0)
                        }
                    }

                    override fun onProgress(cur: Long, total: Long) {
                        callback.onProgress(scope.key, cur, total)
                    }

                    override fun onSuccess() {
                        Logger2.i(
                            TAG,
                            "success download basic res : ${scope.key} "
                        )
                        callback.onSuccess(scope.key)
                        // Incremented before the countdown check so that, when the last engine to
                        // finish succeeds, its own success counts in the onFinish result.
                        successCount++
                        if (--finishCount == 0) {
                            callback.onFinish(successCount > 0)
                        }
                    }
                })
            }
        } else {
            Logger2.i(TAG, "all extension basic res has download")
            callback.onFinish(true)
        }
    }

    /**
     * Routes by voice.sdkType; if no engine is registered for that type, the callback is never
     * invoked.
     */
    fun downloadVoice(voice: VoiceType, callback: VoiceLoadCallback) {
        val player = players[voice.sdkType]
        player?.prepareVoice(voice, object : VoiceLoadCallback {
            override fun onSuccess(target: VoiceType) {
                callback.onSuccess(target)
            }

            override fun onError(target: VoiceType, error: TtsException2) {
                callback.onError(target, error)
            }

            override fun onProgress(target: VoiceType, cur: Long, total: Long) {
                callback.onProgress(target, cur, total)
            }
        })
    }

    fun registerPlayer(enginType: String, player: TtsEngine) {
        players[enginType] = player
    }

    fun getVoices(bookId: String?, chapterId: String?, callback: ChapterCallback) {
        val allVoiceList = mutableListOf<VoiceType>()
        // Remaining engines to answer; the last answer delivers the collected voices.
        var size = players.size
        // With no engines the error (SERVER_ERROR, -11) is still delivered asynchronously on the
        // coroutine scope rather than inside this call.
        if (size == 0) {
            YwTtsScope.scope().launch {
                callback.onError(
                    TtsException2(ErrorType.SERVER_ERROR, -11)
                )
            }
            return
        }
        players.forEach { scope ->
            scope.value.loadChapter(
                bookId,
                chapterId,
                object : ChapterCallback {
                    override fun onSuccess(voices: List<VoiceType>) {
                        Logger2.i(
                            TAG,
                            "get voices success ${voices.size}, bid = $bookId , cid = $chapterId et=${scope.key}"
                        )
                        // The same lock guards both the merged list and the shared countdown,
                        // since engines may answer from different threads.
                        synchronized(allVoiceList) {
                            try {
                                allVoiceList.addAll(voices)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Only the answer that brings the count to zero notifies, so the caller
                        // gets exactly one result however many engines reply.
                        if (synchronized(allVoiceList) { --size == 0 }) {
                            notifyGetVoiceResult()
                        }
                    }

                    override fun onError(exception: TtsException2) {
                        Logger2.i(
                            TAG,
                            "get voices fail, ${scope.key}, bid = $bookId , cid = $chapterId , exception = $exception"
                        )
                        // A failing engine still counts down, so one engine's error cannot keep
                        // the others' voices from being delivered.
                        if (synchronized(allVoiceList) { --size == 0 }) {
                            notifyGetVoiceResult()
                        }
                    }

                    fun notifyGetVoiceResult() {
                        YwTtsScope.scope().launch {
                            // A snapshot is taken under the lock so the callback receives a list
                            // that later additions cannot change.
                            val result = synchronized(allVoiceList) { allVoiceList.toList() }
                            // Individual engine errors are dropped when any voices were collected;
                            // an empty merge, including every engine failing, becomes SERVER_ERROR
                            // -11.
                            if (result.isNotEmpty()) {
                                callback.onSuccess(result)
                            } else {
                                callback.onError(
                                    TtsException2(ErrorType.SERVER_ERROR, -11)
                                )
                            }
                        }
                    }
                })
        }
    }

    fun isVoiceReady(voice: VoiceType): Boolean {
        // An unregistered sdkType yields false instead of throwing.
        return players[voice.sdkType]?.isVoiceSupported(voice) ?: false
    }

    fun getNeedDownloadSize(enginType: String): BasicResourceState {
        val engineMap = HashMap<String, TtsEngine>()
        if (enginType == ALL_ENGINE_TYPE) {
            engineMap.putAll(players)
        } else {
            players[enginType]?.let {
                engineMap[enginType] = it
            }
        }
        // Unlike downloadBasicRes, this sums needDownloadLen over every selected engine without
        // checking its downloaded flag.
        var needTotalDownloadLen =
            engineMap.entries.sumOf { it.value.getEngineInfo().needDownloadLen }
        Logger2.i(TAG, "need download basic length = $needTotalDownloadLen")
        // Lengths 0 and 120 give BasicResourceState(false, 120, 120); an empty selection sums to 0
        // and reports true.
        return BasicResourceState(needTotalDownloadLen <= 0, needTotalDownloadLen, needTotalDownloadLen)
    }
}
