/*
 * Adapts a speech engine to the player's TTS interfaces by combining base-resource downloads,
 * per-voice downloads and a voice list built from a built-in collector plus speakers from an
 * external data loader. Subclasses must set resourceGuarantor and buildInResourceCollector before
 * getEngineInfo, setProgressListener or loadChapter run, and they supply the player, engine
 * preparation and per-speaker handling. Slow work runs on worker coroutines and results are
 * delivered on the main dispatcher. Per-voice downloads share one guarantor per voice in a
 * concurrent map until that download ends.
 */
package com.ixlefen.tts.basic.platform

import android.content.Context
import androidx.annotation.WorkerThread
import app.cache.base.ResultChannel
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.entity.OfflineVoiceTypeV2
import com.ixlefen.tts.basic.entity.OnlineVoiceType
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.resouce.OfflineResource
import com.ixlefen.tts.basic.resouce.OfflineVoiceConfigV2
import com.ixlefen.tts.basic.resouce.ResourceGuarantorV2
import com.ixlefen.tts.basic.resouce.ResourceLoadListener
import com.ixlefen.tts.basic.resouce.collector.AbsResourceCollectorV2
import com.ixlefen.tts.basic.resouce.collector.ResourceCollector
import app.download.BasicResourceState
import exception.TtsException2
import app.filelog.Logger2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tts.callback.ChapterCallback
import speaker.DataLoader
import speaker.LoadCallback
import speaker.ResourceId
import speaker.Speaker
import app.voice.VoiceLoadCallback
import java.util.concurrent.ConcurrentHashMap

