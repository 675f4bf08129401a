/*
 * Builds path strings for TTS data under a "YwTts/tts" folder; no directory is created here.
 * getTtsDirPath prefers the app's external podcasts directory, and the other methods always use
 * the internal files directory, with cache folders and an ABI-specific subfolder below it.
 */
package com.ixlefen.tts.basic.util

import android.content.Context
import android.os.Environment
import java.io.File

object TtsPathUtil {

    @JvmStatic
    fun getTtsDirPath(context: Context): String {
        // getExternalFilesDir returns null when shared storage is unavailable; the empty string
        // then selects the internal files directory.
        val externalCacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PODCASTS)?.absolutePath ?: ""
        val abCache = externalCacheDir.ifEmpty { context.filesDir.absolutePath }
        return "$abCache${File.separator}YwTts${File.separator}tts"
    }

    @JvmStatic
    fun getFilesTtsPath(context: Context): String {
        return "${context.filesDir.absolutePath}${File.separator}YwTts${File.separator}tts"
    }

    @JvmStatic
    fun getCacheDirPath(context: Context, cacheDirName: String): String {
        return "${getFilesTtsPath(context)}${File.separator}$cacheDirName"
    }

    @JvmStatic
    fun getAbiCacheDirPath(context: Context, cacheDirName: String): String {
        // The subfolder is arm64-v8a when DeviceUtil.isArm64 is true, otherwise armeabi-v7a.
        val defaultABI = if (DeviceUtil.isArm64()) "arm64-v8a" else "armeabi-v7a"
        return "${getFilesTtsPath(context)}${File.separator}${cacheDirName}${File.separator}$defaultABI"
    }

}
