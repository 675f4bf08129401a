/*
 * Deletes files in one directory whose last change is older than a given number of hours, working
 * on an IO coroutine so callers return at once. releaseCache is the one-hour shorthand for
 * tryReleaseCache.
 */
package com.ixlefen.tts.basic.util

import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import app.filelog.FileLogger
import app.filelog.Logger2
import java.io.File
import kotlinx.coroutines.launch

object CacheUtil {

    fun releaseCache(path: String) {
        tryReleaseCache(path, 1f)
    }

    fun tryReleaseCache(path: String, validityHour: Float) {
        YwTtsScope.scope().launch(CoroutineDispatchers.io()) {
            try {
                val parentDir = File(path)
                Logger2.info("CacheUtil", "tryReleaseCache path=${path.takeLast(30)}")
                // listFiles gives null when the path is not a readable directory, and then nothing
                // is deleted.
                val files = parentDir.listFiles()
                if (files != null) {
                    val curTimeStamp = System.currentTimeMillis()
                    // Example: 0.5 hours gives 1,800,000 ms; files last modified at or before now
                    // minus that are deleted, while subdirectories are left alone.
                    val validityMill = (validityHour.toDouble() * 60 * 60 * 1000).toLong()
                    for (file in files) {
                        if (file != null && file.isFile && file.lastModified() <= curTimeStamp - validityMill) {
                            FileLogger.append(file, "CacheUtil", "delete")
                            file.delete()
                        }
                    }
                }
            } catch (ignore: Throwable) {
                Logger2.warn("CacheUtil", ignore.stackTraceToString())
            }
        }
    }
}