abstract class AbsTtsPlayerExtensionV2<T : Speaker> constructor(
    open val context: Context,
    val engineType: String,
    private val rdmEventKey: String,
    open val speakerDataSource: DataLoader<T>,
) : TtsEngine, ChapterLoader {

    /**
     * One in-flight guarantor per voice; the entry is removed once its download succeeds or fails,
     * so a later prepareVoice call starts fresh.
     */
    private val voiceGuarantors = ConcurrentHashMap<VoiceType, ResourceGuarantorV2>()

    /**
     * Guards the engine's base resources; it must be assigned before use, or reading it throws.
     */
    lateinit var resourceGuarantor: ResourceGuarantorV2

    /**
     * Supplies the online, download and bundled voice lists that start every voice list.
     */
    lateinit var buildInResourceCollector: AbsResourceCollectorV2

    override fun getEngineInfo(): BasicResourceState {
        // A length of zero or less counts as ready, e.g. 0 gives BasicResourceState(true, 0, 0)
        // and 5000 gives (false, 5000, 5000).
        val sumNeedDownloadLength = resourceGuarantor.sumNeedDownloadLength(context)
        val brs = BasicResourceState(sumNeedDownloadLength <= 0, sumNeedDownloadLength, sumNeedDownloadLength)
        Logger2.e(engineType, "getBasicResourceState $brs")
        return brs
    }

    abstract fun isPlayerAvailable(): Boolean

    abstract val player: TtsPlayer

    /**
     * Blocks the calling thread while the data loader answers, so it is only called from a worker
     * coroutine.
     */
    private fun requestExtraVoices(bookId: String?): List<VoiceType> {
        val resultList = ArrayList<VoiceType>()
        resultList.addAll(buildInResourceCollector.onlineVoiceTypes)
        resultList.addAll(buildInResourceCollector.downloadVoiceTypes)
        resultList.addAll(buildInResourceCollector.bundledVoiceTypes)
        val startTime = System.currentTimeMillis()
        val result = ResultChannel<Boolean>()
        speakerDataSource.load(
            ResourceId(),
            SpeakerLoadCallback(result, this, resultList)
        )
        // waits at most 10s for the external speakers
        val res = result.receive(10_000L)
        // The callback may still append after the wait ends, so a copy is taken under the same
        // lock the callback uses.
        val voices = synchronized(resultList) { ArrayList(resultList) }
        Logger2.i(
            engineType, "请求外部扩展音色 $res size = ${voices.size}, time cost=${
                System.currentTimeMillis() - startTime
            }"
        )
        return voices
    }

    override fun isVoiceSupported(voice: VoiceType?): Boolean {
        // Offline voices are checked inside their own cache directory; other non-null voices are
        // checked with an empty path, and null is unsupported.
        return if (voice is OfflineResource) {
            val res = checkOfflineVoiceExists(context, voice)
            Logger2.d(engineType, "check offline voice res download $res ${voice.identifier}")
            res
        } else if (voice != null) {
            val res = voice.checkExists("")
            Logger2.d(engineType, "check online voice res download $res ${voice.identifier}")
            res
        } else {
            false
        }
    }

    abstract fun onSpeakerLoaded(speaker: T, voiceType: VoiceType)

    override fun setPlayerListener(listener: PlayerListener) {
        // Engine preparation runs off the main thread; the player's availability is only checked
        // after it finishes.
        YwTtsScope.scope().launch(CoroutineDispatchers.worker()) {
            prepareEngine()
            withContext(CoroutineDispatchers.main()) {
                if (isPlayerAvailable()) {
                    listener.onPlayerCreated(player)
                } else {
                    listener.onError(TtsException2(code = -14, msg = "inject so fail"))
                }
            }
        }
    }

    /**
     * Returns false when context is null; otherwise the result depends only on the voice's cache
     * directory.
     */
    fun checkOfflineVoiceExists(context: Context?, voiceType: OfflineResource): Boolean {
        return context?.let {
            voiceType.checkExists(voiceType.cacheDir)
        } ?: false
    }

    abstract fun prepareEngine()

    override fun setProgressListener(callback: ProgressListener?) {

        // On success, subclass work in onBasicResDownloaded finishes on a worker before the caller
        // hears onSuccess on the main dispatcher. The last argument only logs.
        resourceGuarantor.prepareResources(context, object : ResourceLoadListener {
            override fun onError(exception: TtsException2) {
                Logger2.i(engineType, "downloadBasicRes fail $exception")
                callback?.onError(exception)
            }

            override fun onSuccess() {
                Logger2.i(engineType, "downloadBasicRes success")
                YwTtsScope.scope().launch(CoroutineDispatchers.worker()) {
                    onBasicResDownloaded()
                    withContext(CoroutineDispatchers.main()) {
                        callback?.onSuccess()
                    }
                }

            }

            override fun onProgress(cur: Long, total: Long) {
                callback?.onProgress(cur, total)
            }

        }, { Logger2.i(engineType, "start download extra voices") })
    }

    @WorkerThread
    open fun onBasicResDownloaded() {

    }

    override fun prepareVoice(voice: VoiceType, callback: VoiceLoadCallback?) {
        Logger2.e(engineType, "downloadVoiceRes $voice")
        // Relies on VoiceType equality to find an existing guarantor for the same voice.
        val res = voiceGuarantors[voice] ?: run {
            val rm = ResourceGuarantorV2(
                rdmEventKey,
                buildInResourceCollector = VoiceResourceProvider(voice, this)
            )
            voiceGuarantors[voice] = rm
            rm
        }
        res.prepareResources(context, DownloadCallbackAdapter(callback, voice, this))
    }

    override fun loadChapter(bookId: String?, chapterId: String?, callback: ChapterCallback?) {
        // Runs on a worker because requestExtraVoices can block for up to the full wait.
        YwTtsScope.scope().launch(CoroutineDispatchers.worker()) {
            val voices = requestExtraVoices(bookId)
            withContext(CoroutineDispatchers.main()) {
                callback?.onSuccess(voices)
            }
        }
    }

    /**
     * Describes one voice as a resource config for its own guarantor.
     */
    private class VoiceResourceProvider<T : Speaker>(
        private val voice: VoiceType,
        private val extension: AbsTtsPlayerExtensionV2<T>
    ) :
        ResourceCollector {

        override fun collectResources(): List<OfflineVoiceConfigV2> {

            return with(ArrayList<OfflineVoiceConfigV2>()) {
                add(
                    OfflineVoiceConfigV2(
                        extension.engineType,
                        ArrayList(),
                        ArrayList(),
                        ArrayList<OfflineVoiceTypeV2>().apply {
                            // Non-offline voices produce a config with an empty voice list, so
                            // nothing is listed for download.
                            if (voice is OfflineVoiceTypeV2) {
                                add(voice)
                            }
                        })
                )
                this
            }
        }
    }

    /**
     * Forwards download events with the voice attached and clears the map entry when the download
     * ends.
     */
    private class DownloadCallbackAdapter<T : Speaker>(
        private val callback: VoiceLoadCallback?,
        private val voice: VoiceType,
        private val extension: AbsTtsPlayerExtensionV2<T>,
    ) : ResourceLoadListener {
        override fun onError(exception: TtsException2) {
            callback?.onError(voice, exception)
            extension.voiceGuarantors.remove(voice)
        }

        override fun onSuccess() {
            callback?.onSuccess(voice)
            extension.voiceGuarantors.remove(voice)
        }

        override fun onProgress(cur: Long, total: Long) {
            callback?.onProgress(voice, cur, total)
        }

    }

    /**
     * Turns loaded speakers into voice types and signals the waiting requestExtraVoices.
     */
    private class SpeakerLoadCallback<T : Speaker>(
        private val result: ResultChannel<Boolean>,
        private val extension: AbsTtsPlayerExtensionV2<T>,
        private val list: MutableList<VoiceType>,
    ) : LoadCallback {
        override fun onLoaded(speaker: MutableList<Speaker>) {
            speaker.forEach {
                val creatingVoice: VoiceType =
                    if (!it.isOffline()) {
                        OnlineVoiceType(
                            it.getId(), it.getIdentifier(),
                            it.getName(), it.getName(), it.getDefSpeed(),
                            it.getDefPitch(), it.getDefVolumePercent(),
                            extension.engineType, it.getGenders(),
                            true, it.getRate()
                        )
                    } else {
                        OfflineVoiceTypeV2(
                            it.getId(), it.getIdentifier(),
                            it.getName(), it.getName(),
                            it.getDefSpeed(), it.getDefPitch(), it.getDefVolumePercent(),
                            extension.engineType, it.getGenders(),
                            it.getResource()!!, it.getResourceFiles(), 0L, "", "",
                            it.getRate()
                        )
                    }
                synchronized(list) { list.add(creatingVoice) }
                // The unchecked cast assumes the loader only returns speakers of type T.
                extension.onSpeakerLoaded(it as T, creatingVoice)
            }
            // Sent once, after every speaker has been added and passed to onSpeakerLoaded.
            result.send(true)
        }

    }
}
