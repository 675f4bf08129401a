/*
 * Keeps audio files in a flat "preload" folder under cacheDir, each named by the token a subclass
 * builds from bid, cid, content, voiceId and speed. Lookups run getAudioFile → getCacheFile →
 * isCacheValid. Writes run saveAudioFile → replaceCacheFile, which renames a finished temp file
 * into place. Both entry points lock on this instance. Freshness rests only on each file's
 * lastModified time: a hit refreshes it, and markForceExpired pushes it back so that later lookups
 * reject the file. markForceExpired and simulateFileBroken run detached on the IO dispatcher and
 * pick files by name prefix.
 */
package com.ixlefen.tts.basic.cache

import com.ixlefen.tts.basic.util.CacheUtil
import com.ixlefen.tts.basic.util.DateFormatter
import com.ixlefen.tts.basic.util.abbreviateString
import app.filelog.FileLogger
import app.filelog.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.RandomAccessFile

abstract class BaseAudioCache(cacheDir: String, private val expiredTimeHour: Float = 24f * 7f) : CacheBase() {

    /**
     * Every cache entry lives directly in this folder, and the prefix scans in markForceExpired
     * and simulateFileBroken look only here.
     */
    private var preloadDir = File(
        cacheDir,
        "preload"
    )

    /**
     * Distinct argument sets must give distinct names, or they share one file. The prefix scans
     * reach a file only if its token starts with "bid_cid_".
     */
    abstract fun buildNameToken(bid: String, cid: String, content: String, voiceId: String, speed: Float): String

    init {
        if (!preloadDir.exists()) {
            preloadDir.mkdirs()
        }

        // Runs during construction, so stale files from earlier runs are released before the first
        // lookup.
        trimCache()
    }

    @Synchronized
    fun trimCache() {
        CacheUtil.tryReleaseCache(preloadDir.absolutePath, expiredTimeHour)
    }

    @Synchronized
    open fun getAudioFile(bid: String, cid: String, content: String, voiceId: String, speed: Float): CacheFile {
        val fileKey = buildNameToken(bid, cid, content, voiceId, speed)
        Logger2.d(TAG, "getAudioFile bid=$bid cid=$cid txt=${content.abbreviateString()} vid=$voiceId spd=$speed")
        return getCacheFile(fileKey)
    }

    /**
     * This method holds no lock of its own; only a call made through getAudioFile runs under the
     * instance lock.
     */
    open fun getCacheFile(nameToken: String): CacheFile {
        val targetFile = File(preloadDir, nameToken)
        // A miss still returns the target path with valid=false, so a caller knows where the entry
        // would live.
        if (!targetFile.exists() || targetFile.length() <= 0) {
            return CacheFile(targetFile, false)
        }

        if (!isCacheValid(targetFile)) {
            return CacheFile(targetFile, false)
        }

        FileLogger.append(targetFile, TAG, "findcache")
        // Refreshing lastModified on each hit makes expiry count from the last use, not from the
        // write, so a file read often stays valid.
        targetFile.setLastModified(System.currentTimeMillis())
        Logger2.i(TAG, "use cache getFile ${targetFile.name} , update lastModified")
        return CacheFile(targetFile, true)
    }

    @Synchronized
    fun isCacheValid(file: File): Boolean {
        if (!file.exists()) {
            return false
        }
        if (file.length() <= 0) {
            return false
        }
        val lastModified = file.lastModified()
        // a file is treated as expired 48 hours before its expiry time is reached
        val valid = System.currentTimeMillis() < lastModified + expiredTimeHour * 60f * 60f * 1000 - 172800000
        if (!valid) {
            Logger2.i(
                TAG,
                "isValid $valid file=${file.name} lastModified=$lastModified, time=${DateFormatter.format(lastModified)}"
            )
        }
        return valid
    }

    @Synchronized
    open fun saveAudioFile(bid: String, cid: String, content: String, voiceId: String, speed: Float, tempFile: File) {
        val fileKey = buildNameToken(bid, cid, content, voiceId, speed)
        Logger2.i(TAG, "saveAudioFile bid=$bid cid=$cid txt=${content.abbreviateString()} vid=$voiceId spd=$speed")
        replaceCacheFile(fileKey, tempFile)
    }

    open fun replaceCacheFile(nameToken: String, tempFile: File) {
        val targetFile = File(preloadDir, nameToken)
        try {
            // The old entry is deleted first so that renameTo does not meet an existing
            // destination, which it may refuse to overwrite.
            if (targetFile.exists()) {
                FileLogger.append(targetFile, TAG, "del")
                targetFile.delete()
            }
        } catch (e: Exception) {
            Logger2.e(TAG, e)
        }

        try {
            FileLogger.append(
                tempFile, TAG, "rename", "from:${tempFile.name.takeLast(40)} to:${targetFile.name.takeLast(40)}"
            )
            // On failure only a log line is written: the old entry is already gone and tempFile
            // stays where it was, so the next lookup returns valid=false.
            if (!tempFile.renameTo(targetFile)) {
                Logger2.i(TAG, "rename failed from:${tempFile.name.takeLast(40)} to:${targetFile.name.takeLast(40)}")
            }
        } catch (e: Exception) {
            Logger2.e(TAG, e)
        }
    }

    /**
     * Returns at once; a lookup made right after the call may still see the old time.
     */
    fun markForceExpired(bid: String, cid: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // With the default 168 hours this is now minus 163 hours, beyond the 120-hour
                // window isCacheValid allows, so matching files count as expired on their next
                // lookup.
                val markExpiredTime = calculateExpiredTime(expiredTimeHour)
                Logger2.i(
                    TAG, "markForceExpired bid=$bid cid=$cid, expiredTime=$markExpiredTime, time=${
                        DateFormatter.format(markExpiredTime)
                    }"
                )
                if (preloadDir.exists() && preloadDir.isDirectory) {
                    val files = preloadDir.listFiles()
                    for (file in files) {
                        if (file.name.startsWith("${bid}_${cid}_")) {
                            file.setLastModified(markExpiredTime)
                            Logger2.i(TAG, "markForceExpired: ${file.name}")
                            FileLogger.append(file, TAG, "setTime")
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.e(TAG, e)
            }
        }
    }

    fun simulateFileBroken(bid: String, cid: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                if (preloadDir.exists() && preloadDir.isDirectory) {
                    val files = preloadDir.listFiles()
                    for (file in files) {
                        if (file.name.startsWith("${bid}_${cid}_")) {
                            // Writing starts at offset 0, and writeChars uses 2 bytes per char, so
                            // the first 40 bytes are overwritten. A longer file keeps its length
                            // and time, so isCacheValid still accepts it.
                            RandomAccessFile(file, "rw").use { raf ->
                                raf.writeChars("simulate file broken")
                            }
                            FileLogger.append(file, TAG, "simulate file broken")
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.e(TAG, e)
            }
        }
    }

    companion object {
        private const val TAG = "PreloadAudioCache"

        // the result lies 5 hours after the expiry boundary
        fun calculateExpiredTime(expiredTimeHour: Float): Long =
            (System.currentTimeMillis() - expiredTimeHour * 60f * 60f * 1000 + 18000000).toLong()
    }
}
