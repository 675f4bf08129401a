/*
 * Works out which built-in offline TTS resources are missing, downloads them, and reports progress
 * and the result to callers. prepareResources launches a coroutine that collects legacy resource
 * configs and checks each config's three resource lists against the loader's readiness test on a
 * worker dispatcher. It then adds up the missing lengths and either reports success at once, fails
 * with a network error, or hands the missing list to the loader. A volatile state field (idle,
 * processing, finish) makes any call that arrives while a load is processing join a listener list
 * instead of starting a second load. Those joined listeners get the final callbacks, and then the
 * list is cleared.
 */
package com.ixlefen.tts.basic.resouce

import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.filelog.Logger2
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.resouce.collector.EmptyLegacyResourceCollector
import com.ixlefen.tts.basic.resouce.collector.LegacyResourceCollector
import exception.TtsException2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tts.framelog.FrameLogger
import network.DefaultNetworkInspector
import network.NetworkInspector

/**
 * rdmEngineType is used only to build the default built-in loader; the network inspector, loader
 * and collector can each be passed in to replace the defaults.
 */
class ResourceGuarantor(
    rdmEngineType: String,
    private val networkInspector: NetworkInspector = DefaultNetworkInspector(),
    private val builtInResourceLoader: ResourceLoader = DefaultBuiltInResourceLoader(rdmEngineType),
    val buildInResourceCollector: LegacyResourceCollector = EmptyLegacyResourceCollector(),
) {

    companion object {
        private const val TAG = "ResourceGuarantor"

        /**
         * IDLE holds before any attempt and PROCESSING holds while collecting or downloading.
         * FINISH is set after a loader success, a loader error, or when nothing is missing. A
         * failed network check puts back whatever state came before that call.
         */
        private const val BUILT_IN_RES_LOAD_STATE_IDLE = 0
        private const val BUILT_IN_RES_LOAD_STATE_PROCESSING = 1
        private const val BUILT_IN_RES_LOAD_STATE_FINISH = 2
    }

    /**
     * This is written inside launched coroutines and from the loader's callbacks, so it is
     * volatile to keep reads current across threads.
     */
    @Volatile
    private var builtInResLoadState = BUILT_IN_RES_LOAD_STATE_IDLE

    /**
     * This holds only listeners that joined while a load was PROCESSING. The listener given to the
     * call that started the load is invoked directly and is never stored here.
     */
    private val resourceLoadListeners = mutableListOf<ResourceLoadListener>()


    @WorkerThread
    private fun collectOfflineResources(context: Context): List<OfflineResource> {
        // This does the same collection and filtering as prepareResources, without extraRun. An
        // empty collector result gives an empty list without asking the loader anything.
        val builtInOfflineResources = buildInResourceCollector.collectLegacyResources()
        if (builtInOfflineResources.isNotEmpty()) {
            return collectSdkResourcesToDownload(context, builtInOfflineResources)
        }
        return emptyList()
    }

    /**
     * 集合里的资源是否就绪
     * 返回需要下载的资源
     */
    private fun filterResourcesNeedingDownload(
        offlineResources: List<OfflineResource>
    ): MutableList<OfflineResource> {
        val needDownloadRes = mutableListOf<OfflineResource>()
        if (offlineResources.isNotEmpty()) {
            var sdkType: String
            var fileName: String
            for (offlineResource in offlineResources) {
                // A resource is kept when the loader reports it is not ready in its own cacheDir.
                // An empty input list returns a new empty list.
                if (!builtInResourceLoader.isResourceReady(offlineResource.cacheDir, offlineResource)) {
                    needDownloadRes.add(offlineResource)
                    sdkType = offlineResource.SDKType
                    fileName = offlineResource.fileName
                    Logger2.i(TAG, "sdkType:$sdkType,fileName:$fileName,need download!")
                } else {
                    sdkType = offlineResource.SDKType
                    fileName = offlineResource.fileName
                    Logger2.d(TAG, "offlineResource sdkType:$sdkType,fileName:$fileName,fileExists!")
                }
            }
        }
        return needDownloadRes
    }

    /**
     * 获取当前需要下载的资源文件大小
     */
    fun sumFileLength(list: List<OfflineResource>): Long {
        // An empty list sums to 0; for example, file lengths 100 and 250 give 350.
        var totalLength = 0L
        if (list.isNotEmpty()) {
            for (needDownloadResource in list) {
                totalLength += needDownloadResource.fileLength
            }
        }
        return totalLength
    }


    /**
     * 获取需要下载的资源大小
     */
    @WorkerThread
    fun calculateOfflineResourcesLength(context: Context): Long {
        // Each call collects and checks readiness again from scratch, touching the loader for
        // every resource, which is why it must run off the main thread.
        var length = 0L
        for (offlineResource in collectOfflineResources(context)) {
            length += offlineResource.fileLength
        }
        return length
    }

    fun collectSdkResourcesToDownload(
        context: Context,
        sdkOfflineResources: List<OfflineVoiceConfig>
    ): List<OfflineResource> {
        val needDownloadRes = mutableListOf<OfflineResource>()
        // Within each config, the order is foundation packages, then the so list, then voice
        // types. Duplicates across configs are not removed.
        for (sdkOfflineResource in sdkOfflineResources) {
            needDownloadRes.addAll(filterResourcesNeedingDownload(sdkOfflineResource.foundationPackages))
            needDownloadRes.addAll(filterResourcesNeedingDownload(sdkOfflineResource.sdkSoList))
            needDownloadRes.addAll(filterResourcesNeedingDownload(sdkOfflineResource.offlineVoiceTypes))
        }
        return needDownloadRes
    }

    @MainThread
    private fun notifyResourceLoadFailure(exception: TtsException2) {
        // Only joined listeners are called here; the caller notifies the starting listener
        // separately, before this runs.
        Logger2.i(TAG, "notifyResourceLoadFailure resourceLoadListeners.size:${resourceLoadListeners.size}")
        if (resourceLoadListeners.isNotEmpty()) {
            resourceLoadListeners.forEach {
                it.onError(exception)
            }
        }
    }

    @MainThread
    private fun notifyResourceLoadSuccess() {
        Logger2.i(TAG, "notifyResourceLoadSuccess resourceLoadListeners.size:${resourceLoadListeners.size}")
        if (resourceLoadListeners.isNotEmpty()) {
            resourceLoadListeners.forEach {
                it.onSuccess()
            }
        }
    }

    @MainThread
    private fun notifyResourceLoading(cur: Long, total: Long) {
        Logger2.i(TAG, "notifyResourceLoading resourceLoadListeners.size:${resourceLoadListeners.size}")
        if (resourceLoadListeners.isNotEmpty()) {
            resourceLoadListeners.forEach {
                it.onProgress(cur, total)
            }
        }
    }

    /**
     * 准备内置资源
     *
     * @param context            上下文
     * @param resourceLoadListener           回调
     * @param extraRun    收集需要下载的资源前执行
     */
    fun prepareResources(
        context: Context,
        resourceLoadListener: ResourceLoadListener?,
        extraRun: (() -> Unit)? = null,
    ) {
        Logger2.i(TAG, "prepareResources")

        //检查内置资源
        YwTtsScope.scope().launch {
            // The body runs in a coroutine, so prepareResources returns before any callback fires.
            Logger2.i(TAG, "prepareRes builtInResLoadState:$builtInResLoadState")
            // A call made during PROCESSING only registers its listener and receives the running
            // load's outcome; its extraRun is never executed.
            if (builtInResLoadState == BUILT_IN_RES_LOAD_STATE_PROCESSING) {
                val add2Listeners = " add2Listeners"
                Logger2.i(TAG, "prepareRes builtInResLoadState：$builtInResLoadState$add2Listeners")
                addResourceLoadListener(resourceLoadListener)
                return@launch
            }
            // The state before this call (IDLE or FINISH) is saved so the no-network branch can
            // restore it and let a later call retry.
            val previousState = builtInResLoadState
            builtInResLoadState = BUILT_IN_RES_LOAD_STATE_PROCESSING
            var builtInNeedDownloadRes = listOf<OfflineResource>()
            // Collection runs on the scope's dispatcher. Only extraRun and the readiness filtering
            // move to the worker dispatcher, and extraRun runs only when the collector returned
            // configs.
            val builtInOfflineResources = buildInResourceCollector.collectLegacyResources()
            if (builtInOfflineResources.isNotEmpty()) {
                builtInNeedDownloadRes = withContext(CoroutineDispatchers.worker()) {
                    if (extraRun != null) {
                        extraRun()
                    }
                    collectSdkResourcesToDownload(context, builtInOfflineResources)
                }
            }
            //比较资源,统计资源文件大小
            var totalLength = sumFileLength(builtInNeedDownloadRes)
            //创建下载进度计算器
            var builtInCalculator = DownloadProgress(totalLength)

            Logger2.i(TAG, "totalLength ${builtInCalculator.totalLength} ")
            if (builtInNeedDownloadRes.isNotEmpty()) {
                //下载内置资源前关闭记录
                FrameLogger.enabled = false
                if (!networkInspector.isNetworkAvailable(context)) {
                    //1.如果没网的情况，直接回调错误
                    Logger2.i(TAG, "有需要下载的资源,无网，直接回调失败")
                    // On this branch the starting listener is told first, then the joined
                    // listeners, and then the list is cleared, all in the launching coroutine.
                    val exception = TtsException2(ErrorType.CLIENT_NET_ERROR, -2)
                    builtInResLoadState = previousState
                    resourceLoadListener?.onError(exception)
                    notifyResourceLoadFailure(exception)
                    clearListeners()
                } else {
                    Logger2.i(TAG, "触发下载，builtInNeedDownloadRes.size:${builtInNeedDownloadRes.size}")
                    // PROCESSING is already set before collecting. On the no-network branch the
                    // state returns to its previous value, so the next call tries again.
                    builtInResLoadState = BUILT_IN_RES_LOAD_STATE_PROCESSING

                    builtInResourceLoader.loadResources(context, builtInNeedDownloadRes,
                        object : ResourceLoadListener {
                            override fun onError(exception: TtsException2) {
                                Logger2.i(TAG, "prepareResSync builtInResLoader onFailure")

                                // Setting FINISH on error means a later prepareResources call does
                                // not take the early-return path and runs the check again. The
                                // callbacks are posted to the main dispatcher.
                                builtInResLoadState = BUILT_IN_RES_LOAD_STATE_FINISH

                                YwTtsScope.scope().launch(CoroutineDispatchers.main()) {
                                    resourceLoadListener?.onError(exception)
                                    notifyResourceLoadFailure(exception)

                                    clearListeners()
                                }
                            }

                            override fun onProgress(cur: Long, total: Long) {
                                Logger2.i(TAG, "prepareResSync builtInResourceLoader onLoading cur:$cur total:$total")
                                YwTtsScope.scope().launch(CoroutineDispatchers.main()) {
                                    // The starting listener receives the calculator's current and
                                    // total values, while joined listeners receive the loader's
                                    // raw cur and total.
                                    builtInCalculator.update(cur)
                                    resourceLoadListener?.onProgress(
                                        builtInCalculator.current,
                                        builtInCalculator.totalLength
                                    )
                                    notifyResourceLoading(
                                        cur,
                                        total
                                    )
                                }
                            }

                            override fun onSuccess() {
                                Logger2.i(TAG, "prepareResSync builtInResourceLoader onSuccess")
                                // FINISH is set at once on the loader's thread, while the listener
                                // callbacks are posted to the main dispatcher afterwards.
                                builtInResLoadState = BUILT_IN_RES_LOAD_STATE_FINISH

                                YwTtsScope.scope().launch(CoroutineDispatchers.main()) {
                                    resourceLoadListener?.onSuccess()
                                    notifyResourceLoadSuccess()

                                    clearListeners()
                                }
                            }
                        })
                }

            } else {
                // With nothing missing, the callbacks run on the launching coroutine's own
                // dispatcher instead of being posted through CoroutineDispatchers.main().
                builtInResLoadState = BUILT_IN_RES_LOAD_STATE_FINISH

                resourceLoadListener?.onSuccess()

                notifyResourceLoadSuccess()

                clearListeners()
            }
        }
    }

    private fun clearListeners() {
        // Clearing after each outcome means a listener is notified of at most one result and must
        // register again for a later load.
        resourceLoadListeners.clear()
    }

    fun addResourceLoadListener(resourceLoadListener: ResourceLoadListener?) {
        // A null listener is ignored. Duplicates are not checked, so a listener added twice is
        // notified twice.
        if (resourceLoadListener != null) {
            resourceLoadListeners.add(resourceLoadListener)
        }
    }

}
