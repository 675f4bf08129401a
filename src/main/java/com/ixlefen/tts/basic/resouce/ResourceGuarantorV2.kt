/*
 * Makes sure the built-in TTS SDK's offline resources are on the device, downloading the missing
 * ones in one run and passing the result to every waiting listener. A collector supplies voice
 * configs, and each config is split into foundation packages, so files and voice types. Each item
 * is checked with the loader's isResourceReady, and the items that are not ready form the download
 * list. prepareResources builds that list in a coroutine, then reports success at once, fails when
 * there is no network, or hands the list to the loader and relays its callbacks on the main
 * dispatcher. The volatile loadState is swapped under the instance lock, so callers that arrive
 * during a download only join the listener list, which is cleared after each final callback.
 */
package com.ixlefen.tts.basic.resouce

import android.content.Context

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import app.filelog.Logger2

import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.resouce.collector.EmptyResourceCollector
import com.ixlefen.tts.basic.resouce.collector.ResourceCollector

import exception.TtsException2

import tts.framelog.FrameLogger

import network.DefaultNetworkInspector
import network.NetworkInspector

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The loader is built from rdmEngineType unless one is passed in. With the default empty collector
 * there is never anything to download, so prepareResources reports success at once.
 */
class ResourceGuarantorV2(
    rdmEngineType: String,
    private val networkInspector: NetworkInspector = DefaultNetworkInspector(),
    private val builtInResourceLoader: ResourceLoader = DefaultBuiltInResourceLoader(
        rdmEngineType
    ),
    val buildInResourceCollector: ResourceCollector = EmptyResourceCollector()
) {

    /**
     * Moves from INIT to LOADING to COMPLETE. It is set back to its previous value when there is
     * no network. It is volatile because the loader callbacks write it outside the lock.
     */
    @Volatile
    private var loadState = Status.LOAD_STATUS_INIT

    /**
     * Holds only the listeners of callers that arrived while a run was in progress. The listener
     * passed to the running call is never stored here, so it gets each callback exactly once.
     */
    private val resourceLoadListeners: MutableList<ResourceLoadListener> = mutableListOf()

    companion object Status {
        const val LOAD_STATUS_INIT = 0
        const val LOAD_STAUTS_LOADING = 1
        const val LOAD_STATUS_COMPLETE = 2
    }

    /**
     * 请在工作线程调用
     */
    @WorkerThread
    fun loadNeedDownloadResources(
        context: Context
    ): List<OfflineResource> {
        // An empty collection returns an empty list without asking the loader about any file.
        return buildInResourceCollector.collectResources()
            .takeIf { it.isNotEmpty() }
            ?.let { collectNeedDownloadResources(context, it) }
            ?: emptyList<OfflineResource>()
    }

    /**
     * 过滤需要下载的离线资源
     */
    private fun filterNeedDownload(
        offlineResources: List<OfflineResource>
    ): List<OfflineResource> {
        return mutableListOf<OfflineResource>().apply {
            if (offlineResources.isNotEmpty()) {
                // Each resource is checked against its own cacheDir. The resources that are not
                // ready are kept in input order, and each one is logged at error level.
                offlineResources.forEach { offlineResource ->
                    if (!builtInResourceLoader.isResourceReady(
                            offlineResource.cacheDir,
                            offlineResource
                        )
                    ) {
                        add(offlineResource)
                        Logger2.error(
                            "ResourceGuarantor",
                            "sdkType:${offlineResource.SDKType},fileName:${offlineResource.fileName}," +
                                    "need download!"
                        )
                    } else {
                        Logger2.info(
                            "ResourceGuarantor",
                            "offlineResource sdkType:${offlineResource.SDKType},fileName:${offlineResource.fileName},fileExists!"
                        )
                    }
                }
            }
        }
    }

    fun sumFileLength(
        list: List<OfflineResource>
    ): Long {
        // reduce throws on an empty list, so that case returns 0 directly. For example, lengths
        // 100 and 250 give 350.
        return if (list.isNotEmpty()) {
            list.map {
                it.fileLength
            }.reduce { acc, l ->
                acc + l
            }
        } else {
            0
        }
    }

    @WorkerThread
    fun sumNeedDownloadLength(context: Context): Long {
        // fold starts at 0L, so no missing resources gives 0. Each call redoes the full collection
        // and readiness check, so it belongs on a worker thread.
        return loadNeedDownloadResources(context).map {
            it.fileLength
        }.fold(0L) { acc, l ->
            acc + l
        }
    }

    /**
     * 过滤内置SDK需要下载的离线资源
     */
    fun collectNeedDownloadResources(
        context: Context,
        sdkOfflineResources: List<OfflineVoiceConfigV2>
    ): List<OfflineResource> {
        return mutableListOf<OfflineResource>()
            .apply {
                // For each config the order is foundation packages, then so files, then voice
                // types. Nothing is deduplicated, so a resource listed in two configs appears
                // twice and its length is counted twice.
                sdkOfflineResources.forEach { offlineConfig ->
                    addAll(
                        filterNeedDownload(offlineConfig.foundationPackages)
                    )
                    addAll(
                        filterNeedDownload(offlineConfig.sdkSoList)
                    )
                    addAll(
                        filterNeedDownload(offlineConfig.offlineVoiceTypes)
                    )
                }
            }
    }

    @MainThread
    private fun notifyLoadFailure(exception: TtsException2) {
        Logger2.error(
            "ResourceGuarantor",
            "notifyResourceLoadFailure resourceLoadListeners.size:${resourceLoadListeners.size}"
        )
        // Reaches only the listeners that joined during loading. The caller's own listener has
        // already been called separately just before.
        if (resourceLoadListeners.isNotEmpty()) {
            for (listener in resourceLoadListeners) {
                listener.onError(exception)
            }
        }
    }

    @MainThread
    private fun notifyLoadSuccess() {
        Logger2.error(
            "ResourceGuarantor",
            "notifyResourceLoadSuccess resourceLoadListeners.size:${resourceLoadListeners.size}"
        )
        if (resourceLoadListeners.isNotEmpty()) {
            for (listener in resourceLoadListeners) {
                listener.onSuccess()
            }
        }
    }

    @MainThread
    private fun notifyLoading(cur: Long, total: Long) {
        Logger2.error(
            "ResourceGuarantor",
            "notifyResourceLoading resourceLoadListeners.size:${resourceLoadListeners.size}"
        )
        if (resourceLoadListeners.isNotEmpty()) {
            for (listener in resourceLoadListeners) {
                listener.onProgress(cur, total)
            }
        }
    }

    fun prepareResources(
        context: Context,
        resourceLoadListener: ResourceLoadListener?,
        extraRun: (() -> Unit)? = null
    ) {
        Logger2.error("ResourceGuarantor", "prepareResources")

        // The method returns at once, and all checking and downloading happens inside this
        // coroutine.
        YwTtsScope.scope().launch {
            Logger2.error("ResourceGuarantor", "prepareRes builtInResLoadState:$loadState")
            // Reading and setting the state in one locked step means only one of two concurrent
            // calls can see a non-LOADING value and start a run. The other call joins it.
            val previousState = synchronized(this@ResourceGuarantorV2) {
                loadState.also { loadState = Status.LOAD_STAUTS_LOADING }
            }
            // A joining caller gets no callbacks that were already sent. It only receives the
            // progress, success or error events that come after it joins.
            if (previousState == Status.LOAD_STAUTS_LOADING) {
                Logger2.error(
                    "ResourceGuarantor", "prepareRes builtInResLoadState：$loadState "
                            + "add2Listeners"
                )
                //运行中，只添加监听
                addResourceLoadListener(resourceLoadListener)
            } else {
                //先准备好所有需要下载的资源
                val builtInNeedDownloadRes = buildInResourceCollector.collectResources()
                    .takeIf {
                        it.isNotEmpty()
                    }?.run {
                        // extraRun runs on the IO dispatcher before the readiness check, and only
                        // when the collector returned at least one config.
                        withContext(CoroutineDispatchers.io()) {
                            extraRun?.invoke()
                            collectNeedDownloadResources(context, this@run)
                        }
                    } ?: emptyList()
                // The total in bytes is fixed here. Later progress events are measured against
                // this total.
                val totalNeedDownloadLength = sumFileLength(builtInNeedDownloadRes)
                val progress = DownloadProgress(totalNeedDownloadLength)
                Logger2.error("ResourceGuarantor", "totalLength ${progress.totalLength} ")
                if (builtInNeedDownloadRes.isNotEmpty()) {
                    // Frame logging is switched off whenever something must be downloaded, even if
                    // the network check then fails. This class never turns it back on.
                    FrameLogger.enabled = false
                    if (!networkInspector.isNetworkAvailable(context)) {//无网
                        Logger2.error("ResourceGuarantor", "有需要下载的资源,无网，直接回调失败")
                        // The state is restored to what it was, so the next call checks the
                        // network and tries again.
                        loadState = previousState
                        val exception = TtsException2(
                            ErrorType.CLIENT_NET_ERROR,
                            -2
                        )
                        // The caller's listener is notified first, then the joined listeners, and
                        // the list is cleared. All of this runs in the current coroutine with no
                        // switch to the main dispatcher.
                        resourceLoadListener?.onError(exception)
                        notifyLoadFailure(exception)
                        //清空listeners
                        clearListeners()
                    } else { //有网
                        Logger2.error(
                            "ResourceGuarantor",
                            "触发下载，builtInNeedDownloadRes.size:${builtInNeedDownloadRes.size}"
                        )
                        //标记处于加载态
                        loadState = Status.LOAD_STAUTS_LOADING
                        builtInResourceLoader.loadResources(
                            context,
                            builtInNeedDownloadRes,
                            object : ResourceLoadListener {
                                override fun onError(exception: TtsException2) {
                                    Logger2.error(
                                        "ResourceGuarantor",
                                        "prepareResSync builtInResLoader onFailure"
                                    )
                                    // An error leaves the state COMPLETE, not INIT. A later call
                                    // therefore does not join a dead run; it collects again and
                                    // downloads whatever is still missing.
                                    loadState = Status.LOAD_STATUS_COMPLETE
                                    YwTtsScope.scope()
                                        .launch(CoroutineDispatchers.main()) {
                                            resourceLoadListener?.onError(exception)
                                            notifyLoadFailure(exception)
                                            clearListeners()
                                        }
                                }

                                override fun onProgress(cur: Long, total: Long) {
                                    Logger2.error(
                                        "ResourceGuarantor",
                                        "prepareResSync builtInResourceLoader onLoading cur:${cur} total:${total}"
                                    )
                                    // Each progress event is posted to the main dispatcher. The
                                    // caller's listener gets values tracked through
                                    // DownloadProgress against the precomputed total, while joined
                                    // listeners get the loader's raw cur and total.
                                    YwTtsScope.scope()
                                        .launch(CoroutineDispatchers.main()) {
                                            progress.update(cur)
                                            resourceLoadListener?.onProgress(
                                                progress.current,
                                                progress.totalLength
                                            )
                                            notifyLoading(cur, total)
                                        }
                                }

                                override fun onSuccess() {
                                    Logger2.error(
                                        "ResourceGuarantor",
                                        "prepareResSync builtInResourceLoader onSuccess"
                                    )
                                    // The state is set before the main-thread callbacks run. A
                                    // prepareResources call arriving in between therefore starts a
                                    // fresh check instead of joining.
                                    loadState = Status.LOAD_STATUS_COMPLETE
                                    YwTtsScope.scope()
                                        .launch(CoroutineDispatchers.main()) {
                                            resourceLoadListener?.onSuccess()
                                            notifyLoadSuccess()
                                            clearListeners()
                                        }
                                }
                            }
                        )
                    }
                } else {
                    // Nothing to download, so the run completes right away. The callbacks run on
                    // the scope's own dispatcher, not one chosen here.
                    loadState = Status.LOAD_STATUS_COMPLETE
                    resourceLoadListener?.onSuccess()
                    notifyLoadSuccess()
                    clearListeners()
                }
            }
        }
    }

    private fun addResourceLoadListener(resourceLoadListener: ResourceLoadListener?) {
        // A null listener is ignored, so a joining caller without a listener gets no callbacks at
        // all.
        if (resourceLoadListener != null) {
            resourceLoadListeners.add(resourceLoadListener)
        }
    }

    private fun clearListeners() {
        // Called after every final result, so each joined listener gets one terminal callback and
        // the next run starts with an empty list.
        resourceLoadListeners.clear()
    }

}
