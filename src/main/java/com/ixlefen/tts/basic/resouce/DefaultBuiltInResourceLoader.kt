/*
 * Downloads a list of offline resources as zip archives, extracts each into its cache directory
 * and reports one combined outcome to a listener. loadResources sends an empty list straight to
 * success; otherwise it wraps the caller's optional listener and passes it to downloadAll, which
 * starts one download per resource. Each download callback sends a report, updates shared atomic
 * counters and a per-file progress map, and calls checkCompletion while holding a lock. The
 * listener gets success only when every resource succeeded, and a single error once all have
 * finished with at least one failure.
 */
package com.ixlefen.tts.basic.resouce

import android.content.Context
import android.os.SystemClock
import app.download2.DownloadCallback
import app.event3.ReportKeys
import app.event3.ReportManager
import app.filelog.FileLogger
import app.filelog.Logger2
import com.ixlefen.tts.basic.exception.ErrorType
import exception.TtsException2
import com.ixlefen.tts.basic.util.ZipExtractor
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

class DefaultBuiltInResourceLoader(private val engineType: String) : ResourceLoader {

    /**
     * One download manager serves every call on this loader, so all resources in a batch go
     * through it.
     */
    private val downloader = ResDownloadManager()

    override fun loadResources(
        context: Context,
        offlineResources: List<OfflineResource>,
        resourceLoadListener: ResourceLoadListener?
    ) {
        // With nothing to fetch, the listener gets success at once and no download or report
        // happens.
        if (offlineResources.isEmpty()) {
            resourceLoadListener?.onSuccess()
        } else {
            Logger2.log(TAG, "load() offlineResources.size:${offlineResources.size}")
            // The wrapper forwards each callback to the caller's listener when one was given, so
            // downloadAll can work with a non-null listener.
            downloadAll(offlineResources, object : ResourceLoadListener {
                override fun onError(ttsException: TtsException2) {
                    resourceLoadListener?.onError(ttsException)
                }

                override fun onProgress(cur: Long, total: Long) {
                    resourceLoadListener?.onProgress(cur, total)
                }

                override fun onSuccess() {
                    resourceLoadListener?.onSuccess()
                }

            })
        }
    }

    /**
     * Readiness only asks the resource whether its files exist under fileDir; it never starts a
     * download.
     */
    override fun isResourceReady(fileDir: String, offlineResource: OfflineResource): Boolean {
        return offlineResource.checkExists(fileDir)
    }

    // Reports the result once every resource has either succeeded or failed.
    private fun checkCompletion(
        succeedCount: Int,
        failedCount: Int,
        count: Int,
        resourceLoadListener: ResourceLoadListener
    ) {
        Logger2.log(TAG, "check() succeedCount:$succeedCount failedCount:$failedCount count:$count")
        // Nothing is reported until every resource has an outcome. For example, with count 3,
        // results of 2 successes and 1 failure give onError, and 3 successes give onSuccess.
        if (succeedCount + failedCount >= count) {
            if (succeedCount >= count) {
                resourceLoadListener.onSuccess()
            } else {
                resourceLoadListener.onError(
                    TtsException2(
                        ErrorType.SERVER_ERROR,
                        SERVER_ERROR_DOWNLOAD_FAIL
                    )
                )
            }
        }
    }

