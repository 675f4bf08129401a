/*
 * Suspending wrapper that hands fileName to readAssetFileToString and returns that String.
 */
package com.qq.reader.core.utils

internal suspend fun readAssetFileToStringWorker(fileName: String): String =
    readAssetFileToString(fileName)