    private fun downloadAll(
        offlineResources: List<OfflineResource>,
        resourceLoadListener: ResourceLoadListener
    ) {
        // These counters and the progress map are captured by every callback in this batch, so
        // they hold state for this call only.
        val count = offlineResources.size
        val succeedCount = AtomicInteger(0)
        val failedCount = AtomicInteger(0)
        val progressMap = ConcurrentHashMap<String, Long>()
        // The total is the sum of each resource's declared fileLength, not the byte counts the
        // downloader reports.
        var totalLength = 0L
        val downloadBeginTime = SystemClock.elapsedRealtime()
        offlineResources.forEach {
            val fileName = it.fileName
            val cacheDir = it.cacheDir
            // Seeding each file at 0 keeps it in the progress sum before its first progress
            // callback arrives.
            progressMap[fileName] = 0
            totalLength += it.fileLength
            // Resource types 1, 2 and 3 map to engine-prefixed report keys; any other type reports
            // under an empty key.
            val reportType = when(it.resourceType) {
                1 -> engineType + "_" + ReportKeys.KEY_SDK_SO
                2 -> engineType + "_" + ReportKeys.KEY_FONT_LIBRARY
                3 -> engineType + "_" + ReportKeys.KEY_OFFLINE_VOICE
                else -> ""
            }
            downloader.download(
                it.downloadUrl,
                cacheDir,
                "$fileName.zip",
                object : DownloadCallback {
                    override fun onDownloadSuccess(file: File) {
                        Logger2.log(
                            TAG,
                            "download fileName:$fileName,onDownloadSuccess fileLength:${file.length()}"
                        )
                        // Cost is measured from the start of the whole batch, not from the start
                        // of this file's download.
                        val costTime = SystemClock.elapsedRealtime() - downloadBeginTime
                        val reportExtra = JSONObject()
                        reportExtra.put(ReportKeys.KEY_MD5, it.md5)
                        ReportManager.getInstance().report(reportType, "", costTime, reportExtra, true, 100)
                        // If extraction throws after a good download, the resource still counts as
                        // failed.
                        try {
                            val zipFile = file.absolutePath
                            ZipExtractor.unzip(zipFile, cacheDir)
                            // The archive is logged and then deleted after extraction, and any
                            // error from the delete is ignored.
                            FileLogger.append(file, TAG, "del")
                            try {
                                file.delete()
                            } catch (e: Exception) {

                            }
                            // Locking on succeedCount makes the increment and the read of the
                            // other counter one step with respect to the other callbacks. This
                            // keeps two callbacks from both seeing the final total.
                            synchronized(succeedCount) { checkCompletion(
                                succeedCount.addAndGet(1),
                                failedCount.get(),
                                count,
                                resourceLoadListener
                            ) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger2.logError(TAG, " download res fail ++++")
                            Logger2.logException(TAG, e)
                            synchronized(succeedCount) { checkCompletion(
                                succeedCount.get(),
                                failedCount.addAndGet(1),
                                count,
                                resourceLoadListener
                            ) }
                        }
                    }

                    override fun onError(e: TtsException2) {
                        Logger2.log(TAG, "download fileName:$fileName,onDownloadFailure e:$e")
                        val reportExtra = JSONObject()
                        // A sub-code of 0 is replaced with the fixed value 1000000000 in the
                        // report.
                        if (e.subCode != 0) {
                            reportExtra.put(ReportKeys.KEY_SUB_CODE, e.subCode)
                        } else {
                            reportExtra.put(ReportKeys.KEY_SUB_CODE, 1000000000)
                        }
                        reportExtra.put(ReportKeys.KEY_MD5, it.md5)
                        val costTime = SystemClock.elapsedRealtime() - downloadBeginTime
                        ReportManager.getInstance().report(reportType, e.code.toString(), costTime, reportExtra, false, 100)
                        synchronized(succeedCount) { checkCompletion(
                            succeedCount.get(),
                            failedCount.addAndGet(1),
                            count,
                            resourceLoadListener
                        ) }
                    }

                    override fun onProgress(cur: Long, total: Long) {
                        Logger2.log(
                            TAG,
                            "download fileName:$fileName,onDownloading progress:${cur.toFloat() / total}"
                        )
                        // Only the latest byte count per file is kept. For example, files of
                        // length 100 and 300 at 50 and 150 bytes report 200 of 400.
                        progressMap[fileName] = cur
                        resourceLoadListener.onProgress(sumProgress(progressMap), totalLength)
                    }
                }
            )

        }
    }

    /**
     * This adds up the latest progress of every file in the map.
     */
    private fun sumProgress(map: Map<String, Long>): Long {
        var sum = 0L
        map.entries.forEach { sum += it.value }
        return sum
    }

    companion object {
        private const val TAG = "ResourceNetLoader"
        /**
         * This code is the second argument of the exception sent when any resource fails.
         */
        private const val SERVER_ERROR_DOWNLOAD_FAIL = -5
    }

}
